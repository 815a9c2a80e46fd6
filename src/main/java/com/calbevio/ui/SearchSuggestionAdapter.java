/*
 * Supplies category suggestions for the search box and acts on a picked one. searchItems asks the
 * server for categories matching the typed sample and wraps each result in a SelectableItem.
 * createItemView shows each item in a row and stores the item as the row's tag, and onItemSelected
 * reads that tag back. A suggestion whose id matches a local category selects that category, and
 * any other puts its label into the search text; both cases restart the search from offset 0.
 */
package com.calbevio.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.components.AutoCompleteCallbacks;
import com.calbevio.data.Cat;
import com.calbevio.data.CatTable;
import com.calbevio.json.AppUtils;
import com.calbevio.api.ApiRequest;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SearchSuggestionAdapter implements AutoCompleteCallbacks {
    final SearchFragment owner;

    SearchSuggestionAdapter(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Object searchItems(String sample) {
        ApiRequest request = new ApiRequest("http://www.classifieds.example/engine/api/api13/seCat.php", this.owner.mainActivity, null);
        request.postData = "query=" + sample;
        // Only the first element of the returned array is parsed; a null array or malformed JSON
        // ends in a null return.
        String[] results = request.execute();
        try {
            if (results != null) {
                JSONArray catsJson = new JSONObject(results[0]).getJSONArray("result");
                Vector matchItems = new Vector();
                for (int i = 0; i < catsJson.length(); i++) {
                    JSONObject obj = catsJson.getJSONObject(i);
                    matchItems.addElement(new SelectableItem(this.owner, AppUtils.optStringOrEmpty(obj, "name"), AppUtils.optStringOrEmpty(obj, "id")));
                }
                return matchItems;
            }
        } catch (JSONException e) {
        }
        return null;
    }

    @Override
    public final void onItemSelected(View view) {
        SelectableItem selectedItem = (SelectableItem) view.getTag();
        Vector matches = new Vector();
        try {
            // For an item with id "12", this looks up cat_id=12. An id that is not a whole number
            // makes parseLong throw, which leaves matches empty and takes the label path.
            long catId = Long.parseLong(String.valueOf(selectedItem.value));
            matches = CatTable.getInstance(this.owner.mainActivity).queryWhere("cat_id=" + catId);
        } catch (NumberFormatException e) {
        }
        if (matches.size() > 0) {
            this.owner.selectedCategory = (Cat) matches.elementAt(0);
            // The text is cleared so the search runs on the category alone.
            this.owner.searchInput.setText("");
            this.owner.categoryButton.setText(this.owner.selectedCategory.catName);
        } else {
            this.owner.searchInput.setText(selectedItem.label);
        }
        this.owner.offset = 0;
        this.owner.adsList.setLoadind(true);
        this.owner.loadAds();
    }

    @Override
    public final View createItemView(Object item, View convertView) {
        TextView itemView;
        // Rows are recycled: styling is applied only to new views, while the tag and text are set
        // every time.
        if (convertView == null) {
            itemView = new TextView(this.owner.getContext());
            itemView.setPadding(this.owner.padding, this.owner.padding, this.owner.padding, this.owner.padding);
            itemView.setTypeface(UiUtils.getTypeface(this.owner.getContext()));
            itemView.setGravity(Gravity.RIGHT);
        } else {
            itemView = (TextView) convertView;
        }
        SelectableItem selectableItem = (SelectableItem) item;
        itemView.setTag(item);
        itemView.setText(String.format(this.owner.searchHint, selectableItem.label));
        return itemView;
    }
}
