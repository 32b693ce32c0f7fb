/*
 * Lists the sessions of one meeting and opens a session's agenda when it is tapped. onCreate reads
 * the meeting uid, subject and body from the arguments and starts loading. Results and errors go
 * into two LiveData values that the view observes, so the latest values are shown on whichever
 * view exists. A tap shows a loading dialog and fetches the session's information, then its
 * schedule. SessionUpdater fills a clsMeetingSession from both, and
 * SessionAgendaItemMeetingActivity is started with it.
 */
package com.welrorix.tarasolsuite.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrorix.tarasolsuite.Activities.agenda.SessionAgendaItemMeetingActivity;
import com.welrorix.tarasolsuite.Model.clsMeetingItem;
import com.welrorix.tarasolsuite.Model.clsMeetingItemList;
import com.welrorix.tarasolsuite.Model.clsMeetingSession;
import com.welrorix.tarasolsuite.Model.clsMeetingSessionInformation;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.adapters.SessionAdapter;
import com.welrorix.tarasolsuite.requests.MeetingApi;
import com.welrorix.tarasolsuite.requests.MeetingRequests;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public class SessionListFragment extends Fragment implements SessionAdapter.SessionClickListener {
    /**
     * These hold the latest list and error message, where a null error means there is nothing to
     * show. They outlive the view, so a recreated view receives the last values when it starts
     * observing.
     */
    private final MutableLiveData<clsMeetingItemList> sessionsLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> errorLiveData = new MutableLiveData<>();
    private final DialogHelper loadingDialog = new DialogHelper();
    private String meetingSubject;
    private String meetingBody;
    private String meetingUid;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView sessionsList;
    private TextView errorText;
    private SessionAdapter sessionsAdapter;
    /**
     * Only one list load is kept: loadSessions disposes the previous subscription before starting
     * another.
     */
    private Disposable sessionsSubscription;
    /**
     * Collects the requests started by taps; several can be pending if the user taps repeatedly.
     */
    private final CompositeDisposable sessionOpenSubscriptions = new CompositeDisposable();

    public static SessionListFragment newInstance(String meetingUid, String subject, String body) {
        SessionListFragment fragment = new SessionListFragment();
        Bundle args = new Bundle();
        args.putString("meetingUid", meetingUid);
        args.putString("meetingSubject", subject);
        args.putString("meetingBody", body);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears the error before publishing the list, so the RecyclerView becomes visible again after
     * an earlier failure.
     */
    private void onSessionsLoaded(clsMeetingItemList result) {
        refreshLayout.setRefreshing(false);
        errorLiveData.setValue(null);
        sessionsLiveData.setValue(result);
    }

    /**
     * sessionsLiveData keeps its previous value, but showError hides the RecyclerView and shows
     * the message.
     */
    private void onSessionsError(Throwable e) {
        refreshLayout.setRefreshing(false);
        e.printStackTrace();
        errorLiveData.setValue(e.getMessage());
    }

    /**
     * Fills the session with the meeting's uid, subject and body, and with the schedule id,
     * status, uid and location from info. The location is used for both room names, and both
     * committee names are set to empty strings. It changes and returns the same object.
     */
    private clsMeetingSession copyInformation(clsMeetingSessionInformation info, clsMeetingSession session) {
        session.setMeetingId(meetingUid);
        session.setHasEditable(true);
        session.setScheduleID(info.getScheduleID());
        session.setStatus(info.getSessionStatus());
        session.setCommitteeEName("");
        session.setCommitteeLName("");
        session.setTitle(meetingSubject);
        session.setBody(meetingBody);
        session.setSessionId(info.getUID());
        session.setRoomArabicName(info.getLocation());
        session.setRoomEnglishName(info.getLocation());
        return session;
    }

    /**
     * Fetches the schedule by the info's schedule id and maps the result through SessionUpdater,
     * which fills it from info.
     */
    private SingleSource<clsMeetingSession> loadSessionDetails(clsMeetingSessionInformation info) {
        return MeetingRequests.getScheduleByUid(info.getScheduleID()).map(new SessionUpdater(this, info));
    }

    private void openSessionAgenda(clsMeetingSession session) {
        loadingDialog.hideLoading();
        Intent intent = new Intent(getContext(), SessionAgendaItemMeetingActivity.class);
        intent.putExtra("clsMeetingSession", session);
        startActivity(intent);
    }

    /**
     * Swaps the loading dialog for an error dialog with the throwable's message.
     */
    private void onSessionOpenError(Throwable e) {
        loadingDialog.hideLoading();
        e.printStackTrace();
        loadingDialog.showError(getContext(), e.getMessage());
    }

    /**
     * Empties the adapter first, so the old sessions are not shown while the new load runs.
     */
    private void onRefresh() {
        sessionsAdapter.clearSessions();
        loadSessions();
    }

    /**
     * A null message shows the list. Any other value, including an empty string, hides the list
     * and shows that text.
     */
    private void showError(String message) {
        if (message == null) {
            errorText.setVisibility(View.GONE);
            sessionsList.setVisibility(View.VISIBLE);
        } else {
            errorText.setVisibility(View.VISIBLE);
            sessionsList.setVisibility(View.GONE);
            errorText.setText(message);
        }
    }

    private void showSessions(clsMeetingItemList list) {
        sessionsAdapter.setItems(list.getListItems());
    }

    private void loadSessions() {
        // Disposing the earlier load keeps a slower, older response from overwriting the result of
        // a refresh.
        if (sessionsSubscription != null) {
            sessionsSubscription.dispose();
        }
        sessionsSubscription = MeetingApi
                .getMeetingSessions(meetingUid)
                .subscribe(
                        result -> onSessionsLoaded(result),
                        err -> onSessionsError(err)
                );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments meetingUid stays null and is still passed to the request.
        if (getArguments() != null) {
            meetingUid = getArguments().getString("meetingUid");
            meetingSubject = getArguments().getString("meetingSubject");
            meetingBody = getArguments().getString("meetingBody");
        }
        // The adapter is created here rather than with the view, so it keeps its items when the
        // view is recreated.
        sessionsAdapter = new SessionAdapter();
        sessionsAdapter.setClickListener(this);
        loadSessions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_session_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sessionsSubscription != null) {
            sessionsSubscription.dispose();
        }
        // Clearing the tap subscriptions stops pending agenda loads from starting an activity
        // after the fragment is destroyed.
        sessionOpenSubscriptions.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        sessionsList = view.findViewById(R.id.recyclerView);
        errorText = view.findViewById(R.id.textViewError);

        sessionsList.setAdapter(sessionsAdapter);
        sessionsList.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(getContext(), androidx.recyclerview.widget.DividerItemDecoration.VERTICAL));
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(() -> onRefresh());
        // Observing with the view's lifecycle owner stops updates when the view is destroyed and
        // avoids piling up observers when it is recreated.
        errorLiveData.observe(getViewLifecycleOwner(), s -> showError(s));
        sessionsLiveData.observe(getViewLifecycleOwner(), list -> showSessions(list));
    }

    /**
     * Public so SessionUpdater can fill a session through the fragment; it ignores
     * copyInformation's return value and returns the same object.
     */
    public clsMeetingSession fillSessionDetails(clsMeetingSessionInformation info, clsMeetingSession meetingSession) {
        copyInformation(info, meetingSession);
        return meetingSession;
    }

    /**
     * Each tap starts a new chain: concatMap waits for the session information before requesting
     * its schedule, so the two requests run in order.
     */
    @Override
    public void onSessionClicked(clsMeetingItem item) {
        loadingDialog.showLoading(getContext());
        sessionOpenSubscriptions.add(MeetingRequests.getMySessionInformation(meetingUid, item.getUid())
                .concatMap(info -> loadSessionDetails(info))
                .subscribe(session -> openSessionAgenda(session), err -> onSessionOpenError(err)));
    }
}
