/*
 * Row model for the chat list table. readFrom maps a cursor row by column position, getColumns
 * gives the matching select list, and copy duplicates every field. These three must be changed
 * together when a column is added.
 */
package com.calbevio.components.chatmodule.database;

import android.database.Cursor;

import com.welrivo.utils.db.ListItem;

/**
 * One conversation of the chat list, keyed by the ad's chat token: its last message and time
 * ("date-h:m"), and flag "1" when the token is one of my ads.
 */
public final class ChatListItem extends ListItem {

    public int id;
    public String to;
    public String lastMessage;
    public String dateTime;
    public String from;
    public String mobile;
    public String flag;
    public String adsName;
    public String token;

    @Override
    public ListItem copy() {
        // Copies field by field; the strings are shared, since Java strings are immutable.
        ChatListItem item = new ChatListItem();

        item.id = id;
        item.to = to;
        item.lastMessage = lastMessage;
        item.dateTime = dateTime;
        item.from = from;
        item.mobile = mobile;
        item.flag = flag;
        item.adsName = adsName;
        item.token = token;

        return item;
    }

    @Override
    public void readFrom(Cursor cursor) {
        // Positions follow the order in getColumns, so reordering one without the other puts
        // values into the wrong fields.
        id = cursor.getInt(0);
        to = cursor.getString(1);
        lastMessage = cursor.getString(2);
        dateTime = cursor.getString(3);
        from = cursor.getString(4);
        mobile = cursor.getString(5);
        flag = cursor.getString(6);
        adsName = cursor.getString(7);
        token = cursor.getString(8);
    }

    @Override
    public String getColumns() {
        // Column names differ from field names: toUser fills to, lastPM fills lastMessage,
        // lastPM_date_time fills dateTime, fromUser fills from and myAds fills flag.
        return "_id,toUser,lastPM,lastPM_date_time,fromUser,mobile,myAds,adsName,token";
    }
}
