/*
 * Pairs a display label with a value; toString returns the label, so adapters that print items
 * show it.
 */
package com.calbevio.ui;

public final class SelectableItem {
	final SearchFragment owner;
	public String label;
	public String value;

	public SelectableItem(SearchFragment owner, String label, String value) {
		this.owner = owner;
		this.label = label;
		this.value = value;
	}

	@Override
	public final String toString() {
		return label;
	}
}
