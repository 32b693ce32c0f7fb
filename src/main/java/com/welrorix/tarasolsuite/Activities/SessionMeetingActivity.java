/*
 * Lists meeting sessions page by page, using the paging helpers of BasePagingActivity, and shows
 * only sessions the user owns. loadSessions starts a request for the current page; the success
 * handler marks the last page on an empty or null reply, fills or extends the adapter through
 * showSessions, and advances the page before loading stops. A failed request is retried once on a
 * server error and otherwise reported. Swipe-to-refresh resets paging, reloads and starts a sync.
 */
package com.welrorix.tarasolsuite.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsMeetingListSession;
import com.welrorix.tarasolsuite.Model.clsMeetingSession;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.adapters.MeetingAdapter2;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.MeetingRequests;
import com.welrorix.tarasolsuite.service.SyncService;

import java.util.ArrayList;

public class SessionMeetingActivity extends BasePagingActivity {

    SwipeRefreshLayout swipeRefreshLayout;
    MeetingAdapter2 sessionsAdapter;
    /**
     * Set on the first server-error retry; nothing in this class clears it, so a later server
     * error goes straight to the error display.
     */
    boolean isFirstRequest = false;

    /**
     * The refresh spinner and the paging loading flag are both set before the request, and its
     * subscription is registered through addDisposable.
     */
    private void loadSessions() {
        swipeRefreshLayout.setRefreshing(true);

        startLoading();
        addDisposable(MeetingRequests.getSessionsDescending(getPage(), pageSize)
                .subscribe(this::onSessionsLoaded, this::onSessionsFailed));

    }

    private void onSessionsLoaded(clsMeetingListSession meetingSession ) {


        swipeRefreshLayout.setRefreshing(false);

        // A null or empty reply marks the last page, so the paging listener stops asking for more.
        if (meetingSession == null || meetingSession.getSessions().size() == 0)
            markLastPage();

        TextView emptyTxt = findViewById(R.id.emptyListTxtView);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The empty message is shown only for page 1; an empty later page still passes a non-null
        // reply to showSessions, which adds nothing, and the page still advances.
        if ((meetingSession == null || meetingSession.getSessions().size() == 0) && getPage() == 1) {
            recyclerView.setVisibility(View.GONE);
            emptyTxt.setText(getResources().getString(R.string.no_sessions));
            emptyTxt.setVisibility(View.VISIBLE);
        } else if (meetingSession != null) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyTxt.setVisibility(View.GONE);

            showSessions(meetingSession.getSessions());

            // The page is advanced after showSessions, so its getPage() check sees the page that
            // was just loaded.
            nextPage();
        }
        // Loading ends after the page is shown and counted, or showing it asks for the same page again.
        stopLoading();
    }

    private void onSessionsFailed(Throwable throwable) {
        ApiException apiError = (ApiException) throwable;
        swipeRefreshLayout.setRefreshing(false);

        // a server error is retried once
        if (apiError.getErrorCode() == ApiErrorCode.ServerError && !isFirstRequest) {
            isFirstRequest = true;
            loadSessions();
        }
        else{
            stopLoading();
            Log.d("Code", "MainActivity/onFaild: ");
            intentFilter.showError(apiError.getErrorCode(), apiError.getMessage());
        }
    }

    /**
     * Paging is reset before loading, so the request and the adapter check in showSessions both
     * see the reset page and build a fresh adapter.
     */
    private void onSwipeRefresh() {
        resetPage();
        loadSessions();
        SyncService.startSync(loginForm);
    }

    /**
     * Sessions where isOwner() is false are dropped, so a page can show fewer items than it
     * returned.
     */
    private void showSessions(ArrayList<clsMeetingSession> sessions) {
        ArrayList<clsMeetingSession> listToShow = new ArrayList<>();

        for (int i = 0; i < sessions.size() ; i++) {
            if (sessions.get(i).isOwner()){
                listToShow.add(sessions.get(i));
            }
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Later pages are appended to the existing adapter; page 1, or a missing adapter, replaces
        // it and attaches the paging listener to the RecyclerView again.
        if (sessionsAdapter != null && getPage() != 1) {
            sessionsAdapter.addSessions(listToShow);
            sessionsAdapter.notifyDataSetChanged();
        }
        else {
            sessionsAdapter = new MeetingAdapter2(listToShow);
            recyclerView.setAdapter(sessionsAdapter);
            attachPaging(recyclerView);
        }
    }

    /**
     * Called by the paging listener to fetch the next page.
     */
    @Override
    public void onLoadMore(){
        loadSessions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_meeting);
        setToolbarTitle(getString(R.string.title_sessions_list));

        swipeRefreshLayout = findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);
        loadSessions();

    }
}
