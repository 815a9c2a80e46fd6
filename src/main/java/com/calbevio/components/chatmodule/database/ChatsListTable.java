/*
 * Stores one row per conversation in the chatsList table, matched in practice by chat token.
 * insertAndGetId compares the new item's token against every stored chat and updates the first
 * match in place. Only when no match is found does it fall through to a normal insert. Saving a
 * conversation again therefore refreshes its last message, time and other fields instead of adding
 * a duplicate row.
 */
package com.calbevio.components.chatmodule.database;

import android.content.ContentValues;
import android.content.Context;

import com.welrivo.utils.db.ListTable;

import java.util.Vector;

public final class ChatsListTable
    extends ListTable
{

    private static ChatsListTable instance = null;

    public ChatsListTable(Context context)
    {
        super("chatsList", "_id", new ChatListItem(), context);
    }

    /**
     * Not synchronized, and once created the instance keeps the first caller's context and ignores
     * the contexts of later callers.
     */
    public static ChatsListTable getInstance(Context context)
    {
        if(instance == null)
            instance = new ChatsListTable(context);
        return instance;
    }

    @Override
    protected int fillValues(ContentValues values, Object object)
    {
        ChatListItem item = (ChatListItem)object;
        values.put("toUser", item.to);
        values.put("lastPM", item.lastMessage);
        values.put("lastPM_date_time", item.dateTime);
        values.put("fromUser", item.from);
        values.put("mobile", item.mobile);
        values.put("myAds", item.flag);
        values.put("adsName", item.adsName);
        values.put("token", item.token);
        return item.id;
    }

    // Updates the stored chat with the same token instead of adding a second row.
    @Override
    public int insertAndGetId(Object object)
    {
        // Loads the stored chats with an empty where clause and then compares their tokens in
        // memory one by one.
        Vector chatlist = queryWhere("");
        ChatListItem item = (ChatListItem)object;
        for(int i = 0; i < chatlist.size(); i++){
            ChatListItem chat = (ChatListItem)chatlist.get(i);
            // A matching token (null matching only null) reuses the stored row's id, so update
            // replaces that row instead of adding one.
            if (item.token == null ? chat.token == null : item.token.equals(chat.token)){
                item.id = chat.id;
                return updateRow(item);
            }
        }
        // No stored token matched, so the item goes in as a new row through the base insert.
        return super.insertAndGetId(object);
    }

    public void deleteAll()
    {
        execSql("DELETE FROM " + tableName);
    }

}
