/*
 * Feeds an autocomplete text field with the strings that contain the typed text anywhere, ignoring
 * case. A filter pass scans the full copy of the items and collects two lists side by side: the
 * plain matches, and copies with the matched part wrapped in bold tags. The plain matches replace
 * the adapter's contents, while getView draws the bold copies at the same position.
 */
package com.alroto.android.nhistory2.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.helpers.MyLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FilterAutocompleteAdapter extends ArrayAdapter<String> {
	List<String> itemsToDisplay = new ArrayList<String>(); // used to display in the listview
	private List<String> items; // autocomplete items
	/**
	 * Taken at construction because clear and add in publishResults change the list the adapter
	 * was built on.
	 */
	private List<String> itemsAll; // copy of the autocomplete items, used for filtering
	private List<String> suggestions; // search suggestions, used for filtering
	private int viewResourceId;
	private final String LOGTAG = "FilterAutoc.Adapter";

	public FilterAutocompleteAdapter(Context context, List<String> items) {
		super(context, R.layout.filter_autocomplete_row, items);
		this.items = items;
		this.itemsAll = new ArrayList<String>(items);
		this.suggestions = new ArrayList<String>();
		this.viewResourceId = R.layout.filter_autocomplete_row;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(viewResourceId, null);
		}

		// Until a filter pass has filled itemsToDisplay, or when the position is past its end, the
		// lookup throws and the row shows this placeholder.
		String objectItem = "no items";
		try {
			objectItem = itemsToDisplay.get(position);
		} catch (Exception e) {
		}

		if (objectItem != null) {
			TextView textview = view.findViewById(R.id.filter_autocomplete_text_item);
			if (textview != null) {
				textview.setText(Html.fromHtml(objectItem));
			}
		}

		return view;
	}

	Filter nameFilter = new Filter() {
		@Override
		public String convertResultToString(Object resultValue) {
			return (String) resultValue;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			if (constraint != null) {
				suggestions.clear();
				itemsToDisplay.clear();

				// Both lists are appended in the same order, so index i in suggestions matches
				// index i in itemsToDisplay.
				for (String item : itemsAll) {
					if (item.toLowerCase().contains(constraint.toString().toLowerCase())) {
						String s = highlightConstraint(item, constraint);
						MyLog.d(LOGTAG, "result item: " + s);
						suggestions.add(item);
						itemsToDisplay.add(s);
					}
				}

				FilterResults filterResults = new FilterResults();
				filterResults.values = suggestions;
				filterResults.count = suggestions.size();
				return filterResults;
			} else {
				return new FilterResults();
			}
		}

		// Bolds only the first case-insensitive occurrence and keeps the item's own casing: item
		// "WhatsApp" with constraint "app" gives start 5, end 8 and "Whats<b>App</b>".
		private String highlightConstraint(String item, CharSequence constraint) {
			String lowerItem = item.toLowerCase();
			String lowerConstraint = constraint.toString().toLowerCase();
			int start = lowerItem.indexOf(lowerConstraint);
			int end = start + lowerConstraint.length();
			return item.substring(0, start) + "<b>" + item.substring(start, end) + "</b>" + item.substring(end);
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// For a null constraint the results carry no values, so copying them throws and is
			// caught. A zero count also leaves the previous contents in place.
			try {
				List<String> filterList = new LinkedList<String>((ArrayList<String>) results.values);
				if (results != null && results.count > 0) {
					clear();
					for (String item : filterList) {
						add(item);
					}
					notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	public Filter getFilter() {
		return nameFilter;
	}

}
