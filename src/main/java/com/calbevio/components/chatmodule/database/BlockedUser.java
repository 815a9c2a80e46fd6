/*
 * Row model for the blocked-users table: readFrom takes column 0 as the id and column 1 as the
 * username, the order getColumns lists, and copy duplicates both fields.
 */
package com.calbevio.components.chatmodule.database;

import android.database.Cursor;

import com.welrivo.utils.db.ListItem;

public final class BlockedUser extends ListItem {
    public int id;
    public String username;

    @Override
    public ListItem copy() {
        BlockedUser user = new BlockedUser();

        user.id = id;
        user.username = username;

        return user;
    }

    @Override
    public void readFrom(Cursor cursor) {
        id = cursor.getInt(0);
        username = cursor.getString(1);
    }

    @Override
    public String getColumns() {
        return "_id,username";
    }
}
