/*
 * Lists meeting decisions in one of two modes chosen by the Type argument. Related mode loads
 * decisions for an agenda item; General mode loads all decisions for a session id. onCreate starts
 * the load for that mode and pull-to-refresh repeats it through reloadDecisions. Each mode has its
 * own success and error callback, and each error callback allows a single automatic retry on
 * ServerError. Every request is added to a CompositeDisposable that is cleared in onDestroy.
 */
package com.welrorix.tarasolsuite.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsMeetingListDecision;
import com.welrorix.tarasolsuite.Model.clsSessionMeetingAgendaItem;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.adapters.DecisionAdapter;
import com.welrorix.tarasolsuite.crash.CrashHandler2;
import com.welrorix.tarasolsuite.listeners.NavigationListener;
import com.welrorix.tarasolsuite.listeners.PositionListener;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.MeetingRequests;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class DecisionsFragment extends NetworkAwareFragment {

    /**
     * Set only by newRelatedInstance, so general instances have none.
     */
    private PositionListener listener;
    /**
     * newGeneralInstance stores no column-count, so onCreate reads Bundle.getInt's default of 0
     * for general instances.
     */
    private int columnCount = 1;
    /**
     * Stays null until a load succeeds. onViewCreated checks it so that it draws only data that
     * has already arrived.
     */
    private clsMeetingListDecision decisionList;
    private RecyclerView recyclerView;
    private DecisionAdapter decisionAdapter;
    private clsSessionMeetingAgendaItem agendaItem;
    private Context hostContext;
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyText;
    /**
     * Chooses which request reloadDecisions repeats. It is set in onCreate from the Type argument.
     */
    private boolean isRelated;
    private String sessionId;
    private NavigationListener loadingInterface;
    boolean serverRetried = false;
    /**
     * Clearing it disposes every pending request, so no callback reaches the fragment after
     * onDestroy.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    private void onDecisionsLoaded(clsMeetingListDecision decisionList) {
        serverRetried = false;
        loadingInterface.onPrevious();
        refreshLayout.setRefreshing(false);
        this.decisionList = decisionList;
        updateDecisionView();
        if (listener != null) {
            // Reports the number of decisions, tagged 0, to the agenda item's listener.
            listener.onPositionChanged(this.decisionList.getListDecision().size(), 0);
        }
    }

    private void onDecisionsError(Throwable throwable) {
        ApiException exception = (ApiException) throwable;
        // Only the first ServerError reloads silently. A repeat failure or any other error code
        // stops loading and goes to apiErrorListener.
        if ((exception.getErrorCode() == ApiErrorCode.ServerError) && !serverRetried){
            try {
                serverRetried = true;
                refreshLayout.setRefreshing(true);
                loadRelatedDecisions();
            } catch (Exception e) {
                LogSender.logEvent("DecisionsFragment", "loadDecisions/onFailed ",
                        "/Exception Error :", e.getMessage(), "Exception");
            }
        } else {
            serverRetried = false;
            loadingInterface.onPrevious();
            refreshLayout.setRefreshing(false);
            apiErrorListener.onError(exception.getErrorCode(), exception.getMessage());
        }
    }

    /**
     * Only related instances have a listener, since only newRelatedInstance sets it.
     */
    private void onSessionDecisionsLoaded(clsMeetingListDecision decisions) {
        serverRetried = false;
        if (isRelated && listener != null) {
            listener.onPositionChanged(decisions.getListDecision().size(), 0);
        }
        refreshLayout.setRefreshing(false);
        loadingInterface.onPrevious();
        this.decisionList = decisions;
        updateDecisionView();
    }

    /**
     * The session id is captured by the lambda in loadGeneralDecisions, so the retry repeats
     * exactly the same request.
     */
    private void onDecisionsByIdError(String param, Throwable throwable) {
        ApiException exception = (ApiException) throwable;
        if ((exception.getErrorCode() == ApiErrorCode.ServerError) && !serverRetried) {
            try {
                serverRetried = true;
                loadGeneralDecisions(param);
                refreshLayout.setRefreshing(true);
            } catch (Exception ex) {
                LogSender.logEvent("DecisionsFragment", "loadDecisions(id)/onFailed ",
                        "/Exception Error :", ex.getMessage(), "Exception");
            }
        } else {
            serverRetried = false;
            refreshLayout.setRefreshing(false);
            loadingInterface.onPrevious();
            apiErrorListener.onError(exception.getErrorCode(), exception.getMessage());
        }
    }

    private void reloadDecisions() {
        if (isRelated) {
            loadRelatedDecisions();
        } else {
            loadGeneralDecisions(sessionId);
        }
    }

    private void loadRelatedDecisions() {
        loadingInterface.onNext();
        subscriptions.add(MeetingRequests.getDecisions(agendaItem)
                .subscribe(this::onDecisionsLoaded, this::onDecisionsError));
    }

    private void loadGeneralDecisions(String id) {
        loadingInterface.onNext();

       // Wraps the error callback in a lambda so the failing session id reaches
       // onDecisionsByIdError.
       subscriptions.add(MeetingRequests.getDecisionsBySession(id).subscribe(this::onSessionDecisionsLoaded,
                throwable -> onDecisionsByIdError(id, throwable)));

    }

    /**
     * Keeps the listener and item on the instance and also stores the item in the arguments with
     * Type Related. A recreated instance still reloads its item but has no listener.
     */
    public static DecisionsFragment newRelatedInstance(int columnCount, clsSessionMeetingAgendaItem item, PositionListener pos) {
        DecisionsFragment fragment = new DecisionsFragment();
        fragment.listener = pos;
        fragment.agendaItem = item;
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        args.putString("Type", "Related");
        args.putSerializable("Item", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes only a session id. No item or listener is set.
     */
    public static DecisionsFragment newGeneralInstance(String id) {
        DecisionsFragment fragment = new DecisionsFragment();
        Bundle args = new Bundle();
        args.putString("Type", "General");
        args.putString("SessionID", id);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateDecisionView() {
        // The empty-state view is looked up again on each update because the first update can come
        // from a load callback rather than from the view setup.
        emptyText = rootView.findViewById(R.id.emptyListTxtView);

        if (!decisionList.getListDecision().isEmpty()) {
            emptyText.setVisibility(View.GONE);
            // A new adapter and layout manager are set on every update, so a reload replaces the
            // list instead of appending to it.
            decisionAdapter = new DecisionAdapter(decisionList.getListDecision());
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(decisionAdapter);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.no_decisions));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement NavigationListener, because every load reports progress
        // through onNext and onPrevious.
        if (context instanceof NavigationListener) {
            loadingInterface = (NavigationListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement loadingInterface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default handler for uncaught exceptions on all threads with CrashHandler2.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler2(getActivity()));
        hostContext = getContext();
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
            String type = getArguments().getString("Type");
            // Requests start here, before the view exists. Their callbacks use recyclerView and
            // refreshLayout assigned in onCreateView. A Type other than Related or General starts
            // no load.
            if (type.equals("Related")) {
                isRelated = true;
                agendaItem =
                        (clsSessionMeetingAgendaItem) getArguments().getSerializable("Item");
                loadRelatedDecisions();
            } else if (type.equals("General")) {
                isRelated = false;
                sessionId = getArguments().getString("SessionID");
                loadGeneralDecisions(sessionId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_list, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        // LineDividerDecoration draws the dividers between decision rows.
        recyclerView.addItemDecoration(new LineDividerDecoration(hostContext));
        refreshLayout = rootView.findViewById(R.id.swipeContainer);

        refreshLayout.setOnRefreshListener(this::reloadDecisions);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // When the data arrived before the view was created, it is drawn here. Otherwise the load
        // callback draws it when it arrives.
        if (decisionList != null) {
            updateDecisionView();
        }
        super.onViewCreated(view, savedInstanceState);
    }
}
