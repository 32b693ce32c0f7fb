/*
 * On each touch release, copies the adapter's items into a dialog that filters them as the search
 * text changes. The static flag blocks a second dialog until the open one is dismissed. A tap
 * selects the first item equal to the tapped one in the spinner.
 */
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for SearchableSpinner (com.toptoche, not on Maven Central): a touch opens a dialog
 * listing the adapter's items with a search box; picking one selects it in the spinner.
 */
public class SearchableSpinner extends AppCompatSpinner implements View.OnTouchListener {
    public static boolean isSpinnerDialogOpen = false;
    private String title;
    private String positiveButton;

    public SearchableSpinner(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButton(String text) {
        positiveButton = text;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        SpinnerAdapter adapter = getAdapter();
        // Every event is consumed, including the ones that open nothing, so the spinner's own
        // drop-down never opens.
        if (event.getAction() != MotionEvent.ACTION_UP || adapter == null || isSpinnerDialogOpen) return true;
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i));
        ArrayAdapter<Object> shown = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>(items));
        SearchView search = new SearchView(getContext());
        ListView list = new ListView(getContext());
        list.setAdapter(shown);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(title).setView(layout)
                .setPositiveButton(positiveButton, null).create();
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                shown.getFilter().filter(text);
                return true;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            setSelection(items.indexOf(shown.getItem(position)));
            dialog.dismiss();
        });
        dialog.setOnDismissListener(d -> isSpinnerDialogOpen = false);
        isSpinnerDialogOpen = true;
        dialog.show();
        return true;
    }
}
