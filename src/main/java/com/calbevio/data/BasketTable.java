/*
 * Keeps favorites and last-seen items as JSON text rows in one "smalTables" table, and tells the
 * two lists apart by its tableName column. queryTable is the single read path: it selects one
 * list's rows, parses fieldsValues into a JSONObject or JSONArray and can filter on one string
 * field, and every row lookup, toggle and remove goes through it. New items pass through
 * normalizeItem before insertAndGetId. getInstance and getYearLabels fill static caches on first
 * use and return them afterwards.
 */
package com.calbevio.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.welrivo.utils.calendar.CalendarDate;
import com.welrivo.utils.calendar.CalendarUtils;
import com.welrivo.utils.db.ListTable;
import com.calbevio.R;
import com.calbevio.json.AppUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BasketTable extends ListTable {
    private static String favoriteTableName = "basketFavorite";
    private static BasketTable instance = null;
    public static String[] roomCountLabels = new String[]{"انتخاب کنید", "بدون اتاق", "یک", "دو", "سه", "چهار", "پنج یا بیشتر"};
    private static String lastSeenTableName = "basketLastSee";
    public static String[] contactTopics = new String[]{"انتخاب کنید", "مشکل در پرداخت", "بررسی آگهی ها", "انتقادات و پیشنهادات", "امکانات ویژه آگهی", "ارسال ویرایش و حذف آگهی", "سایر"};
    /**
     * Filled once by getYearLabels and never rebuilt, so its years stay those of the day it was
     * first filled.
     */
    private static String[] yearLabels = null;

    public BasketTable(Context context) {
        super("smalTables", "id", new TableRecord(), context);
    }

    /**
     * Returns the index of an exact match in getYearLabels, or 0 (the please_select_an_item
     * slot) when there is none. A null string throws from compareTo.
     */
    public static int indexOfLabel(String label, Activity activity) {
        // With today.year 1400 when the cache was filled, "1399" is found at index 2, and an
        // unlisted "1300" returns 0.
        String[] labels = BasketTable.getYearLabels(activity);
        for (int i = 0; i < labels.length; ++i) {
            if (labels[i].compareTo(label) != 0) continue;
            return i;
        }
        return 0;
    }

    /**
     * Lazily creates the shared instance; a Context given on later calls is ignored.
     */
    public static BasketTable getInstance(Context context) {
        if (instance == null) {
            instance = new BasketTable(context);
        }
        return instance;
    }

    public static Vector findFavoritesByItemId(Context context, String itemId) {
        return BasketTable.getInstance(context).findRows(favoriteTableName, "i", itemId);
    }

    /**
     * With a null or empty fieldName, keeps every row whose fieldsValues is non-null. Otherwise it
     * keeps only object rows whose fieldName value equals fieldValue, which must then be non-null,
     * since compareTo(null) throws an uncaught NullPointerException.
     */
    private Vector queryTable(String listName, String fieldName, String fieldValue, String orderBy) {
        Cursor cursor;
        Vector<TableRecord> records = new Vector<TableRecord>();
        TableRecord prototype = new TableRecord();
        for (cursor = this.query("id,tableName,fieldsValues", "tableName='" + listName + "'", orderBy); cursor.moveToNext(); ) {
            TableRecord record = (TableRecord) prototype.copy();
            record.readFrom(cursor);
            try {
                if (record.fieldsValues == null) continue;
                // Text starting with "[" parses as an array and any other text as an object; a
                // parse failure leaves both jsonArray and jsonValues null.
                if (record.fieldsValues.startsWith("[")) {
                    record.jsonArray = new JSONArray(record.fieldsValues);
                } else {
                    record.jsonValues = new JSONObject(record.fieldsValues);
                }
            } catch (JSONException parseException) {
            }
            if (fieldName == null || fieldName.length() <= 0) {
                records.addElement(record);
                continue;
            }
            // Under a filter, array rows, unparsed rows and objects lacking fieldName (getString
            // throws and the loop continues) are all dropped.
            if (record.jsonValues == null) continue;
            try {
                // getString renders a number as text, so {"i":5} matches fieldValue "5".
                if (record.jsonValues.getString(fieldName).compareTo(fieldValue) != 0) continue;
                records.addElement(record);
                continue;
            } catch (JSONException lookupException) {
                continue;
            }
        }
        cursor.close();
        this.closeDb();
        return records;
    }

    /**
     * Index 0 is the please_select_an_item text, and indexes 1 to 50 hold year - i + 1, so with
     * today.year 1400 they run from "1400" down to "1351". The activity is used only on the first
     * call.
     */
    public static String[] getYearLabels(Activity activity) {
        if (yearLabels != null) return yearLabels;
        CalendarDate currentDate = CalendarUtils.today();
        yearLabels = new String[51];
        BasketTable.yearLabels[0] = activity.getString(R.string.please_select_an_item);
        for (int i = 1; i < (yearLabels.length); ++i) {
            yearLabels[i] = "" + (currentDate.year - i + 1);
        }
        return yearLabels;
    }

    /**
     * Uses the same formula as the cached entries but recomputes it on every call: n = 1 gives the
     * current year and n = 0 the next one.
     */
    public static String getYearLabel(int n) {
        return "" + (CalendarUtils.today().year - n + 1);
    }

    public static Vector getFavorites(Context context) {
        return BasketTable.getInstance(context).queryTable(favoriteTableName, null, null, "id desc");
    }

    public static Vector getLastSeen(Context context) {
        return BasketTable.getInstance(context).queryTable(lastSeenTableName, null, null, "id desc");
    }

    /**
     * Returns a reparsed copy in which "t" holds the title, the old "t" moves to "tell" and "d"
     * holds the date. For example, {"t":"x","title":"Bike","date":"d1"} gains "t":"Bike",
     * "tell":"x" and "d":"d1". If "title" or "date" is missing, the input object itself is
     * returned unchanged.
     */
    private static JSONObject normalizeItem(JSONObject item) {
        JSONObject normalized;
        String title;
        String date;
        try {
            title = item.getString("title");
            date = item.getString("date");
            normalized = new JSONObject(item.toString());
        } catch (JSONException unused) {
            return item;
        }
        try {
            if (date != null) {
                // "tell" must be read before the next line overwrites "t", or the old value would
                // be lost.
                normalized.put("tell", AppUtils.optStringOrEmpty(normalized, "t"));
                normalized.put("t", title);
            }
            if (title != null) {
                normalized.put("d", date);
            }
            return normalized;
        } catch (JSONException e) {
        }
        return normalized;
    }

    @Override
    protected final int fillValues(ContentValues contentValues, Object item) {
        TableRecord tableRecord = (TableRecord) item;
        contentValues.put("fieldsValues", tableRecord.fieldsValues);
        contentValues.put("tableName", tableRecord.tableName);
        return tableRecord.rowId;
    }

    /**
     * Returns true when the item was added and false when it was removed. Matching uses the
     * normalized "i" value, and when several favorites share it, one call deletes only the first
     * found.
     */
    public final boolean toggleFavorite(JSONObject item) {
        item = BasketTable.normalizeItem(item);
        String itemId = AppUtils.optStringOrEmpty(item, "i");
        Vector result = this.findRows(BasketTable.favoriteTableName, "i", itemId);
        if (result.size() > 0) {
            this.deleteById(((TableRecord) result.elementAt(0)).rowId);
            return false;
        }
        TableRecord tableRecord = new TableRecord();
        tableRecord.tableName = BasketTable.favoriteTableName;
        tableRecord.fieldsValues = item.toString();
        this.insertAndGetId(tableRecord);
        return true;
    }

    public final Vector findRows(String listName, String fieldName, String fieldValue) {
        return this.queryTable(listName, fieldName, fieldValue, "");
    }


    /**
     * Never removes anything: an item already present by "i" keeps its stored copy and false is
     * returned.
     */
    public final boolean toggleLastSeen(JSONObject item) {
        item = BasketTable.normalizeItem(item);
        String itemId = AppUtils.optStringOrEmpty(item, "i");
        Vector result = this.findRows(BasketTable.lastSeenTableName, "i", itemId);
        if (result.size() > 0) {
            return false;
        }
        TableRecord tableRecord = new TableRecord();
        tableRecord.tableName = BasketTable.lastSeenTableName;
        tableRecord.fieldsValues = item.toString();
        this.insertAndGetId(tableRecord);
        return true;
    }

    /**
     * Deletes the first favorite whose "token" equals token and reports whether one was deleted;
     * rows without a "token" field never match.
     */
    public final boolean removeFavoriteByToken(String token) {
        Vector result = this.findRows(BasketTable.favoriteTableName, "token", token);
        if (result.size() > 0) {
            this.deleteById(((TableRecord) result.elementAt(0)).rowId);
            return true;
        }
        return false;
    }

    public final boolean removeLastSeenByToken(String token) {
        Vector result = this.findRows(BasketTable.lastSeenTableName, "token", token);
        if (result.size() > 0) {
            this.deleteById(((TableRecord) result.elementAt(0)).rowId);
            return true;
        }
        return false;
    }
}
