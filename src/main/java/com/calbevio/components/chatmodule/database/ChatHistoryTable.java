package com.calbevio.components.chatmodule.database;

import android.content.ContentValues;
import android.content.Context;

import com.welrivo.utils.db.ListTable;

public final class ChatHistoryTable
    extends ListTable
{

    /**
     * The first getInstance call fixes the Context; later calls return that same instance.
     */
    private static ChatHistoryTable instance = null;

    public ChatHistoryTable(Context context)
    {
        super("chatHistory", "_id", new ChatMessage(), context);
    }

    public static ChatHistoryTable getInstance(Context context)
    {
        if(instance == null)
            instance = new ChatHistoryTable(context);
        return instance;
    }

    @Override
    protected int fillValues(ContentValues values, Object object)
    {
        ChatMessage Chat_item = (ChatMessage)object;
        values.put("body", Chat_item.body);
        values.put("time", Chat_item.time);
        values.put("status", Chat_item.status);
        values.put("toUser", Chat_item.to);
        values.put("isSender", Chat_item.type);
        values.put("msgDate", Chat_item.date);
        values.put("fromUser", Chat_item.from);
        values.put("token", Chat_item.token);
        values.put("mobile", Chat_item.mobile);
        // The id is returned rather than written, so it stays the table key.
        return Chat_item.id;
    }

    public void deleteAll()
    {
        // Removes every row but keeps the table itself.
        execSql((new StringBuilder()).append("DELETE FROM ").append(tableName).toString());
    }

}
