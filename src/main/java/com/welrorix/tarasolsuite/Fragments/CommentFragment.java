/*
 * Shows the comments on one meeting agenda item, grouped into date sections, and lets the user
 * post a new comment, optionally addressed to chosen session users. onCreate starts two requests,
 * one for the session's users and one for the comments. The users feed the multi-select spinner
 * through the parallel userNames and userIds lists. The comments feed a sectioned RecyclerView
 * through updateCommentView. Sending goes through TaskApi or MeetingRequests depending on
 * AppSettings, and a successful send clears the input and selection and reloads the comments.
 * Loading progress is signalled to the host activity through NavigationListener.onNext and
 * onPrevious.
 */
package com.welrorix.tarasolsuite.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;
import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsMeetingComment;
import com.welrorix.tarasolsuite.Model.clsMeetingGeneralComments;
import com.welrorix.tarasolsuite.Model.clsMeetingResponse;
import com.welrorix.tarasolsuite.Model.clsMeetingSpecificCommentsUsers;
import com.welrorix.tarasolsuite.Model.clsSessionMeetingAgendaItem;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.DateFormatUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.adapters.CommentListAdapter;
import com.welrorix.tarasolsuite.crash.CrashHandler2;
import com.welrorix.tarasolsuite.enums.SessionStatus;
import com.welrorix.tarasolsuite.listeners.NavigationListener;
import com.welrorix.tarasolsuite.listeners.PositionListener;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.MeetingRequests;
import com.welrorix.tarasolsuite.requests.TaskApi;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

public class CommentFragment extends NetworkAwareFragment{

    /**
     * Set by newInstance; a page the system recreates has none.
     */
    private PositionListener listener;
    private int columnCount = 1;
    private clsSessionMeetingAgendaItem agendaItem;
    private NavigationListener loadingInterface;
    /**
     * Each entry is one date with that date's comments. It stays null until the first successful
     * load, and updateCommentView shows no list and wires no send button while it is null.
     */
    private List<clsMeetingGeneralComments> comments;
    private CommentListAdapter commentAdapter;
    private RecyclerView commentList;
    private Context hostContext;
    private SessionStatus sessionStatus;
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    TextView emptyText;
    ImageButton sendButton;
    EditText commentInput;
    MultiSpinnerSearch searchSpinner;
    /**
     * Holds user ids taken from userIds, not display names. It stays null until the spinner is
     * built, the selection changes or a send runs.
     */
    ArrayList selectedUserNames;
    /**
     * Set to 1 when at least one user is selected at send time, otherwise 0. It is passed to both
     * send paths.
     */
    private int commentType = 0;
    /**
     * Parallel to userIds: index i of both lists describes the same user. onUserSelectionChanged
     * relies on this pairing to turn a spinner position into an id.
     */
    public ArrayList<String> userNames = new ArrayList<>();
    public ArrayList<Object> userIds = new ArrayList<>();
    /**
     * Allows one automatic retry after a ServerError while loading comments. It is cleared again
     * on success or on a final failure.
     */
    boolean serverRetried = false;
    String searchText = "";


    /**
     * Success path of the MeetingRequests send. It mirrors the TaskApi onSuccess callback, so the
     * input and recipients are cleared only after the server accepts the comment.
     */
    private void onCommentSent(clsMeetingResponse response) {
        commentList.setVisibility(View.VISIBLE);
        commentInput.setText("");
        selectedUserNames.clear();
        loadComments();
    }

    private void onCommentError(Throwable t) {
        t.printStackTrace();
        // Assumes every error from MeetingRequests arrives as an ApiException, so its error code
        // can be passed to apiErrorListener.
        ApiException exception = (ApiException) t;
        apiErrorListener.onError(exception.getErrorCode(), exception.getMessage());
    }

    private void onSendClicked(View view) {

        // Double quotes become single quotes before trimming. For example, the input  say "hi"
        // becomes say 'hi'. Input that is blank after trimming returns without a request.
        String commentTxt = commentInput.getText().toString().replaceAll("\"", "'").trim();
        if (!commentTxt.equals("") && !commentTxt.isEmpty()) {
            // With no selection ever made, the list starts empty, so commentType is set to 0.
            if (selectedUserNames == null) {
                selectedUserNames = new ArrayList<>();
            }
        } else {
            return;
        }
        if (AppSettings.isVersion416()) {
            // On this path the text is sent twice: once as the plain commentTxt argument and once
            // as a multipart form field named Text.
            RequestBody body = RequestBody.create(MediaType.get("*/*"), "" + commentTxt);
            MultipartBody.Part prt1 = MultipartBody.Part.createFormData("Text","Text", body);

            if (selectedUserNames.size() > 0)
                commentType = 1;
            else
                commentType = 0;

            new TaskApi(hostContext);
            TaskApi.getInstance().addComment("2", agendaItem.getItemID(), 5, commentType,
                    selectedUserNames, commentTxt, prt1,
                    new ApiCallback() {
                        @Override
                        public void onSuccess(Object ob) {

                            commentList.setVisibility(View.VISIBLE);
                            commentInput.setText("");
                            selectedUserNames.clear();
                            loadComments();

                        }

                        // This path logs the failure, reports it through apiErrorListener and
                        // leaves the typed text and selection in place.
                        @Override
                        public void onError(ApiErrorCode errorCode, String errorMessage) {
                            Log.d("Exception", "onFailed: " + errorMessage);
                            apiErrorListener.onError(errorCode, errorMessage);
                        }
                    });
        }
        else {
            if (selectedUserNames.size() > 0)
                commentType = 1;
            else
                commentType = 0;

            // The legacy path passes the same text, type and recipient ids without a multipart
            // body.
            MeetingRequests.addComment(agendaItem.getItemID(), commentTxt, commentType, selectedUserNames)
                    .subscribe(this::onCommentSent,this::onCommentError);
        }
    }

    private void loadComments() {
        // Each load signals onNext to the host. Every terminal callback (success or final error)
        // answers with onPrevious.
        loadingInterface.onNext();

        MeetingRequests.getComments(agendaItem)
                .subscribe(this::onCommentsLoaded,this::onCommentsError);
    }

    /**
     * Keeps the listener and item on the instance and also stores the item and status in the
     * arguments. onCreate reads them back from the arguments, so a recreated page still has its
     * item and status but no listener.
     */
    public static CommentFragment newInstance(int columnCount,clsSessionMeetingAgendaItem item, SessionStatus sessionStatus, PositionListener pos) {
        CommentFragment fragment = new CommentFragment();
        fragment.listener = pos;
        fragment.agendaItem = item;
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        args.putSerializable("SessionStatus", sessionStatus);
        args.putSerializable("Item", item);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateCommentView() {
        // userNames starts as an empty list, so the spinner is rebuilt here unless the field was
        // set to null. Rebuilding also discards any current selection.
        if (userNames != null)
            setupUserSpinner(userNames);
        else
            loadUsers();
        if (comments != null) {
            if (!comments.isEmpty()) {
                emptyText.setVisibility(View.GONE);
                setupCommentList(comments);
                commentList.setVisibility(View.VISIBLE);
                final Handler handler = new Handler();
                // scrollToPosition subtracts 1, so a count of 7 scrolls to adapter position 6. A
                // null count falls back to 1, which scrolls to position 0. The 200 ms delay gives
                // the newly set adapter time to lay out before scrolling.
                Integer scrollPosition = commentAdapter.getCommentCount();
                if (scrollPosition == null)
                    scrollPosition = 1;
                Integer finalScrollPosition = scrollPosition;
                handler.postDelayed(() -> scrollToPosition(finalScrollPosition), 200);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                commentList.setVisibility(View.GONE);
                emptyText.setText(getResources().getString(R.string.no_comments));
            }

            if (AppSettings.isArabic())
                sendButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_send_comment_ar));
            else
                sendButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_send_comment));
            // The send button becomes active only once a comment load has returned, including an
            // empty one.
            sendButton.setOnClickListener(this::onSendClicked);
        }

    }

    private void setupCommentList(List<clsMeetingGeneralComments> comments) {
        // A new adapter is built on every call, so a reload replaces all sections instead of
        // merging them. Dates whose comment list is empty get no section and no header.
        commentAdapter = new CommentListAdapter();
        for (int i = 0; i < comments.size(); i++) {
            String CommentsDate = comments.get(i).getCommentsDate();
            List<clsMeetingComment> CommentsOfSameDate = comments.get(i).getComments();
            if (!CommentsOfSameDate.isEmpty()) {
                commentAdapter.addSection(new CommentSectionAdapter(CommentsDate,
                        CommentsOfSameDate));
            }
        }
        RecyclerView.LayoutManager commentLayoutManager = new LinearLayoutManager(hostContext,
                LinearLayoutManager.VERTICAL, false);
        // RecyclerView.setHasFixedSize tells RecyclerView that adapter changes do not change the
        // view's own size, which lets it skip relayout of the list itself.
        commentList.setHasFixedSize(true);
        commentList.setLayoutManager(commentLayoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        commentList.setItemAnimator(itemAnimator);
        commentList.setAdapter(commentAdapter);
    }

    private void onUserSelectionChanged(List items) {
        searchText = "";

        // The list is rebuilt from the spinner's flags on each change. Items at positions 0 and 2
        // selected give the user ids at userIds 0 and 2, as strings, in that order.
        selectedUserNames = new ArrayList();

        for (int i = 0; i < items.size(); i++) {
            if(((KeyPairBoolData) items.get(i)).isSelected())
            {
                selectedUserNames.add(userIds.get(i).toString());
            }
        }
    }

    public void loadUsers() {
        clsLogin login = SessionManager.getLogin();

        // Requests users for the agenda item's session, identified by the stored login's session
        // id and user name. The trailing 1 is passed through as given.
        MeetingRequests.getSessionUsers(login.getSessionID(),login.getUserName(),
                agendaItem.getSessionId(),1)
                .subscribe(this::onUsersLoaded,this::onUsersError);

    }

    private void onCommentsLoaded(List<clsMeetingGeneralComments> comments) {
        // A successful load ends any retry cycle, so the next ServerError gets its own retry.
        serverRetried = false;
        loadingInterface.onPrevious();
        refreshLayout.setRefreshing(false);
        this.comments = comments;
        updateCommentView();
        try {
            Integer currentCount = commentAdapter.getCommentCount();
            if (currentCount != null) {
                // Reports the difference between the adapter's comment count and the number of
                // date groups, for example 7 and 3 give 4, tagged 2. Any exception here, including
                // a missing listener on a recreated page, is caught and logged so the view update
                // above still stands.
                listener.onPositionChanged(currentCount - this.comments.size(), 2);
            }
        } catch (Exception ex) {
            Log.d("Exception", "loadComments: " + ex.getMessage());
        }
    }

    private void onCommentsError(Throwable throwable) {
        ApiException exception = (ApiException) throwable;
        // Only the first ServerError triggers a silent reload with the refresh spinner shown. A
        // second failure, or any other error code, ends loading and is reported to
        // apiErrorListener.
        if ((exception.getErrorCode() == ApiErrorCode.ServerError) && !serverRetried) {
            try {
                serverRetried = true;
                refreshLayout.setRefreshing(true);
                loadComments();
            } catch (Exception e) {
                LogSender.logEvent("CommentFragment", "loadComments/onFailed ",
                        "/Exception Error :", e.getMessage(), "Exception");
            }
        } else {
            serverRetried = false;
            loadingInterface.onPrevious();
            refreshLayout.setRefreshing(false);
            apiErrorListener.onError(exception.getErrorCode(), exception.getMessage());
        }
    }

    private void onUsersLoaded(List<clsMeetingSpecificCommentsUsers> users) {
        // A null or empty user list hides the spinner, so a comment can then only be sent with
        // type 0.
        if (users == null || users.size() == 0) {
            searchSpinner.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < users.size(); i++) {
                searchSpinner.setVisibility(View.VISIBLE);
                // Appends rather than replaces, writing the full name and the user name at the
                // same index so the two lists stay aligned.
                userNames.add(users.get(i).getUserFullName());
                userIds.add(users.get(i).getUserName());
            }
            setupUserSpinner(userNames);
        }
    }

    private void onUsersError(Throwable t) {
        ApiException exception = (ApiException) t;
        apiErrorListener.onError(exception.getErrorCode(), exception.getMessage());
    }

    private void scrollToPosition(Integer Possition) {
        commentList.smoothScrollToPosition(Possition - 1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement NavigationListener, because every load calls onNext and
        // onPrevious on it.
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
        // Replaces the process-wide default handler for uncaught exceptions, not only this
        // fragment's handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler2(getActivity()));
        hostContext = getContext();
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
            agendaItem =
                    (clsSessionMeetingAgendaItem) getArguments().getSerializable("Item");
            sessionStatus =
                    (SessionStatus) getArguments().getSerializable("SessionStatus");

        }
        // Both requests start before the view exists. Their callbacks use views assigned in
        // onCreateView, such as refreshLayout, emptyText and searchSpinner.
        loadUsers();
        loadComments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        // The comment area is shown only while the session is in progress and not finished.
        if ((sessionStatus.getFlag() & SessionStatus.InProgress.getFlag()) == SessionStatus.InProgress.getFlag())
            if ((sessionStatus.getFlag() & SessionStatus.FinishedSession.getFlag()) != SessionStatus.FinishedSession.getFlag()) {
                LinearLayout s = rootView.findViewById(R.id.comment_area_linearLayout);
                s.setVisibility(View.VISIBLE);
            }
        commentList = (RecyclerView) rootView.findViewById(R.id.list);
        CommentFragment fragment = this;

        refreshLayout = rootView.findViewById(R.id.swipeContainer);

        // Pull-to-refresh reloads only the comments, not the user list.
        refreshLayout.setOnRefreshListener(fragment::loadComments);
        emptyText = rootView.findViewById(R.id.emptyListTxtView);
        sendButton = rootView.findViewById(R.id.send_comment_btn);
        commentInput= rootView.findViewById(R.id.commentValue);
        searchSpinner= rootView.findViewById(R.id.searchMultiSpinnerUnlimited);
        // Caps the spinner at 6 selected users. Trying to select a seventh opens an error dialog
        // instead.
        searchSpinner.setLimit(6, new MultiSpinnerSearch.LimitExceedListener() {
            @Override
            public void onLimitListener(KeyPairBoolData item) {
                AppUtils.showErrorDialog(hostContext, "", getResources().getString(R.string.MaxSelect));
            }
        });

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Covers the case where the comments arrived before the view was created. Otherwise
        // onCommentsLoaded triggers the same update later.
        updateCommentView();
        super.onViewCreated(view, savedInstanceState);
    }

    public void setupUserSpinner(ArrayList<String> Users) {
        searchText = "";
        // Resets the recipient selection to empty each time the spinner is rebuilt.
        selectedUserNames = new ArrayList();

        List items = new ArrayList();


        for (int i=0;i<Users.size();i++){
            KeyPairBoolData item = new KeyPairBoolData();
            // Spinner item ids are 1-based, but selection is mapped back by list position in
            // onUserSelectionChanged, not by these ids.
            item.setId(i + 1);
            item.setName(Users.get(i));
            item.setSelected(false);
            items.add(item);
        }
        searchSpinner.setSelected(false);
        searchSpinner.setItems(items, -1,
                this::onUserSelectionChanged);
    }
    /**
     * currentUsername is read from the stored login when the holder is created. onBindItemViewHolder compares it with
     * each comment's author to style the user's own comments.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        private TextView contentText;
        private TextView usernameText;
        private TextView timeText;
        private ImageView curveImage;
        private LinearLayout commentLayout;
        private String currentUsername;
        /**
         * The original background and gravity are cached so a recycled holder that was styled for
         * another user's comment can be restored when it shows the user's own comment.
         */
        private android.graphics.drawable.Drawable defaultContentBackground;
        private int defaultUsernameGravity;

        public CommentViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.contentComment);
            usernameText = itemView.findViewById(R.id.username);
            timeText = itemView.findViewById(R.id.CommentTime);
            curveImage = itemView.findViewById(R.id.CurveLine);
            commentLayout = itemView.findViewById(R.id.CommentTextLayout);
            defaultContentBackground = contentText.getBackground();
            defaultUsernameGravity = usernameText.getGravity();
            clsLogin login = SessionManager.getLogin();
            // Uses the English full name from the stored login, which onBindItemViewHolder
            // compares with each comment's author name.
            currentUsername = login.getUserFullEName();
        }
    }

    /**
     * Holds the header view for one date section. Its text is set in onBindHeaderViewHolder.
     */
    private static class DateViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText;

        public DateViewHolder(View headerView) {
            super(headerView);
            dateText = headerView.findViewById(R.id.CommentDate);
        }
    }

    /**
     * One section: a date header followed by that date's comments. getContentItemsTotal() returns the comment count
     * without the header.
     */
    private class CommentSectionAdapter extends StatelessSection {
        String sectionDate;
        List<clsMeetingComment> sectionComments;

        CommentSectionAdapter(String sDate, List<clsMeetingComment> sComments) {
            // Each section uses the date header layout once and the comment detail layout for
            // every comment.
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.comment_section_details)
                    .headerResourceId(R.layout.comment_header_date)
                    .build());
            sectionDate = sDate;
            sectionComments = sComments;
        }

        @Override
        public int getContentItemsTotal() {
            return sectionComments.size();
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new DateViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new CommentViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder d0){
            DateViewHolder dateViewHolder = (DateViewHolder) d0;
            // The raw date string of the section is formatted for display by
            // DateFormatUtils.formatDayDate.
            dateViewHolder.dateText.setText(DateFormatUtils.formatDayDate(sectionDate));
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder d0, int i) {
            String currentUserName;
            CommentViewHolder commentViewHolder = (CommentViewHolder) d0;
            clsMeetingComment comment = sectionComments.get(i);
            // Consecutive comments by the same author within a section show the name only on the
            // first of them. The first comment of each section always shows its author.
            if ((i > 0) && (sectionComments.get(i).getCommentUserName().equals(sectionComments.get(i - 1).getCommentUserName()))) {
                commentViewHolder.usernameText.setText("");
            } else {
                commentViewHolder.usernameText.setText(comment.getCommentUserName());
            }
            commentViewHolder.contentText.setText(comment.getCommentText());
            commentViewHolder.timeText.setText(comment.getCommentTime());
            currentUserName = commentViewHolder.currentUsername;
            // The stored name is trimmed but the author name is not, so the comparison is exact
            // apart from surrounding spaces on the stored name.
            if (!currentUserName.trim().equals(comment.getCommentUserName())) {
                commentViewHolder.curveImage.setBackground(hostContext.getResources().getDrawable(R.drawable.ic_curve_line2));
                commentViewHolder.contentText.setBackground(hostContext.getResources().getDrawable(R.drawable.othercommentbackground));
                // Layout direction 0 is LTR: other users' comments are left-aligned with the
                // alternate background.
                commentViewHolder.commentLayout.setLayoutDirection(0);
                commentViewHolder.usernameText.setGravity(Gravity.LEFT);
            } else {
                commentViewHolder.curveImage.setBackground(hostContext.getResources().getDrawable(R.drawable.ic_curve_line));
                commentViewHolder.contentText.setBackground(commentViewHolder.defaultContentBackground);
                // Layout direction 1 is RTL, which mirrors the user's own comments to the opposite
                // side and restores the cached default styling.
                commentViewHolder.commentLayout.setLayoutDirection(1);
                commentViewHolder.usernameText.setGravity(commentViewHolder.defaultUsernameGravity);
            }
        }
    }
}
