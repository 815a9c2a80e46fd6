/*
 * Fragment that lists a given set of table records as ad cards, with an optional category filter
 * and an empty-state message. items is what the grid shows; the filter classes set originalItems
 * to the full list the first time they run. refreshItems copies each record's row id into its
 * JSON, gives the grid both the records and their JSON array, and asks the server for the status
 * of every token. StatusResponseHandler then writes those statuses back into the same JSON
 * objects.
 */
package com.calbevio.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrivo.network.RequestParam;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.MainActivity;
import com.calbevio.R;
import com.calbevio.components.AdsGridMe;
import com.calbevio.data.TableRecord;
import com.calbevio.json.AppUtils;
import com.calbevio.api.ApiRequest;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

public final class TagItemsFragment extends Fragment
{
	TextView filterLabel;
	AdsGridMe gridView;
	MainActivity activity;
	Vector items;
	Vector originalItems;
	/**
	 * Created with the fragment, so the listener refers to this instance.
	 */
	private View.OnClickListener filterClickListener = new TagFilterClickListener(this);

	private float textSize;
	private boolean hideFilter;
	private int deleteMessageRes;
	private RelativeLayout filterButton;
	private int emptyTextRes;
	private TextView emptyMessage;
	
	public TagItemsFragment(MainActivity activity, Vector items, boolean hideFilter, int deleteMessageRes, int emptyTextRes)
	{
		this.activity = activity;
		this.items = items;
		this.hideFilter = hideFilter;
		this.deleteMessageRes = deleteMessageRes;
		this.emptyTextRes = emptyTextRes;
	}

	final void refreshItems() {
		// Both branches set the visibility of the grid and of the empty text, so switching filters
		// toggles them correctly.
		if ((items != null) && (items.size() > 0)) {
			gridView.setVisibility(View.VISIBLE);
			emptyMessage.setVisibility(View.INVISIBLE);
			
			JSONArray arr = new JSONArray();
			StringBuffer tokens = new StringBuffer();
			for (TableRecord item : (Vector<TableRecord>) items){
				try
				{
					// Copies the row id into the record's own JSON under table_id, so it travels
					// with the array given to the grid.
					item.jsonValues.put("table_id", item.rowId);
				}catch (JSONException e){ }
				arr.put(item.jsonValues);
				// Tokens are joined with a leading comma each; an item without a token adds an
				// empty slot, e.g. ",a,,b".
				tokens.append("," + AppUtils.optStringOrEmpty(item.jsonValues, "token"));
			}
			gridView.setItemsObject(items);
			gridView.setItems(arr);
			gridView.refreshAdapter();
			Vector params = new Vector();
			// substring(1) drops the first comma, giving "a,,b"; the non-empty check above
			// guarantees there is at least one comma.
			params.addElement(new RequestParam("token", tokens.substring(1)));
			// A status request goes out on every refresh that has items, including each filter
			// change and grid refresh.
			ApiRequest req = new ApiRequest("http://www.ads-portal.example/engine/api/api19/get-status.php", 0, activity, new StatusResponseHandler(this), params);
			req.start();
		}else{
			// The adapter is refreshed even here, so old cards are cleared before the grid is
			// hidden.
			gridView.refreshAdapter();
			gridView.setVisibility(View.INVISIBLE);
			emptyMessage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Computed before any view is built, because applyFont and the icon size below use it.
		textSize = UiUtils.getScreenScale(activity) * UiUtils.baseTextSize;
		
		View v = inflater.inflate(R.layout.fragment_taged_items, null);
		v.setOnClickListener(new NoOpTagItemsClickListener(this));
		v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		gridView = (AdsGridMe) v.findViewById(R.id.gvCatAds);
		gridView.deleteTitleRes = deleteMessageRes;
		gridView.setup(activity, new ReloadHandler(this));

		emptyMessage = (TextView) v.findViewById(R.id.lblMessageNoPost);
		emptyMessage.setText(emptyTextRes);
		filterButton = (RelativeLayout) v.findViewById(R.id.btnFilter);
		filterButton.setOnClickListener(filterClickListener);
		filterLabel = (TextView) v.findViewById(R.id.lblFilter);
		// The label starts with the all-categories name, matching category id 0.
		filterLabel.setText(activity.getString(R.string.category_special_all_name));

		if (hideFilter) {
			filterButton.setVisibility(View.GONE);
		}

		// Sets the app font and size on all text in the tree. The icon is styled afterwards, so
		// its icon typeface and 1.5x size are not overwritten.
		UiUtils.applyFont((ViewGroup)v, UiUtils.getTypeface(activity), textSize);

		TextView icon = (TextView) v.findViewById(R.id.btnFilterIcon);
		icon.setTypeface(AppUtils.getIconTypeface(activity));
		icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(textSize * 1.5));


		// Runs only after gridView and emptyMessage are assigned, since refreshItems uses both.
		refreshItems();
		return v;
	}
}
