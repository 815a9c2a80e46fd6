/*
 * Shows ads in a RecyclerView inside a swipe-to-refresh layout. The constructor builds the list,
 * colours and fonts; setup then adds the activity, inflater, text sizes, item geometry, price
 * record, scroll listener and adapter, which is chosen by screen size. Row views come from
 * initItemHolder and are filled by the static bindItem; showFirstView turns a holder into a host
 * for firstView. items and itemCount change only through onUiThread, which after setup applies the
 * change on the UI thread and then refreshes the adapter. A pull calls
 * refreshCallback.onReloadRequested, and loading holds the load state.
 */
package com.calbevio.components;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrivo.network.NetworkUtils;
import com.welrivo.squareup.picasso.OnlineImageView;
import com.welrivo.utils.common.NumberUtils;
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

public class AdsRecycleView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced by setItems and appended to by addItems; itemCount is kept in step with it.
     */
    protected JSONArray items;
    protected MainActivity activity;
    /**
     * Overwritten in setup by 0.48 on large screens and 0.35 on others.
     */
    private double aspectRatio = 0.55;
    protected float labelTextSize;
    private float timeTextSize;
    protected int layoutResId= R.layout.fragment_home_item;
    /**
     * Package-private because the static bindItem reads it; it stays null when no price row is
     * found.
     */
    TableRecord priceRecord;
    protected View.OnClickListener itemClickListener = new RecycleClickListener(this);
    public AdsRecycleAdapter adapter;
    public int spacing;
    public int columnWidth;
    int columnCount;
    public int itemWidth;
    public int itemHeight;
    protected float baseSize;
    private float smallTextSize;
    AdsLoadListener refreshCallback;
    int dateColor;
    /**
     * Text of the ico_message string; bindItem puts it in the channel label, which uses the icon
     * typeface.
     */
    String messageIcon;
    int titleColor;
    private LayoutInflater inflater;

    /*** VIEWS ***/
    ProgressBar progressBar;

    View firstView;
    int itemCount;
    int visibleItemCount;
    int firstVisibleItem;
    int totalItemCount;
    /**
     * The flag is set at once on the calling thread; the hide-progress task is posted only once
     * setup has created an adapter.
     */
    public final void updateLoading(boolean isLoading){
        loading=isLoading;
        if (adapter != null) {
            activity.runOnUiThread(new HideProgressRunnable(this));
        }
    }

    private RecyclerView recyclerView;

    private Typeface typeface;
    private Typeface iconTypeface;
    LinearLayoutManager layoutManager;

    /**
     * Needs setup first, for the inflater, the sizes and itemWidth/itemHeight. The row is inflated
     * without a root, so its size is set explicitly. The thumbnail and ivParent become squares
     * with side itemHeight.
     */
    protected final View initItemHolder(AdsItemView holder) {
        LinearLayout outerframe =  (LinearLayout)inflater.inflate(layoutResId, null);
        holder.layout = outerframe;
        holder.channelLabel = (TextView)outerframe.findViewById(R.id.lblCh);
        holder.titleLabel= (TextView)outerframe.findViewById(R.id.lbl);
        holder.priceLabel = (TextView)outerframe.findViewById(R.id.lblPrice);
        holder.districtLabel = (TextView)outerframe.findViewById(R.id.lblMahale);
        holder.timeLabel = (TextView)outerframe.findViewById(R.id.lblTime);
        holder.image = (OnlineImageView)outerframe.findViewById(R.id.iv);

        holder.iconLabel = (TextView)outerframe.findViewById(R.id.llLocationIcon);
        RelativeLayout ivParent = (RelativeLayout)outerframe.findViewById(R.id.ivParent);

        // District and icon use smallTextSize (0.7 of baseSize), time uses 0.8, title and channel
        // 1.2, and price baseSize itself; with baseSize 20 that is 14, 16, 24 and 20 px.
        holder.districtLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallTextSize);
        holder.timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,timeTextSize);

        holder.districtLabel.setTypeface(typeface);
        holder.timeLabel.setTypeface(typeface);
        holder.priceLabel.setTypeface(typeface);
        holder.titleLabel.setTypeface(typeface);
        holder.iconLabel.setTypeface(iconTypeface);
        holder.iconLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallTextSize);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        params.width = this.itemWidth;
        params.height = this.itemHeight;
        outerframe.setLayoutParams(params);

        RelativeLayout.LayoutParams thumbParams= (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
        thumbParams.height = params.height;
        thumbParams.width = params.height;
        holder.image.setLayoutParams(thumbParams);
        LinearLayout.LayoutParams ivParams= (LinearLayout.LayoutParams) ivParent.getLayoutParams();
        ivParams.width = params.height;
        ivParams.height = params.height;
        ivParent.setLayoutParams(ivParams);

        holder.channelLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,labelTextSize);
        holder.channelLabel.setTypeface(iconTypeface);
        holder.priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,baseSize);

        holder.titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,labelTextSize);

        return outerframe;
    }


    // Shows a tap-to-retry view when offline; otherwise drops a leftover retry view.
    final void updateInternetErrorView(){
        // Unlike AdsGrid, the retry view uses the cached typeface and a RemoveViewClickListener;
        // it runs once, from setup.
        if(!NetworkUtils.isConnected(activity)){
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.lay_refresh_internet_error,null);
            view.setTag("refreshInternet");
            float sc = UiUtils.getScreenScale(activity);
            float errorTextSize = sc * UiUtils.baseTextSize;
            UiUtils.applyFont((ViewGroup)view, typeface,errorTextSize);
            view.setOnClickListener(new RemoveViewClickListener(this));
            this.setFirstView(view);
        }else{
            if(firstView!=null&&firstView.getTag()!=null&&firstView.getTag().toString().compareTo("refreshInternet")==0){
                firstView=null;
            }
        }
    }
    /**
     * The RecyclerView is built here, not in setup, so it exists as soon as the view is inflated.
     */
    public AdsRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dateColor = context.getResources().getColor(R.color.date_text_color);
        titleColor = context.getResources().getColor(R.color.head_bg_color);
        typeface= UiUtils.getTypeface(context);
        iconTypeface= AppUtils.getIconTypeface(context);
        messageIcon = context.getResources().getString(R.string.ico_message);




        recyclerView = new RecyclerView(context);
        recyclerView.setVerticalScrollBarEnabled(true);
        layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSmoothScrollbarEnabled(true);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        recyclerView.setLayoutParams(params);
        addView(recyclerView);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // relayout of itself on updates.
        recyclerView.setHasFixedSize(true);
        setOnRefreshListener(this);
    }

    // Fills a list row with the price, date, district, title, thumbnail and message icon of an ad.
    static void bindItem(AdsRecycleView view, AdsItemView holder, JSONObject item) {
        String priceStr = AppUtils.getPriceLabel(item, view.priceRecord, view.activity);
        // A price label equal to the text "null" becomes empty.
        if (priceStr.compareTo("null") != 0) {
            holder.priceLabel.setText(priceStr);
        } else {
            holder.priceLabel.setText("");
        }
        // Keys are fixed here ("d" for the date, "t" for the title), unlike AdsGrid's configurable
        // dateKey and titleKey.
        String dateText = AppUtils.optStringOrEmpty(item, "d");
        AppUtils.setUrgentOrText(holder.timeLabel, item, dateText, view.titleColor, view.dateColor);
        holder.districtLabel.setText(AppUtils.optStringOrEmpty(item, "m"));
        holder.titleLabel.setText(AppUtils.optStringOrEmpty(item, "t"));
        // The thumbnail name comes from "pic" and loads as .webp. An empty name resets the default
        // image, so a reused holder does not keep an earlier picture.
        String thumb = AppUtils.optStringOrEmpty(item, "pic");
        if (thumb != null && thumb.length() > 0) {
            holder.image.setImageUrl("http://www.classifieds.example/cdn/static/wsthumbnails/" + thumb + ".webp");
        } else {
            holder.image.setImageResource(holder.image.defaultImageResource);
        }
        String channel = AppUtils.optStringOrEmpty(item, "ch");
        // The icon shows only for a channel that is non-empty and not the text "null".
        if (channel != null && channel.length() > 0 && channel.compareTo("null") != 0) {
            holder.channelLabel.setText(view.messageIcon);
        } else {
            holder.channelLabel.setText("");
        }
        // The tag lets showItemDialog read the ad back when itemClickListener fires.
        holder.layout.setTag(item);
        holder.layout.setOnClickListener(view.itemClickListener);
    }

    // Hides the holder's other children and moves the first view into it at full screen width.
    static void showFirstView(AdsRecycleView view, AdsViewHolder holder) {
        // Full screen width, even when items use half-width columns.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiUtils.getScreenWidth(view.activity), LinearLayout.LayoutParams.WRAP_CONTENT);
        view.firstView.setLayoutParams(params);
        // All the holder's existing children become GONE, so only firstView is visible.
        for (int i = 0; i < holder.layout.getChildCount(); i++) {
            holder.layout.getChildAt(i).setVisibility(View.GONE);
        }
        // A view can have only one parent, and addView throws if firstView is still attached to an
        // earlier holder; that parent is assumed to be a LinearLayout.
        ViewParent parent = view.firstView.getParent();
        if (parent != null) {
            ((LinearLayout) parent).removeView(view.firstView);
        }
        view.firstView.setVisibility(View.VISIBLE);
        holder.layout.addView(view.firstView);
    }

    protected final void showItemDialog(View view) {
        JSONObject item = (JSONObject) view.getTag();

        ItemDetailDialog dialog = new ItemDetailDialog(activity,item);
        dialog.show();
    }
    /**
     * activity and inflater are set first, because the later steps and initItemHolder need them.
     */
    public final void setup(MainActivity mainActivity, AdsLoadListener callback) {
        this.activity = mainActivity;
        this.inflater = activity.getLayoutInflater();

        refreshCallback = callback;
        setColorSchemeResources(R.color.head_bg_color);
        recyclerView.addOnScrollListener (new LoadMoreScrollListener(this));
        baseSize = UiUtils.baseTextSize*UiUtils.getScreenScale(activity);

        // Small screens get text 4% larger.
        if(!AppUtils.isLargeScreen(activity))baseSize*=1.04F;
        smallTextSize=0.7f*baseSize;
        timeTextSize=0.8f*baseSize;
        labelTextSize= 1.2f* baseSize;
        spacing= NumberUtils.dpToPx(5,mainActivity);
        Vector v=BasketTable.getInstance(activity).findRows("fetchPrice_ads.php", null,null);
        if(v!=null&&v.size()>0) priceRecord= (TableRecord) v.elementAt(0);
        // Large screens use two columns of half the screen width with AdsRecycleViewAdapter;
        // others use one column of the screen width minus spacing with AdsRecycleAdapter.
        if(AppUtils.isLargeScreen(activity)){
            columnCount = 2;
            columnWidth = UiUtils.getScreenWidth(activity)/2;
            aspectRatio=0.48;
            adapter = new AdsRecycleViewAdapter(this);
        }else{
            columnCount = 1;
            columnWidth = UiUtils.getScreenWidth(activity)-spacing;
            aspectRatio = 0.35;
            adapter = new AdsRecycleAdapter(this);
        }
        // Example: on a 720 px small screen with spacing 10 px, columnWidth is 710, itemWidth 700
        // and itemHeight (int)(710*0.35) = 248.
        itemWidth=columnWidth-spacing;
        itemHeight=(int)(columnWidth*aspectRatio);

        // The offline check runs before the adapter is attached, and the spinner is cleared last.
        updateInternetErrorView();
        recyclerView.setAdapter(adapter);
        setRefreshing(false);

    }

    @Override
    public void onRefresh() {
        refreshCallback.onReloadRequested();
    }

    public void setFirstView(View firstView) {
        this.firstView = firstView;
    }

    /**
     * itemCount follows items.length() and is 0 for null; addItems keeps it in step. Both change
     * the list on the UI thread, together with its refresh.
     */
    public void setItems(final JSONArray items) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                // Qualified with the outer class because the parameter shadows the field.
                AdsRecycleView.this.items = items;
                if(items!=null){
                    itemCount = items.length();
                }else{
                    itemCount = 0;
                }
            }
        });
    }


    public final void addItems(final JSONArray objects) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                // Entries that are not JSON objects are skipped and not counted, so itemCount
                // still matches items.
                for(int i=0;i<objects.length();i++){
                    try {
                        items.put(objects.getJSONObject(i));
                        itemCount++;
                    } catch (JSONException e) {
                        continue;
                    }
                }
            }
        });
    }

    /**
     * Before setup (no activity, no adapter yet) the change runs at once; after it, on the UI
     * thread followed by the adapter's refresh, so the list never sees items it was not told of.
     */
    private void onUiThread(final Runnable change) {
        if (activity == null) {
            change.run();
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                change.run();
                adapter.refreshData();
            }
        });
    }

    /**
     * Starts true; it is changed by updateLoading and setLoadind.
     */
    boolean loading = true;
    public void setLoadind(boolean loading) {
        this.loading = loading;
    }

    /**
     * The progress bar is supplied from outside; this class never creates one.
     */
    public void set_Progress(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
    /**
     * Only marks the view as loading through updateLoading.
     */
    public final void startRefresh() {
        updateLoading(true);
    }
}
