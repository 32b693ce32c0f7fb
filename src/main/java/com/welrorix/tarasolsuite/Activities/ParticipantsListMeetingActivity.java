/*
 * Shows the attendees of one meeting session, identified by the "SessionID" extra, with
 * pull-to-refresh. Each successful response is treated as the whole list, so it marks the last
 * page. A load on page 1 replaces the adapter and any later load appends to it. Errors stop the
 * spinners and go to errorHandler.
 */
package com.welrorix.tarasolsuite.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrorix.tarasolsuite.Fragments.LineDividerDecoration;
import com.welrorix.tarasolsuite.Model.clsMeetingListParticipant;
import com.welrorix.tarasolsuite.Model.clsMeetingParticipant;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.adapters.ParticipantAdapter;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.MeetingRequests;

import java.util.ArrayList;

public class ParticipantsListMeetingActivity extends BaseActivity2 {
    ParticipantAdapter participantsAdapter;
    SwipeRefreshLayout refreshLayout;
    private String sessionId;


    private void loadParticipants(String sessionId) {
        startLoading();
        // The subscription goes to addDisposable so the base class tracks it.
        addDisposable(MeetingRequests
                .getAttendees(sessionId)
                .subscribe(clsMeetingListParticipant -> onParticipantsLoaded(clsMeetingListParticipant),
                        throwable -> onParticipantsLoadError(throwable))
        );
    }

    private void onParticipantsLoaded(clsMeetingListParticipant participant) {
        refreshLayout.setRefreshing(false);
        // Every response is treated as the final page.
        markLastPage();
        stopLoading();
        TextView emptyTxtview = (TextView) findViewById(R.id.emptyListTxtView);

        // An empty first page shows the "no attendance" text; otherwise rows are shown and the
        // page counter advances.
        if (participant.getParticipant().size() == 0 && getPageNumber() == 1) {
            emptyTxtview.setVisibility(View.VISIBLE);
            emptyTxtview.setText(getResources().getString(R.string.no_attendance));
        } else {
            emptyTxtview.setVisibility(View.GONE);
            showParticipants(participant.getParticipant());
            nextPage();
        }
    }

    private void onParticipantsLoadError(Throwable error) {
        refreshLayout.setRefreshing(false);
        // Assumes failures arrive as ApiException.
        ApiException apiException  = (ApiException) error;
        stopLoading();
        errorHandler.onError(apiException.getErrorCode(), apiException.getMessage());
    }

    private void reloadParticipants() {
        // Going back to page 1 makes showParticipants build a fresh adapter instead of appending
        // duplicates.
        resetPageNumber();
        loadParticipants(sessionId);
    }
    private void setupList(RecyclerView recyclerView) {
        final ArrayList<clsMeetingParticipant> participantArrayList = new ArrayList<>();
        // An empty adapter and the divider are installed before the first response; the divider is
        // added only here, while showParticipants just swaps adapters.
        recyclerView.setAdapter(new ParticipantAdapter(participantArrayList));
        recyclerView.addItemDecoration(new LineDividerDecoration(context));

    }

    private void showParticipants(ArrayList<clsMeetingParticipant> participantList) {
        RecyclerView recyclerView = ((RecyclerView) findViewById(R.id.recyclerView));
        // Page 1 or a missing adapter gets a new adapter and pagination; e.g. after a refresh
        // resets the counter to 1, the new rows replace the old ones instead of being added to
        // them.
        if (participantsAdapter == null || getPageNumber() == 1) {
            participantsAdapter = new ParticipantAdapter(participantList);
            recyclerView.setAdapter(participantsAdapter);
            setupPagination(recyclerView);
        } else {
            participantsAdapter.addParticipants(participantList);
            participantsAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onLoadMore() {
        loadParticipants(sessionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_participants);

        setupList((RecyclerView) findViewById(R.id.recyclerView));
        sessionId = getIntent().getStringExtra("SessionID");
        setupToolbar(getString(R.string.attendance));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        refreshLayout.setOnRefreshListener(this::reloadParticipants);
        // Shows the spinner for the first load too, which the success and error handlers turn off.
        refreshLayout.setRefreshing(true);
        loadParticipants(sessionId);

    }


}
