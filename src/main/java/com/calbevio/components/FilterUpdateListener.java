/*
 * Declares a single callback, onUpdate, that takes no arguments and returns nothing.
 */
package com.calbevio.components;

public interface FilterUpdateListener {
	public void onUpdate();
}
