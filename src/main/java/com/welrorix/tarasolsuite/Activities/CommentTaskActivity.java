/*
 * Shows a task's comment thread and lets the user post text, voice recordings and images to it.
 * onCreate reads the grouped comments from the launching Intent. refreshEmptyState and
 * buildCommentItems flatten them into one list of date headers, plain comments and MediaFileInfo
 * items, which goes to a new CommentsAdapter. Text, a finished recording and a chosen image all go
 * through sendComment, which chooses the TaskApi call by AppSettings.isVersion416. A response with
 * no error message triggers loadComments, which replaces generalComments and rebuilds the list.
 * recipientType and selectedUsers, set by the spinner and the user chips, are shared by every send
 * path.
 */
package com.welrorix.tarasolsuite.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.core.ImagePickerImpl;

import com.google.android.material.chip.Chip;
import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsMeetingSpecificCommentsUsers;
import com.welrorix.tarasolsuite.Model.clsTaskComments;
import com.welrorix.tarasolsuite.Model.clsTaskGeneralComments;
import com.welrorix.tarasolsuite.Model.clsTaskResponse;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Recoder.AudioRecordView;
import com.welrorix.tarasolsuite.Recoder.MediaFileInfo;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.adapters.CommentsAdapter;
import com.welrorix.tarasolsuite.crash.LoggingCrashHandler;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.dialogs.UserSelectionDialog;
import com.welrorix.tarasolsuite.listeners.ScrollDirectionListener;
import com.welrorix.tarasolsuite.requests.TaskApi;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

public class CommentTaskActivity extends BaseActivity
        implements AudioRecordView.AudioRecordingListener, ImagePickerCallback {

    /**
     * sendComment shows this helper's progress indicator; the response and error handlers dismiss
     * it, and loadComments dismisses it once the reload finishes.
     */
    DialogHelper loadingDialog;
    private RecyclerView commentsList;
    /**
     * Each entry holds a date (getCommentsDate) and that date's clsTaskComments. It starts as the
     * Intent extra "data" and is replaced by a successful loadComments.
     */
    private ArrayList<clsTaskGeneralComments> generalComments;
    /**
     * A new adapter is created on every showComments call; onDestroy disposes it and onPause stops
     * its playback.
     */
    CommentsAdapter commentsAdapter;
    /**
     * taskId names the local records and files directories and goes to every API call. activityUid
     * and docTypeUid go only to the user picker. objectType is sent only on the isVersion416 path.
     */
    private String taskId, activityUid, docTypeUid, objectType;
    /**
     * When true, the bottom bar and recording view are hidden and no scroll listener is installed.
     * The flag is also passed to the adapter and to getComments.
     */
    private boolean isExpiredDocument;
    /**
     * Built once in onCreate and reused; showChooseImageDialog sets its texts and reattaches its
     * button listeners on each showing.
     */
    Dialog chooseImageDialog;

    // launch the android image picker
    private CameraImagePicker cameraPicker;
    /**
     * Kept as a field so onActivityResult can pass the result to the same picker instance,
     * creating a new one only when this field is null.
     */
    private ImagePicker galleryPicker;
    /**
     * Output path returned by CameraImagePicker.pickImage; onActivityResult passes it to
     * reinitialize when it has to create a new camera picker.
     */
    private String cameraImagePath;
    TextView emptyListText;
    private String lastCommentId;

    private AudioRecordView recordingView;
    /**
     * Directory where each new .aac recording is written; set through setRecordingDir from
     * DataBaseManager.getRecordsDirectory(taskId).
     */
    private File recordingDir;
    private Spinner recipientSpinner;
    private HorizontalScrollView chipScrollView;
    private Chip addUserChip;
    /**
     * Holds one Chip per entry of selectedUsers; addUserChip, removeUserChip and
     * clearSelectedUsers change both together so they stay in step.
     */
    private LinearLayout selectedUsersChipGroup;
    private View bottomBar;
    /**
     * onRequestPermissionsResult branches on cameraPermissionRequestCode and
     * voicePermissionRequestCode. requestPermissions uses storagePermissionRequestCode and
     * startImagePicker uses pickerRequestCode.
     */
    int cameraPermissionRequestCode = 101;
    int voicePermissionRequestCode = 100;
    /**
     * Permissions that requestPermissions checks one by one; only the missing ones are requested.
     */
    String[] storagePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    int storagePermissionRequestCode = 1;
    int pickerRequestCode = 55;

    /**
     * Read from the Intent extra "canSendFiles" (default true) and forwarded to the
     * AudioRecordView.
     */
    private boolean canSendFiles = true;

    /**
     * Sent with every comment and passed to the user picker; read from the Intent with a default
     * of 4. Together with isVersion416, the value 4 adds the two extra spinner options.
     */
    private int commentSource = 4;
    /**
     * Value sent with each comment. The spinner maps positions 0, 1, 2, 3 to 0, 1, 3, 4. Value 1
     * requires at least one selected user.
     */
    private int recipientType = 0;
    /**
     * Users picked for a private comment; every send path sends their user names as recipients.
     * Choosing another spinner option only hides the chips, so the list is not cleared.
     */
    private ArrayList<clsMeetingSpecificCommentsUsers> selectedUsers = new ArrayList<>();
    /**
     * One shared Runnable instance, so removeCallbacks can cancel a pending hide before a new one
     * is posted.
     */
    private Runnable hideBottomBarTask = () -> hideBottomBar();
    ArrayList<String> extraOptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed first, so a crash anywhere in the process from here on goes to
        // LoggingCrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingCrashHandler(this));
        loadingDialog = new DialogHelper();
        setContentView(R.layout.task_activity_comment);

        setScreenTitle(AppUtils.getLocalizedString("comments"));

        // GetArrayListData
        generalComments = (ArrayList<clsTaskGeneralComments>) getIntent().getSerializableExtra("data");

        // The caller must supply the "data" extra, because size() is called on it with no null
        // check. With at least one group, lastCommentId takes the last group's date.
        if (generalComments.size() != 0) {
            lastCommentId = generalComments.get(generalComments.size() - 1).getCommentsDate();
        }

        // Missing extras fall back to defaults: commentSource 4. getExtras().getString returns ""
        // for a missing ActivityUID or DocTypeUID.
        commentSource = getIntent().getIntExtra("commentSource", 4);
        taskId = getIntent().getStringExtra("TaskID");

        activityUid = getIntent().getExtras().getString("ActivityUID", "");
        docTypeUid = getIntent().getExtras().getString("DocTypeUID", "");

        objectType = getIntent().getStringExtra("ObjectType");
        isExpiredDocument = getIntent().getBooleanExtra("isExpiredDocument", false);
        canSendFiles = getIntent().getBooleanExtra("canSendFiles", true);


        // A caller that omits ObjectType gets "6", which is sent only on the isVersion416
        // addComment path.
        if (objectType == null)
            objectType = "6";

        recipientSpinner = (Spinner) findViewById(R.id.to_spinner);
        chipScrollView = (HorizontalScrollView) findViewById(R.id.chip_group_container);
        addUserChip = (Chip) findViewById(R.id.chip_add_user);
        selectedUsersChipGroup = (LinearLayout) findViewById(R.id.entry_chip_group);
        bottomBar = findViewById(R.id.bottom_bar);

        // Setup RecycleView
        commentsList = (RecyclerView) findViewById(R.id.list);
        LinearLayoutManager commentListLayoutManager = new LinearLayoutManager(this);
        commentsList.setLayoutManager(commentListLayoutManager);
        // The RecyclerView's own size is fixed, so adapter changes do not trigger a relayout of
        // the parent.
        commentsList.setHasFixedSize(true);

        recordingView = (AudioRecordView) findViewById(R.id.recordingView);
        // The recording view reports finished recordings back through the AudioRecordingListener
        // methods this activity implements.
        recordingView.setCanSendFiles(canSendFiles);
        recordingView.setRecordingListener(this);


        // The records directory for this task is created if missing, because the recording is
        // written directly into it.
        File voiceRecordingDir = new File(DataBaseManager.getRecordsDirectory(taskId));
        if (!voiceRecordingDir.exists())
            voiceRecordingDir.mkdirs();
        setRecordingDir(voiceRecordingDir);

        // Each recording gets a fresh path made of the current time in milliseconds, for example
        // <recordingDir>/123456.aac, so recordings do not overwrite one another.
        String filePath = recordingDir + "/" + System.currentTimeMillis() + ".aac";
        recordingView.setFile(filePath);

        chooseImageDialog = new Dialog(this);
        chooseImageDialog.setContentView(R.layout.choose_image_from_layout);

        // refreshEmptyState has to run after commentsList has its layout manager, because it may
        // create and attach the adapter.
        refreshEmptyState();
        setupListeners();

        // For an expired document the input area is hidden, so no send path can be reached from
        // the UI.
        if (!canSendMessages()) {
            bottomBar.setVisibility(View.GONE);
            recordingView.setVisibility(View.GONE);
        }

        addUserChip.setOnClickListener(this::openUsersPicker);

        // The spinner's listener sets recipientType and shows or hides the chip area.
        setupRecipientSpinner();

    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupRecipientSpinner() {
        String[] options;
        if (AppSettings.isVersion416() && commentSource == 4)
            options = new String[]{getString(R.string.public_), getString(R.string.private_),
                    getString(R.string.only_me), AppUtils.getLocalizedString("add_to_folder")};
        else
            options = new String[]{getString(R.string.public_), getString(R.string.private_)};

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, options);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        recipientSpinner.setAdapter(dataAdapter);

        recipientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 1 (private) shows the chip area and returns early. Positions 0, 2 and 3
                // set their value and fall through to hide it. Any other position changes nothing.
                switch (pos) {
                    case 0:
                        recipientType = 0;
                        break;
                    case 1:
                        recipientType = 1;
                        chipScrollView.setVisibility(View.VISIBLE);
                        addUserChip.setVisibility(View.VISIBLE);
                        return;
                    case 2:
                        recipientType = 3;
                        break;
                    case 3:
                        recipientType = 4;
                        break;
                    default:
                        return;
                }
                // Only hides the chips; selectedUsers keeps its entries.
                chipScrollView.setVisibility(View.INVISIBLE);
                addUserChip.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Sending depends only on the document not being expired.
     */
    private boolean canSendMessages() {
        return !isExpiredDocument;
    }

    private void setupListeners() {
        if (canSendMessages()) {
            // Scrolling up shows the bar and schedules a hide after 1000 ms. Scrolling down hides
            // it at once and schedules another hide after 3000 ms. Either way the bar ends up
            // hidden unless scrolling continues.
            commentsList.addOnScrollListener(new ScrollDirectionListener() {
                @Override
                public void onScrollUp() {
                    setBottomBarVisible(true);
                    bottomBar.removeCallbacks(hideBottomBarTask);
                    bottomBar.postDelayed(hideBottomBarTask, 1000);
                }

                @Override
                public void onScrollDown() {
                    setBottomBarVisible(false);
                    bottomBar.removeCallbacks(hideBottomBarTask);
                    bottomBar.postDelayed(hideBottomBarTask, 3000);
                }
            });
        }

        // The attachment, send and keyboard-action callbacks are attached whether or not sending
        // is allowed; in the expired case their views are hidden.
        recordingView.getAttachmentView().setOnClickListener((this::onAttachmentClicked));
        recordingView.getSendView().setOnClickListener(this::onSendClicked);
        recordingView.getMessageView().setOnEditorActionListener(this::onEditorAction);
    }

    /**
     * beginDelayedTransition must run before the visibility change, so the 200 ms AutoTransition
     * records the old state and animates only bottom_bar.
     */
    private synchronized void setBottomBarVisible(boolean visible) {
        ViewGroup parent = findViewById(R.id.parent);
        Transition autoTransition = new AutoTransition();
        autoTransition.setDuration(200);
        autoTransition.addTarget(R.id.bottom_bar);
        TransitionManager.beginDelayedTransition(parent, autoTransition);

        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void hideBottomBar() {
        setBottomBarVisible(false);
    }

    /**
     * The current selectedUsers is passed in, and the chosen list comes back through
     * onUsersSelected.
     */
    private void openUsersPicker(View view) {
        new UserSelectionDialog(this)
                .setSelectionListener(this::onUsersSelected)
                .showUserSelection(commentSource, taskId, activityUid, docTypeUid, selectedUsers);
    }

    /**
     * Replaces the whole selection rather than merging. A null or empty result clears every chip
     * and every user.
     */
    private void onUsersSelected(ArrayList<clsMeetingSpecificCommentsUsers> list) {
        clearSelectedUsers();
        if (list != null && !list.isEmpty()) {
            for (clsMeetingSpecificCommentsUsers item : list) {
                addUserChip(item);
            }
        }
    }

    /**
     * Duplicates are skipped by List.contains, which relies on
     * clsMeetingSpecificCommentsUsers.equals. Each chip gets a 2 dp margin on the left and right.
     */
    private void addUserChip(clsMeetingSpecificCommentsUsers item) {
        if (selectedUsers.contains(item)) {
            return;
        }

        Chip chip = new Chip(this);
        chip.setText(item.getUserFullName());
        chip.setCheckable(false);
        chip.setCloseIconVisible(true);
        chip.setRippleColor(ColorStateList.valueOf(Color.TRANSPARENT));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        int margin = (int) AppUtils.dpToPixels(2);
        lp.setMargins(margin, 0, margin, 0);

        selectedUsersChipGroup.addView(chip, lp);
        selectedUsers.add(item);

        // The close icon removes both the chip view and the list entry, so the next send leaves
        // that user out.
        chip.setOnCloseIconClickListener(view -> removeUserChip(chip, item, view));
    }

    private void removeUserChip(Chip chip, clsMeetingSpecificCommentsUsers item, View view) {
        selectedUsersChipGroup.removeView(chip);
        selectedUsers.remove(item);
    }

    private void clearSelectedUsers() {
        selectedUsers.clear();
        selectedUsersChipGroup.removeAllViews();
    }

    /**
     * On API 23 and above, a missing camera or write-storage permission routes to
     * requestPermissions and the dialog is not shown on this tap. Below API 23 the dialog always
     * opens.
     */
    private void onAttachmentClicked(View view) {
        if (Build.VERSION.SDK_INT >= 23 &&
                (ContextCompat.checkSelfPermission
                        (this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission
                                (this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            // Permission is not yet granted.
            requestPermissions();
        } else {
            // Permission already granted.
            showChooseImageDialog();
        }
    }

    private void onSendClicked(View view) {
        sendTextMessage();
    }

    /**
     * Sends only on a key-down event. When event is null, as for a soft-keyboard action, nothing
     * is sent and false is returned so default handling continues.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            sendTextMessage();
            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentsAdapter != null)
            commentsAdapter.dispose();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops an active recording and any playback when the screen leaves the foreground.
        if (recordingView.isRecording())
            recordingView.stopRecording();
        if (commentsAdapter != null)
            commentsAdapter.stopIfPlaying();
    }

    /**
     * Flattens groups into one list: each group's date string comes first as a header, then its
     * comments. A comment with a file URL becomes a MediaFileInfo. A comment with a deletedBy
     * value becomes a MediaFileInfo carrying that as a note. Any other comment is added as the
     * clsTaskComments itself.
     */
    private void buildCommentItems(ArrayList<clsTaskGeneralComments> lst) {
        ArrayList<Object> comments = new ArrayList<>();

        for (int i = 0; i < lst.size(); i++) {
            comments.add(lst.get(i).getCommentsDate());
            ArrayList<clsTaskComments> date = (ArrayList<clsTaskComments>) lst.get(i).getCommentsList();

            for (int j = 0; j < date.size(); j++) {
                Object newObj = date.get(j);
                // For file comments, getText holds the server URL, getCommentUserID the author,
                // getDateTime the time shown, and getID the uid.
                if (date.get(j).getFileUrl() != null && !date.get(j).getFileUrl().isEmpty()) {
                    //File part
                    newObj = new MediaFileInfo();
                    ((MediaFileInfo) newObj).setServerUrl(date.get(j).getText());
                    ((MediaFileInfo) newObj).setPath(date.get(j).getFileName());
                    ((MediaFileInfo) newObj).setModifiedDate(date.get(j).getCommentUserID().trim());

                    // The lookup path depends on getFileType. Unknown uses the files directory and
                    // server URL plus the original extension, so text "X" with file name "a.pdf"
                    // gives "X.pdf". Audio uses the records directory with the file name. Other
                    // types use the files directory with the file name. setExists then records
                    // whether that local file is present.
                    String fullPath = DataBaseManager.getFilesDirectory(taskId);

                    //Detect file type
                    String fileName = ((MediaFileInfo) newObj).getPath();
                    MediaFileInfo.FileType fileType = ((MediaFileInfo) newObj).getFileType();

                    switch (fileType) {
                        case Unknown:
                            fullPath = DataBaseManager.getFilesDirectory(taskId);
                            fileName = ((MediaFileInfo) newObj).getServerUrl() + getFileExtension(((MediaFileInfo) newObj).getPath());
                            break;

                        case Audio:
                            fullPath = DataBaseManager.getRecordsDirectory(taskId);
                            break;
                    }

                    //check if media exist at local
                    File f = new File(fullPath, fileName);

                    ((MediaFileInfo) newObj).setDisplayName(f.getPath());
                    ((MediaFileInfo) newObj).setSize(4986);
                    ((MediaFileInfo) newObj).setLocalPath(date.get(j).getDateTime());
                    ((MediaFileInfo) newObj).setUid(date.get(j).getID());
                    ((MediaFileInfo) newObj).setExists((f.exists()));

                } else if (date.get(j).getDeletedBy() != null && !date.get(j).getDeletedBy().isEmpty()) {
                    // setLocalPath is called twice here, so the value kept is the deleted date.
                    newObj = new MediaFileInfo();
                    ((MediaFileInfo) newObj)
                            .setModifiedDate(date.get(j).getCommentUserID().trim());
                    ((MediaFileInfo) newObj)
                            .setPath(date.get(j).getFileName());
                    ((MediaFileInfo) newObj)
                            .setLocalPath(date.get(j).getDateTime());
                    ((MediaFileInfo) newObj)
                            .setUid(date.get(j).getID());
                    ((MediaFileInfo) newObj)
                            .setNote(date.get(j).getDeletedBy());
                    ((MediaFileInfo) newObj)
                            .setLocalPath(date.get(j).getDeletedDate());
                }

                // The list now mixes String headers, clsTaskComments and MediaFileInfo, and
                // CommentsAdapter receives it as is.
                comments.add(newObj);
            }
        }

        showComments(comments);

    }

    /**
     * Returns the text from the last dot onward, so "photo.jpg" gives ".jpg". A name with no dot,
     * or whose only dot is at index 0 such as ".hidden", gives "". A null name throws.
     */
    private static String getFileExtension(String filename) {
        if ((filename.lastIndexOf(".") != -1) && (filename.lastIndexOf(".") != 0))
            return filename.substring(filename.lastIndexOf("."));
        else return "";
    }

    public void setRecordingDir(File recordingDir) {
        this.recordingDir = recordingDir;
    }

    /**
     * Does nothing while generalComments is null. A non-empty list rebuilds and shows the adapter.
     * An empty list hides the RecyclerView and shows the no-comments text.
     */
    void refreshEmptyState() {
        if (generalComments != null) {
            emptyListText = (TextView) findViewById(R.id.emptyListTxtView);
            if (generalComments.size() > 0) {
                commentsList.setVisibility(View.VISIBLE);
                emptyListText.setVisibility(View.GONE);

                buildCommentItems(generalComments);

            } else {
                commentsList.setVisibility(View.GONE);
                emptyListText.setVisibility(View.VISIBLE);
                emptyListText.setText(getResources().getString(R.string.no_comments));
            }
        }
    }

    /**
     * getItemCount returns an int, so the boxed value is never null. The list scrolls to index
     * count minus one, the newest item. From refreshEmptyState there is at least one header item.
     */
    private void showComments(ArrayList<Object> comments) {
        Log.i("commentDateList", "showComments: " + comments);
        commentsAdapter = new CommentsAdapter(this, comments, isExpiredDocument);
        commentsList.setAdapter(commentsAdapter);
        Integer listLastPosition = commentsAdapter.getItemCount();
        commentsList.smoothScrollToPosition((listLastPosition == null ? 1 : listLastPosition) - 1);
    }

    void showChooseImageDialog() {
        TextView titel = (TextView) chooseImageDialog.findViewById(R.id.TitleDialogChoose);
        TextView text = (TextView) chooseImageDialog.findViewById(R.id.TextDialogChoose);
        Button camera = (Button) chooseImageDialog.findViewById(R.id.CameraButton);
        Button galley = (Button) chooseImageDialog.findViewById(R.id.GalleryButton);

        camera.setText(getResources().getString(R.string.Camera));
        galley.setText(getResources().getString(R.string.Gallery));
        titel.setText(getResources().getString(R.string.ChooseImage));
        text.setText(getResources().getString(R.string.ChooseImageTittle));

        // The dialog is shown before the listeners are set; both are set in the same call, before
        // any tap can be processed.
        chooseImageDialog.show();

        camera.setOnClickListener(this::onCameraChosen);
        galley.setOnClickListener(this::onGalleryChosen);
    }

    private void onCameraChosen(View v) {
        chooseImageDialog.dismiss();
        startCameraPicker();
    }

    private void onGalleryChosen(View v) {
        chooseImageDialog.dismiss();
        startImagePicker();
    }

    /**
     * The picker instance and the path returned by pickImage are stored in fields for
     * onActivityResult. Metadata is generated and thumbnails are not.
     */
    private void startCameraPicker() {
        // the returned output path is needed again if the picker has to be recreated in onActivityResult
        cameraPicker = new CameraImagePicker(this);
        cameraPicker.shouldGenerateMetadata(true);
        cameraPicker.shouldGenerateThumbnails(false);
        cameraPicker.setCacheLocation(300);
        cameraPicker.setImagePickerCallback(this);
        cameraImagePath = cameraPicker.pickImage();
    }

    // Resize Image
    public File compressImage(File mediaFile) {

        // Overwrites the given file with a smaller copy and returns it, or null on any exception.
        // PNG is chosen only when the name ends in "png", and JPEG otherwise.
        InputStream input;

        try {
            String mimeType = mediaFile.getName().toLowerCase().endsWith("png") ?
                    "image/png" :
                    "image/jpeg";
            Bitmap.CompressFormat compressFormat = mimeType.equals("image/png") ?
                    Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;

            BitmapFactory.Options options;
            int inWidth = 75;
            int inHeight = 75;
            input = new FileInputStream(mediaFile);
            options = new BitmapFactory.Options();
            // This first decode reads only the bounds into options.outWidth and outHeight, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 6;
            BitmapFactory.decodeStream(input, null, options);
            input.close();
            int width = options.outWidth;
            int height = options.outHeight;

            int scale = 1;
            // scale doubles while halving again keeps both sides at 75 or more. Reported bounds of
            // 4000x3000 give scale 2, 4, 8, 16, 32 and then stop, because 4000/32/2 = 62 is below
            // 75, so the bitmap decodes at about 125x93.
            while (width / scale / 2 >= inWidth &&
                    height / scale / 2 >= inHeight) {
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // The stream has been consumed by the bounds pass, so a new one is opened for the real
            // decode.
            input = new FileInputStream(mediaFile);
            Bitmap b = BitmapFactory.decodeStream(input, null, o2);
            input.close();

            if (b != null) {
                mediaFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(mediaFile);
                // Writes over the original file at quality 40; for PNG, the quality value has no
                // effect because the format is lossless. If decoding fails, the file is left
                // unchanged and still returned.
                b.compress(compressFormat, 40, fos);
                fos.close();
            }
            return mediaFile;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onRecordingFinished(MediaFileInfo mediaFileInfo) {
        // The next recording's path is set first, so a new recording does not write over the file
        // being uploaded.
        String filePath = recordingDir + "/" + System.currentTimeMillis() + ".aac";
        recordingView.setFile(filePath);
        try {
            Date msgTime = new Date();
            String dateTime = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(msgTime);
            mediaFileInfo.setLocalPath(dateTime);
            // The time, formatted like "03:45 PM", and the user's name are stored in localPath and
            // modifiedDate. A failure here is only printed, and the upload still goes ahead.
            mediaFileInfo.setModifiedDate(SessionManager.getLogin().getUserFullEName().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File(mediaFileInfo.getDisplayName());
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("File", file.getName(), RequestBody.create(file, MediaType.get("*/*")));

        final Handler handler = new Handler();
        // The upload runs 300 ms later on the Handler of the current looper.
        handler.postDelayed(() -> uploadAttachment(imagePart), 300);
    }

    /**
     * blockingGet on a finite in-memory list returns at once with the user names in selection
     * order.
     */
    private void uploadAttachment(MultipartBody.Part imagePart) {
        List<String> recipients = Observable.fromIterable(selectedUsers)
                .map(clsMeetingSpecificCommentsUsers::getUserName)
                .toList()
                .blockingGet();
        // Uploading needs either isVersion416 or isVersionSupported. Otherwise a toast names the
        // required version and nothing is sent.
        if (!AppSettings.isVersion416() && !AppSettings.isVersionSupported()) {
            Toast.makeText(this,
                    String.format(getString(R.string.feature_not_available), "3.2.1911.25"),
                    Toast.LENGTH_LONG).show();
        } else {
            sendComment(recipients, "", imagePart, new ApiCallback<clsTaskResponse>() {
                @Override
                public void onSuccess(clsTaskResponse data) {
                    handleCommentResponse(data);
                }

                @Override
                public void onError(ApiErrorCode error, String errorMessage) {
                    loadingDialog.dismissProgress();

                    LogSender.logEvent("CommentTaskActivity",
                            "onFailed", "errorCode :" + error, "message" + errorMessage, "Exception");

                    errorHandler.handleError(error, errorMessage);
                }
            });
        }
    }

    /**
     * A private comment with no recipients returns before the progress indicator appears, so no
     * dismiss is needed. isVersion416 uses addComment, which also takes objectType; otherwise
     * sendComment is called without it.
     */
    private void sendComment(List<String> selectedUsers, String msg, MultipartBody.Part imagePart, ApiCallback<clsTaskResponse> callback) {
        // recipient type 1 is "private", which needs at least one selected user
        if (recipientType == 1 && selectedUsers.size() == 0) {
            loadingDialog.showError(this, getString(R.string.private_field_required));
            return;
        }
        loadingDialog.showProgress(this);
        // A TaskApi is constructed with the context before getInstance is called on each use.
        new TaskApi(context);
        if (AppSettings.isVersion416()) {
            TaskApi.getInstance().addComment(objectType,
                    taskId,
                    commentSource,
                    recipientType,
                    selectedUsers,
                    msg,
                    imagePart,
                    callback
            );
        } else {
            TaskApi.getInstance().sendComment(taskId,
                    commentSource,
                    recipientType,
                    selectedUsers,
                    msg,
                    imagePart,
                    callback
            );
        }
    }

    /**
     * A response with no error message reloads the thread, and loadComments dismisses the
     * progress. Error code "4520" shows the session-expired message and opens LogInActivity in a
     * cleared task. Any other code shows the server's message.
     */
    private void handleCommentResponse(clsTaskResponse response) {
        if (response != null) {
            if (response.getErrorMessage() == null) {
                loadComments();
            } else {
                loadingDialog.dismissProgress();
                if (response.getErrorCode() != null) {

                    if (response.getErrorCode().equals("4520")) {
                        AppUtils.showMessage(CommentTaskActivity.this, null, getResources().getString(R.string.session_expired));
                        Intent in = new Intent(getApplicationContext(), LogInActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);
                    } else {
                        AppUtils.showMessage(CommentTaskActivity.this, null, response.getErrorMessage());
                    }
                }
            }

        }
    }

    /**
     * On success with no exception message on the first entry, the result replaces generalComments
     * and the list is rebuilt. Code "4520" leads to the login screen. Network errors are logged
     * and passed to errorHandler.
     */
    private void loadComments() {
        new TaskApi(context);
        TaskApi.getInstance().getComments(taskId,
                isExpiredDocument,
                new ApiCallback<ArrayList<clsTaskGeneralComments>>() {
                    @Override
                    public void onSuccess(ArrayList<clsTaskGeneralComments> commentData) {
                        if (loadingDialog != null)
                            loadingDialog.dismissProgress();

                        if (commentData != null) {
                            if (commentData.get(0).getExceptionMessage() == null) {
                                generalComments = commentData;
                                refreshEmptyState();
                            } else {
                                if (commentData.get(0).getCode() != null) {
                                    loadingDialog.dismissProgress();

                                    if (commentData.get(0).getCode().equals("4520")) {
                                        AppUtils.showMessage(CommentTaskActivity.this, null, getResources().getString(R.string.session_expired));
                                        Intent in = new Intent(getApplicationContext(), LogInActivity.class);
                                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(in);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ApiErrorCode error, String errorMessage) {
                        if (loadingDialog != null)
                            loadingDialog.dismissProgress();

                        LogSender.logEvent("CommentTaskActivity",
                                "loadComments/", "errorCode :" + error, "message" + errorMessage, "Exception");

                        errorHandler.handleError(error, errorMessage);
                    }
                }
        );
    }

    private void sendTextMessage() {
        // The text is trimmed and double quotes are turned into single quotes, so a"b is sent as
        // a'b. Text that is empty after trimming is not sent.
        String msg = recordingView.getMessageView().getText().toString().trim();
        if (msg.contains("\"")) {
            msg = msg.replace("\"", "'");
        }
        if (msg.isEmpty()) {
            return;
        }

        // newComment is filled with the time, author and text.
        final clsTaskComments newComment = new clsTaskComments();
        try {
            Date msgTime = new Date();
            String dateTime = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(msgTime);
            newComment.setDateTime(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        newComment.setCommentUserID(SessionManager.getLogin().getUserFullEName().trim());
        newComment.setFileName("");

        newComment.setFileUrl("");
        newComment.setText(msg);

        List<String> recipients = Observable.fromIterable(selectedUsers)
                .map(clsMeetingSpecificCommentsUsers::getUserName)
                .toList()
                .blockingGet();
        // The input field is cleared only in onSuccess; on error the typed text stays for another
        // try.
        sendComment(recipients, msg, null, new ApiCallback<clsTaskResponse>() {
            @Override
            public void onSuccess(clsTaskResponse data) {
                handleSendResponse(data);
                recordingView.getMessageView().setText("");
            }

            @Override
            public void onError(ApiErrorCode error, String errorMessage) {
                loadingDialog.dismissProgress();
                LogSender.logEvent("CommentTaskActivity", "onFailed", "errorCode :" + error, "message" + errorMessage, "Exception");
                errorHandler.handleError(error, errorMessage);
            }
        });

    }

    /**
     * Same handling as handleCommentResponse: reload on success, login on code "4520", otherwise
     * show the server message.
     */
    private void handleSendResponse(clsTaskResponse response) {
        if (response != null) {
            if (response.getErrorMessage() == null) {
                loadComments();
            } else {
                loadingDialog.dismissProgress();
                if (response.getErrorCode() != null) {
                    if (response.getErrorCode().equals("4520")) {
                        AppUtils.showMessage(CommentTaskActivity.this, null, getResources().getString(R.string.session_expired));
                        Intent in = new Intent(getApplicationContext(), LogInActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);

                    } else {
                        AppUtils.showMessage(CommentTaskActivity.this, null, response.getErrorMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // When the camera request is granted, the recording directory is created if needed and a
        // fresh recording path is set.
        if (requestCode == cameraPermissionRequestCode) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission was granted, so
                File voiceRecordingDir = new File(DataBaseManager.getRecordsDirectory(taskId));
                if (!voiceRecordingDir.exists())
                    voiceRecordingDir.mkdirs();
                setRecordingDir(voiceRecordingDir);

                String filePath = recordingDir + "/" + System.currentTimeMillis() + ".aac";
                recordingView.setFile(filePath);
            }
        } else if (requestCode == voicePermissionRequestCode
                && (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            Log.d("devuser", "Voice permission granted");
        }
    }

    /**
     * Only permissions not yet granted are requested, under storagePermissionRequestCode. When
     * none are missing, an all-granted result is built and passed to onRequestPermissionsResult
     * directly, followed by onRestart.
     */
    protected void requestPermissions() {
        List<String> permissionsNeeded = new ArrayList<String>();

        for (String perm : storagePermissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(perm);
            }
        }

        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[0]), storagePermissionRequestCode);
        } else {
            int[] grantResults = new int[storagePermissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(storagePermissionRequestCode, storagePermissions, grantResults);
            onRestart();
        }
    }

    /**
     * The gallery picker starts only when read storage, write storage and camera are all granted.
     * Otherwise those three are requested under pickerRequestCode and the picker is not started
     * after the reply.
     */
    private void startImagePicker() {
        // Check if we have read or write permission
        if (hasCameraAndStoragePermissions()) {
            // Initialize the image picker
            galleryPicker = new ImagePicker(this);
            galleryPicker.shouldGenerateMetadata(true);
            galleryPicker.shouldGenerateThumbnails(false);
            galleryPicker.setCacheLocation(300);
            galleryPicker.setImagePickerCallback(this);
            galleryPicker.pickImage();
        } else {
            // Request both storage permissions
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, pickerRequestCode);
        }
    }

    private boolean hasCameraAndStoragePermissions() {
        int readExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return readExternalStorage == PackageManager.PERMISSION_GRANTED &&
                writeExternalStorage == PackageManager.PERMISSION_GRANTED &&
                cameraStorage == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRecordingStarted() {

    }

    @Override
    public void onRecordingLocked() {

    }

    @Override
    public void onRecordingCanceled() {

    }

    /**
     * Only the first chosen image is used. Its original path is compressed in place, and a null
     * result makes getPath throw, which the outer catch logs. Any failure in this method is logged
     * and nothing is sent.
     */
    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        try {
            MediaFileInfo mediaFileInfo = new MediaFileInfo();

            // path of the original (not compressed) image chosen by the user
            String imagePath = Uri.parse(list.get(0).getOriginalPath()).getPath();
            Objects.requireNonNull(imagePath);

            // compress the image at the specified path
            File actualImage = compressImage(new File(imagePath));

            try {
                Date msgTime = new Date();
                String dateTime = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(msgTime);
                mediaFileInfo.setLocalPath(dateTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaFileInfo.setModifiedDate(SessionManager.getLogin().getUserFullEName().trim());
            mediaFileInfo.setDisplayName(actualImage.getPath());
            mediaFileInfo.setFileType(MediaFileInfo.FileType.Image);
            mediaFileInfo.setExistence(MediaFileInfo.ExistStatus.Exists);
            mediaFileInfo.setPath(actualImage.getName());
            mediaFileInfo.setUid("");
            // The file name is URL-encoded as UTF-8 before it goes into the multipart header, so
            // "my photo.jpg" is sent as "my+photo.jpg".
            String encodedFileName = URLEncoder.encode(actualImage.getName(), "UTF-8");

            MultipartBody.Part imagePart = MultipartBody.Part.createFormData("File",
                    encodedFileName,
                    RequestBody.create(actualImage, MediaType.get("*/*")));

            List<String> recipients = Observable.fromIterable(selectedUsers)
                    .map(clsMeetingSpecificCommentsUsers::getUserName)
                    .toList()
                    .blockingGet();
            // Uses the same version gate and toast as uploadAttachment.
            if (!AppSettings.isVersion416() && !AppSettings.isVersionSupported()) {
                Toast.makeText(this,
                        String.format(getString(R.string.feature_not_available), "3.2.1911.25"),
                        Toast.LENGTH_LONG).show();
            } else {
                sendComment(recipients, "", imagePart, new ApiCallback<clsTaskResponse>() {
                    @Override
                    public void onSuccess(clsTaskResponse data) {
                        handleFileResponse(data);
                    }

                    @Override
                    public void onError(ApiErrorCode error, String errorMessage) {
                        loadingDialog.dismissProgress();
                        LogSender.logEvent("CommentTaskActivity",
                                "onFailed", "errorCode :" + error, "message" + errorMessage, "Exception");
                        errorHandler.handleError(error, errorMessage);
                    }
                });
            }
        } catch (Exception e) {
            LogSender.logEvent("CommentTaskActivity",
                    "onImagesChosen", "Exception:", e.getMessage(), "Exception");
            Log.d("Exception", "onImagesChosen: "+e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4222 is the camera picker's request code, 3111 the gallery picker's
        if (resultCode == RESULT_OK) {
            ImagePickerImpl picker;
            // Only RESULT_OK results for the two picker request codes reach a picker; others
            // return. A null picker field means this activity object has no picker, so a new one
            // is made. The camera one is pointed at cameraImagePath through reinitialize.
            switch (requestCode) {
                // camera picker
                case 4222:
                    if (cameraPicker == null) {
                        cameraPicker = new CameraImagePicker(this);
                        cameraPicker.setImagePickerCallback(this);
                        cameraPicker.reinitialize(cameraImagePath);
                    }
                    picker = cameraPicker;
                    break;

                //Gallery Picker
                case 3111:
                    if (galleryPicker == null) {
                        galleryPicker = new ImagePicker(this);
                        galleryPicker.setImagePickerCallback(this);
                    }
                    picker = galleryPicker;
                    break;

                default:
                    return;
            }
            // submit processes the returned data, and the chosen images come back through
            // onImagesChosen.
            picker.submit(data);
        }
    }

    /**
     * Matches handleCommentResponse, except that a null response also dismisses the progress
     * indicator.
     */
    private void handleFileResponse(clsTaskResponse response) {
        if (response != null) {
            if (response.getErrorMessage() == null) {
                loadComments();
            } else {
                loadingDialog.dismissProgress();
                if (response.getErrorCode() != null) {
                    if (response.getErrorCode().equals("4520")) {
                        AppUtils.showMessage(CommentTaskActivity.this, null, getResources().getString(R.string.session_expired));
                        Intent in = new Intent(getApplicationContext(), LogInActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);

                    } else {
                        AppUtils.showMessage(CommentTaskActivity.this, null, response.getErrorMessage());
                    }
                }
            }
        } else {
            loadingDialog.dismissProgress();
        }
    }
}
