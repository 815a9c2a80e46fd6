/*
 * ArrayAdapter over a Vector that draws each entry, both in the closed view and in its dropdown,
 * as a text row in the app typeface at a fixed pixel size. getCount and getItem read the Vector
 * directly. super.getView then fills the simple_list_item_1 row from getItem, using the entry's
 * text or toString.
 */
package com.calbevio.components;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrivo.utils.ui.UiUtils;

import java.util.Vector;

public final class TypefaceListAdapter extends ArrayAdapter {


    private Vector items;

    private Activity activity;
    private float textSize;

    public TypefaceListAdapter(Vector items, Activity activity, float textSize) {
        super(activity, android.R.layout.simple_list_item_1);

        this.items = items;
        this.activity = activity;
        this.textSize = textSize;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.elementAt(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows reuse the closed-view layout, so both look the same.
        View view = super.getView(position, convertView, parent);

        TextView textView = (TextView) view;
        textView.setTypeface(UiUtils.getTypeface(this.activity));
        // COMPLEX_UNIT_PX takes textSize as raw pixels, so it is not scaled again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);

        return textView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);

        TextView textView = (TextView) view;
        textView.setTypeface(UiUtils.getTypeface(this.activity));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);

        return textView;
    }
}
