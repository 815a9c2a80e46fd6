/*
 * Feeds the category grid with the child categories of id 0, read once at construction from
 * CatTable. Each cell shows an icon glyph from CatTable.iconMap in the icon font and the category
 * name in the app font, both sized from the fragment's itemSize.
 */
package com.calbevio.ui;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevio.R;
import com.calbevio.data.Cat;
import com.calbevio.data.CatTable;
import com.calbevio.json.AppUtils;
import com.welrivo.utils.ui.UiUtils;

import java.util.Vector;

final class CategoryListAdapter extends ArrayAdapter {
	private Vector items;
	final CategoriesFragment owner;

	public CategoryListAdapter(CategoriesFragment owner) {
		super(owner.activity, android.R.layout.simple_list_item_1);
		this.owner = owner;
		items = CatTable.getInstance(owner.activity).getChildCats(0);
	}

	@Override
	public final int getCount() {
		// A null list from CatTable counts as empty instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		Cat cat = (Cat) items.elementAt(position);
		TextView label;
		TextView iconLabel;
		LinearLayout v;
		// Recycled cells already carry their fonts and sizes, so only their text and tag are reset
		// below.
		if (view != null) {
			v = (LinearLayout) view;
			iconLabel = (TextView) v.findViewById(R.id.lblIcon);
			label = (TextView) v.findViewById(R.id.lblTitle);
		} else {
			v = (LinearLayout) owner.activity.getLayoutInflater()
					.inflate(R.layout.fragment_base_categories_item, null);
			iconLabel = (TextView) v.findViewById(R.id.lblIcon);
			label = (TextView) v.findViewById(R.id.lblTitle);

			label.setTypeface(UiUtils.getTypeface(owner.activity));
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.itemSize);
			// The icon is drawn at 2.15 times the title size; for example, an itemSize of 20 px
			// gives 43 px.
			iconLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					owner.itemSize * 2.15f);
			iconLabel.setTypeface(AppUtils.getIconTypeface(owner.activity));
		}

		// categories without an own icon use the "x" entry
		String iconStr = (String) CatTable.iconMap.get(cat.catName);
		if (iconStr == null)
			iconStr = (String) CatTable.iconMap.get("x");
		iconLabel.setText(iconStr);

		label.setText(cat.catName);
		// The tag lets CategoryItemClickListener read the Cat of the tapped cell.
		v.setTag(cat);
		return v;
	}

	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
