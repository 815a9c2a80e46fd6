/*
 * Callback for a finished pick. The sender is passed so the listener can read getSelectedCategory.
 */
package com.calbevio.components;

public interface CategorySelectListener {
	public void onCategoryChosen(CategoryPickerDialog sender);
}
