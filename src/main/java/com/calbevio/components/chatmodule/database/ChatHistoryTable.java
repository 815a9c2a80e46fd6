/*
 * Stores chat messages in the chatHistory table and reads them back as ChatMessage rows.
 * fillValues maps each message field onto its column, and deleteAll empties the table. A lazily
 * created shared instance is available alongside the public constructor.
 */
package com.calbevio.components.chatmodule.database;

import android.content.ContentValues;
import android.content.Context;

import com.welrivo.utils.db.ListTable;

public final class ChatHistoryTable
    extends ListTable
{

    private static ChatHistoryTable instance = null;

    public ChatHistoryTable(Context context)
    {
        super("chatHistory", "_id", new ChatMessage(), context);
    }

    /**
     * Not synchronized, and once created the instance keeps the first caller's context and ignores
     * the contexts of later callers.
     */
    public static ChatHistoryTable getInstance(Context context)
    {
        if(instance == null)
            instance = new ChatHistoryTable(context);
        return instance;
    }

    @Override
    protected int fillValues(ContentValues values, Object object)
    {
        ChatMessage message = (ChatMessage)object;
        values.put("body", message.body);
        values.put("time", message.time);
        values.put("status", message.status);
        values.put("toUser", message.to);
        // The message's type field is what fills the isSender column.
        values.put("isSender", message.type);
        values.put("msgDate", message.date);
        values.put("fromUser", message.from);
        values.put("token", message.token);
        values.put("mobile", message.mobile);
        return message.id;
    }

    public void deleteAll()
    {
        execSql("DELETE FROM " + tableName);
    }

}
