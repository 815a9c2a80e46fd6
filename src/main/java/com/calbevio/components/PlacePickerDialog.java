/*
 * Two-level searchable picker: it first lists every province, and tapping a province replaces the
 * list with that province's cities. Tapping a city stores its name and id and passes the dialog to
 * the callback. The back key finishes the host activity while topLevel is true; otherwise it steps
 * from the city list back to the provinces, or closes the dialog from the province level. The
 * items vector is shared with PlaceListAdapter, and onCreate must create the adapter before
 * loadPlaces notifies it.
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

public final class PlacePickerDialog extends Dialog
    implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener
{
    PlaceListAdapter adapter;
    Activity activity;
    Vector items;
    private Vector unfilteredItems;
    private String cityName;
    private int cityId;
    private PlacePickerCallback callback;
    /**
     * Null while provinces are shown; set when a province is tapped, and read by back handling and
     * getSelectedText.
     */
    private Ostan selectedProvince;
    /**
     * True by default, so back finishes the whole activity instead of stepping back a level.
     */
    public boolean topLevel;
    /**
     * False by default; when true, loadPlaces appends the all-provinces entry at the end, not the
     * top.
     */
    public boolean showAll;
    private ListView listView;
    private SearchView searchView;
    private TextView titleView;
    float textSize;

    public PlacePickerDialog(Activity activity, PlacePickerCallback callback)
    {
        super(activity);
        items = new Vector();
        topLevel = true;
        showAll = false;
        this.activity = activity;
        this.callback = callback;
        float scale = UiUtils.getScreenScale(activity);
        textSize = scale * UiUtils.baseTextSize;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_place);
        View view = findViewById(R.id.llCity);
        view.setLayoutParams(new FrameLayout.LayoutParams((int)(0.9 * UiUtils.getScreenWidth(activity)), (int)(0.9 * UiUtils.getScreenHeight(activity))));
        titleView = (TextView)findViewById(R.id.lblHead);
        listView = (ListView)findViewById(R.id.lvPlace);
        listView.setOnItemClickListener(this);
        searchView = (SearchView)findViewById(R.id.svPlace);
        TextView searchText = (TextView)searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        searchText.setTextColor(activity.getResources().getColor(R.color.default_text_color));
        Typeface typeface = UiUtils.getTypeface(activity);
        searchText.setTypeface(typeface);
        searchView.setOnQueryTextListener(this);
        UiUtils.applyFont((ViewGroup)view, typeface, scale * UiUtils.baseTextSize);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        UiUtils.applyDialogStyle(this);
    }

    private void loadPlaces()
    {
        // Drops the old search snapshot so the next query filters the fresh province list.
        unfilteredItems = null;
        // An empty condition returns every province, sorted by city_name.
        items = (OstanTable.getInstance(activity)).queryList("", "city_name");
        if(showAll)
            items.addElement(new AllPlaceItem(this));
        adapter.notifyDataSetChanged();
    }

    public final String getSelectedText()
    {
        // A province must have been tapped first, since selectedProvince is dereferenced here.
        return selectedProvince.cityName + "\u060C " + cityName;
    }

    public final int getCityId()
    {
        return cityId;
    }

    @Override
    public final void onBackPressed()
    {
        // The level-stepping branches below are only reached once a caller sets topLevel to false.
        if(topLevel)
            activity.finish();
        else
        if(selectedProvince != null)
        {
            // Go back from the city list to the province list
            selectedProvince = null;
            // Restores the province-level title and search hint before the provinces are reloaded.
            titleView.setText(R.string.select_ostan);
            searchView.setQueryHint(activity.getString(R.string.field_hint_search_ostan));
            loadPlaces();
        } else
        {
            // At province level, back falls through to the normal dialog behaviour.
            super.onBackPressed();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        adapter = new PlaceListAdapter(this);
        listView.setAdapter(adapter);
        loadPlaces();
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The position indexes the list as shown, which may be filtered.
        ListItem item = (ListItem)items.elementAt(position);
        unfilteredItems = null;
        // The exact class decides the level: an Ostan drills down, and anything else is a final
        // pick.
        if(item.getClass() == Ostan.class)
        {
            selectedProvince = (Ostan)item;
            // Cities of the tapped province, sorted by name; the list is replaced here directly,
            // so no all entry is added at this level.
            items = CityTable.getInstance(activity).queryList("ostan_id=" + selectedProvince.cityId, "city_name");
            adapter.notifyDataSetChanged();
            // Empties the search box without submitting, so the province search text does not
            // remain over the city list.
            searchView.setQuery("", false);
            searchView.setQueryHint(activity.getString(R.string.field_hint_search_city));
            titleView.setText(selectedProvince.cityName);
        } else
        {
            City city = (City)item;
            cityName = city.cityName;
            cityId = city.cityId;
            // The callback reads the result through getCityId and getSelectedText.
            callback.onPlacePicked(this);
        }
    }

    @Override
    public final boolean onQueryTextChange(String query)
    {
        // Filter the full list kept in unfilteredItems by the typed text
        if(unfilteredItems == null)
            unfilteredItems = items;
        items = new Vector();
        // Case-sensitive substring match; an empty query keeps every item.
        for(ListItem item : (Vector<ListItem>) unfilteredItems)
        {
            if(item.getClass() == Ostan.class)
            {
                if(((Ostan)item).cityName.indexOf(query) >= 0)
                    items.addElement(item);
                continue;
            }
            if(((City)item).cityName.indexOf(query) >= 0)
                items.addElement(item);
        }

        // The refresh is posted to the UI thread.
        activity.runOnUiThread(new NotifyPlaceAdapterRunnable(this));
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
