/*
 * Category picker for the tagged-items screen whose choices come from the fragment's own records
 * rather than every category. When the list animates, it snapshots the fragment's items as
 * originalItems and drops records whose row no longer exists in the basket table. It then collects
 * each remaining record's ci category id and loads those categories, with the All entry first.
 */
package com.calbevio.ui;

import android.app.Activity;

import com.calbevio.R;
import com.calbevio.components.CategoryPickerDialog;
import com.calbevio.components.CategorySelectListener;
import com.calbevio.data.BasketTable;
import com.calbevio.data.Cat;
import com.calbevio.data.CatTable;
import com.calbevio.data.TableRecord;
import com.calbevio.json.AppUtils;

import java.util.Vector;

final class CategoryFilterDialog extends CategoryPickerDialog
{
	final TagItemsFragment fragment;

	public CategoryFilterDialog(TagItemsFragment fragment, Activity activity, CategorySelectListener listener){
		super(activity, listener, activity.getString(R.string.search_for_));
		this.fragment = fragment;
	}

	@Override
	public final void animateList(int type)
	{
		// The first call keeps the unfiltered list. Later calls reuse it, so a list already
		// narrowed by a filter is never taken as the full set.
		if (fragment.originalItems == null) fragment.originalItems = fragment.items;
		// Cards removed since the list opened (deleted, or the ad is gone) have no table row any more.
		if (fragment.originalItems.size() > 0) {
			// All items are taken to share the table named by the first item; that table's current
			// row ids are collected for the membership check.
			Vector rows = BasketTable.getInstance(this.activity).findRows(((TableRecord)fragment.originalItems.elementAt(0)).tableName, null, null);
			Vector rowIds = new Vector();
			for (int i = 0; i < rows.size(); ++i)
				rowIds.addElement(Integer.valueOf(((TableRecord)rows.elementAt(i)).rowId));
			// Walks backwards, so removing an element doesn't shift indexes still to be visited.
			for (int i = fragment.originalItems.size() - 1; i >= 0; --i)
				if (!rowIds.contains(Integer.valueOf(((TableRecord)fragment.originalItems.elementAt(i)).rowId)))
					fragment.originalItems.removeElementAt(i);
		}

		this.categoryData = CatTable.getInstance(this.activity);
		StringBuffer childIds = new StringBuffer();
		for (int i = 0; i < fragment.originalItems.size(); ++i) {
			String ci = AppUtils.optStringOrEmpty(((TableRecord)fragment.originalItems.elementAt(i)).jsonValues, "ci");
			try {
				// Empty or non-numeric ci values throw and are skipped, so only integers reach the
				// SQL list; duplicates stay in, which IN tolerates.
				childIds.append("," + Integer.parseInt(ci.trim()));
			} catch (NumberFormatException e) {
			}
		}
		// With no usable ids, the existing categories and adapter are left as they were.
		if (childIds.length() > 0) {
			// substring(1) drops the leading comma, e.g. ",5,5,12" becomes "5,5,12".
			Vector cats = this.categoryData.queryWhere("cat_id in (" + childIds.substring(1) + ")");
			this.categories = new Vector();
			this.categories.add(0, new AllCategoryItem(this));
			for (int i = 0; i < cats.size(); ++i)
				this.categories.addElement((Cat)cats.elementAt(i));
			this.adapter.notifyDataSetChanged();
		}
	}
}
