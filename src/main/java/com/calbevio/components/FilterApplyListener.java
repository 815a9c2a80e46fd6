/*
 * Callback that receives the FilterDialog whose filter was applied.
 */
package com.calbevio.components;

public interface FilterApplyListener {
	public void onFilterApplied(FilterDialog dlg);
}
