/*
 * Table wrapper for myAds: fillValues writes adsToken and data and returns the item's id.
 * getInstance lazily creates one shared table without locking and keeps the context of its first
 * caller.
 */
package com.calbevio.components.chatmodule.database;

import android.content.ContentValues;
import android.content.Context;

import com.welrivo.utils.db.ListTable;

public final class MyAdsTable extends ListTable {

    private static MyAdsTable instance = null;

    public MyAdsTable(Context context) {
        super("myAds", "_id", new MyAd(), context);
    }

    public static MyAdsTable getInstance(Context context) {
        if (instance == null)
            instance = new MyAdsTable(context);
        return instance;
    }

    @Override
    protected int fillValues(ContentValues values, Object object) {
        MyAd ads = (MyAd) object;

        values.put("adsToken", ads.adsToken);
        values.put("data", ads.data);
        return ads.id;
    }
}
