/*
 * Shows a swipe-to-refresh list of ads, with one row per JSON object in items. setup must run
 * first, because it supplies the activity, the text sizes, the column geometry, the price record
 * and the adapter, and it adds the ListView. Rows are built by createItemView and tagged with
 * their JSON object, so that itemClickListener and showItemDialog can read the ad back from the
 * view. A pull gesture is forwarded to refreshCallback. Each setAdapter call checks the connection
 * and may put a tap-to-retry view into firstView. Subclasses swap layoutResId in their
 * constructors and override createItemView or showItemDialog.
 */
package com.calbevio.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrivo.network.NetworkUtils;
import com.welrivo.squareup.picasso.OnlineImageView;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.MainActivity;
import com.calbevio.R;
import com.calbevio.data.BasketTable;
import com.calbevio.data.TableRecord;
import com.calbevio.json.AppUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsGrid extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Rows read from this array by position; setItems only replaces the reference and starts no
     * redraw by itself.
     */
    protected JSONArray items;
    protected MainActivity activity;
    /**
     * Row height is columnWidth times this ratio; 0.55 is kept for two-column screens, and setup
     * lowers it to 0.34 for one column.
     */
    private double aspectRatio = 0.55;
    /**
     * Set in setup to the screen scale times UiUtils.baseTextSize; textSize is 0.8 of it and sizes
     * only the time label.
     */
    protected float baseSize;
    float textSize;
    private ListView listView;
    /**
     * Subclasses replace this in their constructors before setup; any layout used must hold the
     * ids looked up in createItemView (iv, lbl, lblMahale, lblTime, llLocationIcon, lblPrice,
     * ivParent).
     */
    protected int layoutResId= R.layout.fragment_home_item;
    /**
     * First row that BasketTable finds for "fetchPrice_ads.php" during setup; it stays null when
     * there is none and is passed as is to the price label helper.
     */
    private TableRecord priceRecord;
    protected View.OnClickListener itemClickListener = new AdsGridClickListener(this);
    public AdsGridAdapter adapter;
    /**
     * Subtracted from columnWidth to get the row width; nothing here assigns it, so it is 0 unless
     * a caller sets it.
     */
    public int gutter;
    public int columnWidth;
    int columnCount;
    /**
     * JSON keys read for the date and title texts; they are public so that a caller can point the
     * rows at other fields.
     */
    public String dateKey = "d";
    public String titleKey = "t";
    AdsGridRefreshCallback refreshCallback;

    private int dateColor;
    private int titleColor;
    /**
     * Holds the retry view while offline; the online branch clears it only when it carries the
     * "refreshInternet" tag, so a first view of any other kind is kept.
     */
    View firstView;

    // Shows a tap-to-retry view when offline; otherwise drops a leftover retry view.
    final void updateInternetErrorView(){
        // Runs on every setAdapter call; a new retry view is inflated and tagged each time, so the
        // online branch can recognise it later.
        if(!NetworkUtils.isConnected(activity)){
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.lay_refresh_internet_error,null);
            view.setTag("refreshInternet");
            float sc = UiUtils.getScreenScale(activity);
            float errorTextSize = sc * UiUtils.baseTextSize;
            UiUtils.applyFont((ViewGroup)view, UiUtils.getTypeface(activity),errorTextSize);
            view.setOnClickListener(new RefreshClickListener(this));
            this.setFirstView(view);
        }else{
            // compareTo returning 0 means the tag text equals "refreshInternet" exactly.
            if(firstView!=null&&firstView.getTag()!=null&&firstView.getTag().toString().compareTo("refreshInternet")==0){
                firstView=null;
            }
        }
    }
    /**
     * Builds nothing; until setup runs there is no activity, list view or adapter.
     */
    public AdsGrid(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    /**
     * Reuses convertView when given one and otherwise inflates layoutResId. Only fresh rows get
     * fonts, sizes and layout params; a recycled row keeps those and has only its texts, image,
     * tag and click listener rebound. If the position cannot be read as a JSONObject, the
     * exception is dropped and item stays null.
     */
    protected View createItemView(int position, View convertView) {
        JSONObject item = null;

        try {
            item = items.getJSONObject(position);
        } catch (JSONException ex) {
        }


        LinearLayout outerframe;
        TextView titleLabel;
        TextView priceValue;
        TextView channelLabel;
        TextView districtLabel;
        TextView timeLabel;
        OnlineImageView thumbView;
         if (convertView != null) {

            outerframe = (LinearLayout)convertView;
             thumbView = (OnlineImageView)outerframe.findViewById(R.id.iv);
             titleLabel= (TextView)outerframe.findViewById(R.id.lbl);
             districtLabel = (TextView)outerframe.findViewById(R.id.lblMahale);
             timeLabel= (TextView)outerframe.findViewById(R.id.lblTime);
             channelLabel = (TextView)outerframe.findViewById(R.id.llLocationIcon);
             priceValue = (TextView)outerframe.findViewById(R.id.lblPrice);
         }else{
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflating with a null root drops the layout params of the XML root, which is why the
            // explicit params are built below.
            outerframe = (LinearLayout)inflater.inflate(layoutResId,null);
             districtLabel = (TextView)outerframe.findViewById(R.id.lblMahale);
             timeLabel= (TextView)outerframe.findViewById(R.id.lblTime);
             channelLabel = (TextView)outerframe.findViewById(R.id.llLocationIcon);
             // baseSize holds the screen-scaled base text size and is passed here as the text
             // size.
             UiUtils.applyFont(outerframe, UiUtils.getTypeface(activity),baseSize);
             timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            // Layouts without llLocationIcon skip the icon font.
            if(channelLabel!=null) {
                channelLabel.setTypeface(AppUtils.getIconTypeface(activity));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            // Example: on a one-column 720 px screen with gutter 0, the width is 720 and the
            // height is (int)(720*0.34) = 244, and both the thumbnail and ivParent become 244 by
            // 244 squares.
            params.width = this.columnWidth- gutter;
            params.height = (int)(columnWidth*aspectRatio);
            outerframe.setLayoutParams(params);
             thumbView = (OnlineImageView)outerframe.findViewById(R.id.iv);

            // The thumbnail's params object is changed in place, while ivParent's is set back
            // explicitly.
            RelativeLayout.LayoutParams thumbParams= (RelativeLayout.LayoutParams) outerframe.findViewById(R.id.iv).getLayoutParams();
            thumbParams.height = params.height;
            thumbParams.width = params.height;
            RelativeLayout ivParent = (RelativeLayout)outerframe.findViewById(R.id.ivParent);
            LinearLayout.LayoutParams ivParams= (LinearLayout.LayoutParams) ivParent.getLayoutParams();
            ivParams.width = params.height;
            ivParams.height = params.height;
            ivParent.setLayoutParams(ivParams);
            priceValue = (TextView)outerframe.findViewById(R.id.lblPrice);
            titleLabel= (TextView)outerframe.findViewById(R.id.lbl);
        }
        String priceStr = AppUtils.getPriceLabel(item,priceRecord,activity);
        // A price label equal to the text "null" is shown as an empty string.
        if(priceStr.compareTo("null")!=0) {
            priceValue.setText(priceStr);
        }
        else{
            priceValue.setText("");
        }

        String dateText= AppUtils.optStringOrEmpty(item, dateKey);

        // Both colours and the date text go to setUrgentOrText, which decides what the time label
        // shows.
        AppUtils.setUrgentOrText(timeLabel, item, dateText, titleColor, dateColor);



        // Layouts without lblMahale skip the district text, which comes from key "m".
        if(districtLabel!=null) {
            districtLabel.setText(AppUtils.optStringOrEmpty(item, "m"));
        }

        titleLabel.setText( AppUtils.optStringOrEmpty(item, titleKey));



        // The picture name comes from com.calbevio.api.AppUtils, not from the imported json
        // AppUtils. A null or empty name resets to the default image, so a recycled row never
        // keeps an earlier ad's picture.
        String thumb = com.calbevio.api.AppUtils.getFirstPicture(item);

        if(thumb!=null&&thumb.length()>0){
            thumbView.setImageUrl("http://www.classifieds.example/cdn/static/thumbnails/"+thumb+".jpg");
        }else{
            thumbView.setImageResource(thumbView.defaultImageResource);
        }


        // The tag is how showItemDialog and AdsGridMyAds.createItemView get the ad back from the
        // row.
        outerframe.setTag(item);
        outerframe.setOnClickListener(itemClickListener);
        return outerframe;
    }
    /**
     * Does nothing before setup, because adapter is null until then; the work is posted to the UI
     * thread, so this can be called from any thread.
     */
    public final void refreshAdapter() {
        if (adapter != null) {
            activity.runOnUiThread(new NotifyDataRunnable(this));
        }
    }

    /**
     * view must be a row built by createItemView, whose tag is its JSON object.
     */
    protected void showItemDialog(View view) {
        JSONObject item = (JSONObject) view.getTag();

        ItemDetailDialog dialog = new ItemDetailDialog(activity,item);
        dialog.show();
    }
    /**
     * Must run before any row is built. activity is assigned before setAdapter, which needs it for
     * the connection check and the retry view inflater.
     */
    public final void setup(MainActivity mainActivity, AdsGridRefreshCallback callback) {
        refreshCallback = callback;
        setColorSchemeResources(R.color.head_bg_color);
        dateColor = mainActivity.getResources().getColor(R.color.date_text_color);
        titleColor = mainActivity.getResources().getColor(R.color.head_bg_color);
        listView = new ListView(mainActivity);
        listView.setScrollingCacheEnabled(false);
        listView.setAnimationCacheEnabled(false);
        listView.setSmoothScrollbarEnabled(true);
        addView(listView);
        setOnRefreshListener(this);
        this.activity = mainActivity;
        baseSize = UiUtils.getScreenScale(activity)* UiUtils.baseTextSize;
        textSize = 0.8f*baseSize;
        // Only the first matching row is kept; with no match priceRecord stays null.
        Vector v=BasketTable.getInstance(activity).findRows("fetchPrice_ads.php", null,null);
        if(v!=null&&v.size()>0) priceRecord= (TableRecord) v.elementAt(0);

        adapter = new AdsGridAdapter(this);
        // Going through setAdapter also runs the connection check and stops the refresh spinner.
        this.setAdapter(adapter);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Large screens get two half-width columns at ratio 0.55; the rest get one full-width
        // column at ratio 0.34.
        if(AppUtils.isLargeScreen(activity)){
            columnCount = 2;
            columnWidth = UiUtils.getScreenWidth(activity)/2;
        }else{
            columnCount = 1;
            columnWidth = UiUtils.getScreenWidth(activity);
            aspectRatio = 0.34;
        }

    }

    /**
     * Passes the swipe to the callback given to setup; reloading the data is left to that
     * callback.
     */
    @Override
    public void onRefresh() {
        refreshCallback.onRefresh();
    }

    /**
     * The offline check runs before the list receives the adapter, and the spinner is turned off
     * last.
     */
    public void setAdapter(ListAdapter adapter){
        updateInternetErrorView();
        listView.setAdapter(adapter);
        setRefreshing(false);
    }

    public void setFirstView(View firstView) {
        this.firstView = firstView;
    }

    public void setItems(JSONArray items) {
        this.items = items;
    }
}
