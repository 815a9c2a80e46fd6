/*
 * Shows the user's own ads in the grid, with delete, share and info buttons on each row. The rows
 * come from the base createItemView, and the three buttons are added on top. Each button is tagged
 * with its row position for its listener. The detail dialog also gets a callback built from the
 * ad's token, which runs when the dialog is dismissed.
 */
package com.calbevio.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calbevio.R;
import com.calbevio.json.AppUtils;

import java.util.Vector;

import org.json.JSONObject;

public class AdsGridMe extends AdsGrid{

    Vector itemObjects;
    public int deleteTitleRes;

    public AdsGridMe(Context context, AttributeSet attrs) {
        super(context,attrs);
        // Set before setup can inflate any row; this layout must also contain bDelete, bShare and
        // bInfo.
        layoutResId = R.layout.fragment_home_item_me;
    }


    @Override
    protected final View createItemView(int position, View convertView) {
        // Buttons are re-tagged and get new listeners on every call, so a recycled row always
        // carries its current position as an Integer.
        LinearLayout outerframe = (LinearLayout)super.createItemView(position,convertView);
        View removeButton = outerframe.findViewById(R.id.bDelete);
        removeButton.setTag(Integer.valueOf(position));
        removeButton.setOnClickListener(new ItemDeleteClickListener(this));
        View shareButton = outerframe.findViewById(R.id.bShare);
        shareButton.setTag(Integer.valueOf(position));
        shareButton.setOnClickListener(new ItemShareClickListener(this));
        View infoButton = outerframe.findViewById(R.id.bInfo);
        infoButton.setTag(Integer.valueOf(position));
        infoButton.setOnClickListener(new ItemDialogClickListener(this));
        return outerframe;
    }


    @Override
    protected final void showItemDialog(View view) {
        JSONObject item = (JSONObject) view.getTag();
        // An ad without a "token" key gives an empty token.
        String token = AppUtils.optStringOrEmpty(item, "token");
        ItemDetailDialog dialog = new ItemDetailDialog(activity,item);
        // The listener is set before show so that it is in place for any dismissal.
        dialog.dismissListener= new RemoveByTokenCallback(this,token);
        dialog.show();
    }
    public void setItemsObject(Vector itemObjects) {
        this.itemObjects = itemObjects;
    }
}
