/*
 * Keeps detail rows per category in "catDetail" and resolves the detail for any category. onResult
 * replaces the table from a server JSON array; it deletes old rows only after the text parses, and
 * stops at the first element that is not an object. findDetailForCat returns the category's own
 * first row, or else climbs the parent links held by CatRelationshipTable until an ancestor has
 * one. Both tables are singletons, so the Context argument matters only when CatRelationshipTable
 * is first created.
 */
package com.calbevio.data;

import android.content.ContentValues;
import android.content.Context;

import com.welrivo.utils.common.NumberUtils;
import com.welrivo.utils.db.ListTable;
import com.calbevio.json.AppUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CatDetailTable extends ListTable implements StringCallback {
    private static CatDetailTable instance = null;

    private CatDetailTable(Context context) {
        super("catDetail", "id", new AdDetail(), context);
    }

    public static CatDetailTable getInstance(Context context) {
        if (instance == null)
            instance = new CatDetailTable(context);
        return instance;
    }

    @Override
    protected final int fillValues(ContentValues contentValues, Object item) {
        AdDetail adDetail = (AdDetail) item;
        contentValues.put("sId", adDetail.sId);
        contentValues.put("brand_id", adDetail.brandId);
        contentValues.put("price_id", adDetail.priceId);
        contentValues.put("type_id", adDetail.typeId);
        contentValues.put("karkard", adDetail.karkard);
        contentValues.put("cat_id", adDetail.catId);
        contentValues.put("metraj", adDetail.metraj);
        contentValues.put("room", adDetail.room);

        contentValues.put("homa_city", adDetail.homaCity);
        contentValues.put("vadige", adDetail.vadige);
        contentValues.put("ejare", adDetail.ejare);
        contentValues.put("adari", adDetail.adari);

        contentValues.put("year", adDetail.year);

        contentValues.put("link", adDetail.link);
        return adDetail.rowId;
    }

    /**
     * Returns the first detail row for this cat_id, else the nearest ancestor's first row, else
     * null. Trace: cat 12 has no row, and its relation names parent "5". The relation query for
     * cat_id 5 finds a row, so cat 5's details are tried next, and if it has none, its own parent
     * follows. Null comes back when cat 12 has no relation row or a parent has none. Parent links
     * must not loop, since the walk stops only on a hit or a missing parent.
     */
    public final AdDetail findDetailForCat(int catId, Context context) {
        Vector details = queryWhere("cat_id=" + catId);

        if (details != null && details.size() > 0) {
            return (AdDetail) details.elementAt(0);
        } else {
            // walk up the category parents until one has a detail row
            CatRelationshipTable catRelationshipTable = CatRelationshipTable.getInstance(context);
            Vector catRelations = catRelationshipTable.queryWhere("cat_id=" + catId);

            while (catRelations.size() > 0) {
                // Only the first relation row is followed, so a category with several parent rows
                // climbs along one of them.
                catRelations = catRelationshipTable.queryWhere("cat_id=?", ((CatRelationship) catRelations.elementAt(0)).catParent);
                if (catRelations.size() <= 0)
                    return null;

                // The relation just fetched has catId equal to the parent looked up, so this
                // checks the parent's own detail rows.
                details = queryWhere("cat_id=" + ((CatRelationship) catRelations.elementAt(0)).catId);
                if (details != null && details.size() > 0) {
                    return (AdDetail) details.elementAt(0);
                }
            }

            return null;
        }
    }

    @Override
    public final void onResult(String result) {
        try {
            JSONArray response = new JSONArray(result);
            execSql("DELETE FROM " + tableName);

            for (int i = 0; i < response.length(); i++) {
                JSONObject item = response.getJSONObject(i);
                AdDetail adDetail = new AdDetail();

                // typeId and brandId stay as text; every other field goes through parseIntOr with
                // 0 as its fallback argument.
                adDetail.catId = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "cat_id"), 0);
                adDetail.typeId = AppUtils.optStringOrEmpty(item, "type_id");
                adDetail.karkard = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "karkard"), 0);
                adDetail.brandId = AppUtils.optStringOrEmpty(item, "brand_id");
                adDetail.metraj = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "metraj"), 0);
                adDetail.priceId = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "price_id"), 0);
                adDetail.sId = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "sId"), 0);
                adDetail.room = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "room"), 0);

                adDetail.homaCity = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "homa_city"), 0);
                adDetail.vadige = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "vadige"), 0);
                adDetail.ejare = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "ejare"), 0);
                adDetail.adari = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "adari"), 0);

                adDetail.year = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "year"), 0);

                adDetail.link = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "link"), 0);

                insert(adDetail);
            }
        } catch (JSONException e) {
        }
    }
}
