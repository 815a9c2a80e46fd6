/*
 * Callback that receives one upload's response body, once per started upload.
 */
package com.welrivo.network;

public interface ResponseHandler
{
	/**
	 * Receives the body of an UploadTask, or null when the upload failed.
	 */
	void onResponse(String response);
}
