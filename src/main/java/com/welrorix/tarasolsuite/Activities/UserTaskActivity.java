/*
 * Lets the user pick users to assign a task from a paged, searchable server list, and returns the
 * selection under the "AssignedToUsers" extra it was given. Every load goes through searchSubject:
 * an empty string asks for the default or next page, and typed text starts a search. After a 300
 * ms quiet period on the main thread, onSearchStarted prepares the paging state. switchMap then
 * runs fetchUsers through TaskApi and discards responses that belong to an older query.
 * handleUsers passes each response to onUsersLoaded, which shows or appends the page. onLoadMore
 * pushes another empty string while pages remain.
 */
package com.welrorix.tarasolsuite.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsTaskAssignUser;
import com.welrorix.tarasolsuite.Model.clsTaskAssignedtoList;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.adapters.UserCheckAdapter;
import com.welrorix.tarasolsuite.requests.TaskApi;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UserTaskActivity extends PagedActivity {

    private Context context;
    /**
     * Holds the page count from the last response, not an item count. onLoadMore compares the page
     * index against it.
     */
    int totalCount;
    private RecyclerView recyclerView;
    /**
     * The same list object is given to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<clsTaskAssignedtoList> users = new ArrayList<>();
    private ProgressBar progressBar;
    private PublishSubject<String> searchSubject;
    private Disposable searchDisposable;
    private UserCheckAdapter adapter;
    /**
     * Shared with the adapter, seeded from the incoming intent, and sent back when the user
     * confirms.
     */
    private ArrayList<clsTaskAssignedtoList> selectedUsers = new ArrayList<>();

    /**
     * A null response only hides the spinner. A response carrying an exception message never
     * touches the list. Only code "4520" shows the session-expired dialog and starts LogInActivity
     * in a fresh task.
     */
    private void onUsersLoaded(int pageIndex, clsTaskAssignUser response) {
        progressBar.setVisibility(View.GONE);

        if (response == null) return;

        if (response.getExceptionMessage() != null) {
            if (response.getCode() != null && response.getCode().equals("4520")) {
                AppUtils.showErrorDialog(UserTaskActivity.this, null,
                        getResources().getString(R.string.session_expired));

                Intent nextActivity =
                        new Intent(getApplicationContext(), LogInActivity.class);
                nextActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(nextActivity);
            }
            return;
        }

        // A missing list is treated as empty. Any empty page stops paging.
        ArrayList<clsTaskAssignedtoList> list = response.getItemsListObject() != null
                ? response.getItemsListObject() : new ArrayList<>();
        /*total number of page*/
        totalCount = response.getNumberOfPages();
        if (list == null || list.size() == 0) {
            stopPaging();
        }
        finishLoading();

        TextView textView = findViewById(R.id.emptyListTxtView);
        // The empty text appears only for an empty first page. An empty page 3, for example,
        // leaves the users already loaded on screen.
        if (list.isEmpty() && pageIndex == 1) {
            textView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            textView.setText(context.getResources().getString(R.string.noUsers));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            showUsers(list, pageIndex);
        }
    }

    /**
     * Runs on the main thread before each request. prepareSearch is always called, but
     * onSearchQuery only for non-blank text, so default and load-more requests skip it.
     */
    private void onSearchStarted(String query) {
        progressBar.setVisibility(View.VISIBLE);
        prepareSearch();
        if (!query.trim().isEmpty()) {
            onSearchQuery();
        }
    }

    /**
     * Bridges the callback API to a Single. The page index is read when the request is made. The
     * isDisposed checks matter because switchMap disposes this emitter when a newer query arrives
     * first. Errors keep only the message, wrapped in a RuntimeException.
     */
    private void fetchUsers(
            String query,
            SingleEmitter<clsTaskAssignUser> emitter
    ) {
        TaskApi taskApi = new TaskApi(context);
        taskApi.getInstance().getAssignToList(
                getPageIndex(),
                query,
                new ApiCallback<clsTaskAssignUser>() {
                    @Override
                    public void onSuccess(clsTaskAssignUser user) {

                        if (query.isEmpty()) {
                            onPageLoaded();
                        } else {
                            onSearchPageLoaded();
                        }
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(user);
                        }

                    }

                    @Override
                    public void onError(
                            ApiErrorCode errorCode,
                            String errorMessage
                    ) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new RuntimeException(errorMessage));
                        }
                    }
                }
        );
    }

    /**
     * A failed request becomes an empty stream after onSearchError, so the outer subscription
     * survives and later queries still run.
     */
    private ObservableSource<clsTaskAssignUser> searchUsers(String query) {
        return Single.<clsTaskAssignUser>create(emitter -> fetchUsers(query, emitter)).toObservable()
                .onErrorResumeNext(throwable -> {
                    onSearchError(throwable);
                    return Observable.empty();
                });
    }

    /**
     * Uses the page index current when the response arrives.
     */
    private void handleUsers(clsTaskAssignUser response) {
        onUsersLoaded(getPageIndex(), response);
    }

    /**
     * Ends the loading state without telling the user anything.
     */
    private void onSearchError(Throwable throwable) {
        progressBar.setVisibility(View.GONE);
        finishLoading();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.task_activity_users);
        setupToolbar(getString(R.string.AssignTo));
        ArrayList<clsTaskAssignedtoList> userlist = (ArrayList<clsTaskAssignedtoList>) getIntent().getSerializableExtra("AssignedToUsers");
        if (userlist != null) {
            selectedUsers.addAll(userlist);
        }
        progressBar = findViewById(R.id.progressBar_filter);

        SearchView searchView = findViewById(R.id.filterTargets_editText);


        searchSubject = PublishSubject.create();

        // throttleWithTimeout emits a value only after 300 ms with no newer one. For example,
        // typing "ali" quickly sends a single request for "ali". Load-more requests share this
        // subject, so a load-more within 300 ms of typing is replaced by whichever value came
        // last.
        searchDisposable = searchSubject
                .throttleWithTimeout(300, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(this::onSearchStarted)
                .switchMap(this::searchUsers)
                .subscribe(
                        this::handleUsers,
                        throwable -> onSearchError(throwable)
                );

        // Goes through the same 300 ms wait as typed queries before the first page is requested.
        searchSubject.onNext(""); // load default page

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled. The text-change callback below still
                // emits on every edit, including clearing the field back to "".
                searchSubject.onNext(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchSubject.onNext(newText);
                return false;
            }

        });
        // Get search icon
        ImageView icon = searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);

// Set the drawable
        icon.setImageDrawable(AppUtils.resolveThemeDrawable(this, R.attr.ic_menu_search));
        EditText et = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // Caps search input at 25 characters.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});


        // The IME action removes focus from the search field. Returning false leaves the default
        // action handling in place.
        et.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            searchView.clearFocus();
            return false;
        });

        recyclerView = findViewById(R.id.list);
        // Both lists are shared with the adapter: users for display and selectedUsers for the
        // checked state.
        adapter = new UserCheckAdapter(users, selectedUsers);
        recyclerView.setAdapter(adapter);
        setupPaging(recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        ImageView assignButton = findViewById(R.id.AssignOk);
        // Returns the launching intent with the current selection put under the same key it
        // arrived with.
        assignButton.setOnClickListener(v -> {
            Intent resultIntent = getIntent();
            resultIntent.putExtra("AssignedToUsers", selectedUsers);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
    }


    @Override
    public void onLoadMore() {

        // Compares the page index before prepareNextPage is called with the server's page count.
        // Once past it, paging stops with no request.
        if (getPageIndex() <= totalCount) {
            prepareNextPage();
            searchSubject.onNext("");
        } else {
            stopPaging();
        }
    }

    public void addUsers(List<clsTaskAssignedtoList> users) {
        this.users.addAll(users);
    }

    /**
     * Page 1 replaces the list, and later pages append to it.
     */
    public void showUsers(ArrayList<clsTaskAssignedtoList> users, int pageIndex) {
        if (pageIndex == 1) {
            this.users.clear();
        }
        addUsers(users);
        this.adapter.notifyDataSetChanged();
    }
}
