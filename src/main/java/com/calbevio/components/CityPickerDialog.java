/*
 * Searchable dialog that lists the cities of one province and has a button for switching province.
 * The constructor builds and styles the views. onCreate looks up the province by id, labels the
 * button, creates the adapter and loads the cities. The adapter must exist before loadCities runs,
 * because loadCities notifies it. The items vector is shared with CityListAdapter: loading and
 * filtering replace it, and a tap reads the tapped entry from it, stores its name and id, and
 * hands the dialog to the callback.
 */
package com.calbevio.components;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.welrivo.utils.ui.UiUtils;
import com.welrivo.utils.db.ListItem;
import com.calbevio.R;
import com.calbevio.data.City;
import com.calbevio.data.CityTable;
import com.calbevio.data.Ostan;
import com.calbevio.data.OstanTable;

import java.util.Vector;

public final class CityPickerDialog extends Dialog
	implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener
{
	CityListAdapter adapter;
	Activity activity;
	private String cityName;
	private int cityId;
	private CityPickerCallback callback;
    /**
     * Kept as text because loadCities and onCreate concatenate it straight into their query
     * conditions.
     */
    String provinceId;
    Ostan province;
    /**
     * Rows currently shown by the adapter; loading and each search keystroke replace the whole
     * vector.
     */
    Vector items;
    /**
     * Snapshot of the full list taken at the first keystroke after a load; null means items still
     * holds the full list.
     */
    private Vector unfilteredItems;
    private ListView listView;
    private SearchView searchView;
    Button provinceButton;
    float textSize;
    /**
     * True by default, so loadCities puts the all-cities entry with id 0 at the top.
     */
    public boolean showAll;
    private View.OnClickListener provinceButtonListener = new OpenPlaceDialogListener(this);

	public CityPickerDialog(Activity activity, CityPickerCallback callback, String provinceId)
	{
		super(activity);
		items = new Vector();
		showAll = true;
		this.activity = activity;
		this.callback = callback;
		this.provinceId = provinceId;
		float scale = UiUtils.getScreenScale(activity);
		// Pixel size for list rows; for example, a scale of 2 gives twice the base size.
		textSize = scale * UiUtils.baseTextSize;
		// The title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_city);
		View view = findViewById(R.id.llCity);
		provinceButton = (Button)findViewById(R.id.btnOstan);
		provinceButton.setOnClickListener(provinceButtonListener);
		// Content takes 90% of the screen in both directions; for example, a 720 px wide screen
		// gives 648 px.
		view.setLayoutParams(new FrameLayout.LayoutParams((int)(0.9 * UiUtils.getScreenWidth(activity)), (int)(0.9 * UiUtils.getScreenHeight(activity))));
		listView = (ListView)findViewById(R.id.lvCity);
		listView.setOnItemClickListener(this);
		searchView = (SearchView)findViewById(R.id.svCity);
		// The search field's inner text view is found by its platform resource name so it can be
		// recoloured and given the app typeface.
		TextView searchText = (TextView)searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
		searchText.setTextColor(activity.getResources().getColor(R.color.default_text_color));
		Typeface typeface = UiUtils.getTypeface(activity);
		searchText.setTypeface(typeface);
		searchView.setOnQueryTextListener(this);
		searchView.setQueryHint(activity.getString(R.string.field_hint_search_city));
		UiUtils.applyFont((ViewGroup)view, typeface, scale * UiUtils.baseTextSize);
		// Fully transparent, so only the layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		UiUtils.applyDialogStyle(this);
	}

	public final void loadCities()
	{
		// Drops the old search snapshot so the next query filters the freshly loaded list, not the
		// previous province's list.
		unfilteredItems = null;
		// Cities whose ostan_id equals provinceId, sorted by city_name.
		items = CityTable.getInstance(activity).queryList("ostan_id=" + provinceId, "city_name");
		if (showAll)
			items.insertElementAt(new AllCityItem(this), 0);
		// Needs the adapter that onCreate creates, so calling this earlier would hit a null
		// adapter.
		adapter.notifyDataSetChanged();
	}

	public final String getSelectedText()
	{
		// Joins the province button text and the picked city with an Arabic comma and a space, for
		// example "A" and "B" give "A، B". Before any pick, cityName is null and the text ends in
		// "null".
		return provinceButton.getText().toString() + "\u060C " + cityName;
	}

	public final int getCityId()
	{
		return cityId;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Finds the province row whose city_id matches provinceId, quoted as a string value.
		Vector provinces = OstanTable.getInstance(activity).queryWhere("city_id='" + provinceId + "'");
		if (provinces.size() > 0)
		{
			province = (Ostan)provinces.elementAt(0);
			provinceButton.setText(province.cityName);
		} else
		{
			// With no match the dialog is dismissed, but the lines below still run, so the adapter
			// is set and loadCities still queries.
			dismiss();
		}
		adapter = new CityListAdapter(this);
		listView.setAdapter(adapter);
		loadCities();
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// The position indexes the list as shown, which may be the filtered one, so the pick
		// matches the tapped row.
		ListItem item = (ListItem)items.elementAt(position);
		unfilteredItems = null;
		// AllCityItem is a City, so choosing it reports id 0 and the "all" label.
		City city = (City)item;
		cityName = city.cityName;
		cityId = city.cityId;
		callback.onCityPicked(this);
	}

	@Override
	public final boolean onQueryTextChange(String query)
	{
		// Filter the full list kept in unfilteredItems by the typed text
		if (unfilteredItems == null)
			unfilteredItems = items;
		items = new Vector();
		// Case-sensitive substring match; an empty query matches every item because indexOf("")
		// returns 0.
		for (ListItem item : (Vector<ListItem>) unfilteredItems)
		{
			if (item.getClass() == Ostan.class)
			{
				if (((Ostan)item).cityName.indexOf(query) >= 0)
					items.addElement(item);
				continue;
			}
			if (((City)item).cityName.indexOf(query) >= 0)
				items.addElement(item);
		}

		// The refresh is posted to the UI thread.
		activity.runOnUiThread(new NotifyCityAdapterRunnable(this));
		// Returning false leaves the SearchView's default handling in place.
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(String query)
	{
		// Submitting adds nothing, because filtering already happens on each keystroke.
		return false;
	}


}
