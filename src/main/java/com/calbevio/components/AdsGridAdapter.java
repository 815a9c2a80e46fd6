/*
 * Adapts an AdsGrid's JSON items into rows for a list widget. Each row holds one or two item cells
 * side by side, and an optional first view sits above them. getCount and getView both read the
 * grid's items, columnCount and firstView, so the row count and the position shift they apply must
 * agree. Cells come from the grid's createItemView, which gets a recycled child view when one can
 * be rebound. notifyDataSetChanged also refreshes the grid's connection-error view and ends its
 * refreshing state.
 */
package com.calbevio.components;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

public final class AdsGridAdapter extends ArrayAdapter {

    /**
     * The owning grid, which supplies both the data and the cell views.
     */
    final AdsGrid grid;

    public AdsGridAdapter(final AdsGrid grid) {
        super(grid.activity, android.R.layout.simple_list_item_1);
        this.grid = grid;
    }

    @Override
    public int getCount() {

        int count = 0;

        if (grid.items != null) {
            // Rows are items divided by columns, rounded up: 5 items in 2 columns give 2, and the
            // remainder makes 3.
            count = (grid.items.length() / grid.columnCount);

            if ((grid.items.length() % grid.columnCount) != 0) {
                count = count + 1;
            }
        }

        // The first view takes row 0, so with 5 items in 2 columns the count becomes 4.
        if (grid.firstView != null)
            count++;

        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        View recycledView = convertView;

        if (grid.firstView != null) {                   // Has First View
            if (position == 0) {
                return grid.firstView;
            }
            // Shifts the position so that data rows start at 0 after the first view.
            position--;
        }

        // A fresh row is built when there is nothing to recycle, when the recycled view is the
        // first view itself, or when its tag is null or "refreshInternet".
        if (recycledView == null || grid.firstView == recycledView ||
                recycledView.getTag() == null || recycledView.getTag().toString().compareTo("refreshInternet") == 0) {
            LinearLayout parentView = new LinearLayout(grid.activity);
            // Clearing recycledView means cells are created and added, rather than rebound into existing
            // children.
            recycledView = null;
            view = parentView;
        }else {
            LinearLayout parentView = (LinearLayout) recycledView;
            view = parentView;
        }

        LinearLayout parentView = (LinearLayout) view;

        parentView.setOrientation(LinearLayout.HORIZONTAL);

        if (grid.columnCount == 1) {
            try {
                final View cellView = grid.createItemView(position, recycledView != null ? parentView.getChildAt(0) : null);
                if (recycledView == null) {
                    // Add to parent view
                    parentView.addView(cellView);
                }
            } catch (Exception e) {

            }
        } else {
            // Row 3 in two columns starts at item 6. Its second cell is item 7, drawn only when
            // that item exists.
            int firstCellPos = position *  grid.columnCount;
            final View cellView1 = grid.createItemView(firstCellPos, recycledView == null ? null : parentView.getChildAt(0));
            if (recycledView == null) {
                // Add to parent view
                parentView.addView(cellView1);
            }

            int secCellPos = firstCellPos + 1;
            if (secCellPos < grid.items.length()) {
                final View cellView2 = grid.createItemView(firstCellPos + 1, recycledView != null ? parentView.getChildAt(1) : null);
                if (recycledView == null) {
                    // Add to parent view
                    parentView.addView(cellView2);
                }
            }
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {

        // The error view is updated before the list redraws, and refreshing is cleared after it.
        grid.updateInternetErrorView();

        super.notifyDataSetChanged();

        grid.setRefreshing(false);
    }
}
