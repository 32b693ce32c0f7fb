/*
 * Paged list of meetings with pull-to-refresh and a button that opens the create screen.
 * fetchMeetings requests the current page at pageSize. On success the list appends the items,
 * marks the last page once the reported page count is reached and advances the page counter; a
 * failure forwards the error. Paging state (page number, last-page flag, loading flag) lives in
 * BaseActivity2 and is driven through its methods, with onLoadMore fetching the next page. Tapping
 * a meeting opens its editor with its UID, subject and body.
 */
package com.welrorix.tarasolsuite.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welrorix.tarasolsuite.Model.clsMeeting;
import com.welrorix.tarasolsuite.Model.clsMeetingList;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.adapters.MeetingAdapter;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.MeetingApi;

public class MeetingListActivity extends BaseActivity2 implements MeetingAdapter.OnMeetingClickListener {

    private SwipeRefreshLayout refreshLayout;

    private FloatingActionButton addButton;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private MeetingAdapter meetingsAdapter;

    private void onMeetingsLoaded(clsMeetingList meetings) {
        refreshLayout.setRefreshing(false);

        // Example: with getNumberOfPages() at 3, loading page 3 marks the last page while page 2
        // does not.
        if (getPageNumber() >= meetings.getNumberOfPages()) {
            markLastPage();
        }

        // An empty first page shows the "no meetings" text; an empty later page appends nothing
        // and keeps the rows already shown.
        if (meetings.getListItems().size() == 0 && getPageNumber() == 1) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getResources().getString(R.string.no_meetings));
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            meetingsAdapter.addMeetings(meetings.getListItems());
        }

        // The counter advances after every successful load, even an empty first page, so the next
        // request asks for the following page.
        nextPage();
        stopLoading();
    }

    private void onMeetingsLoadError(Throwable error) {
        // Assumes the request reports failures as ApiException; its code and message go to
        // errorHandler.
        ApiException apiException  = (ApiException) error;
        refreshLayout.setRefreshing(false);
        stopLoading();

        // Only a failed first page replaces the list with the error text; a failed later page
        // leaves loaded rows visible.
        if (getPageNumber() == 1) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(error.getMessage());
        }
        errorHandler.onError(apiException.getErrorCode(), apiException.getMessage());
    }

    /**
     * Clears the last-page flag, page counter and adapter before fetching, so the new first page
     * is not appended after stale rows.
     */
    private void reloadMeetings() {
        resetLastPage();

        resetPageNumber();

        meetingsAdapter.clearMeetings();
        fetchMeetings();
    }

    private void openCreateMeeting(View view) {
        startActivity(new Intent(this, MeetingCreateActivity.class));
    }

    private void fetchMeetings() {
        startLoading();
        showLoadingView();
        // The subscription goes to addDisposable so the base class tracks it.
        addDisposable(MeetingApi
                .getMeetings(getPageNumber(), pageSize)
                .subscribe(clsMeetingList -> onMeetingsLoaded(clsMeetingList),
                        throwable -> onMeetingsLoadError(throwable))
        );
    }

    @Override
    public void onLoadMore() {
        fetchMeetings();
    }

    @Override
    public void onMeetingSelected(clsMeeting meeting) {
        Intent intent = new Intent(this, MeetingActivity.class);
        intent.putExtra("meetingUID", meeting.getUID());
        intent.putExtra("meetingSubject", meeting.getSubject());
        intent.putExtra("meetingBody", meeting.getBody());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_meeting_list);
        setupToolbar(getString(R.string.app_name_meeting));

        refreshLayout = findViewById(R.id.swipeRefreshLayout);

        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyListTxtView);
        addButton = findViewById(R.id.add_meeting);

        meetingsAdapter = new MeetingAdapter();
        meetingsAdapter.setOnMeetingClickListener(this);
        recyclerView.setAdapter(meetingsAdapter);

        setupPagination(recyclerView);

        refreshLayout.setOnRefreshListener(this::reloadMeetings);

        if (AppSettings.isRtl()) {
            addButton.show();
        }
        else {
            addButton.show();
        }

        addButton.setOnClickListener(this::openCreateMeeting);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
