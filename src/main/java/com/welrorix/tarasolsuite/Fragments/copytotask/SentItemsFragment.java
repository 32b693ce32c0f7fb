/*
 * Runs the same search, paging and link-flagging flow as MailboxFragment over a different list,
 * with "14" as the second request argument. loadPage fetches 15 documents per page for the current
 * query, sends page 1 through loadLinks to flag documents already linked to the task, and appends
 * later pages. Every reply path ends the loading state except an error result from loadLinks and a
 * null one. Search submit, the search button, the editor action, closing the search and
 * pull-to-refresh all restart at page 1.
 */
package com.welrorix.tarasolsuite.Fragments.copytotask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrorix.tarasolsuite.Activities.LogInActivity;
import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsTaskCorrLinks;
import com.welrorix.tarasolsuite.Model.clsTaskCorrLinksListItem;
import com.welrorix.tarasolsuite.Model.clsTaskCorrespondence;
import com.welrorix.tarasolsuite.Model.clsTaskCorrespondenceDocuments;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.adapters.TaskCorrespondenceAdapter;
import com.welrorix.tarasolsuite.requests.CorrespondenceLinkRequests;

import java.util.ArrayList;
import java.util.List;

public class SentItemsFragment extends PagedListFragment implements View.OnClickListener {

    private RecyclerView correspondenceList;
    private TaskCorrespondenceAdapter adapter;
    TextView emptyView;
    SwipeRefreshLayout refreshLayout;
    /**
     * An instance field here, so each fragment keeps its own task id, set from the intent in
     * onViewCreated.
     */
    String taskId;
    private Context activityContext;
    ProgressBar progressBar;
    private SearchView searchView;
    /**
     * Backing list of shown documents, distinct from the list handed to the adapter.
     */
    private ArrayList<clsTaskCorrespondenceDocuments> documents = new ArrayList<clsTaskCorrespondenceDocuments>();
    /**
     * Links from the last getCorrLinks reply; later pages are flagged from it while the query is
     * empty.
     */
    private ArrayList<clsTaskCorrLinksListItem> links = new ArrayList<clsTaskCorrLinksListItem>();


    /**
     * Handles any editor action and returns true; the loading flag is set by loadPage itself.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        searchView.clearFocus();
        progressBar.setVisibility(View.VISIBLE);
        resetPaging();
        loadPage(1, true);
        return true;
    }

    /**
     * Close listener: clears both lists and the adapter, then reloads page 1 with an empty query.
     * Returning false keeps the SearchView's own close handling.
     */
    private boolean resetSearch() {
        startLoading();
        documents.clear();
        links.clear();
        adapter.updateDocuments(new ArrayList<>(), true, new ArrayList<>());
        adapter.notifyDataSetChanged();
        searchView.setIconified(false);
        searchView.setQuery("", false);
        resetPaging();
        loadPage(getPage(), false);
        return false;
    }

    /**
     * Also ends the loading state and both spinners, so scrolling is not left blocked after an
     * empty result.
     */
    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        correspondenceList.setVisibility(View.GONE);
        emptyView.setText(activityContext.getResources().getString(R.string.noCorrs));
        stopLoading();
        progressBar.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Close-button click: empties and collapses the query without submitting and without
     * reloading.
     */
    private void clearSearchText(View v) {
        searchView.setQuery("", false);
        searchView.setIconified(true);
    }

    /**
     * Page 1 goes through loadLinks; any other page is shown with the caller's reset flag.
     */
    public void loadPage(int pageNumber, boolean reset) {
        startLoading();
        String searchFilter = searchView.getQuery().toString();
        // 15 is sent with the request and is the size below which the end of the list is marked.
        CorrespondenceLinkRequests.getInstance().loadCorrespondenceList(searchFilter, "14", 15, pageNumber, new ApiCallback<clsTaskCorrespondence>() {
            @Override
            public void onError(ApiErrorCode errorCode, String message) {
                // Only the logging call sits inside the else; showEmptyState runs for every error
                // and ends the loading state, so the two lines before it repeat part of its work.
                if(message.equals("java.lang.IllegalStateException: Expected a string but was BEGIN_OBJECT at line 1 column 12795 path $.Documents[5].LastForwaredPosition")) {
                    correspondenceList.setVisibility(View.GONE);
                    emptyView.setText(activityContext.getResources().getString(R.string.noCorrs));
                } else
                    LogSender.logEvent("CorrespondenceTaskTaskActivity", "onFailed", "errorCode :" + errorCode, "message" + message, "Exception");
                correspondenceList.setVisibility(View.GONE);
                emptyView.setText(activityContext.getResources().getString(R.string.noCorrs));
                showEmptyState();
            }

            @Override
            public void onSuccess(clsTaskCorrespondence result) {
                if (result != null) {
                    if (result.getExceptionMessage() == null) {
                        // Empties the backing list on every successful reply, before any branch;
                        // on a later page showDocuments then appends into the emptied list, so the
                        // field holds only that page.
                        documents.clear();
                        ArrayList<clsTaskCorrespondenceDocuments> receivedDocuments = result.getDocuments();
                        // For example, 7 documents mark the end and stop further loading; 15 leave
                        // it open until a shorter page arrives.
                        if (receivedDocuments == null || receivedDocuments.size() < 15) {
                            markEndReached();
                        }
                        if (receivedDocuments == null) {
                            receivedDocuments = new ArrayList<>();
                        }
                        // Stored links are applied only with an empty query; page 1 is flagged
                        // again by loadLinks.
                        if (searchView.getQuery().toString().equals("")) {
                            for (clsTaskCorrLinksListItem link : links) {
                                for (int i = 0; i < receivedDocuments.size(); i++)
                                    if (link.getDocID().equals(receivedDocuments.get(i).getUID())) {
                                        receivedDocuments.get(i).setChecked(true);
                                    }
                            }
                        }
                        // An empty later page reaches the last branch, appends nothing and just
                        // ends loading.
                        if (receivedDocuments.size() == 0 && pageNumber == 1) {
                            showEmptyState();
                        } else if (pageNumber == 1) {
                            // Showing page 1 waits for fresh links; loadLinks ends the loading
                            // state.
                            loadLinks(receivedDocuments);
                        } else {
                            correspondenceList.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            // onLoadMore passes false, so later pages are appended.
                            showDocuments(receivedDocuments, reset);
                            stopLoading();
                            progressBar.setVisibility(View.GONE);
                            refreshLayout.setRefreshing(false);
                        }

                    } else {
                        if (result.getCode() != null) {
                            // Error code 4520 shows the session-expired message and opens
                            // LogInActivity in a new, cleared task. Any error code ends the
                            // loading state.
                            if (result.getCode().equals("4520")) {
                                AppUtils.showErrorDialog(activityContext, null, activityContext.getResources().getString(R.string.session_expired));
                                Intent intent = new Intent(activityContext, LogInActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activityContext.startActivity(intent);
                            }
                        }
                        // Runs for error results with or without a code.
                        stopLoading();
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    // A null reply shows the empty state even if earlier pages are shown.
                    showEmptyState();
                }

            }
        });
    }

    /**
     * Paginate calls this only while isLoading and hasLoadedAllItems are false; advancing first
     * makes page 2 the first one fetched here.
     */
    @Override
    public void onLoadMore() {
        nextPage();
        loadPage(getPage(), false);
    }

    /**
     * Replaces links with the server's list. A null argument only stores the links. Otherwise the
     * documents are flagged and shown. A failure is logged, shows any given documents unflagged
     * and ends the loading state.
     */
    public void loadLinks(ArrayList<clsTaskCorrespondenceDocuments> loadedDocuments) {
        CorrespondenceLinkRequests.getInstance().getCorrLinks(taskId, new ApiCallback<clsTaskCorrLinks>() {
            @Override
            public void onError(ApiErrorCode errorCode, String message) {
                LogSender.logEvent("TaskCorrLinksTaskActivity", "onFailed", "errorCode :" + errorCode, "message" + message, "Exception");
                if (loadedDocuments != null && !loadedDocuments.isEmpty()) {
                    correspondenceList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    showDocuments(loadedDocuments, true);
                }
                stopLoading();
                progressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(clsTaskCorrLinks result) {
                if (result != null) {
                    if (result.getExceptionMessage() == null) {
                        // Unlike MailboxFragment, the backing list is not emptied here before the
                        // branches.
                        if (loadedDocuments == null) {
                            links = result.getListItems();
                        } else {
                            links = result.getListItems();
                            documents = new ArrayList<>();
                            correspondenceList.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            // Compares every link with every document; repeated matches just set
                            // the flag again.
                            for (clsTaskCorrLinksListItem link : links) {
                                for (int i = 0; i < loadedDocuments.size(); i++)
                                    if (link.getDocID().equals(loadedDocuments.get(i).getUID())) {
                                        loadedDocuments.get(i).setChecked(true);
                                    }
                            }
                            // A received page 1 replaces the shown list. Only the initial empty
                            // list with an empty query is appended to the fresh list created above.
                            showDocuments(loadedDocuments, !loadedDocuments.isEmpty() || !searchView.getQuery().toString().equals(""));
                        }
                        stopLoading();
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    } else if (result.getCode() != null) {
                        if (result.getCode().equals("4520")) {
                            AppUtils.showErrorDialog(activityContext, null, activityContext.getResources().getString(R.string.session_expired));
                            // Built on the application context; NEW_TASK lets it start outside an
                            // activity's own task.
                            Intent intent = new Intent(activityContext.getApplicationContext(), LogInActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activityContext.startActivity(intent);
                        }
                    }

                }
            }
        });
    }

    /**
     * The parameter shadows the field. With reset a copy of the given list becomes the backing
     * list, so the adapter's list is not shared; otherwise it is appended to it. The adapter always gets only the given list and the current
     * links.
     */
    public void showDocuments(ArrayList<clsTaskCorrespondenceDocuments> documents, boolean reset) {
        if (reset)
            this.documents = new ArrayList<>(documents);
        else
            appendDocuments(documents);
        // The adapter receives the passed page and the links, not the backing list.
        adapter.updateDocuments(documents, reset, links);
        adapter.notifyDataSetChanged();
    }

    /**
     * Grows the backing list only; the adapter is updated in showDocuments.
     */
    public void appendDocuments(List<clsTaskCorrespondenceDocuments> documents) {
        this.documents.addAll(documents);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself.
        View rootView = inflater.inflate(R.layout.fragment_sentitems, container, false);
        return rootView;
    }

    /**
     * Binds views and listeners, then fires loadLinks with an empty list to fetch links and
     * loadPage for the first page.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Used by the request callbacks for strings, dialogs and the login intent.
        activityContext = getActivity();
        emptyView = (TextView) view.findViewById(R.id.emptyListTxtView);
        searchView = view.findViewById(R.id.search_view);
        refreshLayout = view.findViewById(R.id.pullToRefresh);
        progressBar = (ProgressBar) view.findViewById(R.id.loading);
        progressBar.setVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts at page 1 and replaces the list.
                resetPaging();
                loadPage(getPage(), true);
            }
        });


        // Inner views of the appcompat SearchView, looked up to recolour the text, hint and close
        // icon.
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(Color.GRAY);
        searchEditText.setHintTextColor(Color.GRAY);
        ImageView clearSearchIcon = searchView.findViewById(R.id.search_close_btn);
        clearSearchIcon.setColorFilter(Color.LTGRAY);
        clearSearchIcon.setOnClickListener(v -> clearSearchText(v));

        // Found in the fragment layout, not inside the SearchView; clicks go to onClick.
        ImageButton searchIcon = view.findViewById(R.id.search_btn);
        searchIcon.setOnClickListener(this);

        // Same field as searchEditText, hooked for its editor action.
        EditText et = searchView.findViewById(R.id.search_src_text);
        et.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));


        // Empty query, not submitted, so nothing loads here.
        searchView.setQuery("", false);
        searchView.setFocusable(true);
        searchView.setOnCloseListener(() -> resetSearch());


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Submitting restarts at page 1 and replaces the list; true marks it handled.
            @Override
            public boolean onQueryTextSubmit(String query) {
                startLoading();
                resetPaging();
                loadPage(1, true);
                return true;
            }

            // Typing starts no search; false leaves the change to the SearchView.
            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.equals("")) {

                }
                return false;
            }
        });

        correspondenceList = (RecyclerView) view.findViewById(R.id.SentItemList);
        // Replaced by the layout manager from setupEndlessScroll.
        correspondenceList.setLayoutManager(new LinearLayoutManager(activityContext));
        Intent intent = getActivity().getIntent();
        // Null when the TaskID extra is absent; passed on unchanged to getCorrLinks.
        taskId = intent.getStringExtra("TaskID");
        ArrayList<clsTaskCorrespondenceDocuments> documents = new ArrayList<clsTaskCorrespondenceDocuments>();
        // The adapter starts with its own empty document and link lists.
        adapter = new TaskCorrespondenceAdapter(documents, taskId, new ArrayList<>());
        // An empty list rather than null makes the reply store the links and, with an empty query,
        // append nothing while passing the links to the adapter.
        loadLinks(documents);
        correspondenceList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        correspondenceList.setAdapter(adapter);
        // A new backing list, not the one shared with the adapter and loadLinks.
        this.documents = new ArrayList<clsTaskCorrespondenceDocuments>();
        setupEndlessScroll(correspondenceList);
        // Page 1 on a first view; a reused fragment instance keeps its earlier page number.
        loadPage(getPage(), false);
    }


    @Override
    public void onClick(View v) {
        // Same page-1 restart as the editor action and query submit.
        if (v.getId() == R.id.search_btn) {
            startLoading();
            searchView.clearFocus();
            progressBar.setVisibility(View.VISIBLE);
            resetPaging();
            loadPage(1, true);
        }
    }

}
