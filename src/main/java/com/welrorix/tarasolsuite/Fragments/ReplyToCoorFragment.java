/*
 * Shows a paged, searchable list of correspondence documents with checkboxes, for choosing what a
 * reply refers to. Every request goes through querySubject: each value stores the query, shows the
 * spinner and switches to a fetch of the current page, whose result replaces or extends documents.
 * Typed search text goes through filterSubject first and reaches querySubject only after a pause.
 * Paging state comes from the parent fragment; onLoadMore resends the stored query once
 * onPageLoaded has advanced the page. Checkbox changes update the caller's selected list in place
 * and are reported to the parent fragment or activity.
 */
package com.welrorix.tarasolsuite.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsCorrespondenceHeader;
import com.welrorix.tarasolsuite.Model.clsDocuments;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.requests.ApiRequests;
import com.welrorix.tarasolsuite.requests.ApiException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ReplyToCoorFragment extends PaginatedFragment {

    /**
     * Sent with every search request, together with sourceId.
     */
    private MailboxType source;
    private String sourceId;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private DocumentAdapter adapter;
    /**
     * The list passed in by the caller, changed in place when checkboxes change, so the caller
     * sees the selection without a callback.
     */
    private ArrayList<clsDocuments> selected;
    private SelectionListener listener;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The last query sent; load-more and refresh reuse it.
     */
    private String query = "";
    /**
     * Backs the adapter; cleared when page 1 arrives or on refresh.
     */
    private ArrayList<clsDocuments> documents = new ArrayList<>();
    /**
     * Each value pushed here starts one page fetch.
     */
    private io.reactivex.rxjava3.subjects.PublishSubject<String> querySubject = io.reactivex.rxjava3.subjects.PublishSubject.create();
    /**
     * Raw search text before repeats are dropped and the pause is awaited.
     */
    private io.reactivex.rxjava3.subjects.PublishSubject<String> filterSubject = io.reactivex.rxjava3.subjects.PublishSubject.create();
    /**
     * clear() in onDestroyView disposes the subscriptions but keeps the container usable, so the
     * next onCreateView can add new ones.
     */
    private io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();

    public ReplyToCoorFragment(MailboxType source, String sourceId, ArrayList<clsDocuments> selected) {
        this.source = source;
        this.sourceId = sourceId;
        this.selected = selected;
    }

    /**
     * Used when the system recreates the page with its reply-to dialog, which then closes before
     * the page is shown.
     */
    public ReplyToCoorFragment() {
    }

    /**
     * The page number is read when the fetch is built, so the counter at switch time decides which
     * page is asked for. The doOn hooks run onPageLoaded or onLoadError before the result reaches
     * the subscriber.
     */
    private SingleSource fetchPage(String search) {
        return ApiRequests.searchCorrespondences(
                this.source,
                this.sourceId,
                this.getPage(),
                pageSize,
                search).
                doOnSuccess( res -> this.onPageLoaded(res)).doOnError((err)-> this.onLoadError(err));
    }

    /**
     * Called from the throttled filter subscription with the settled search text.
     */
    private void pushQuery(String query) {
        this.querySubject.onNext(query);
    }

    /**
     * Refresh resets to page 1, empties the list on screen and fetches again with the stored
     * query, so onPageLoaded replaces rather than appends.
     */
    private void reloadList(){
        this.resetPaging();
        this.disableHasMore();
        this.documents.clear();
        this.adapter.notifyDataSetChanged();
        this.pushQueryNow(query);
    }

    private void pushQueryNow(String query){

        this.querySubject.onNext(query);
    }

    /**
     * Replaces the list with the error title and message, for a failure while no documents are
     * shown.
     */
    private void showError(String message){
        this.emptyView.setText(String.format("%s: %s",getString(R.string.title_error), message));
        this.emptyView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
    }


    /**
     * Shows the empty-list text instead of the list when no documents are loaded.
     */
    private void updateEmptyState(){
        if(this.documents.size()==0){
            this.emptyView.setText(R.string.no_items_copyto);
            this.emptyView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);

        }else{
            this.emptyView.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Typing "abc" quickly emits "abc" once, 300 ms after the last change, and an identical repeat
     * is dropped. switchMap disposes a fetch still in flight when a new query arrives, so only the
     * latest query's page is applied. The DelayError variant holds a failed fetch's error instead
     * of ending the flow, so later queries still run.
     */
    private void bindSubscriptions(){

        // Switching to the main thread lets onQueryChanged touch views.
        Observable searchFlow = this.querySubject
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(q->onQueryChanged(q))
                .switchMapSingleDelayError(q->fetchPage(q));

        // Results are handled by the side effects in fetchPage, so the success consumer does
        // nothing; errors are only printed.
        Disposable searchSubscription = searchFlow.subscribe(
                (io.reactivex.rxjava3.functions.Consumer<clsCorrespondenceHeader>) object -> {
                },
                (io.reactivex.rxjava3.functions.Consumer<Throwable>) Throwable::printStackTrace
        );

        // search text changes are debounced before being pushed as a query
        Disposable filterSubscription = this.filterSubject.distinctUntilChanged()
                .throttleWithTimeout(300L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(q->pushQuery(q),
                        (io.reactivex.rxjava3.functions.Consumer<Throwable>) Throwable::printStackTrace
                );

        // Both are kept so onDestroyView can dispose them together.
        this.disposables.add(searchSubscription);
        this.disposables.add(filterSubscription);
    }

    /**
     * Runs before each fetch; stores the query so onLoadMore() and reloadList resend the same text.
     */
    private void onQueryChanged(String query){
        // Shown for every fetch, including load-more pages.
        this.swipeRefresh.setRefreshing(true);
        this.query = query;
        this.startLoading2();
    }

    /**
     * Example: page 1 of 3 clears the list, adds its documents and moves the page to 2; page 3 of
     * 3 gives 3 <= 3, marks the end and moves the page to 4. A null result or null document list
     * leaves the page unchanged and only refreshes the view.
     */
    private void onPageLoaded(clsCorrespondenceHeader result){
        this.stopLoading();
        this.enableHasMore();
        this.swipeRefresh.setRefreshing(false);
        if( result!=null && result.getDocuments()!=null) {

            if (this.getPage() == 1) {

                this.documents.clear();
            }

            this.documents.addAll(result.getDocuments());

            if (result.getPageCount() <= this.getPage()) {
                this.markEndReached();
            }

            this.nextPage();
        }


        this.adapter.notifyDataSetChanged();
        this.updateEmptyState();

    }

    /**
     * A NullResponse counts as no results: the list is emptied and the end is marked. Other errors
     * show the full error view when nothing is loaded, and a toast otherwise so loaded rows stay
     * visible. The page is not advanced, so the next load-more asks for the same page again.
     */
    private void onLoadError(Throwable throwable){
        ApiException ex = (ApiException)throwable;
        this.swipeRefresh.setRefreshing(false);
        this.stopLoading();

        if(ex.getErrorCode()== ApiErrorCode.NullResponse){
            this.documents.clear();
            this.adapter.notifyDataSetChanged();
            this.updateEmptyState();
            this.markEndReached();
        }else {
            throwable.printStackTrace();
            if (this.documents.isEmpty()) {
                this.showError(throwable.getMessage());
            } else {
                Toast.makeText(this.getContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    // loads the next page for the current query
    @Override
    public void onLoadMore() {
        // The page counter was already advanced in onPageLoaded, so this fetches the following
        // page.
        this.pushQueryNow(this.query);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is preferred over the activity; if neither implements the interface,
        // checkbox changes still update selected but notify no one.
        if (getParentFragment() instanceof SelectionListener) {
            this.listener = (SelectionListener) getParentFragment();
        } else if (context instanceof SelectionListener) {
            this.listener = (SelectionListener) context;
        }
    }

    /**
     * For callers that change the selection from outside; nothing happens before the first view is
     * created.
     */
    public void notifyAdapterChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }


    /**
     * Paging is reset at once, so the throttled query fetches page 1 and onPageLoaded replaces the
     * list.
     */
    public void onSearchTextChanged(String search){
        this.resetPaging();
        this.filterSubject.onNext(search);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_replytocoor_list, container, false);
        Context context = view.getContext();

        // This must run before the first pushQueryNow below, since a PublishSubject drops values
        // that arrive with no subscriber. The previous view's subscriptions were cleared in
        // onDestroyView, so only one pair is active.
        this.bindSubscriptions();
        this.emptyView = (TextView) view.findViewById(R.id.empty);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);


        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.recyclerView.addItemDecoration(new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL));

        // The adapter survives view recreation; a recreated view reattaches the loaded documents
        // without a new request, and paging is set up on the new list view.
        if (this.adapter == null) {
            this.adapter = new DocumentAdapter();
            this.recyclerView.setAdapter(this.adapter);
            this.setupPaging(this.recyclerView);
            // The first load uses an empty query.
            this.pushQueryNow("");
        }else{
            this.recyclerView.setAdapter(this.adapter);
            this.setupPaging(this.recyclerView);
            this.updateEmptyState();
        }

        // Pull-to-refresh restarts the current query from page 1.
        this.swipeRefresh.setOnRefreshListener(()->this.reloadList());






        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing cancels any fetch in flight, so its result does not arrive through a flow
        // bound to the old view.
        this.disposables.clear();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so no callback reaches a host the fragment has left.
        this.listener = null;
    }

    /**
     * Called on each checkbox change with the row's document and its new state.
     */
    public interface SelectionListener {
        void onSelectionChanged(clsDocuments doc, boolean checked);
    }

    /**
     * Reads the fragment's documents and selected lists directly instead of keeping its own
     * copies.
     */
    private class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {

        @Override
        public void onBindViewHolder(DocumentViewHolder holder, int position) {
            clsDocuments doc = ReplyToCoorFragment.this.documents.get(position);
            holder.referenceText.setText(doc.getReferenceNo());
            holder.subjectText.setText(doc.getSubject());
            // The checked state is taken from selected for each bind, so it follows the document
            // rather than the recycled row; contains() relies on clsDocuments equality.
            holder.checkBox.setChecked(ReplyToCoorFragment.this.selected.contains(doc));
        }

        @Override
        public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_replytocoor, parent, false);
            return new DocumentViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ReplyToCoorFragment.this.documents.size();
        }

        class DocumentViewHolder extends RecyclerView.ViewHolder {
            final View itemView;
            final CheckBox checkBox;
            final TextView referenceText;
            final TextView subjectText;

            DocumentViewHolder(View view) {
                super(view);
                this.itemView = view;
                this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                this.referenceText = (TextView) view.findViewById(R.id.reference_textView);
                this.subjectText = (TextView) view.findViewById(R.id.subject_textView);
                // Attached once per holder; the document is looked up by adapter position when the
                // event fires, so it is the row's current document.
                this.checkBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                        this.onCheckChanged(buttonView, isChecked)
                );
            }


            /**
             * A check adds the document only when it is absent, so selected has no duplicates; an
             * uncheck removes one occurrence. The listener is told of every change either way.
             */
            private void onCheckChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked && !ReplyToCoorFragment.this.selected
                        .contains(ReplyToCoorFragment.this.documents
                                .get(getAdapterPosition()))) {
                    ReplyToCoorFragment.this.selected.add(ReplyToCoorFragment.this.documents.get(getAdapterPosition()));
                } else if (!isChecked) {
                    ReplyToCoorFragment.this.selected.remove(ReplyToCoorFragment.this.documents.get(getAdapterPosition()));
                }

                if(ReplyToCoorFragment.this.listener!=null) {
                    ReplyToCoorFragment.this.listener
                            .onSelectionChanged(ReplyToCoorFragment.this.documents
                                    .get(getAdapterPosition()), isChecked);
                }

            }
        }
    }
}
