package com.welrorix.tarasolsuite.Activities.session;

import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrorix.tarasolsuite.Activities.BaseSessionActivity;
import com.welrorix.tarasolsuite.Model.clsMeetingListSession;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.adapters.MeetingAdapter2;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.MeetingRequests;

import java.util.Calendar;

/**
 * A month calendar; the sessions of the chosen day (today at first) are listed under it and open
 * their agenda.
 */
public class CalendarMeetingActivity extends BaseSessionActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private final Calendar selectedDay = Calendar.getInstance();

    private void onDaySelected(CalendarView view, int year, int month, int dayOfMonth) {
        selectedDay.set(year, month, dayOfMonth);
        loadSessions();
    }

    private void loadSessions() {
        swipeRefreshLayout.setRefreshing(true);
        addDisposable(MeetingRequests.getMySessionsByDate(selectedDay.getTime(), selectedDay.getTime())
                .subscribe(this::onSessionsLoaded, this::onSessionsFailed));
    }

    private void onSessionsLoaded(clsMeetingListSession sessions) {
        swipeRefreshLayout.setRefreshing(false);
        boolean empty = sessions.getSessions().isEmpty();
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(new MeetingAdapter2(sessions.getSessions()));
    }

    private void onSessionsFailed(Throwable throwable) {
        swipeRefreshLayout.setRefreshing(false);
        ApiException error = (ApiException) throwable;
        errorHandler.onError(error.getErrorCode(), error.getMessage());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_meeting);
        setToolbarTitle(getString(R.string.calendar));
        swipeRefreshLayout = findViewById(R.id.swipeContainer);
        recyclerView = findViewById(R.id.recyclerView);
        emptyText = findViewById(R.id.emptyListTxtView);
        emptyText.setText(R.string.no_sessions);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((CalendarView) findViewById(R.id.calendarView)).setOnDateChangeListener(this::onDaySelected);
        swipeRefreshLayout.setOnRefreshListener(this::loadSessions);
        loadSessions();
    }
}
