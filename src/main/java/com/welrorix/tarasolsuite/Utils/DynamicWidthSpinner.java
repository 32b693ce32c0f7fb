/*
 * Spinner whose setAdapter wraps each adapter in SpinnerAdapterWrapper. The wrapper forwards every
 * call unchanged except getView, so the closed spinner draws and measures only the selected item.
 */
package com.welrorix.tarasolsuite.Utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

public class DynamicWidthSpinner extends AppCompatSpinner {

    public DynamicWidthSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Delegates to the wrapped adapter, but always renders the selected item in the closed spinner
    public final class SpinnerAdapterWrapper implements SpinnerAdapter {

        /**
         * Receives every call; the wrapper keeps no data of its own.
         */
        private final SpinnerAdapter delegate;

        public SpinnerAdapterWrapper(SpinnerAdapter delegate) {
            this.delegate = delegate;
        }

        @Override
        public int getCount() {
            return this.delegate.getCount();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return this.delegate.getDropDownView(position, convertView, parent);
        }

        @Override
        public Object getItem(int position) {
            return this.delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return this.delegate.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return this.delegate.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The position asked for is ignored. When Spinner measures its width it requests views
            // for several positions, and each answer is the selected item, so the width follows
            // that item. For example, with items "A" and "Longer text" and "A" selected, the
            // closed spinner is sized to "A".
            return this.delegate.getView(getSelectedItemPosition(), convertView, parent);
        }

        @Override
        public int getViewTypeCount() {
            return this.delegate.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return this.delegate.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return this.delegate.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            this.delegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            this.delegate.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Null passes through unwrapped so the adapter can be cleared. getAdapter() afterwards
        // returns the wrapper, not the adapter passed in.
        super.setAdapter(adapter != null ? (SpinnerAdapter)(new SpinnerAdapterWrapper(adapter)) : null );
    }


}
