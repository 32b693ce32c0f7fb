/*
 * Feeds a list view one row per transaction from the list handed to the constructor, reusing
 * recycled rows and picking the local or English text for each field when the row is bound. The
 * language is read again for every row, so rows bound after a language change show the new
 * language.
 */
package com.welrorix.tarasolsuite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrorix.tarasolsuite.Model.clsTransactionsList;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;

import java.util.List;

/**
 * Rows of a correspondence route: from, to, action and date of each transaction, with the local
 * names in Arabic and the English ones otherwise.
 */
public class RouteAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list reference is kept as given; getCount treats a null list as empty, so no row is
     * asked for.
     */
    private final List<clsTransactionsList> transactions;

    public RouteAdapter(Context context, List<clsTransactionsList> transactions) {
        this.context = context;
        this.transactions = transactions;
    }

    @Override
    public int getCount() {
        return transactions == null ? 0 : transactions.size();
    }

    @Override
    public clsTransactionsList getItem(int position) {
        return transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow rows by place and not by transaction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled instead of inflating a new one; attachToRoot is false because
        // the list view adds the returned row itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_route, parent, false);
        clsTransactionsList transaction = getItem(position);
        // Read once per row so the from, to and action fields agree; the date is shown as stored
        // in both languages.
        boolean arabic = AppSettings.isArabicLanguage();
        ((TextView) view.findViewById(R.id.route_from)).setText(arabic ? transaction.getArFromText() : transaction.getEngFromText());
        ((TextView) view.findViewById(R.id.route_to)).setText(arabic ? transaction.getLPositionNameTo() : transaction.getEPositionNameTo());
        ((TextView) view.findViewById(R.id.route_action)).setText(arabic ? transaction.getLActionName() : transaction.getEActionName());
        ((TextView) view.findViewById(R.id.route_date)).setText(transaction.getActionDate());
        return view;
    }
}
