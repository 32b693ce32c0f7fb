/*
 * Lists correspondence documents page by page so they can be linked to a task, ticking the ones
 * already linked. The task ID comes from the hosting activity's intent. loadLinks fetches the
 * task's links into the shared links list. loadCorrespondence fetches one page: page one goes
 * through loadLinks to refresh links and tick rows before display, while later pages are appended
 * directly. Paging state and loading flags come from PagedListFragment, whose endless scroll calls
 * onLoadMore. Every search trigger and pull-to-refresh restarts at page one with the current
 * query.
 */
package com.welrorix.tarasolsuite.Fragments.copytotask;

import android.annotation.SuppressLint;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrorix.tarasolsuite.Activities.LogInActivity;
import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsTaskCorrLinks;
import com.welrorix.tarasolsuite.Model.clsTaskCorrLinksListItem;
import com.welrorix.tarasolsuite.Model.clsTaskCorrespondence;
import com.welrorix.tarasolsuite.Model.clsTaskCorrespondenceDocuments;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.adapters.TaskCorrespondenceAdapter;
import com.welrorix.tarasolsuite.requests.CorrespondenceLinkRequests;

import java.util.ArrayList;
import java.util.List;

public class CopyToBoxFragment extends PagedListFragment implements View.OnClickListener {
    TextView emptyText;
    SwipeRefreshLayout swipeRefresh;
    ProgressBar progressBar;
    private RecyclerView correspondenceList;
    private Context context;
    /**
     * Mirrors the rows shown. showDocuments replaces it on a new list and appends to it otherwise.
     */
    private ArrayList<clsTaskCorrespondenceDocuments> documents = new ArrayList<>();
    private SearchView searchView;
    private TaskCorrespondenceAdapter adapter;
    /**
     * Holds the task's current links and is replaced wholesale by each successful getCorrLinks
     * reply. It is used to tick matching documents and is handed to the adapter on every update.
     */
    private ArrayList<clsTaskCorrLinksListItem> links = new ArrayList<>();
    /**
     * Because it is static, every instance shares it, and each onViewCreated overwrites it with
     * its own intent's TaskID.
     */
    static String taskId;

    /**
     * Closing the search clears both lists and the adapter and keeps the field expanded with an
     * empty query. It then reloads page one unfiltered with newList false. Returning false leaves
     * SearchView's default close handling in place.
     */
    private boolean onSearchClosed() {
        startLoading();
        documents.clear();
        links.clear();
        adapter.updateDocuments(new ArrayList<clsTaskCorrespondenceDocuments>(), true, new ArrayList<clsTaskCorrLinksListItem>());
        adapter.notifyDataSetChanged();
        searchView.setIconified(false);
        searchView.setQuery("", false);
        resetPaging();
        loadCorrespondence(getPage(), false);
        return false;
    }

    /**
     * Every empty or failed load ends here. It also stops all three loading indicators so none is
     * left spinning.
     */
    private void showEmpty() {
        emptyText.setVisibility(View.VISIBLE);
        correspondenceList.setVisibility(View.GONE);
        emptyText.setText(context.getResources().getString(R.string.noCorrs));
        stopLoading();
        progressBar.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Replaces the default close button behaviour: the query is cleared and the view is collapsed.
     */
    private void onSearchCloseClick(View v) {
        searchView.setQuery("", false);
        searchView.setIconified(true);
    }

    /**
     * Any keyboard action starts a fresh search from page 1 that replaces the current rows.
     * Returning true consumes the event.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        searchView.clearFocus();
        progressBar.setVisibility(View.VISIBLE);
        resetPaging();
        loadCorrespondence(1, true);
        return true;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.context = getActivity();
        this.emptyText = view.findViewById(R.id.emptyListTxtView);
        searchView = view.findViewById(R.id.search_view);

        swipeRefresh = view.findViewById(R.id.pullToRefresh);
        progressBar = view.findViewById(R.id.loading);
        progressBar.setVisibility(View.GONE);

        // Pull to refresh goes back to page one and replaces the current rows.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetPaging();
                loadCorrespondence(getPage(), true);
            }
        });

        // Finds SearchView's internal text field and close button by their AppCompat ids so they
        // can be restyled.
        EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(Color.GRAY);
        searchEditText.setHintTextColor(Color.GRAY);
        ImageView closeButtonImage = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        closeButtonImage.setColorFilter(Color.LTGRAY);
        closeButtonImage.setOnClickListener(this::onSearchCloseClick);

        ImageButton searchButton = view.findViewById(R.id.search_btn);

        searchButton.setOnClickListener(this);


        // This is the same internal text field as searchEditText, fetched again to attach the
        // editor-action listener.
        EditText editText = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        editText.setOnEditorActionListener(this::onSearchEditorAction);

        searchView.setQuery("", false);
        searchView.setFocusable(true);

        searchView.setOnCloseListener(this::onSearchClosed);

        // Typing alone triggers nothing. Only a submit, the search button or the keyboard action
        // starts a search.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String text) {
                text.equals("");
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String arg0) {
                // A submit reloads page 1 with newList true, so the results replace the current
                // rows rather than append to them.
                startLoading();
                resetPaging();
                loadCorrespondence(1, true);
                return true;
            }

        });

        correspondenceList = view.findViewById(R.id.copyToItemList);
        correspondenceList.setLayoutManager(new LinearLayoutManager(context));

        // The TaskID extra is needed by both the adapter and getCorrLinks.
        taskId = getActivity().getIntent().getStringExtra("TaskID");

        ArrayList<clsTaskCorrespondenceDocuments> docs = new ArrayList<>();

        adapter = new TaskCorrespondenceAdapter(
                docs,
                taskId,
                new ArrayList<clsTaskCorrLinksListItem>()
        );

        // This links request and the first page request below run at the same time. Each page-one
        // result calls loadLinks again, so rows are re-ticked against fresh links before they are
        // shown.
        loadLinks(docs);

        correspondenceList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        correspondenceList.setAdapter(adapter);
        this.documents = new ArrayList<>();
        // The endless-scroll hook from PagedListFragment drives onLoadMore, which appends the
        // following pages.
        setupEndlessScroll(correspondenceList);
        loadCorrespondence(getPage(), false);
    }

    @Override
    public void onClick(View v) {
        // Same as a query submit, but it also clears focus and shows the progress bar.
        if(v.getId()==R.id.search_btn){
            startLoading();
            searchView.clearFocus();
            progressBar.setVisibility(View.VISIBLE);
            resetPaging();
            loadCorrespondence(1, true);
        }
    }

    public void loadCorrespondence(int page, boolean newList) {
        startLoading();

        String text = searchView.getQuery().toString();
        final int userId = 16;
        // N is both the page size requested and the threshold for the last page. Example: 15 rows
        // back means more pages may follow, and 7 rows means the end is reached.
        final int N = 15;

        CorrespondenceLinkRequests.getInstance().loadCorrespondenceList(text, String.valueOf(userId), N, page, new ApiCallback<clsTaskCorrespondence>() {
            @Override
            public void onError(ApiErrorCode errorCode, String message) {
                // One exact parse-failure message is treated as an empty list and is not logged;
                // every other error is logged. Both paths end in showEmpty.
                if (message.equals("java.lang.IllegalStateException: Expected a string but was BEGIN_OBJECT at line 1 column 12795 path $.Documents[5].LastForwaredPosition")) {
                    correspondenceList.setVisibility(View.GONE);
                    emptyText.setText(context.getResources().getString(R.string.noCorrs));
                } else {
                    LogSender.logEvent("CorrespondenceTaskTaskActivity", "onFailed", "errorCode :" + errorCode, "message" + message, "Exception");
                }
                showEmpty();
            }

            @Override
            public void onSuccess(clsTaskCorrespondence result) {
                if (result != null) {
                    if (result.getExceptionMessage() == null) {

                        ArrayList<clsTaskCorrespondenceDocuments> docs = result.getDocuments();

                        if (docs == null || docs.size( ) < N) {
                            markEndReached();
                        }
                        if (docs == null) {
                            docs = new ArrayList<>();
                        }
                        // Rows are ticked here only when there is no query. Page one is ticked
                        // again in loadLinks either way, but later pages of a search are never
                        // ticked.
                        String text = searchView.getQuery().toString();
                        if (text.equals("")) {
                            for (clsTaskCorrLinksListItem linksItem : links) {
                                for (int i = 0; i < docs.size(); i++) {
                                    if (linksItem.getDocID().equals(docs.get(i).getUID())) {
                                        docs.get(i).setChecked(true);
                                    }
                                }
                            }
                        }

                        // An empty page 1 shows the empty state. Page 1 with rows goes through
                        // loadLinks. Later pages are shown directly, even when empty. Example:
                        // page 3 with 0 rows appends nothing and keeps the list visible.
                        if (docs.size( ) != 0 || page != 1) {
                            if (page == 1) {
                                if (newList) {
                                    // Clearing first is needed because loadLinks always shows its
                                    // rows with newList false. Without this step, a search or
                                    // refresh would add its rows to the old ones.
                                    adapter.updateDocuments(new ArrayList<clsTaskCorrespondenceDocuments>(), true, links);
                                    adapter.notifyDataSetChanged();
                                }
                                loadLinks(docs);
                            } else {
                                correspondenceList.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.GONE);
                                showDocuments(docs, newList);
                                stopLoading();
                                progressBar.setVisibility(View.GONE);
                                swipeRefresh.setRefreshing(false);
                            }
                        } else {
                            showEmpty();
                        }
                    } else {
                        // 4520: the session has expired
                        if (result.getCode() != null && result.getCode().equals("4520")) {
                            // After the dialog, the login screen starts with flags that clear the
                            // current task, so back navigation cannot return here.
                            AppUtils.showErrorDialog(context, null, context.getResources().getString(R.string.session_expired));
                            Intent intent = new Intent(context, LogInActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    showEmpty();
                }
            }
        });
    }

    public void loadLinks(ArrayList<clsTaskCorrespondenceDocuments> docs) {

        // A null docs refreshes only the links. Otherwise the links are refreshed, documents is
        // reset, matching rows are ticked and the rows are shown with newList false.
        CorrespondenceLinkRequests.getInstance().getCorrLinks(taskId, new ApiCallback<clsTaskCorrLinks>() {
            @Override
            public void onError(ApiErrorCode errorCode, String message) {
                LogSender.logEvent("TaskCorrLinksTaskActivity", "onFailed", "errorCode :" + errorCode, "message" + message, "Exception");
                // If links fail to load, any rows are still shown, carrying only the ticks set
                // earlier in loadCorrespondence.
                if (docs != null && !docs.isEmpty()) {
                    documents = new ArrayList<>();
                    correspondenceList.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    showDocuments(docs, false);
                    stopLoading();
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(clsTaskCorrLinks result) {
                if (result != null) {
                    if (result.getExceptionMessage() == null) {
                        if (docs == null) {
                            links = result.getListItems();
                        } else {
                            links = result.getListItems();
                            documents = new ArrayList<>();

                            correspondenceList.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                            // Each link's DocID is compared with every document UID, and a row
                            // matching any link is ticked. Example: 3 links and 15 rows make 45
                            // comparisons.
                            for (clsTaskCorrLinksListItem linksItem : links) {
                                for (int i = 0; i < docs.size(); i++) {
                                    if (linksItem.getDocID().equals(docs.get(i).getUID())) {
                                        docs.get(i).setChecked(true);
                                    }
                                }
                            }
                            showDocuments(docs, false);
                        }
                        // The indicators stop on both the null-docs path and the shown-rows path.
                        stopLoading();
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    } else {
                        // 4520: the session has expired
                        if (result.getCode() != null && result.getCode().equals("4520")) {
                            AppUtils.showErrorDialog(context, null, context.getResources().getString(R.string.session_expired));
                            Intent intent = new Intent(context.getApplicationContext(), LogInActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });


    }


    @Override
    public void onLoadMore() {
        // The page counter advances before the request, so the next page is fetched and appended.
        nextPage();
        loadCorrespondence(getPage(), false);
    }

    public void showDocuments(ArrayList<clsTaskCorrespondenceDocuments> newDocs, boolean newList) {
        // newList true stores the given list object itself as documents, and false appends to it.
        // The adapter receives the same rows and the current links on both paths.
        if (newList) {
            this.documents = newDocs;
        } else {
            addDocuments(newDocs);
        }
        adapter.updateDocuments(newDocs, newList, links);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout must contain every id looked up in onViewCreated, including the search view,
        // list, refresh layout and progress bar.
        View rootView = inflater.inflate(R.layout.fragment_copy_to_task, container, false);
        return rootView;
    }

    public void addDocuments(List<clsTaskCorrespondenceDocuments> newDocs) {
        documents.addAll(newDocs);
    }

}
