/*
 * Feeds an AdsRecycleView's JSON items into a RecyclerView, with an optional first view that takes
 * position 0. Each holder is a LinearLayout holding one item layout built by initItemHolder.
 * Binding goes through AdsRecycleView.bindItem for the left item. refreshData updates the error
 * view, notifies the RecyclerView and stops the refresh indicator, in that order.
 */
package com.calbevio.components;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.json.JSONException;

public class AdsRecycleAdapter extends RecyclerView.Adapter {

    final AdsRecycleView recycleView;

    public AdsRecycleAdapter(final AdsRecycleView recycleView) {
        super();
        this.recycleView = recycleView;
    }

    public final void refreshData() {

        recycleView.updateInternetErrorView();

        super.notifyDataSetChanged();

        recycleView.setRefreshing(false);
    }

    @Override
    public int getItemCount() {

        int count = 0;

        if (recycleView.items != null) {
            // Rows come from itemCount rather than items.length(), rounded up by columnCount;
            // items only has to be non-null.
            count = (recycleView.itemCount / recycleView.columnCount);

            if ((recycleView.itemCount % recycleView.columnCount) != 0) {
                count = count + 1;
            }
        }

        if (recycleView.firstView != null)
            count++;

        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        AdsViewHolder adsHolder = (AdsViewHolder) holder;

        if (recycleView.firstView != null) {
            if (position == 0) {
                // Bind first view
                AdsRecycleView.showFirstView(recycleView, adsHolder);
                return;
            } else if (adsHolder.layout.getChildCount() > 1) {
                adsHolder.layout.removeView(recycleView.firstView);
                adsHolder.leftItem.layout.setVisibility(View.VISIBLE);
            }

            position--;
        }

        try {
            // On a JSON error the holder keeps its previous contents.
            AdsRecycleView.bindItem(recycleView, adsHolder.leftItem, recycleView.items.getJSONObject(position));
        }catch (JSONException e) {
            // Ignore
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LinearLayout rootView = new LinearLayout(recycleView.activity);

        AdsViewHolder holder = new AdsViewHolder(recycleView, rootView);

        rootView.addView(recycleView.initItemHolder(holder.leftItem));

        return holder;
    }
}
