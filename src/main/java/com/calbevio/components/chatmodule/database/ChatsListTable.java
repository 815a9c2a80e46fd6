package com.calbevio.components.chatmodule.database;

import android.content.ContentValues;
import android.content.Context;

import com.welrivo.utils.db.ListTable;

import java.util.Stack;
import java.util.Vector;

/**
 * Chat list rows, one per conversation token.
 */
public final class ChatsListTable
    extends ListTable
{

    /**
     * The first getInstance call fixes the Context; later calls return that same instance.
     */
    private static ChatsListTable instance = null;

    public ChatsListTable(Context context)
    {
        super("chatsList", "_id", new ChatListItem(), context);
    }

    public static ChatsListTable getInstance(Context context)
    {
        if(instance == null)
            instance = new ChatsListTable(context);
        return instance;
    }

    @Override
    protected int fillValues(ContentValues values, Object object)
    {
        ChatListItem Chat_list_item = (ChatListItem)object;
        values.put("toUser", Chat_list_item.to);
        values.put("lastPM", Chat_list_item.lastMessage);
        values.put("lastPM_date_time", Chat_list_item.dateTime);
        values.put("fromUser", Chat_list_item.from);
        values.put("mobile", Chat_list_item.mobile);
        values.put("myAds", Chat_list_item.flag);
        values.put("adsName", Chat_list_item.adsName);
        values.put("token", Chat_list_item.token);
        return Chat_list_item.id;
    }

    // Updates the stored chat with the same token instead of adding a second row.
    @Override
    public int insertAndGetId(Object object)
    {
        Stack query = new Stack();
        // An empty where clause loads every row, which is then scanned in order.
        Vector chatlist = queryWhere("");
        ChatListItem ads = (ChatListItem)object;
        for(int i = 0; i < chatlist.size(); i++){
            ChatListItem chat = (ChatListItem)chatlist.get(i);
            // A matching token (null matching only null) reuses the stored row's id, so update
            // replaces that row instead of adding one.
            if (ads.token == null ? chat.token == null : ads.token.equals(chat.token)){
                ads.id = chat.id;
                return updateRow(ads);
            }
        }
        // With no match, including an empty table, a new row is inserted.
        return super.insertAndGetId(object);
    }

    public void deleteAll()
    {
        // Removes every row but keeps the table itself.
        execSql((new StringBuilder()).append("DELETE FROM ").append(tableName).toString());
    }

}
