/*
 * Handles the body of a refresh fetch. When the request carries a callback, the body is passed on
 * as a string. Otherwise the raw body is cached in BasketTable under the fetch's key, updating the
 * first matching row or inserting a new one.
 */
package com.calbevio.api;

import com.welrivo.network.Request;
import com.calbevio.MainActivity;
import com.calbevio.data.BasketTable;
import com.calbevio.data.StringCallback;
import com.calbevio.data.TableRecord;

import java.util.Vector;

final class ResponseSaver implements ResponseListener {
		final AppUtils appUtils;
		private final MainActivity activity;
		private final String cacheKey;

		ResponseSaver(AppUtils appUtils, MainActivity activity, String cacheKey) {
			this.appUtils = appUtils;
			this.activity = activity;
			this.cacheKey = cacheKey;
		}

		@Override
		public final void onResponse(Request request, String json) {
			// Null or empty bodies are dropped, which leaves any cached copy unchanged.
			if (json != null && json.length() > 0) {
				if (request.callback != null) {
					((StringCallback) request.callback).onResult(json);
				} else {
					BasketTable basket = BasketTable.getInstance(activity);
					// The cacheKey is used as the row's tableName, so each fetch endpoint has its
					// own cached row.
					Vector rows = basket.findRows(cacheKey, null, null);
					TableRecord record = new TableRecord();
					if (rows != null && rows.size() > 0) {
						record = (TableRecord) rows.elementAt(0);
						record.fieldsValues = json;
						BasketTable basketTable = new BasketTable(activity);
						basketTable.updateRow(record);
					} else {
						record.tableName = cacheKey;
						record.fieldsValues = json;
						BasketTable basketTable = new BasketTable(activity);
						basketTable.insert(record);
					}
				}
			}
		}
	}
