/*
 * Shows a paged, searchable list of correspondence documents for one task and ticks those already
 * linked to it. onCreate sets up the SearchView and RecyclerView, fetches the task's links with a
 * null list, then loads page one through loadCorrespondence; later pages come from onLoadMore
 * using the inherited page counter. A first page goes through loadTaskLinks, which fetches the
 * links again, ticks the matching documents and displays them. Later pages are ticked against the
 * linkedItems already held and shown at once. Both callbacks share the documents and linkedItems
 * fields, and showDocuments either replaces documents (a search) or appends to it (another page).
 */
package com.welrorix.tarasolsuite.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

/**
 * Paging relies on the inherited resetPage, nextPage, getCurrentPage, setLastPage and
 * setupPagination, which decide the page number each load requests.
 */
public class CorrespondenceTaskTaskActivity extends PagedActivity {
    private Context context;
    private RecyclerView correspondenceList;
    private SearchView searchView;
    String taskId;
    TextView emptyText;
    private TaskCorrespondenceAdapter adapter;
    /**
     * Documents gathered so far: replaced when a search result arrives, extended when another page
     * arrives.
     */
    private ArrayList<clsTaskCorrespondenceDocuments> documents = new ArrayList<>();
    /**
     * The task's existing links, replaced whole on each successful loadTaskLinks; an incoming
     * document is ticked when a link's getDocID equals the document's getUID.
     */
    private ArrayList<clsTaskCorrLinksListItem> linkedItems = new ArrayList<>();

    /**
     * Handler for the search view's clear button, attached in onCreate: it empties the query
     * without submitting it, then collapses the view to its icon.
     */
    private void onSearchCloseClick(View view) {
        searchView.setQuery("", false);
        searchView.setIconified(true);
    }

    /**
     * Close listener: it empties both local lists and the adapter, resets paging and reloads from
     * the first page. The query is cleared before loadCorrespondence because that method reads the
     * search text straight from the view. Returning false leaves SearchView to finish its own
     * close handling.
     */
    private boolean onSearchClosed() {
        showLoading();
        documents.clear();
        linkedItems.clear();
        adapter.updateDocuments(new ArrayList<>(), true, new ArrayList<>());
        adapter.notifyDataSetChanged();
        searchView.setIconified(false);
        searchView.setQuery("", false);
        resetPage();
        loadCorrespondence(getCurrentPage(), false);
        return false;

    }

    /**
     * Used when the first page has no documents or the response is null; it hides the list, shows
     * the no-correspondence text and stops the loading indicator.
     */
    private void showEmptyState() {
        emptyText.setVisibility(View.VISIBLE);
        correspondenceList.setVisibility(View.GONE);
        emptyText.setText(context.getResources().getString(R.string.noCorrs));
        hideLoading();
    }

    @Override
    public void onLoadMore() {
        // The page counter is advanced before the load so the request asks for the next page;
        // isSearch false makes the results append to documents.
        nextPage();
        loadCorrespondence(getCurrentPage(), false);
    }

    public void addDocuments(List<clsTaskCorrespondenceDocuments> documentsList) {
        this.documents.addAll(documentsList);
    }

    /**
     * Requests one page of up to 15 documents, filtered by whatever text is in the search view
     * right now. An empty first page shows the empty state. A first page with items waits for
     * loadTaskLinks so the ticks use fresh links. A later page is ticked against the stored
     * linkedItems and shown straight away.
     */
    public void loadCorrespondence(int pageNumber, boolean isSearch) {
        showLoading();
        String search = searchView.getQuery().toString();
        // The page size 15 passed here must match the size check below, which detects the last
        // page.
        CorrespondenceLinkRequests.getInstance().loadCorrespondenceList(search, "31", 15, pageNumber, new ApiCallback<clsTaskCorrespondence>() {
            @Override
            public void onError(ApiErrorCode errorCode, String message) {
                // This parse error is shown as an empty list without being logged
                if (message.equals("java.lang.IllegalStateException: Expected a string but was BEGIN_OBJECT at line 1 column 12795 path $.Documents[5].LastForwaredPosition")) {
                    correspondenceList.setVisibility(View.GONE);
                    emptyText.setText(context.getResources().getString(R.string.noCorrs));
                } else
                    LogSender.logEvent("CorrespondenceTaskTaskActivity", "onFailed", "errorCode :" + errorCode, "message" + message, "Exception");
                // Only the log call sits in the else branch; these lines run for every error.
                correspondenceList.setVisibility(View.GONE);
                emptyText.setText(context.getResources().getString(R.string.noCorrs));
                emptyText.setVisibility(View.VISIBLE);
                hideLoading();
            }

            @Override
            public void onSuccess(clsTaskCorrespondence response) {
                if (response != null) {
                    if (response.getExceptionMessage() == null) {
                        ArrayList<clsTaskCorrespondenceDocuments> documentsList = response.getDocuments();
                        // A short page ends paging. For example, 15 documents returned means more
                        // may follow, while 9 documents or a null list calls setLastPage.
                        if (documentsList == null || documentsList.size() < 15) {

                            setLastPage();

                        }
                        // A null list becomes an empty one so the tick loop and the size check
                        // below can run on it.
                        if (documentsList == null) {
                            documentsList = new ArrayList<>();
                        }
                            // Every link is compared with every document on this page, and each
                            // document whose UID matches some link's DocID is ticked.
                            for (clsTaskCorrLinksListItem linkListItem : linkedItems) {
                                for (int i = 0; i < documentsList.size(); i++) {
                                    if (linkListItem.getDocID().equals(documentsList.get(i).getUID())) {
                                        documentsList.get(i).setChecked(true);
                                    }
                                }
                            }
                        // Only an empty first page counts as the empty state; an empty later page
                        // falls to the else branch and adds nothing to the shown list.
                        if (documentsList.size() == 0 && pageNumber == 1) {
                            showEmptyState();
                        } else {
                            // The first page is shown only from loadTaskLinks' success callback,
                            // which also hides the loading indicator.
                            if (pageNumber == 1)
                                loadTaskLinks(documentsList);
                            else {
                                correspondenceList.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.GONE);
                                showDocuments(documentsList, isSearch);
                                hideLoading();
                            }


                        }
                    } else {
                        // An exception response with code 4520 shows the session-expired message
                        // and opens LogInActivity with flags that clear the existing task.
                        if (response.getCode() != null && response.getCode().equals("4520")) {
                            AppUtils.showErrorDialog(context, null, getResources().getString(R.string.session_expired));
                            Intent intent = new Intent(context, LogInActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                        }
                    }

                } else {
                    showEmptyState();
                }
            }
        });
    }

    /**
     * With a null list (the early call from onCreate) this only stores linkedItems. With a list,
     * it stores the links, resets documents, ticks matching entries and displays them. The result
     * counts as a search when the query text is non-empty. Errors are logged and passed on to
     * apiCallback.
     */
    public void loadTaskLinks(ArrayList<clsTaskCorrespondenceDocuments> list) {
        CorrespondenceLinkRequests.getInstance().getCorrLinks(taskId,  new ApiCallback<clsTaskCorrLinks>() {
            @Override
            public void onError(ApiErrorCode errorCode, String message) {
                LogSender.logEvent("TaskCorrLinksTaskActivity", "onFailed", "errorCode :" + errorCode, "message" + message, "Exception");
                apiCallback.onError(errorCode, message);
            }

            @Override
            public void onSuccess(clsTaskCorrLinks response) {
                if(response!=null){
                if (response.getExceptionMessage() == null) {
                    if(list==null) {
                        linkedItems = response.getListItems();
                    }
                    else
                    {
                        linkedItems = response.getListItems();
                        // documents is reset because a first page starts a new listing;
                        // showDocuments below then fills it again.
                        documents = new ArrayList<>();
                        correspondenceList.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);

                        for (clsTaskCorrLinksListItem listItemLink : linkedItems) {
                            for (int i = 0; i < list.size(); i++) {
                                if (listItemLink.getDocID().equals(list.get(i).getUID())) {
                                    list.get(i).setChecked(true);
                                }
                            }
                        }
                        // A non-empty query makes isSearch true, so documents is replaced by this
                        // list instead of being appended to.
                        showDocuments(list, !searchView.getQuery().toString().equals(""));
                        hideLoading();
                    }
                } else {
                    // Same session-expired handling as in loadCorrespondence: code 4520 shows the
                    // message and restarts at LogInActivity.
                    if (response.getCode() != null && response.getCode().equals("4520")) {
                        AppUtils.showErrorDialog(CorrespondenceTaskTaskActivity.this, null, getResources().getString(R.string.session_expired));
                        Intent intent = new Intent(getApplicationContext(), LogInActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
            }}
        });

    }

    /**
     * Keeps documents in step with the shown batches: a search replaces it and a page is appended
     * to it. The adapter receives only this batch, together with isSearch and the current links.
     */
    public void showDocuments(ArrayList<clsTaskCorrespondenceDocuments> documentsList, boolean isSearch) {
        if (isSearch) {
            documents = documentsList;
        } else {
            addDocuments(documentsList);
        }

        adapter.updateDocuments(documentsList, isSearch, linkedItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set first because the callbacks and showEmptyState read resources through it.
        context = this;
        setContentView(R.layout.task_activity_correspondence);
        initToolbar("");
        emptyText = findViewById(R.id.emptyListTxtView);
        searchView = findViewById(R.id.filterCorr_editText);
        // Reaches the AppCompat SearchView's inner text field, clear button and search icon by
        // their AppCompat ids so they can be recoloured and the clear button rebound.
        EditText txtSearch = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        ImageView search_Clear = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        search_Clear.setColorFilter(Color.LTGRAY);

        search_Clear.setOnClickListener(v -> onSearchCloseClick(v));
        txtSearch.setTextColor(AppUtils.resolveThemeColor(this, R.attr.text_on_primary));
        txtSearch.setHintTextColor(Color.LTGRAY);

        ImageView iconSearch = searchView.findViewById(androidx.appcompat.R.id.search_button);
        iconSearch.setImageResource(R.drawable.ico_search_white);
        iconSearch.setColorFilter(AppUtils.resolveThemeColor(this, R.attr.text_on_primary));

        searchView.setQuery("",false);
        searchView.setIconified(true);
        searchView.setIconifiedByDefault(true);
        searchView.setOnCloseListener(() -> onSearchClosed());

        // Submitting a query reloads page 1 as a search, so the results replace documents; typing
        // alone starts no load.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                showLoading();
                loadCorrespondence(1, true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.equals("")) {
                }
                return false;
            }
        });

        correspondenceList = findViewById(R.id.CorrespondenceList);
        correspondenceList.setLayoutManager(new LinearLayoutManager(context));
        // The "TaskID" extra feeds both the link requests and the adapter.
        taskId = getIntent().getStringExtra("TaskID");
        ArrayList<clsTaskCorrespondenceDocuments> list = new ArrayList<>();
        // The adapter is created before loadTaskLinks and loadCorrespondence start, because their
        // callbacks call adapter methods.
        adapter = new TaskCorrespondenceAdapter(list, taskId, new ArrayList<>());
        // Fetches the links with a null list while the first page loads, so linkedItems is
        // filled early.
        loadTaskLinks(null);
        correspondenceList.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));
        correspondenceList.setAdapter(adapter);
        documents = new ArrayList<>();
        // Paging is attached to the list before the first page is requested.
        setupPagination(correspondenceList);
        loadCorrespondence(getCurrentPage(), false);

    }

}
