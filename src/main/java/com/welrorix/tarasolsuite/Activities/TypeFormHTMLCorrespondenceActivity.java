/*
 * Shows a searchable list of correspondence types. onCreate reuses the list cached in
 * AppController.correspondenceTypes when there is one. Otherwise loadForms requests "htmlformlist"
 * and waits up to one minute, then a connection ApiException is raised. On the main thread it
 * drops entries whose message type is "10", caches the rest, wires search and shows them. Search
 * runs on that same in-memory list: each trimmed, lower-cased query filters it by the localized
 * name. The result goes through showList, which builds the adapter once and only updates it after
 * that.
 */
package com.welrorix.tarasolsuite.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.transition.platform.MaterialContainerTransform;

import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.AppController;
import com.welrorix.tarasolsuite.Model.clsCorrespondenceTypeList;
import com.welrorix.tarasolsuite.Model.clsHTMLForm;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.adapters.CorrespondenceTypeAdapter;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.TarasolRequests;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TypeFormHTMLCorrespondenceActivity extends MasterActivity {
    private SearchView searchView ;
    private RecyclerView formList;
    private TextView emptyText;
    /**
     * Picks which name is searched: LName when right-to-left, EName otherwise.
     */
    private boolean isRtl = false;
    private ProgressBar progressBar3;
    private CorrespondenceTypeAdapter adapter;
    private Context activityContext;
    private DialogHelper dialogHelper;

    /**
     * Held so onDestroy can remove the query listener chain; bindSearch stores its subscription
     * here.
     */
    private Disposable searchDisposable;

    @SuppressLint("CheckResult")
    private void bindSearch(List<clsCorrespondenceTypeList> allItems) {
        // A cold source over the list, so each query walks the full list again rather than the
        // previous result.
        Observable<clsCorrespondenceTypeList> source = Observable.fromIterable(allItems);

        // The SearchView listener feeds the emitter. distinctUntilChanged drops a repeat of the
        // same normalized query, for example "ab " after "ab". switchMap drops the filter for an
        // older query when a newer one arrives. Nothing is emitted until the text first changes,
        // which is why callers also call showList directly.
        searchDisposable = Observable.<String>create(emitter -> attachSearchListener(emitter))
                .distinctUntilChanged()
                .switchMap(query -> buildSearchFlow(source, query))
                .subscribe();
    }

    /**
     * Used as the timeout fallback, so a one-minute stall reaches onLoadError with the localized
     * connection-error message.
     */
    private void emitConnectionError(SingleObserver e) {
        e.onError(new ApiException(ApiErrorCode.ConnectionError, getString(R.string.msg_connection_error)));
    }

    /**
     * A null response shows the empty state and leaves the cache and search untouched, so a later
     * open requests again if nothing was cached.
     */
    private void onFormsLoaded(clsHTMLForm response) {
        progressBar3.setVisibility(View.GONE);
        if (response == null) {
            showList(new ArrayList<>());
            return;
        }

        List<clsCorrespondenceTypeList> correspondenceTypeList= new ArrayList<>();
        // The message type is compared through its string form, so every entry whose value prints
        // as "10" is excluded from the list, the cache and search.
        for (int i = 0; i < response.getCorrespondenceTypeList().size(); i++) {
            if (!response.getCorrespondenceTypeList().get(i).getMessageType().toString().equals("10")) {
                correspondenceTypeList.add(response.getCorrespondenceTypeList().get(i));
            }
        }
        // Stored in a static cache shared by later instances of this screen, which then skip the
        // network call.
        AppController.correspondenceTypes = correspondenceTypeList;
        bindSearch(correspondenceTypeList);
        showList(correspondenceTypeList);
    }

    /**
     * Shows the error text and closes the screen once the warning dialog's callback runs.
     */
    private void onLoadError(Throwable e) {
        progressBar3.setVisibility(View.GONE);
        dialogHelper.showWarningWithCallback(activityContext, e.getMessage(), this::finish);
    }

    /**
     * A text change emits the trimmed, lower-cased text. Submit emits nothing because the
     * text-change events have already carried the query. Returning false keeps the SearchView's
     * default handling.
     */
    private void attachSearchListener(ObservableEmitter<String> emitter) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                emitter.onNext(newText.trim().toLowerCase());
                return false;
            }
        });
    }


    /**
     * filter and toList always produce one list, even an empty one, so a query with no match shows
     * the empty text. Errors are shown and then turned into completion so the outer search stream
     * stays subscribed.
     */
    private ObservableSource buildSearchFlow(Observable<clsCorrespondenceTypeList> items, String query) {
        return items
                .filter(type -> matchesQuery(query, type))
                .toList()
                .doOnSuccess(this::showList)
                .toObservable()
                .doOnError(e -> showError(e))
                .onErrorComplete();
    }

    /**
     * The query is already lower-cased, so only the name needs lowering. For example, "inv"
     * matches "Invoice". An empty query matches every item because contains("") is true.
     */
    private boolean matchesQuery(String query, clsCorrespondenceTypeList type) {
        String text = isRtl ? type.getLName() : type.getEName();
        return text.toLowerCase().contains(query);
    }

    /**
     * Only ApiException produces a toast: a connection error shows the generic connection text,
     * any other code shows the exception message. Other throwables are only printed.
     */
    private void showError(Throwable e) {
        e.printStackTrace();
        if (e instanceof ApiException) {
            ApiException ex = (ApiException) e;
            Toast toast = (ex.getErrorCode() == ApiErrorCode.ConnectionError) ?
                    Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_SHORT) :
                    Toast.makeText(activityContext, e.getMessage(), Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    /**
     * A null or empty list hides the RecyclerView but keeps the adapter. A later non-empty result
     * then goes through updateTypes instead of creating a second adapter.
     */
    private void showList(List<clsCorrespondenceTypeList> forms) {
        if (forms == null || forms.size() <= 0) {
            formList.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            return;
        }

        formList.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);

        if (adapter == null) {
            adapter = new CorrespondenceTypeAdapter(activityContext, forms);
            formList.setAdapter(adapter);
        } else {
            adapter.updateTypes(forms);
        }
    }

    /**
     * The request is registered through addDisposable, and its results are moved to the main
     * thread before they touch views.
     */
    public void loadForms() {

        progressBar3.setVisibility(View.VISIBLE);
        addDisposable(TarasolRequests.getHtmlForm("htmlformlist")
                .timeout(1, TimeUnit.MINUTES, this::emitConnectionError)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        response -> onFormsLoaded(response),
                        throwable -> onLoadError(throwable)
                ));
    }
    /**
     * Hides the keyboard first, then delays the real back navigation by 500 ms.
     */
    @Override
    public void onBackPressed() {
        AppUtils.hideKeyboard(this);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                TypeFormHTMLCorrespondenceActivity.super.onBackPressed();
            }
        }, 500);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and the shared-element transitions are requested before
        // super.onCreate and setContentView, because a window feature cannot be requested once
        // content has been added.
        onPreCreate();
        getWindow().requestFeature(android.view.Window.FEATURE_ACTIVITY_TRANSITIONS);
        findViewById(android.R.id.content).setTransitionName(getString(R.string.add_correspondence_transition));
        setEnterSharedElementCallback(new com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback());
        getWindow().setSharedElementEnterTransition(new MaterialContainerTransform().addTarget(android.R.id.content).setDuration(400));
        getWindow().setSharedElementReturnTransition(new MaterialContainerTransform().addTarget(android.R.id.content).setDuration(300));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_form_html_correspondence);
        isRtl = AppSettings.isRtl();
        activityContext = this;
        dialogHelper = new DialogHelper();
        searchView = findViewById(R.id.search_view);
        formList = findViewById(R.id.form_html_list);
        emptyText = findViewById(R.id.empty_text);
        progressBar3 = findViewById(R.id.progressBar);

        formList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        formList.setLayoutManager(layoutManager);
        setupToolbar(AppUtils.getLocalizedString("create_title"));
        // A cached list skips the spinner and the request, but still needs search wired and the
        // list shown, just as a fresh load does.
        if (AppController.correspondenceTypes == null) {
            loadForms();
        } else {
            progressBar3.setVisibility(View.GONE);
            bindSearch(AppController.correspondenceTypes);
            showList(AppController.correspondenceTypes);
        }
        // Get search icon
        ImageView icon = searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);

// Set the drawable
        icon.setImageDrawable(AppUtils.resolveThemeDrawable(TypeFormHTMLCorrespondenceActivity.this, R.attr.ic_menu_search));

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
    }

}
