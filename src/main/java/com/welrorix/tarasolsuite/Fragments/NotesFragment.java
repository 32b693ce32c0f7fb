/*
 * Loads meeting notes into a RecyclerView in one of two modes chosen by the "Type" argument:
 * "Related" fetches notes for an agenda item and "General" fetches notes for a session id. Loading
 * starts in onCreate, before the view exists; each result is stored in notes and shown by
 * bindNotes, and onViewCreated rebinds any notes already held. Each request calls the host's
 * NavigationListener onNext before it and onPrevious after it, and retries a server error while
 * retrying is false. Swipe-to-refresh reloads in the same mode, and onDestroy disposes all
 * subscriptions together.
 */
package com.welrorix.tarasolsuite.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsMeetingListNote;
import com.welrorix.tarasolsuite.Model.clsSessionMeetingAgendaItem;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.adapters.NoteAdapter;
import com.welrorix.tarasolsuite.crash.CrashHandler2;
import com.welrorix.tarasolsuite.listeners.NavigationListener;
import com.welrorix.tarasolsuite.listeners.PositionListener;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.MeetingRequests;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class NotesFragment extends NetworkAwareFragment {
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Set only by newRelatedInstance, so session instances have none.
     */
    private PositionListener noteCountListener;
    Context hostContext;
    View rootView;
    /**
     * Last successful result from either request; null until the first load succeeds, and checked
     * by onViewCreated before rebinding.
     */
    private clsMeetingListNote notes;
    /**
     * A Boolean object set in onCreate only when the arguments carry a known Type; the refresh
     * listener uses it to pick the reload path.
     */
    private Boolean isRelated;
    TextView emptyText;
    private String sessionId;
    private clsSessionMeetingAgendaItem sessionItem;
    private int columnCount = 1;
    private NavigationListener loadingListener;
    private RecyclerView notesList;
    private NoteAdapter notesAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Guards the automatic retry: it is set when a server error starts a retry and cleared when an
     * error is passed on.
     */
    boolean retrying = false;
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Success path for agenda-item notes: it stops the spinner, ends the host's loading state,
     * stores and binds the result, then reports the note count with 1 as the second argument.
     */
    private void onNotesLoaded(clsMeetingListNote result) {
        refreshLayout.setRefreshing(false);
        loadingListener.onPrevious();
        notes = result;
        bindNotes();
        if (noteCountListener != null) {
            noteCountListener.onPositionChanged(result.getNoteL().size(), 1);
        }
    }

    /**
     * A server error while retrying is false repeats the agenda-item request with the spinner
     * showing. Any other error, or a server error during a retry, ends loading without calling
     * apiErrorListener, which the session path does call.
     */
    private void onNotesError(Throwable t) {
        ApiException exception = (ApiException) t;
        if (exception.getErrorCode() == ApiErrorCode.ServerError && !retrying) {
            try {
                retrying = true;
                refreshLayout.setRefreshing(true);
                loadRelatedNotes();
            } catch (Exception ex) {
                LogSender.logEvent("NotesFragment", "loadNotes/onFailed ", "/Exception Error :", ex.getMessage(), "Exception");
            }
        } else {
            retrying = false;
            loadingListener.onPrevious();
            try {
                refreshLayout.setRefreshing(false);
            } catch (Exception ex) {
                LogSender.logEvent("NoteFragment", "onFailed: ", " Exception ::", ex.getMessage(), "Exception");
                Log.d("Exception", "onFailed: " + exception.getMessage());
            }
        }
    }

    /**
     * Success path for session notes; it takes the same steps as onNotesLoaded but reports the
     * count before binding.
     */
    private void onRelatedNotesLoaded(clsMeetingListNote result) {
        loadingListener.onPrevious();
        refreshLayout.setRefreshing(false);
        if (noteCountListener != null) {
            noteCountListener.onPositionChanged(result.getNoteL().size(), 1);
        }
        notes = result;
        bindNotes();
    }

    /**
     * Session-mode counterpart of onNotesError. The id is passed in so the retry reuses it, and
     * when the error is passed on its code and message go to the inherited apiErrorListener.
     */
    private void onSessionNotesError(String sessionId, Throwable t) {
        ApiException exception = (ApiException) t;
        if (exception.getErrorCode() == ApiErrorCode.ServerError && !retrying) {
            try {
                retrying = true;
                refreshLayout.setRefreshing(true);
                loadSessionNotes(sessionId);
            } catch (Exception ex) {
                LogSender.logEvent("NotesFragment", "loadNotes (id)/onFailed ", "/Exception Error :", ex.getMessage(), "Exception");
            }
        } else {
            retrying = false;
            loadingListener.onPrevious();
            refreshLayout.setRefreshing(false);
            apiErrorListener.onError(exception.getErrorCode(), exception.getMessage());
        }
    }

    /**
     * Reads sessionItem, so the field must be set first, either by newRelatedInstance or from the
     * "Item" argument in onCreate.
     */
    private void loadRelatedNotes() {
        loadingListener.onNext();

        subscriptions.add(MeetingRequests.getNotes(sessionItem)
                .subscribe(
                        notes -> onNotesLoaded(notes),
                        err -> onNotesError(err)
                ));
    }

    private void loadSessionNotes(String sessiond) {
        loadingListener.onNext();
        subscriptions.add(MeetingRequests.getSessionNotes(sessiond)
                .subscribe(
                    notes -> onRelatedNotesLoaded(notes),
                    err -> onSessionNotesError(sessiond, err)
                ));

    }

    /**
     * The item is set on the field and also stored under "Item", because K0 reloads sessionItem
     * from the arguments. The callback is kept by this instance.
     */
    public static NotesFragment newRelatedInstance(int columnCount, clsSessionMeetingAgendaItem item, PositionListener callback) {
        NotesFragment fragment = new NotesFragment();
        fragment.sessionItem = item;
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
         args.putString("Type", "Related");
        args.putSerializable("Item", item);
        fragment.setArguments(args);
        // The callback exists only on this object and not in the arguments, so an instance the
        // framework recreates from its arguments reports no note count.
        fragment.noteCountListener = callback;
        return fragment;
    }

    /**
     * Creates a session-mode instance; only the session id and the Type go into the arguments, and
     * no count listener is attached.
     */
    public static NotesFragment newSessionInstance(String sessId) {
        NotesFragment fragment = new NotesFragment();
        Bundle args = new Bundle();
        args.putString("SessionID", sessId);
        args.putString("Type", "General");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the empty message when there are no notes. Otherwise it builds a new NoteAdapter and
     * layout manager on each call, so every load replaces the whole list. It needs notes and all
     * views to be non-null.
     */
    private void bindNotes() {
        if (notes.getNoteL().isEmpty()) {
            notesList.setVisibility(View.GONE);
            emptyText.setText(getResources().getString(R.string.no_notes));
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
            notesAdapter = new NoteAdapter(notes.getNoteL());
            notesList.setAdapter(notesAdapter);
            notesList.setVisibility(View.VISIBLE);
            notesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
    }

    /**
     * Every load calls onNext and onPrevious on the host, so a host that does not implement
     * NavigationListener fails at attach time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NavigationListener) {
            loadingListener = (NavigationListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement loadingInterface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a process-wide default handler for uncaught exceptions each time an instance is
        // created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler2(getActivity()));
        hostContext = getContext();
        // Without arguments, or with a Type other than the two handled, nothing loads and
        // isRelated stays null.
        if (getArguments() != null) {
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            String type = getArguments().getString("Type");

            if (type.equals("Related")) {
                isRelated = true;
                // The agenda item is read back from the arguments, so a fragment recreated by the
                // framework still has it.
                sessionItem = (clsSessionMeetingAgendaItem) getArguments().getSerializable("Item");
                loadRelatedNotes();
            } else if (type.equals("General")) {
                isRelated = false;
                sessionId = getArguments().getString("SessionID");
                loadSessionNotes(sessionId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_list, container, false);

        notesList = (RecyclerView) rootView.findViewById(R.id.list);
        // hostContext was captured in onCreate, after attach, so the decoration gets a context.
        notesList.addItemDecoration(new LineDividerDecoration(hostContext));

        refreshLayout = rootView.findViewById(R.id.swipeContainer);

        // Pull-to-refresh repeats the load for the mode chosen in onCreate.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isRelated) {
                    loadRelatedNotes();
                } else {
                    loadSessionNotes(sessionId);
                }
            }
        });

        emptyText = rootView.findViewById(R.id.emptyListTxtView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes requests still in flight, so their callbacks do not run after the
        // fragment is destroyed.
        subscriptions.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Covers a view created after notes were already loaded, such as when the fragment returns
        // from the back stack.
        if (notes != null) {
            bindNotes();
        }
        super.onViewCreated(view, savedInstanceState);
    }
}
