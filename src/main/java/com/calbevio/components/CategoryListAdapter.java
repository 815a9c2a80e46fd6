/*
 * Renders each Cat in CategoryPickerDialog's current list as a row with a label, an arrow icon and
 * a secondary text. It reads the dialog's categories field directly instead of the ArrayAdapter's
 * own storage. Calling notifyDataSetChanged after the dialog swaps that field is what refreshes
 * the rows.
 */
package com.calbevio.components;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.data.Cat;
import com.calbevio.data.CatRelationshipTable;

import java.util.Vector;

public final class CategoryListAdapter extends ArrayAdapter {
    final CategoryPickerDialog owner;

    public CategoryListAdapter(CategoryPickerDialog dialog) {
        super(dialog.activity,
                android.R.layout.simple_list_item_1);
        owner = dialog;
    }

    public final int getCount() {
        // Until the first animation ends, categories is still null, so the list shows no rows.
        return owner.categories == null ? 0 : owner.categories.size();
    }

    public final View getView(int position, View view, ViewGroup parent) {
        TextView label;
        ImageView icon;
        RelativeLayout v;

        // Recycled rows already carry the font, so styling is done only on newly inflated rows.
        if (view != null) {
            v = (RelativeLayout) view;
            label = (TextView) v.findViewById(R.id.lbl);
            icon = (ImageView) v.findViewById(R.id.iv);
        } else {
            v = (RelativeLayout) owner.activity
                    .getLayoutInflater().inflate(
                            R.layout.fragment_categories_item,
                            null);
            label = (TextView) v.findViewById(R.id.lbl);
            icon = (ImageView) v.findViewById(R.id.iv);

            // With a scale of 20, the row fonts get size 22 and the secondary text gets 18 pixels.
            UiUtils.applyFont(v, UiUtils.getTypeface(owner.activity),
                    1.1f * owner.scale);
            ((TextView) v.findViewById(R.id.lblRial))
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.9f * owner.scale);
        }

        Cat cat = (Cat) owner.categories.elementAt(position);

        if (owner.hideSpecialItems) {
            View rial = v.findViewById(R.id.lblRial);

            // With special items hidden, the secondary text shows only for categories whose cost
            // is 6.
            if (cat.cost == 6) {
                rial.setVisibility(View.VISIBLE);
            } else {
                rial.setVisibility(View.GONE);
            }

        }

        Vector children;
        // Only ids above 0 are looked up, so All (0) and Urgent Ads (-1) never get the icon. This
        // runs one query for each row drawn.
        if (cat.catId > 0)
            children = CatRelationshipTable.getInstance(owner.activity)
                    .queryWhere("cat_parent=" + cat.catId);
        else
            children = null;

        // INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned whether or not
        // a row has children.
        if ((children != null) && (children.size() > 0))
            icon.setVisibility(View.VISIBLE);
        else
            icon.setVisibility(View.INVISIBLE);

        label.setText(cat.catName);

        return v;
    }
}
