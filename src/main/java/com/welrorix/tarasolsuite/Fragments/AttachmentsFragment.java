/*
 * Shows the attachments of one meeting agenda item in a list, loading them when the fragment is
 * created and again on each swipe to refresh. loadAttachments starts a MeetingRequests call whose
 * success goes to onAttachmentsLoaded and whose failure goes to onLoadFailed. Both handlers close
 * the host's loading state through the NavigationListener that onAttach requires. The loaded list
 * is kept in attachments and drawn by showAttachments, either right away or, from onViewCreated,
 * once the views exist. Pending requests are held in one CompositeDisposable that onDestroy
 * clears.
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
import com.welrorix.tarasolsuite.Model.clsMeetingAttachment;
import com.welrorix.tarasolsuite.Model.clsSessionMeetingAgendaItem;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.adapters.AttachmentAdapter;
import com.welrorix.tarasolsuite.crash.CrashHandler2;
import com.welrorix.tarasolsuite.listeners.NavigationListener;
import com.welrorix.tarasolsuite.listeners.PositionListener;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.MeetingRequests;

import java.util.List;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class AttachmentsFragment extends NetworkAwareFragment {


    /**
     * Null until the first successful load; onViewCreated relies on that to skip drawing.
     */
    private List<clsMeetingAttachment> attachments;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set by newInstance; a page the system recreates has none.
     */
    private PositionListener positionListener;
    private NavigationListener loadingInterface;

    private int columnCount = 1;

    private AttachmentAdapter adapter;
    private Context hostContext;
    private View rootView;
    private clsSessionMeetingAgendaItem item;
    TextView emptyTextView;
    /**
     * Set when a server error starts the single automatic retry, so a second failure is reported
     * instead of retried.
     */
    boolean isRetrying=false;
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    public AttachmentsFragment() {
    }


    /**
     * Runs when the request succeeds. It reports the item count to the position listener if one
     * was given, ends the loading state opened by loadAttachments, stops the spinner, then stores
     * and draws the list.
     */
    private void onAttachmentsLoaded(List data) {
        if (positionListener != null) positionListener.onPositionChanged(data.size(),3);
        loadingInterface.onPrevious();
        swipeRefresh.setRefreshing(false);

        attachments = data;
        showAttachments();
    }


    private void onLoadFailed(Throwable err) {
        // The cast expects the request to fail only with ApiException, whose error code chooses
        // between retrying and reporting.
        ApiException e = (ApiException) err;
        // a server error is retried once before it is reported
        if( (e.getErrorCode() == ApiErrorCode.ServerError) && !isRetrying) {

           try {
               isRetrying = true;
               swipeRefresh.setRefreshing(true);
               loadAttachments();
           }
           catch (Exception ex){
               LogSender.logEvent("AttachmentFragment", "loadAttachments/onFailed ", "/Exception Error :",ex.getMessage(), "Exception");
           }
        }
        else {
            // Clearing the flag gives a later load its own retry.
            isRetrying = false;
            loadingInterface.onPrevious();
            swipeRefresh.setRefreshing(false);
            // apiErrorListener is inherited from NetworkAwareFragment and receives the code and
            // message of the failure.
            apiErrorListener.onError(e.getErrorCode(), e.getMessage());
        }
    }


    private void loadAttachments()
    {
            // Each request is bracketed by onNext here and onPrevious in the success handler or
            // the final failure branch.
            loadingInterface.onNext();

            // Holding the subscription in subscriptions lets onDestroy dispose it, so a late
            // response is not delivered to these handlers.
            subscriptions.add(MeetingRequests.getAttachments(item)
                    .subscribe(this::onAttachmentsLoaded, this::onLoadFailed));


    }

    public static AttachmentsFragment newInstance(int columnCount, clsSessionMeetingAgendaItem item, PositionListener pl) {
        AttachmentsFragment fragment = new AttachmentsFragment();
        // The item is kept on the instance and also saved in the arguments, so onCreate can
        // restore it when the system recreates the fragment.
        fragment.item = item;
        Bundle args = new Bundle();
        fragment.positionListener = pl;
        args.putInt("column-count", columnCount);
        args.putSerializable("Item", item);
        fragment.setArguments(args);
        return fragment;
    }

    private void showAttachments(){
            if (attachments.isEmpty() == false) {

                emptyTextView.setVisibility(View.GONE);
                // A new adapter and layout manager are set on every call, so a reload replaces the
                // rows rather than adding to them.
                adapter = new AttachmentAdapter(hostContext, attachments);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setVisibility(View.VISIBLE);

            } else {
                // An empty result hides the list and shows the no_attachments text instead.
                recyclerView.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.VISIBLE);
                emptyTextView.setText(getResources().getString(R.string.no_attachments));
            }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement NavigationListener; any other host makes attach fail
        // with a RuntimeException.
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
        // Thread.setDefaultUncaughtExceptionHandler is process-wide, so this replaces the handler
        // for every thread, not only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler2(getActivity()));

        hostContext = getContext();

        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
            // Reading the item back from the arguments makes them the only source of item after
            // recreation.
            item =(clsSessionMeetingAgendaItem) getArguments().getSerializable("Item");

        }
        // The first load starts before onCreateView, so its result can arrive before the views
        // exist; onViewCreated covers that case.
        loadAttachments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_list, container, false);


        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);

        recyclerView.addItemDecoration(new LineDividerDecoration(hostContext));


        swipeRefresh = rootView.findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                   loadAttachments();
            }
        });
        emptyTextView = rootView.findViewById(R.id.emptyListTxtView);
        emptyTextView = rootView.findViewById(R.id.emptyListTxtView);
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



        // Draws data that arrived before this view was created, such as when the view is rebuilt
        // with attachments already loaded.
        if (attachments != null) {

            showAttachments();

        }


        super.onViewCreated(view, savedInstanceState);
    }

}
