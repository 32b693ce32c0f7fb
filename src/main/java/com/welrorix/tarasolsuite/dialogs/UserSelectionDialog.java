/*
 * Lets the user check several users for a meeting from a server-loaded list, with search and
 * pull-to-refresh, and returns the choices through SelectionListener on save. Three lists drive
 * it. allUsers is what the adapter shows. unfilteredUsers caches the first empty-query result so
 * clearing the search can restore it without a request. selectedUsers holds the checked users and
 * is seeded from the caller. The first load, text searches and refreshes all go through loadUsers,
 * whose result replaces allUsers. Checks survive searches because each bind looks the row up in
 * selectedUsers. showUserSelection must run first, since it finds the views and creates the
 * adapter.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsMeetingSpecificCommentsUsers;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.GeneralApi;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

public class UserSelectionDialog extends Dialog {
    /**
     * The rows currently shown; each load or local restore replaces the whole list.
     */
    private final ArrayList<clsMeetingSpecificCommentsUsers> allUsers = new ArrayList<>();
    /**
     * Filled only by an empty-query load while it is still empty, so later refreshes do not
     * replace it.
     */
    private final ArrayList<clsMeetingSpecificCommentsUsers> unfilteredUsers = new ArrayList<>();
    /**
     * contains and remove match by the equals of clsMeetingSpecificCommentsUsers, so a user from a
     * new load counts as selected only if that equals treats it as the same user.
     */
    private final ArrayList<clsMeetingSpecificCommentsUsers> selectedUsers = new ArrayList<>();
    private SelectionListener selectionListener;
    private RecyclerView recyclerView;
    private UserSelectionAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView emptyView;
    private SearchView searchView;
    /**
     * meetingId, meetingCode, meetingTitle and userId are stored once in showUserSelection and
     * sent with every load.
     */
    private int meetingId;
    private String meetingCode;
    private String meetingTitle;
    private DialogHelper loadingHelper;
    private String userId;

    public UserSelectionDialog(Context context) {
        super(context);
    }

    /**
     * Switches between the list and the empty message based only on allUsers, and resets the text
     * to no_items_copyto, replacing any error text shown earlier.
     */
    private void updateEmptyView() {
        if (allUsers.size() == 0) {
            emptyView.setText(R.string.no_items_copyto);
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null list leaves allUsers empty, so the empty view appears. Only an empty query can fill
     * the cache, and only the first time, so a search result never becomes the restore list.
     */
    private void onUsersLoaded(String query, List<clsMeetingSpecificCommentsUsers> usersList) {
        swipeRefreshLayout.setRefreshing(false);
        loadingHelper.dismissProgress();
        allUsers.clear();
        if (usersList != null) {
            allUsers.addAll(usersList);
            if (query.isEmpty() && unfilteredUsers.size() == 0) {
                unfilteredUsers.addAll(usersList);
            }
        }
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * Both progress indicators are stopped before the error is shown, the same as on success.
     */
    private void onLoadError(Throwable throwable) {
        swipeRefreshLayout.setRefreshing(false);
        loadingHelper.dismissProgress();
        showError(throwable.getMessage());
    }

    private void onBackClicked(View view) {
        dismiss();
    }

    /**
     * The listener receives this dialog's own selectedUsers list, not a copy.
     */
    private void onSaveClicked(View view) {
        if (selectionListener != null)
            selectionListener.onUsersSelected(selectedUsers);
        this.dismiss();
    }

    private void onSearchIconClicked(View view) {
        searchView.clearFocus();
        filterUsers(searchView.getQuery().toString());
    }

    /**
     * Returns false so the editor action is not reported as consumed.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        searchView.clearFocus();
        filterUsers(searchView.getQuery().toString());

        return false;
    }

    /**
     * Clears and collapses the search without submitting it, then reloads the full list from the
     * server.
     */
    private void onRefresh() {
        searchView.setQuery("", false);
        searchView.clearFocus();
        searchView.setIconified(true);
        loadUsers("");
    }

    /**
     * Both the swipe spinner and the progress dialog are shown; searchText goes along to
     * onUsersLoaded so it can tell whether the result may fill the cache.
     */
    private void loadUsers(String searchText) {
        swipeRefreshLayout.setRefreshing(true);
        loadingHelper.showProgress(getContext());
        // A NullResponse error is replaced with an empty list, so the user sees the "no items"
        // view. Any other error is passed to Single.r unchanged and ends in onLoadError.
        GeneralApi.getUsersForTask(meetingId, searchText, meetingCode, meetingTitle, userId)
                .onErrorResumeNext(throwable -> {
                    if (((ApiException) throwable).getErrorCode() == ApiErrorCode.NullResponse)
                        return Single.just(new ArrayList<>());

                    return Single.error(throwable);
                })
                .subscribe(list -> onUsersLoaded(searchText, list),
                        throwable -> onLoadError(throwable));
    }

    /**
     * Blank text with a filled cache is restored locally; anything else goes to the server. For
     * example, "  " restores the cache, while "ali", or blank text before any cache exists, sends
     * a request. On the server path, updateEmptyView here still reflects the old list until
     * onUsersLoaded runs it again.
     */
    private void filterUsers(String searchText) {
        if (searchText.trim().isEmpty() && unfilteredUsers.size() != 0) {
            allUsers.clear();
            allUsers.addAll(unfilteredUsers);
            adapter.notifyDataSetChanged();
        } else
            loadUsers(searchText);

        updateEmptyView();
    }

    /**
     * The error text replaces the list only when nothing has ever loaded; otherwise the old rows
     * stay visible and only the toast appears.
     */
    private void showError(String errorMsg) {
        if (unfilteredUsers.size() == 0 && allUsers.size() == 0) {
            emptyView.setText(String.format("%s: %s", getContext().getString(R.string.title_error), errorMsg));
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns this so it can be chained before showUserSelection.
     */
    public UserSelectionDialog setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    /**
     * setContentView and show come first because every later step looks up views from the layout.
     */
    public void showUserSelection(int meetingId, String meetingCode, String meetingTitle, String userId, List<clsMeetingSpecificCommentsUsers> selectedUsers) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.layout_multi_selection);
        setCanceledOnTouchOutside(false);
        show();

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty);
        searchView = findViewById(R.id.search_users);
        TextView txtDialogTitle = findViewById(R.id.textView_title);
        View imgBack = findViewById(R.id.back_imageView);
        View imgSave = findViewById(R.id.save_imageView);
        loadingHelper = new DialogHelper();

        // Copies the caller's entries into this dialog's list, so checking and unchecking here
        // does not change the caller's list.
        this.selectedUsers.addAll(selectedUsers);
        this.meetingId = meetingId;
        this.meetingCode = meetingCode;
        this.meetingTitle = meetingTitle;
        this.userId = userId;

        txtDialogTitle.setText(R.string.private_);
        adapter = new UserSelectionAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        imgBack.setOnClickListener(this::onBackClicked);
        imgSave.setOnClickListener(this::onSaveClicked);
        // search_mag_icon is the search icon inside the androidx SearchView; it gets a
        // theme-resolved drawable and is made to run the search.
        ImageView imgSearch = searchView.findViewById(R.id.search_mag_icon);
        imgSearch.setImageDrawable(AppUtils.resolveThemeDrawable(getContext(), R.attr.ic_menu_search));
        imgSearch.setOnClickListener(this::onSearchIconClicked);

        EditText etSearch = searchView.findViewById(R.id.search_src_text);
        // Limits the query to 25 characters.
        etSearch.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        etSearch.setOnEditorActionListener(this::onSearchAction);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only clearing the text does anything here, and typing does not search until the
                // user submits or taps the icon. Empty text reloads from the server when no cache
                // exists, and otherwise restores the cache.
                if (s.toString().isEmpty())
                    if (unfilteredUsers.size() == 0)
                        loadUsers("");
                    else
                        filterUsers("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);

        // The first load uses an empty query, which fills the unfilteredUsers cache.
        loadUsers("");
    }

    /**
     * Receives the selected users when the user saves.
     */
    public interface SelectionListener {
        void onUsersSelected(ArrayList<clsMeetingSpecificCommentsUsers> users);
    }

    private class UserSelectionAdapter extends RecyclerView.Adapter<UserSelectionAdapter.UserViewHolder> {
        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.check_item, parent, false);
            return new UserViewHolder(view);
        }

        @Override
        public void onBindViewHolder(UserViewHolder holder, int position) {
            // The check state is set on every bind because holders are reused. setChecked also
            // fires onCheckedChanged, but that only re-adds a user already present or removes one
            // already absent, so selectedUsers does not change.
            holder.checkBox.setChecked(selectedUsers.contains(allUsers.get(position)));
            holder.checkBox.setText(allUsers.get(position).getUserFullName());
        }

        @Override
        public int getItemCount() {
            return allUsers.size();
        }

        private class UserViewHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;

            /**
             * The check listener is attached once per holder, and the note icon of the shared row
             * layout is hidden.
             */
            UserViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.checkbox);
                View imgNote = itemView.findViewById(R.id.note_imageView);
                imgNote.setVisibility(View.GONE);

                checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
            }

            /**
             * getAdapterPosition finds the row the holder shows at tap time. Adding only when
             * absent keeps duplicates out, and unchecking removes the user.
             */
            private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clsMeetingSpecificCommentsUsers user = allUsers.get(getAdapterPosition());
                if (isChecked && !selectedUsers.contains(user))
                    selectedUsers.add(user);
                else if (!isChecked)
                    selectedUsers.remove(user);
            }
        }
    }
}
