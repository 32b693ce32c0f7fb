package com.welrorix.tarasolsuite.Activities.session;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrorix.tarasolsuite.Activities.BaseActivity2;
import com.welrorix.tarasolsuite.Model.clsMeetingListSession;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.adapters.MeetingAdapter2;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.MeetingRequests;

/**
 * Paged archive of the user's meeting sessions (session mode 4); a session opens its agenda.
 */
public class ArchiveMeetingActivity extends BaseActivity2 {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private MeetingAdapter2 sessionsAdapter;

    private void loadSessions() {
        swipeRefreshLayout.setRefreshing(true);
        startLoading();
        addDisposable(MeetingRequests.getMySessions(getPageNumber(), pageSize)
                .subscribe(this::onSessionsLoaded, this::onSessionsFailed));
    }

    private void onSessionsLoaded(clsMeetingListSession sessions) {
        swipeRefreshLayout.setRefreshing(false);
        stopLoading();
        // A short page is the last one.
        if (sessions.getSessions().size() < pageSize)
            markLastPage();
        if (sessions.getSessions().isEmpty() && getPageNumber() == 1) {
            recyclerView.setVisibility(View.GONE);
            emptyText.setText(R.string.no_sessions);
            emptyText.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        // Page 1 starts a new adapter, later pages append to it.
        if (sessionsAdapter == null || getPageNumber() == 1) {
            sessionsAdapter = new MeetingAdapter2(sessions.getSessions());
            recyclerView.setAdapter(sessionsAdapter);
            setupPagination(recyclerView);
        } else {
            sessionsAdapter.addSessions(sessions.getSessions());
            sessionsAdapter.notifyDataSetChanged();
        }
        nextPage();
    }

    private void onSessionsFailed(Throwable throwable) {
        swipeRefreshLayout.setRefreshing(false);
        stopLoading();
        ApiException error = (ApiException) throwable;
        errorHandler.onError(error.getErrorCode(), error.getMessage());
    }

    private void onSwipeRefresh() {
        resetPage();
        loadSessions();
    }

    @Override
    public void onLoadMore() {
        loadSessions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_meeting);
        setToolbarTitle(getString(R.string.archive));
        swipeRefreshLayout = findViewById(R.id.swipeContainer);
        recyclerView = findViewById(R.id.recyclerView);
        emptyText = findViewById(R.id.emptyListTxtView);
        swipeRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);
        loadSessions();
    }
}
