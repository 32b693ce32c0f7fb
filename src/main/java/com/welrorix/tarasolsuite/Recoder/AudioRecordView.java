/*
 * Builds a message input bar from a layout and drives a MediaRecorder from touches on the record
 * button. Typing re-runs updateButtons to swap the record and send buttons. A press on the record
 * button starts recording to the path given by setFile. Moving the finger either locks or cancels
 * the recording, and lifting it stops the recording. The recorder field doubles as the recording
 * flag and locked marks a locked recording; releaseRecorder clears both. The listener hears about
 * each stage, and a finished recording is passed to it as a MediaFileInfo. Both the recording and
 * the later file checks read filePath, so setFile comes before the first press.
 */
package com.welrorix.tarasolsuite.Recoder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.LogSender;

import java.io.File;

/**
 * Message input bar: a text box with attachment and send buttons, and a record button that records
 * voice while held. Sliding up locks the recording (a later tap ends it); sliding sideways cancels.
 */
public class AudioRecordView extends FrameLayout {

    public interface AudioRecordingListener {
        void onRecordingStarted();

        void onRecordingLocked();

        void onRecordingCanceled();

        void onRecordingFinished(MediaFileInfo mediaFileInfo);
    }

    /**
     * The host activity handles this request code in onRequestPermissionsResult.
     */
    private static final int VOICE_PERMISSION_REQUEST = 100;
    private final EditText messageView;
    private final View attachmentView;
    private final View sendView;
    private final View recordView;
    private AudioRecordingListener recordingListener;
    private MediaRecorder recorder;
    private String filePath;
    private boolean canSendFiles = true;
    /**
     * Set by an upward slide; while true, lifting the finger keeps recording and the next press on
     * the button ends it.
     */
    private boolean locked;
    /**
     * Raw screen coordinates of the press that started recording; each move is measured against
     * them.
     */
    private float startX, startY;

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_audio_record, this);
        messageView = findViewById(R.id.messageView);
        attachmentView = findViewById(R.id.attachmentView);
        sendView = findViewById(R.id.sendView);
        recordView = findViewById(R.id.recordView);
        messageView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtons();
            }
        });
        // The handler returns true for down, move, up and cancel, so the button receives the whole
        // gesture.
        recordView.setOnTouchListener(this::onRecordTouch);
        // Runs once so button visibility already matches the empty text box before any typing.
        updateButtons();
    }

    /**
     * The next recording is written to this path.
     */
    public void setFile(String filePath) {
        this.filePath = filePath;
    }

    public void setCanSendFiles(boolean canSendFiles) {
        this.canSendFiles = canSendFiles;
        updateButtons();
    }

    public void setRecordingListener(AudioRecordingListener recordingListener) {
        this.recordingListener = recordingListener;
    }

    public EditText getMessageView() {
        return messageView;
    }

    public View getAttachmentView() {
        return attachmentView;
    }

    public View getSendView() {
        return sendView;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /**
     * Typed text shows the send button. An empty box shows the record button instead, when files
     * may be sent at all.
     */
    private void updateButtons() {
        boolean canRecord = canSendFiles && messageView.getText().toString().trim().isEmpty();
        attachmentView.setVisibility(canSendFiles ? VISIBLE : GONE);
        recordView.setVisibility(canRecord ? VISIBLE : GONE);
        sendView.setVisibility(canRecord ? GONE : VISIBLE);
    }

    private boolean onRecordTouch(View v, MotionEvent event) {
        // 80 dp converted to pixels; at density 2.0 the finger must travel more than 160 px to
        // lock or cancel.
        float distance = 80 * getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // While locked, a press is the tap that ends the locked recording, not the start
                // of a new one.
                if (locked) {
                    stopRecording();
                } else {
                    startX = event.getRawX();
                    startY = event.getRawY();
                    // If permission is missing, no recorder is created, so isRecording stays false
                    // and the later moves and release of this press do nothing.
                    startRecording();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isRecording() && !locked) {
                    // Raw Y shrinks as the finger moves up, so this difference is upward travel.
                    // The upward check runs first, so a diagonal move past both thresholds locks
                    // instead of canceling.
                    if (startY - event.getRawY() > distance) {
                        locked = true;
                        if (recordingListener != null) recordingListener.onRecordingLocked();
                    } else if (Math.abs(event.getRawX() - startX) > distance) {
                        cancelRecording();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A locked recording is not stopped by lifting the finger.
                if (isRecording() && !locked) stopRecording();
                return true;
        }
        return false;
    }

    private void startRecording() {
        Context context = getContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Only an Activity can show the request; with any other context the press is simply
            // dropped. Either way the user must press again once permission is granted.
            if (context instanceof Activity)
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_PERMISSION_REQUEST);
            return;
        }
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            // Cleared here so a lock from an earlier gesture never applies to the new recording.
            locked = false;
            if (recordingListener != null) recordingListener.onRecordingStarted();
        } catch (Exception e) {
            // Releases a recorder that failed part way through setup, so isRecording reads false
            // again and later touches are ignored.
            if (recorder != null) releaseRecorder();
            LogSender.logEvent("AudioRecordView", "startRecording", "Exception", e.getMessage(), "Exception");
        }
    }

    /**
     * Returns false when nothing was recorded, e.g. after a very short press.
     */
    private boolean releaseRecorder() {
        boolean recorded = true;
        try {
            // stop throws a RuntimeException when no valid audio was captured; that case is
            // reported as false, and the release below still runs.
            recorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
        }
        recorder.release();
        recorder = null;
        locked = false;
        return recorded;
    }

    /**
     * Ends the recording and hands the file to the listener. An empty recording counts as canceled.
     */
    public void stopRecording() {
        if (!isRecording()) return;
        File file = new File(filePath);
        // A failed stop and a missing file both end as a cancel; File.delete just returns false
        // when there is nothing to delete.
        if (!releaseRecorder() || !file.exists()) {
            file.delete();
            if (recordingListener != null) recordingListener.onRecordingCanceled();
            return;
        }
        MediaFileInfo mediaFileInfo = new MediaFileInfo();
        // The path holds only the file name, while the local path and display name both hold the
        // full path.
        mediaFileInfo.setPath(file.getName());
        mediaFileInfo.setLocalPath(filePath);
        mediaFileInfo.setDisplayName(filePath);
        mediaFileInfo.setSize(file.length());
        mediaFileInfo.setExists(true);
        if (recordingListener != null) recordingListener.onRecordingFinished(mediaFileInfo);
    }

    private void cancelRecording() {
        // Any partial audio is thrown away, whatever releaseRecorder reports.
        releaseRecorder();
        new File(filePath).delete();
        if (recordingListener != null) recordingListener.onRecordingCanceled();
    }
}
