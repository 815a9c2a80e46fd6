/*
 * Row model for the chat message table. readFrom maps a cursor row by column position, getColumns
 * gives the matching select list, and copy duplicates every field. These three must be changed
 * together whenever a column is added.
 */
package com.calbevio.components.chatmodule.database;

import android.database.Cursor;

import com.welrivo.utils.db.ListItem;

/**
 * One chat message: type "1" outgoing, "2" incoming; token is the ad's chat token and mobile the
 * sender's username.
 */
public final class ChatMessage extends ListItem {

    public int id;
    public String body;
    public String time;
    public String status;
    public String to;
    public String type;
    public String date;
    public String from;
    public String token;
    public String mobile;

    @Override
    public ListItem copy() {
        // Copies all ten fields one by one; strings are shared, since Java strings are immutable.
        ChatMessage message = new ChatMessage();

        message.id = id;
        message.body = body;
        message.time = time;
        message.status = status;
        message.to = to;
        message.type = type;
        message.date = date;
        message.from = from;
        message.token = token;
        message.mobile = mobile;

        return message;
    }

    @Override
    public void readFrom(Cursor cursor) {
        // Positions follow the order in getColumns, so changing one without the other puts values
        // into the wrong fields.
        id = cursor.getInt(0);
        body = cursor.getString(1);
        time = cursor.getString(2);
        status = cursor.getString(3);
        to = cursor.getString(4);
        type = cursor.getString(5);
        date = cursor.getString(6);
        from = cursor.getString(7);
        token = cursor.getString(8);
        mobile = cursor.getString(9);
    }

    @Override
    public String getColumns() {
        // Column names differ from field names: isSender fills type, msgDate fills date, and
        // toUser and fromUser fill to and from.
        return "_id,body,time,status,toUser,isSender,msgDate,fromUser,token,mobile";
    }
}
