/*
 * Filters an ArrayAdapter's rows against a fixed copy of its starting items. The constructor
 * copies the items into allItems, performFiltering tests each copied item with filterObject on the
 * Filter's worker thread, and publishResults swaps the adapter's rows for the kept items on the
 * main thread. Every search starts again from the full copy, so a narrow search followed by a
 * wider one gets its rows back. Items added to the adapter after construction are never in the
 * copy, so a filter drops them.
 */
package com.evtaren.app.commons;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * An ArrayAdapter whose filter keeps the items for which filterObject is true.
 */
public abstract class SimpleArrayAdapter<T> extends ArrayAdapter<T> {
    /**
     * A separate copy is needed because the adapter works on the passed list itself, which clear()
     * in publishResults empties; without it, every item left out by the first filter would be gone
     * for later searches.
     */
    private final List<T> allItems;

    public SimpleArrayAdapter(Context context, int layout, ArrayList<T> items) {
        super(context, layout, items);
        this.allItems = new ArrayList<>(items);
    }

    public abstract boolean filterObject(T item, String searchStr);

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint reaches filterObject as a null string, so subclasses must
                // accept null as well as text.
                final String searchStr = constraint == null ? null : constraint.toString();
                final ArrayList<T> kept = new ArrayList<>();
                for (T item : allItems) {
                    if (filterObject(item, searchStr)) {
                        kept.add(item);
                    }
                }
                final FilterResults results = new FilterResults();
                results.values = kept;
                results.count = kept.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Notifying is switched off so that clear and addAll do not each redraw the list;
                // notifyDataSetChanged then reports the change once and switches notifying back
                // on.
                setNotifyOnChange(false);
                clear();
                addAll((List<T>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
