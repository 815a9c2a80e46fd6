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

/**
 * One physical table, smalTables, holds several logical lists. Each row names its list in
 * tableName and stores the item as JSON text in fieldsValues.
 */
public final class BasketTable extends ListTable {
    private static String favoriteTableName = "basketFavorite";
    private static BasketTable instance = null;
    public static String[] roomCountLabels = new String[]{"انتخاب کنید", "بدون اتاق", "یک", "دو", "سه", "چهار", "پنج یا بیشتر"};
    private static String lastSeenTableName = "basketLastSee";
    public static String[] contactTopics = new String[]{"انتخاب کنید", "مشکل در پرداخت", "بررسی آگهی ها", "انتقادات و پیشنهادات", "امکانات ویژه آگهی", "ارسال ویرایش و حذف آگهی", "سایر"};
    private static String[] yearLabels = null;

    public BasketTable(Context context) {
        super("smalTables", "id", new TableRecord(), context);
    }

    /**
     * Returns the index of an exact match in getYearLabels, or 0 (the please_select_an_item
     * slot) when there is none. A null string throws from compareTo.
     */
    public static int indexOfLabel(String string, Activity activity) {
        String[] arrstring = BasketTable.getYearLabels(activity);
        for (int i = 0; i < arrstring.length; ++i) {
            if (arrstring[i].compareTo(string) != 0) continue;
            return i;
        }
        return 0;
    }

    public static BasketTable getInstance(Context context) {
        if (instance == null) {
            instance = new BasketTable(context);
        }
        return instance;
    }

    public static Vector findFavoritesByItemId(Context context, String string) {
        return BasketTable.getInstance(context).findRows(favoriteTableName, "i", string);
    }

    /**
     * Rows are picked by tableName in SQL. The optional field filter is applied in Java to the
     * parsed object, and a row without that field is skipped.
     */
    private Vector queryTable(String string, String string2, String string3, String string4) {
        Cursor cursor;
        Vector<TableRecord> vector = new Vector<TableRecord>();
        TableRecord tableRecord = new TableRecord();
        for (cursor = this.query("id,tableName,fieldsValues", "tableName='" + string + "'", string4); cursor.moveToNext(); ) {
            TableRecord tableRecord2 = (TableRecord) tableRecord.copy();
            tableRecord2.readFrom(cursor);
            try {
                if (tableRecord2.fieldsValues == null) continue;
                // Text starting with "[" is read as an array, anything else as an object. Rows
                // with null text are dropped. A parse error leaves both fields null, but the row
                // is still kept when unfiltered.
                if (tableRecord2.fieldsValues.startsWith("[")) {
                    tableRecord2.jsonArray = new JSONArray(tableRecord2.fieldsValues);
                } else {
                    tableRecord2.jsonValues = new JSONObject(tableRecord2.fieldsValues);
                }
            } catch (JSONException parseException) {
            }
            if (string2 == null || string2.length() <= 0) {
                vector.addElement(tableRecord2);
                continue;
            }
            if (tableRecord2.jsonValues == null) continue;
            try {
                if (tableRecord2.jsonValues.getString(string2).compareTo(string3) != 0) continue;
                vector.addElement(tableRecord2);
                continue;
            } catch (JSONException lookupException) {
                continue;
            }
        }
        cursor.close();
        this.closeDb();
        return vector;
    }

    /**
     * Built once per process and cached, so later calls ignore the Activity and reuse the first
     * call's year and text. Index i holds year − i + 1: with year Y, index 1 is Y and index 50 is
     * Y − 49.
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
     * Uses the same formula as the cached labels but reads today's year on each call. The two
     * disagree if the year has changed since the cache was built.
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
     * Needs both title and date; if either is missing, the input is returned unchanged. Otherwise
     * a copy gets tell = old t, t = title, d = date. For example, {title:"A", date:"D", t:"5"}
     * gains tell:"5", t:"A", d:"D". Running it twice sets tell to the title.
     */
    private static JSONObject normalizeItem(JSONObject jSONObject) {
        JSONObject jSONObject2;
        String string;
        String date;
        try {
            string = jSONObject.getString("title");
            date = jSONObject.getString("date");
            jSONObject2 = new JSONObject(jSONObject.toString());
        } catch (JSONException unused) {
            return jSONObject;
        }
        try {
            if (date != null) {
                jSONObject2.put("tell", AppUtils.optStringOrEmpty(jSONObject2, "t"));
                jSONObject2.put("t", string);
            }
            if (string != null) {
                jSONObject2.put("d", date);
            }
            return jSONObject2;
        } catch (JSONException jSONException) {
        }
        return jSONObject2;
    }

    @Override
    protected final int fillValues(ContentValues contentValues, Object v) {
        TableRecord tableRecord = (TableRecord) v;
        contentValues.put("fieldsValues", tableRecord.fieldsValues);
        contentValues.put("tableName", tableRecord.tableName);
        return tableRecord.rowId;
    }

    /**
     * Keyed on the normalized item's i field. Removes the first match and returns false, or stores
     * the item and returns true.
     */
    public final boolean toggleFavorite(JSONObject jSONObject) {
        jSONObject = BasketTable.normalizeItem(jSONObject);
        String string = AppUtils.optStringOrEmpty(jSONObject, "i");
        Vector result = this.findRows(BasketTable.favoriteTableName, "i", string);
        if (result.size() > 0) {
            this.deleteById(((TableRecord) result.elementAt(0)).rowId);
            return false;
        }
        TableRecord tableRecord = new TableRecord();
        tableRecord.tableName = BasketTable.favoriteTableName;
        tableRecord.fieldsValues = jSONObject.toString();
        this.insertAndGetId(tableRecord);
        return true;
    }

    public final Vector findRows(String string, String string2, String string3) {
        return this.queryTable(string, string2, string3, "");
    }


    /**
     * Never removes. Returns false if the i value is already stored, so a revisited item keeps its
     * original place in getLastSeen's id desc order.
     */
    public final boolean toggleLastSeen(JSONObject jSONObject) {
        jSONObject = BasketTable.normalizeItem(jSONObject);
        String string = AppUtils.optStringOrEmpty(jSONObject, "i");
        Vector result = this.findRows(BasketTable.lastSeenTableName, "i", string);
        if (result.size() > 0) {
            return false;
        }
        TableRecord tableRecord = new TableRecord();
        tableRecord.tableName = BasketTable.lastSeenTableName;
        tableRecord.fieldsValues = jSONObject.toString();
        this.insertAndGetId(tableRecord);
        return true;
    }

    /**
     * Matches on the token field and deletes only the first matching row.
     */
    public final boolean removeFavoriteByToken(String string) {
        Vector result = this.findRows(BasketTable.favoriteTableName, "token", string);
        if (result.size() > 0) {
            this.deleteById(((TableRecord) result.elementAt(0)).rowId);
            return true;
        }
        return false;
    }

    public final boolean removeLastSeenByToken(String string) {
        Vector result = this.findRows(BasketTable.lastSeenTableName, "token", string);
        if (result.size() > 0) {
            this.deleteById(((TableRecord) result.elementAt(0)).rowId);
            return true;
        }
        return false;
    }
}
