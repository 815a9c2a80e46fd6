/*
 * Table wrapper for blockedUsers keyed by _id; fillValues writes only the username column and
 * returns the item's id for the base ListTable to use.
 */
package com.calbevio.components.chatmodule.database;

import android.content.ContentValues;
import android.content.Context;

import com.welrivo.utils.db.ListTable;

public final class BlockedUsersTable extends ListTable {

        public BlockedUsersTable(Context context) {
                super("blockedUsers", "_id", new BlockedUser(), context);
        }

        @Override
        protected int fillValues(ContentValues values, Object object) {
                BlockedUser user = (BlockedUser) object;

                values.put("username", user.username);
                return user.id;
        }
}
