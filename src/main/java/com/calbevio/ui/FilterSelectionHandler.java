/*
 * Applies the chosen category to the tagged-items fragment. originalItems keeps the full list, and
 * items is rebuilt with only the records whose ci equals the selected id, or every record for id
 * 0. The label is then updated and the grid reloaded.
 */
package com.calbevio.ui;

import com.calbevio.components.CategoryPickerDialog;
import com.calbevio.components.CategorySelectListener;
import com.calbevio.data.TableRecord;
import com.calbevio.json.AppUtils;

import java.util.Vector;

final class FilterSelectionHandler implements CategorySelectListener
{
	final TagFilterClickListener clickListener;

	FilterSelectionHandler(TagFilterClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	@Override
	public final void onCategoryChosen(CategoryPickerDialog dialog){
		dialog.dismiss();
		if (clickListener.fragment.originalItems == null) {
			clickListener.fragment.originalItems = clickListener.fragment.items;
		}
		
		// A fresh Vector, so filtering never removes anything from originalItems.
		clickListener.fragment.items = new Vector();

		for (TableRecord item : (Vector<TableRecord>) clickListener.fragment.originalItems) {
			// ci is compared as text with the decimal form of catId, e.g. catId 12 matches "12".
			if ((dialog.getSelectedCategory().catId == 0) || (AppUtils.optStringOrEmpty(item.jsonValues, "ci").equals(String.valueOf(dialog.getSelectedCategory().catId))))
				clickListener.fragment.items.addElement(item);
		}
		clickListener.fragment.filterLabel.setText(dialog.getSelectedCategory().catName);
		clickListener.fragment.refreshItems();
	}
}
