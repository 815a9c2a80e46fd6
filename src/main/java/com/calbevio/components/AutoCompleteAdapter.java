/*
 * Backs the search field's drop-down list with a Vector of results, which the result filter
 * replaces. Row views come from the owning AutoCompleteFilter's callbacks, and item ids are simply
 * positions.
 */
package com.calbevio.components;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filterable;

import java.util.Vector;

final class AutoCompleteAdapter extends BaseAdapter implements Filterable {
    Vector items;
    final AutoCompleteFilter owner;

    AutoCompleteAdapter(AutoCompleteFilter filter) {
        owner = filter;
        items = new Vector();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final android.widget.Filter getFilter() {
        // Each call returns a new filter, and every one of them writes its results into this
        // adapter.
        return new AutoCompleteResultFilter(this);
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return owner.callbacks.createItemView(getItem(position), convertView);
    }
}
