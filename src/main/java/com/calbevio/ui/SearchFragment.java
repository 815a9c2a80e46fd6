/*
 * Search screen that builds an ad query from the typed text, the chosen category and the filter
 * dialog, then pages through results in the ads list. The helper listener classes write
 * selectedCategory, filterDialog and offset straight into its fields and then call loadAds, which
 * turns that shared state into request parameters and sends one request per page. onCreateView
 * binds the views and must run before loadAds, which reads searchInput and filterLabel. The filter
 * dialog is created lazily by FilterClickListener; until then, loadAds falls back to the stored
 * ostan setting.
 */
package com.calbevio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrivo.network.RequestParam;
import com.welrivo.utils.common.NumberUtils;
import com.welrivo.utils.db.SettingsTable;
import com.welrivo.utils.string.StringUtils;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.MainActivity;
import com.calbevio.R;
import com.calbevio.components.AdsRecycleView;
import com.calbevio.components.AutoCompleteCallbacks;
import com.calbevio.components.AutoCompleteFilter;
import com.calbevio.components.FilterDialog;
import com.calbevio.data.Cat;
import com.calbevio.data.CatTable;
import com.calbevio.json.AppUtils;
import com.calbevio.api.ApiRequest;

import java.util.Vector;

/**
 * Process-wide singleton for one activity. Its static instance survives view recreation and is
 * replaced when the activity is made anew or the province changes.
 */
public final class SearchFragment extends Fragment {
    public static SearchFragment instance;
    /**
     * Null until a category is picked. A catId above 0 is sent as search_cat_input, a catId below
     * 0 sends the urgent flag instead, and 0 adds no category.
     */
    Cat selectedCategory;
    /**
     * Format string from search_for_, filled with each suggestion label.
     */
    String searchHint;
    protected FilterDialog filterDialog;
    Button categoryButton;
    /**
     * 10dp in pixels, used as padding for suggestion rows.
     */
    int padding;
    ImageButton backSpaceButton;
    /**
     * Start index of the next page. It is reset to 0 on each new search, raised by one page size
     * on load more, and also used as the tag of each request.
     */
    int offset = 0;
    AutoCompleteFilter searchInput;
    MainActivity mainActivity;
    AdsRecycleView adsList;
    private float textSize;
    private CatTable categoryStore;
    private RelativeLayout filterLayout;
    private TextView filterLabel;
    private ImageButton searchButton;
    private View.OnClickListener filterClickListener = new FilterClickListener(this);
    /**
     * Package-visible so that EditorActionListener can reuse it for the keyboard search action.
     */
    View.OnClickListener searchClickListener = new SearchButtonClickListener(this);
    private View.OnClickListener categoryClickListener = new CategoryClickListener(this);
    private AutoCompleteCallbacks suggestionAdapter = new SearchSuggestionAdapter(this);

    private SearchFragment(MainActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * A call with another activity than the instance's makes a new instance, since the filter
     * dialog belongs to the first one.
     */
    public static SearchFragment getInstance(MainActivity activity) {
        if (instance == null || instance.mainActivity != activity) {
            instance = new SearchFragment(activity);
        }
        return instance;
    }

    /**
     * The dialog's description must be at least one character long, since its first character is
     * cut off below and substring(1) throws on an empty string.
     */
    private void updateFilterLabel() {
        String chosenFilter;
        if(this.filterDialog != null) {
            chosenFilter = this.filterDialog.buildDescription();
        }else
            chosenFilter = "،برچسب،عکس،محل";

        // Skip the leading separator
        this.filterLabel.setText(String.format(this.mainActivity.getString(R.string.filtered_on_), "(" + chosenFilter.substring(1) + ")"));
    }

    /**
     * Builds one page request from the fragment's state; for offset 40 and a page size of 20, the
     * load value is "40,20". Each call starts a new request whose reply goes to
     * ListResponseHandler, tagged with the offset it was made for.
     */
    public final void loadAds() {
        Vector<RequestParam> params = new Vector<>();
        params.add(new RequestParam("load", this.offset + "," + AppUtils.getItemSize()));
        if(this.selectedCategory != null && this.selectedCategory.catId > 0)
            params.add(new RequestParam("search_cat_input", String.valueOf(this.selectedCategory.catId)));
        boolean urgent = false;
        if(this.searchInput.getText().length() > 0)
            params.add(new RequestParam("text_search", StringUtils.normalize(this.searchInput.getText().toString())));
        // A negative catId marks the urgent choice. It is passed to the dialog when there is one,
        // or else sent as promotions=1.
        if(this.selectedCategory != null && this.selectedCategory.catId < 0)
            urgent = true;
        // With a dialog, the dialog adds its own filter parameters; without one, only the stored
        // ostan setting and the urgent flag are sent.
        if(this.filterDialog != null) {
            this.filterDialog.selectUrgent(urgent);
            this.filterDialog.addFilterParams(params);
        }else {
            params.add(new RequestParam("ostan", String.valueOf(SettingsTable.getInstance(this.mainActivity).getString("ostan"))));
            if(urgent)
                params.add(new RequestParam("promotions", "1"));
        }
        // Updated on each load so the label matches the filters just sent.
        this.updateFilterLabel();
        ApiRequest fetchRequest = new ApiRequest("http://www.classifieds.example/engine/api/api11/loadAds.php", 1, this.mainActivity, new ListResponseHandler(this), params);
        fetchRequest.tag = this.offset;
        fetchRequest.start();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // textSize and padding are computed first because applyFont and the suggestion rows use
        // them.
        this.textSize = UiUtils.getScreenScale(this.mainActivity) * UiUtils.baseTextSize;
        this.padding = NumberUtils.dpToPx(10, this.mainActivity);
        this.searchHint = this.mainActivity.getString(R.string.search_for_);
        this.categoryStore = CatTable.getInstance(this.mainActivity);
        View view = inflater.inflate(R.layout.fragment_search, null);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        adsList = (AdsRecycleView) view.findViewById(R.id.gvCatAds);
        adsList.set_Progress((ProgressBar) view.findViewById(R.id.pgLoading));
        // A new view always starts from the first page in the loading state, although the instance
        // and its selected category survive.
        offset = 0;
        adsList.setLoadind(true);
        adsList.setup(mainActivity, new ScrollLoadListener(this));

        filterLayout = (RelativeLayout) view.findViewById(R.id.btnFilter);
        filterLayout.setOnClickListener(this.filterClickListener);
        categoryButton = (Button) view.findViewById(R.id.btnSelectCat);
        categoryButton.setOnClickListener(this.categoryClickListener);
        searchInput = (AutoCompleteFilter) view.findViewById(R.id.edSearch);
        searchInput.setProgressLMargin(NumberUtils.dpToPx(80, this.mainActivity));
        searchInput.setBackgroundColor(this.getResources().getColor(R.color.white_bg));
        searchInput.setOnEditorActionListener(new EditorActionListener(this));
        searchInput.addTextWatcher(new SearchTextWatcher(this));
        searchButton = (ImageButton) view.findViewById(R.id.btnSearch);
        searchInput.setCallbacks(this.suggestionAdapter);
        searchButton.setOnClickListener(this.searchClickListener);
        backSpaceButton = (ImageButton) view.findViewById(R.id.btnBackSpace);
        backSpaceButton.setOnClickListener(new ClearSearchClickListener(this));
        filterLabel = (TextView) view.findViewById(R.id.lblFilter);
        this.updateFilterLabel();
        UiUtils.applyFont((ViewGroup) view, UiUtils.getTypeface(this.mainActivity), this.textSize);
        ((TextView) view.findViewById(R.id.btnFilterIcon)).setTypeface(AppUtils.getIconTypeface(this.mainActivity));
        // The instance outlives its views, so a category picked earlier is shown again on the new
        // button.
        if(this.selectedCategory != null) {
            this.categoryButton.setText(this.selectedCategory.catName);
        }
        this.loadAds();

        return view;
    }
}
