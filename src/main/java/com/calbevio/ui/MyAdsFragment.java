/*
 * Shows the user's ads in a grid, with the sign-in state above it. When both a saved email and an
 * activeCode exist, fetchUserAds loads the ads from the server; otherwise fetchAds reads ads saved
 * in MyAdsTable, asks the server for their statuses and keeps those with a known status. Both
 * paths store their result in adsJson, which refreshAdsView renders on the UI thread and
 * updateAuthView also checks. The sign-in button either confirms logout or starts LoginActivity
 * and fetches again on its result. The constructor records the newest instance in a static field.
 */
package com.calbevio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrivo.network.Request;
import com.welrivo.network.NetworkUtils;
import com.welrivo.network.RequestParam;
import com.welrivo.utils.db.SettingsTable;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.ActivityResultListener;
import com.calbevio.MainActivity;
import com.calbevio.R;
import com.calbevio.activity.LoginActivity;
import com.calbevio.api.ApiRequest;
import com.calbevio.api.ResponseListener;
import com.calbevio.components.AdsGridMyAds;
import com.calbevio.components.AdsGridRefreshCallback;
import com.calbevio.components.chatmodule.database.MyAd;
import com.calbevio.components.chatmodule.database.MyAdsTable;
import com.calbevio.json.AppUtils;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdsFragment extends Fragment {

    MainActivity activity;

    TextView noPostsLabel;
    AdsGridMyAds adsGrid;
    JSONArray adsJson;
    Vector ads;

    private TextView messageLabel;
    private Button signInButton;
    private float itemSize;
    /**
     * Signed in here means both savedEmailLogin and activeCode are non-empty, the same test that
     * updateAuthView and fetchUserAds use.
     */
    private View.OnClickListener signInClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            SettingsTable settings = SettingsTable.getInstance(activity);

            String email = settings.getString("savedEmailLogin");
            String token = settings.getString("activeCode");

            if (token != null && token.length() > 0 && email != null && email.length() > 0) {

                AppUtils.showDialogWithAction(activity.getString(R.string.dialog_exit_account),
                        activity.getString(R.string.logout),
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // Clearing the email alone makes later checks treat the user as
                                // signed out; activeCode stays as stored.
                                SettingsTable.getInstance(activity).setSetting("savedEmailLogin", "");
                                // With adsJson null, the refresh shows the no-posts label. Locally
                                // saved ads are not loaded again until the next fetch.
                                adsJson = null;
                                updateAuthView();

                                refreshAdsView();
                            }
                        },
                        activity);

            } else {

                // The listener is installed on the activity before LoginActivity starts. Only
                // result code 1001 clears it and reloads; any other code leaves it in place.
                activity.activityResultListener = new ActivityResultListener() {
                    @Override
                    public void onActivityResult(int resultCode) {
                        switch (resultCode) {
                            case 1001:
                                activity.activityResultListener = null;
                                MyAdsFragment.this.updateAuthView();

                                MyAdsFragment.this.fetchUserAds();


                                break;
                        }
                    }
                };

                Intent i = new Intent(activity, LoginActivity.class);
                activity.startActivityForResult(i, 1001);
            }
        }
    };

    /**
     * Network callbacks call this method, so the grid update is posted to the UI thread. A null or
     * empty adsJson hides the grid and shows the no-posts label.
     */
    final void refreshAdsView() {
        MyAdsFragment.this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (adsJson != null && adsJson.length() > 0) {
                    adsGrid.setItems(adsJson);
                    adsGrid.refreshAdapter();
                    adsGrid.setVisibility(View.VISIBLE);
                    noPostsLabel.setVisibility(View.INVISIBLE);
                }
                else {
                    adsGrid.setVisibility(View.INVISIBLE);
                    noPostsLabel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private static MyAdsFragment instance;

    /**
     * Returns the most recently constructed fragment, or null if none has been built.
     */
    public static MyAdsFragment getInstance(){
        return instance;
    }

    public MyAdsFragment(MainActivity mainActivity) {
        activity = mainActivity;
        instance = this;
    }

    private void fetchAds() {
        // Ads come newest _id first, and that order is kept in the final list.
        ads = MyAdsTable.getInstance(activity).queryList("", "_id DESC");

        StringBuffer tokens = new StringBuffer();

        for (Object item : ads) {
            MyAd ad = (MyAd) item;
            // Each token gets a leading comma and the first comma is dropped below, so tokens A
            // and B are sent as "A,B".
            tokens.append("," + ad.adsToken);
        }

        // With no saved ads no request is made, and an empty array is rendered at once.
        if (tokens.length() <= 0) {
            adsJson = new JSONArray();
            refreshAdsView();
        }
        else {
            Vector args = new Vector();
            args.addElement(new RequestParam("token", tokens.substring(1)));

            ApiRequest api = new ApiRequest("https://www.classifieds.example/engine/api/api19/get-status.php", 0, activity, new ResponseListener() {

                @Override
                public void onResponse(Request request, String response) {
                    System.out.println(response);
                    request.hideProgress();

                    try {
                        JSONObject statuses = null;
                        if (response != null && response.length() > 0)
                            statuses = new JSONObject(response);
                        // If the response is not a JSON object, the throw happens before this
                        // line, so the outer catch renders the previous adsJson unchanged.
                        adsJson = new JSONArray();

                        for (Iterator it = ads.iterator(); it.hasNext(); ) {
                            MyAd ad = (MyAd) it.next();
                            try {
                                JSONObject adJson = new JSONObject(ad.data);
                                // The stored date is replaced by its time-ago text before the ad
                                // is added.
                                adJson.put("date", AppUtils.formatTimeAgo(AppUtils.optInt(adJson, "date")));

                                try {
                                    // An empty response leaves statuses null, so no ad is added
                                    // and the grid shows as empty.
                                    if (statuses != null) {
                                        // An ad whose token is missing from the response throws
                                        // here and is skipped.
                                        JSONObject adStatus = statuses.getJSONObject(ad.adsToken);
                                        String status = AppUtils.optStringOrEmpty(adStatus, "s");
                                        // Only ads with a known status are listed
                                        if (status != null && status.length() > 0 && status.compareTo("null") != 0) {
                                            try {
                                                // "a" is copied only when present; if it is absent
                                                // the ad is still added.
                                                adJson.put("a", adStatus.getJSONObject("a"));
                                            } catch (Exception e) {
                                            }

                                            adJson.put("s", status);
                                            adsJson.put(adJson);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        refreshAdsView();
                    } catch (JSONException je) {
                        refreshAdsView();
                    }

                }

            }, args);
            // The progress indicator shown here is hidden by the response handler through
            // request.hideProgress.
            api.showProgress();
            api.start();
        }

    }

    /**
     * Requires the views set in onCreateView. The final check keeps the grid visible whenever
     * adsJson is non-empty, even when signed out, as happens with locally saved ads.
     */
    final void updateAuthView() {
        SettingsTable settings = SettingsTable.getInstance(activity);
        String email = settings.getString("savedEmailLogin");
        String token = settings.getString("activeCode");

        if (email != null && email.length() > 0 && token != null && token.length() > 0) {
            messageLabel.setText(String.format(activity.getString(R.string.loggined_to_jar_mizanam_with_), email));
            signInButton.setText(R.string.logout);

            noPostsLabel.setVisibility(View.INVISIBLE);
            adsGrid.setVisibility(View.VISIBLE);
        }
        else {

            signInButton.setText(R.string.sign_in);
            messageLabel.setText(activity.getString(R.string.login_bar_title));
            noPostsLabel.setVisibility(View.VISIBLE);
            adsGrid.setVisibility(View.INVISIBLE);
        }

        if (adsJson != null && adsJson.length() > 0) {
            noPostsLabel.setVisibility(View.INVISIBLE);
            adsGrid.setVisibility(View.VISIBLE);
        }
    }

    public final void fetchUserAds() {
        Vector args = new Vector();
        SettingsTable settings = SettingsTable.getInstance(activity);

        String email = settings.getString("savedEmailLogin");
        if (email != null && email.length() > 0) {
            String token = settings.getString("activeCode");

            if (token != null && token.length() > 0) {

                args.addElement(new RequestParam("email", email));
                args.addElement(new RequestParam("code", token));

                // This path takes the server's ad list as it is. The response must be a JSON
                // array; a parse failure sets adsJson to null, so the no-posts label shows.
                ApiRequest r = new ApiRequest("https://www.classifieds.example/engine/api/api6/fetchAdsUser.php", 1, activity, new ResponseListener() {

                    @Override
                    public void onResponse(Request request, String response) {
                        if (response != null && response.length() > 0) {
                            try {

                                adsJson = new JSONArray(response);
                            } catch (JSONException e) {
                                adsJson = null;
                            }

                            refreshAdsView();

                        } else {
                            // An empty response skips refreshAdsView and stops the grid's refresh
                            // indicator here instead.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adsGrid.setRefreshing(false);
                                    noPostsLabel.setVisibility(View.VISIBLE);
                                    adsGrid.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    }

                }, args);

                r.start();
            }
            else
                fetchAds();
        }
        else
            fetchAds();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        itemSize = UiUtils.getScreenScale(activity) * UiUtils.baseTextSize;
        View view = inflater.inflate(R.layout.fragment_myads, null);
        // Consume clicks so they don't reach the views underneath
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The root fills its parent in both directions, since inflating with a null parent applies
        // no layout params.
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        noPostsLabel = (TextView) view.findViewById(R.id.lblMessageNoPost);

        messageLabel = (TextView) view.findViewById(R.id.lblMessage);

        adsGrid = (AdsGridMyAds) view.findViewById(R.id.gvCatAds);
        adsGrid.dateKey = "date";
        adsGrid.titleKey = "title";
        // Pull-to-refresh on the grid reruns fetchUserAds.
        adsGrid.setupMyAds(activity, this, new AdsGridRefreshCallback() {

            @Override
            public void onRefresh() {
                fetchUserAds();
            }
        });

        signInButton = (Button) view.findViewById(R.id.btnSignIn);
        signInButton.setOnClickListener(signInClickListener);

        UiUtils.applyFont((ViewGroup) view, UiUtils.getTypeface(activity), itemSize);

        // Offline, the grid's first view becomes a retry row that fetches when tapped; online,
        // fetching starts at once.
        if(!NetworkUtils.isConnected(activity))
        {

            View retryView = activity.getLayoutInflater().inflate(R.layout.lay_refresh_internet_error, null);

            UiUtils.applyFont((ViewGroup) retryView, UiUtils.getTypeface(activity), UiUtils.getScreenScale(activity) * UiUtils.baseTextSize);

            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    fetchUserAds();
                }
            });

            adsGrid.setFirstView(retryView);
        }
        else
            fetchUserAds();

        // Runs after the fetch has started. If fetchAds found no saved ads, its empty array is
        // already set, because runOnUiThread runs at once when called on the UI thread.
        updateAuthView();

        return view;
    }
}
