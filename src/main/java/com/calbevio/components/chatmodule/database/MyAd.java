/*
 * Row model for the myAds table pairing an ad token with a data string; readFrom reads columns 0
 * to 2 as id, adsToken and data, the order getColumns names, and copy duplicates all three fields.
 */
package com.calbevio.components.chatmodule.database;

import android.database.Cursor;

import com.welrivo.utils.db.ListItem;

public final class MyAd extends ListItem {

    public int id;
    public String adsToken;
    public String data;

    @Override
    public ListItem copy() {
        MyAd ads = new MyAd();

        ads.id = id;
        ads.adsToken = adsToken;
        ads.data = data;

        return ads;
    }

    @Override
    public void readFrom(Cursor cursor) {
        id = cursor.getInt(0);
        adsToken = cursor.getString(1);
        data = cursor.getString(2);
    }

    @Override
    public String getColumns() {
        return "_id,adsToken,data";
    }
}
