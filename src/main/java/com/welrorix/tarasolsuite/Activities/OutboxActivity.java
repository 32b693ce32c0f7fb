/*
 * Outbox screen listing the pending actions held by ActionManager, with an empty layout when there
 * are none. Two local broadcasts refresh it: "refreshOutBoxActions" rebuilds the list with a new
 * adapter, while "refreshOfflineAction" updates the existing adapter's list in place.
 * Pull-to-refresh asks ActionManager to retry failed actions. Both receivers are registered in
 * onCreate and removed in onDestroy, so they also run while the screen is in the background.
 */
package com.welrorix.tarasolsuite.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrorix.tarasolsuite.PendingActions.Action;
import com.welrorix.tarasolsuite.PendingActions.ActionManager;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.adapters.OutboxAdapter;
import com.welrorix.tarasolsuite.crash.LoggingCrashHandler;

import java.util.LinkedList;
import java.util.List;

public class OutboxActivity extends MasterActivity {
    RecyclerView outboxList;
    /**
     * Last list read from ActionManager, replaced on every refresh and handed to the adapter.
     */
    List<Action> actions;
    private OutboxAdapter outboxAdapter;
    /**
     * Holds the "refreshOutBoxActions" receiver.
     */
    private BroadcastReceiver receiver;
    /**
     * Holds the "refreshOfflineAction" receiver.
     */
    private BroadcastReceiver dataReceiver;
    private SwipeRefreshLayout refreshLayout;

    private void registerActionsReceiver()
    {
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Any failure while rebuilding is logged instead of escaping the broadcast
                // callback.
                try{
                    showOutboxActions();
            }catch (Exception ex){
                    LogSender.logEvent("OutboxActivity", "refreshOutBoxActions","Exception",ex.getMessage(),"Exception");
                }}
        };

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(receiver, new IntentFilter("refreshOutBoxActions"));
    }
    private void refreshActions() {
        // The spinner stops at once; this method does not redraw the list, which happens when a
        // refresh broadcast arrives.
        ActionManager.retryFailedActions();
        refreshLayout.setRefreshing(false);
    }
    /**
     * On "refreshOfflineAction" the list is built when actions remain and no adapter exists, or the
     * adapter's list is swapped in place when one exists. Otherwise the empty layout is shown.
     */
    private void registerDataReceiver()
    {
        dataReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (context != null) {
                        actions = new LinkedList<>();
                        actions = ActionManager.getAllActions();
                        if (actions.size() > 0 && outboxAdapter == null) {
                            showOutboxActions();
                        } else if (actions.size() > 0) {
                            // The adapter object is kept, so its actions field is replaced and a
                            // full data change signalled; the visibility swap covers a list that
                            // had been empty.
                            outboxAdapter.actions = actions;
                            outboxAdapter.notifyDataSetChanged();
                            findViewById(R.id.empty_layout).setVisibility(View.GONE);
                            outboxList.setVisibility(View.VISIBLE);
                        } else {
                            LinearLayout empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
                            empty_layout.setVisibility(View.VISIBLE);
                            outboxList.setVisibility(View.GONE);
                        }
                    }else {
                        LinearLayout empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
                        empty_layout.setVisibility(View.VISIBLE);
                        outboxList.setVisibility(View.GONE);
                    }
                }catch (Exception ex){
                    LogSender.logEvent("OutboxActivity", "refreshData","Exception",ex.getMessage(),"Exception");
                }
            }
        };

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(dataReceiver, new IntentFilter("refreshOfflineAction"));
    }
    private void showOutboxActions(){
        // The swipe listener is set here, not in onCreate, so refreshLayout must already be
        // assigned; it is set again on every rebuild.
        refreshLayout.setOnRefreshListener(this::refreshActions);
        actions = new LinkedList<>();
        actions = ActionManager.getAllActions();
        // Each call with actions builds a new adapter; with none, any existing adapter stays
        // attached but hidden behind the empty layout.
        if (actions.size() > 0) {
            outboxAdapter = new OutboxAdapter(this, actions);
            outboxList.setAdapter(outboxAdapter);
            findViewById(R.id.empty_layout).setVisibility(View.GONE);
            outboxList.setVisibility(View.VISIBLE);
        } else {
            LinearLayout empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
            empty_layout.setVisibility(View.VISIBLE);
            outboxList.setVisibility(View.GONE);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default handler for uncaught exceptions in the whole process, not only on
        // this screen.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingCrashHandler(this));
        setContentView(R.layout.activity_outbox);
        setupToolbar(getString(R.string.title_outbox));
        outboxList = (RecyclerView) findViewById(R.id.outbox_RecyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        outboxList.setLayoutManager(llm);
        outboxList.setHasFixedSize(true);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        // A failure in registering or loading is logged so the screen still opens.
        try {
            registerDataReceiver();
            registerActionsReceiver();
            showOutboxActions();
        } catch (Exception ex) {
            LogSender.logEvent("OutboxActivity", "Constrictor","Exception",ex.getMessage(),"Exception");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogSender.logEvent("OutboxActivity",  "onResume","","","Information");
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // The null checks cover an onCreate that failed before a receiver was created.
        if (receiver != null) manager.unregisterReceiver(receiver);
        if (dataReceiver != null) manager.unregisterReceiver(dataReceiver);
        super.onDestroy();
    }
}
