/*
 * Receives only the result code of activities started for a result; MainActivity drops the request
 * code and data.
 */
package com.calbevio;

/**
 * Gets the result code of an activity that MainActivity started for a result.
 */
public interface ActivityResultListener {
	void onActivityResult(int resultCode);
}
