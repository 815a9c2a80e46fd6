/*
 * Compares the server's last-update stamps with the copy cached from an earlier check and starts a
 * fetch for every data set whose server stamp is newer. Each fetch gets a ResponseSaver keyed by
 * its endpoint name. Where a table instance is set as callback, the body goes to that table;
 * otherwise it is cached raw in BasketTable. The same response also updates the stored web link
 * and may start an app download. When anything was started, the response replaces the cached
 * stamps, so the next check compares against them.
 */
package com.calbevio.api;

import com.welrivo.network.Request;
import com.welrivo.utils.db.SettingsTable;
import com.calbevio.MainActivity;
import com.calbevio.data.BasketTable;
import com.calbevio.data.BrandTable;
import com.calbevio.data.CatDetailTable;
import com.calbevio.data.CatRelationshipTable;
import com.calbevio.data.CatTable;
import com.calbevio.data.CityTable;
import com.calbevio.data.OstanTable;
import com.calbevio.data.TableRecord;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateCheckListener implements ResponseListener {
		final AppUtils appUtils;
		private final MainActivity activity;

		UpdateCheckListener(AppUtils appUtils, MainActivity activity) {
			this.appUtils = appUtils;
			this.activity = activity;
		}

		@Override
		public final void onResponse(Request request, String json) {
			if (json != null && json.length() > 0) {
				try {
					boolean updatePerformed = false;
					BasketTable basket = BasketTable.getInstance(activity);
					// Stamps from the last check that started work are cached under this fixed
					// key; the first row is used when several exist.
					Vector rows = basket.findRows("api_last_update.php", null, null);
					TableRecord record;
					if (rows != null && rows.size() > 0) {
						record = (TableRecord) rows.elementAt(0);
					} else {
						record = new TableRecord();
					}
					// A body that is not a JSON object throws here and is only logged, so nothing
					// is fetched or saved.
					JSONObject jsParams = new JSONObject(json);
					String server = com.calbevio.json.AppUtils.optStringOrEmpty(jsParams, "long_brand");
					String client = com.calbevio.json.AppUtils.optStringOrEmpty(record.jsonValues, "long_brand");
					// Stamps are ordered as strings, character by character. A server value of
					// "1700000100" against a cached "1700000000" is positive, so brands are
					// fetched; equal stamps start nothing.
					if (server.compareTo(client) > 0) {
						ApiRequest apiRequest = new ApiRequest("http://www.app-server.example/engine/api/api2/fetchBrand.php", activity, new ResponseSaver(appUtils, activity, "fetchBrand.php"));
						// With a table as callback, ResponseSaver hands the body to BrandTable
						// instead of caching it.
						apiRequest.callback = BrandTable.getInstance(activity);
						apiRequest.start();
						updatePerformed = true;
					}
					// Every later data set follows the same pattern, with its own stamp key,
					// endpoint and callback.
					server = com.calbevio.json.AppUtils.optStringOrEmpty(jsParams, "long_cat");
					client = com.calbevio.json.AppUtils.optStringOrEmpty(record.jsonValues, "long_cat");
					if (server.compareTo(client) > 0) {
						ApiRequest apiRequest = new ApiRequest("http://www.app-server.example/engine/api/api2/fetchCat.php", activity, new ResponseSaver(appUtils, activity, "fetchCat.php"));
						apiRequest.callback = CatTable.getInstance(activity);
						apiRequest.start();
						updatePerformed = true;
					}
					server = com.calbevio.json.AppUtils.optStringOrEmpty(jsParams, "long_cat_relationship");
					client = com.calbevio.json.AppUtils.optStringOrEmpty(record.jsonValues, "long_cat_relationship");
					if (server.compareTo(client) > 0) {
						ApiRequest apiRequest = new ApiRequest("http://www.app-server.example/engine/api/api2/fetchCat_relationship.php", activity, new ResponseSaver(appUtils, activity, "fetchCat_relationship.php"));
						apiRequest.callback = CatRelationshipTable.getInstance(activity);
						apiRequest.start();
						updatePerformed = true;
					}
					server = com.calbevio.json.AppUtils.optStringOrEmpty(jsParams, "long_city");
					client = com.calbevio.json.AppUtils.optStringOrEmpty(record.jsonValues, "long_city");
					if (server.compareTo(client) > 0) {
						ApiRequest apiRequest = new ApiRequest("http://www.app-server.example/engine/api/api2/fetchCity.php", activity, new ResponseSaver(appUtils, activity, "fetchCity.php"));
						apiRequest.callback = CityTable.getInstance(activity);
						apiRequest.start();
						updatePerformed = true;
					}
					server = com.calbevio.json.AppUtils.optStringOrEmpty(jsParams, "long_detail_cat");
					client = com.calbevio.json.AppUtils.optStringOrEmpty(record.jsonValues, "long_detail_cat");
					if (server.compareTo(client) > 0) {
						ApiRequest apiRequest = new ApiRequest("http://www.app-server.example/engine/api/api2/fetch_detail_cat.php", activity, new ResponseSaver(appUtils, activity, "fetch_detail_cat.php"));
						apiRequest.callback = CatDetailTable.getInstance(activity);
						apiRequest.start();
						updatePerformed = true;
					}
					server = com.calbevio.json.AppUtils.optStringOrEmpty(jsParams, "long_list_report");
					client = com.calbevio.json.AppUtils.optStringOrEmpty(record.jsonValues, "long_list_report");
					if (server.compareTo(client) > 0) {
						ApiRequest apiRequest = new ApiRequest("http://www.app-server.example/engine/api/api2/fetch_list_report.php", activity, new ResponseSaver(appUtils, activity, "fetch_list_report.php"));
						// With no callback, ResponseSaver caches this body in BasketTable under
						// "fetch_list_report.php".
						apiRequest.callback = null;
						apiRequest.start();
						updatePerformed = true;
					}
					server = com.calbevio.json.AppUtils.optStringOrEmpty(jsParams, "long_ostan");
					client = com.calbevio.json.AppUtils.optStringOrEmpty(record.jsonValues, "long_ostan");
					if (server.compareTo(client) > 0) {
						ApiRequest apiRequest = new ApiRequest("http://www.app-server.example/engine/api/api2/fetchOstan.php", activity, new ResponseSaver(appUtils, activity, "fetchOstan.php"));
						apiRequest.callback = OstanTable.getInstance(activity);
						apiRequest.start();
						updatePerformed = true;
					}
					server = com.calbevio.json.AppUtils.optStringOrEmpty(jsParams, "long_plan_cat");
					client = com.calbevio.json.AppUtils.optStringOrEmpty(record.jsonValues, "long_plan_cat");
					if (server.compareTo(client) > 0) {
						ApiRequest apiRequest = new ApiRequest("http://www.app-server.example/engine/api/api2/fetch_plan_cat.php", activity, new ResponseSaver(appUtils, activity, "fetch_plan_cat.php"));
						apiRequest.callback = null;
						apiRequest.start();
						updatePerformed = true;
					}
					server = com.calbevio.json.AppUtils.optStringOrEmpty(jsParams, "long_type_ads");
					client = com.calbevio.json.AppUtils.optStringOrEmpty(record.jsonValues, "long_type_ads");
					if (server.compareTo(client) > 0) {
						ApiRequest apiRequest = new ApiRequest("http://www.app-server.example/engine/api/api2/fetch_type_ads.php", activity, new ResponseSaver(appUtils, activity, "fetch_type_ads.php"));
						apiRequest.callback = null;
						apiRequest.start();
						updatePerformed = true;
					}
					server = com.calbevio.json.AppUtils.optStringOrEmpty(jsParams, "long_price_ads");
					client = com.calbevio.json.AppUtils.optStringOrEmpty(record.jsonValues, "long_price_ads");
					if (server.compareTo(client) > 0) {
						ApiRequest apiRequest = new ApiRequest("http://www.app-server.example/engine/api/api2/fetchPrice_ads.php", activity, new ResponseSaver(appUtils, activity, "fetchPrice_ads.php"));
						// Price data is likewise cached raw under its endpoint name.
						apiRequest.callback = null;
						apiRequest.start();
						updatePerformed = true;
					}
					// From here on, client holds the server's app-update stamp, not a cached
					// value.
					client = com.calbevio.json.AppUtils.optStringOrEmpty(jsParams, "long_app_update");
					String webLink = com.calbevio.json.AppUtils.optStringOrEmpty(jsParams, "web_link");
					// The web link is saved whether or not any fetch started, and it is only
					// written when it differs from the stored one.
					if (webLink != null && webLink.length() > 0) {
						SettingsTable settings = SettingsTable.getInstance(activity);
						String webLinkOld = settings.getString("web_link");
						if (webLinkOld == null || webLinkOld.compareTo(webLink) != 0) {
							settings.setSetting("web_link", webLink);
						}
					}
					// A download starts only when the server stamp is non-empty, sorts after the
					// cached one, and an update path is given. For example, a cached "" against a
					// server "5" qualifies.
					if (client != null && client.length() > 0 && client.compareTo(com.calbevio.json.AppUtils.optString(record.jsonValues, "long_app_update", "")) > 0) {
						String path = com.calbevio.json.AppUtils.optStringOrEmpty(jsParams, "UPDATE_APP_PATH");
						if (path != null && path.length() > 0) {
							new com.welrivo.network.UpdateNotifier(request.getActivity(), request.getActivity()).downloadUpdate(path);
							// This counts as work done, so the new stamps are stored and the same
							// update is not offered again on the next check.
							updatePerformed = true;
						}
					}
					// The whole response is stored as the new baseline as soon as the fetches are
					// started, while their bodies arrive later through ResponseSaver. When nothing
					// started, the old record stays as it was.
					if (updatePerformed) {
						record.fieldsValues = json;
						// A positive rowId marks a row read from the table, which is updated;
						// otherwise the record is inserted under the fixed key.
						if (record.rowId > 0) {
							basket.updateRow(record);
						} else {
							record.tableName = "api_last_update.php";
							basket.insert(record);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
