package com.androidbuts.multispinnerfilter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for MultiSpinnerSearch (com.androidbuts.multispinnerfilter, not on Maven Central): a
 * click opens a dialog of check boxes with a search box; OK reports the items to the listener and
 * the spinner shows the selected names. Selecting past the limit calls the limit listener instead.
 */
public class MultiSpinnerSearch extends AppCompatSpinner {
    public interface SpinnerListener {
        void onItemsSelected(List<KeyPairBoolData> items);
    }

    public interface LimitExceedListener {
        void onLimitListener(KeyPairBoolData data);
    }

    private List<KeyPairBoolData> items = new ArrayList<>();
    private SpinnerListener listener;
    private int limit = -1;
    private LimitExceedListener limitListener;

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLimit(int limit, LimitExceedListener listener) {
        this.limit = limit;
        limitListener = listener;
    }

    public void setItems(List<KeyPairBoolData> items, int position, SpinnerListener listener) {
        this.items = items;
        this.listener = listener;
        if (position >= 0) {
            items.get(position).setSelected(true);
            listener.onItemsSelected(items);
        }
        showSelection();
    }

    @Override
    public boolean performClick() {
        List<KeyPairBoolData> shown = new ArrayList<>(items);
        ListView list = new ListView(getContext());
        list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        SearchView search = new SearchView(getContext());
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                shown.clear();
                for (KeyPairBoolData item : items)
                    if (item.getName().toLowerCase().contains(text.toLowerCase())) shown.add(item);
                fill(list, shown);
                return true;
            }
        });
        fill(list, shown);
        list.setOnItemClickListener((parent, view, position, id) -> {
            KeyPairBoolData item = shown.get(position);
            if (!item.isSelected() && limit >= 0 && selectedNames().size() >= limit) {
                list.setItemChecked(position, false);
                if (limitListener != null) limitListener.onLimitListener(item);
            } else item.setSelected(!item.isSelected());
        });
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        new AlertDialog.Builder(getContext()).setView(layout).setPositiveButton(android.R.string.ok, (d, w) -> {
            if (listener != null) listener.onItemsSelected(items);
            showSelection();
        }).show();
        return true;
    }

    private void fill(ListView list, List<KeyPairBoolData> shown) {
        List<String> names = new ArrayList<>();
        for (KeyPairBoolData item : shown) names.add(item.getName());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < shown.size(); i++) list.setItemChecked(i, shown.get(i).isSelected());
    }

    private List<String> selectedNames() {
        List<String> names = new ArrayList<>();
        for (KeyPairBoolData item : items) if (item.isSelected()) names.add(item.getName());
        return names;
    }

    private void showSelection() {
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item,
                new String[]{TextUtils.join(", ", selectedNames())}));
    }
}
