package com.calbevio.components;

import android.widget.Filter;

import java.util.Vector;

final class AutoCompleteResultFilter extends Filter {
   final AutoCompleteAdapter adapter;

   AutoCompleteResultFilter(AutoCompleteAdapter autocompleteadapter) {
      this.adapter = autocompleteadapter;
   }

   @Override
   protected final FilterResults performFiltering(CharSequence charsequence) {
      FilterResults filterresults = new FilterResults();

      // Text shorter than three characters never reaches searchItems and yields a count of 0.
      if (charsequence != null && charsequence.length() > 2) {
    	  	String charS = charsequence.toString();
    	  	Object obj = this.adapter.owner.callbacks.searchItems(charS);
    	  	filterresults.values = obj;
	    	if (obj == null)
	    		filterresults.count = 0;
	    	else {
	    		// A non-null result must be a Vector, otherwise the cast throws.
	    		Vector vector = (Vector) obj;
	    		filterresults.count = vector.size();
	    	}
      }

      return filterresults;
   }

   @Override
   protected final void publishResults(CharSequence charsequence, FilterResults filterresults) {
      if (filterresults != null && filterresults.count > 0) {
         this.adapter.items = (Vector)filterresults.values;
         this.adapter.notifyDataSetChanged();
      } else {
         // On zero results the previous items stay in the adapter and only the list is
         // invalidated.
         this.adapter.notifyDataSetInvalidated();
      }
   }
}
