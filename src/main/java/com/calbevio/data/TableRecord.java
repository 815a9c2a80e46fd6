/*
 * A row stored as id, table name and a fields text, read by column position in the order
 * getColumns lists. copy() carries only those three values, leaving jsonArray and jsonValues null.
 */
package com.calbevio.data;

import android.database.Cursor;

import com.welrivo.utils.db.ListItem;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TableRecord extends ListItem {
  public String fieldsValues;
  public String tableName;
  public int rowId;
  public JSONArray jsonArray;
  public JSONObject jsonValues;

  @Override
  public final ListItem copy() {
    TableRecord record = new TableRecord();
    record.rowId = rowId;
    record.fieldsValues = fieldsValues;
    record.tableName = tableName;
    return record;
  }

  @Override
  public final void readFrom(Cursor c) {
    // Indexes 0 to 2 must follow the getColumns order.
    rowId = c.getInt(0);
    tableName = c.getString(1);
    fieldsValues = c.getString(2);
  }

  @Override
  public final String getColumns() {
    return "id,tableName,fieldsValues";
  }
}
