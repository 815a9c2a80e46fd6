/*
 * Lists ads for management, adding a coloured state label to each row from the ad's "s" field.
 * Rows come from the base class, and the ad is read back from the row's tag. A tap opens a
 * ManageAdDialog instead of the detail dialog, after the RELOAD_DETAIL_TOKEN setting is cleared.
 * setupMyAds stores the owning fragment and then runs the base setup.
 */
package com.calbevio.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrivo.utils.db.SettingsTable;
import com.calbevio.MainActivity;
import com.calbevio.R;
import com.calbevio.json.AppUtils;
import com.calbevio.ui.MyAdsFragment;

import org.json.JSONObject;

public class AdsGridMyAds extends AdsGrid{
    private Resources resources;


    MyAdsFragment adsList;
    public AdsGridMyAds(Context context, AttributeSet attrs) {
        super(context,attrs);
        layoutResId = R.layout.fragment_myads_item;
        // Resources come from the constructor context, so they are available before setup.
        resources = context.getResources();
    }
    @Override
    protected final View createItemView(int position, View convertView) {
        LinearLayout outerframe = (LinearLayout)super.createItemView(position,convertView);
        // The base class tags the row with its JSON object, so there is no second lookup by
        // position.
        JSONObject item = (JSONObject)outerframe.getTag();
        TextView stateBox = (TextView)outerframe.findViewById(R.id.lblState);
        String adState = AppUtils.optStringOrEmpty(item,"s");
        // info[0] is a colour resource and info[1] a string resource; a 0 colour means no state is
        // shown.
        int[] info=AppUtils.getStatusInfo(adState);
        if(info[0]!=0) {
            stateBox.setBackgroundColor(resources.getColor(info[0]));
            stateBox.setText (resources.getString(info[1]));
        }
        return outerframe;
    }

    @Override
    protected final void showItemDialog(View view) {
        // The setting is emptied before the dialog opens.
        SettingsTable.getInstance(activity).setSetting("RELOAD_DETAIL_TOKEN", "");
        JSONObject item = (JSONObject) view.getTag();
        // The ad's integer "i" field is passed as the last argument.
        ManageAdDialog dialog = new ManageAdDialog(activity,item,new MyAdsConfirmListener(this),AppUtils.optInt(item, "i"));
        dialog.show();
    }
    public final void setupMyAds(MainActivity mainActivity,MyAdsFragment fragment, AdsGridRefreshCallback callback){

        // The fragment is stored before setup runs the base initialisation.
        this.adsList=fragment;
        super.setup(mainActivity, callback);
    }

}
