/*
 * Runs searches for the drop-down and hands the results to the adapter. performFiltering runs on
 * Filter's worker thread and calls the host's searchItems. publishResults runs on the UI thread
 * and swaps in the adapter's items.
 */
package com.calbevio.components;

import android.widget.Filter;

import java.util.Vector;

final class AutoCompleteResultFilter extends Filter {
   final AutoCompleteAdapter adapter;

   AutoCompleteResultFilter(AutoCompleteAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   protected final FilterResults performFiltering(CharSequence constraint) {
      FilterResults results = new FilterResults();

      // Text shorter than three characters, such as "ab", leaves count at 0 and values null.
      if (constraint != null && constraint.length() > 2) {
    	  	String text = constraint.toString();
    	  	Object obj = this.adapter.owner.callbacks.searchItems(text);
    	  	results.values = obj;
	    	if (obj == null)
	    		results.count = 0;
	    	else {
	    		// searchItems must return a Vector or null, since any other type fails this cast.
	    		Vector vector = (Vector) obj;
	    		results.count = vector.size();
	    	}
      }

      return results;
   }

   @Override
   protected final void publishResults(CharSequence constraint, FilterResults results) {
      if (results != null && results.count > 0) {
         this.adapter.items = (Vector)results.values;
         this.adapter.notifyDataSetChanged();
      } else {
         this.adapter.notifyDataSetInvalidated();
      }
   }
}
