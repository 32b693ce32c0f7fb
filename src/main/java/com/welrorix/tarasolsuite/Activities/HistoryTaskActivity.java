/*
 * Shows a task's route image in a zoomable PhotoView. With no "TaskID" extra, the "Image" extra is
 * decoded as base64. Otherwise TaskApi fetches the task flow and the base64 value in its response
 * is decoded the same way. A code of 4520 in an exception response shows the session-expired
 * message and restarts at login. Single flings are consumed by a listener that does nothing.
 */
package com.welrorix.tarasolsuite.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;

import com.github.chrisbanes.photoview.OnSingleFlingListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsTaskFlow;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.requests.TaskApi;

public class HistoryTaskActivity extends BaseActivity {
    private PhotoView photoView;

    /**
     * Decodes the base64 text to bytes and then to a Bitmap, wraps it with resources from the
     * inherited resourceCache, and shows it. The no-op fling listener is installed after the image
     * is set.
     */
    private void showImageFromBase64(String imageBase64) {
        byte[] decodedString = Base64.decode(imageBase64, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(resourceCache.getResources(), decodedByte);
        photoView.setImageDrawable(bitmapDrawable);
        photoView.setOnSingleFlingListener(new NoOpFlingListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_activity_history);
        initToolbar(getString(R.string.menu_task_item_route));
        photoView = findViewById(R.id.iv_photo);
        String taskId = getIntent().getStringExtra("TaskID");
        // No task id means the caller supplied the image itself in the "Image" extra.
        if (taskId == null)
            showImageFromBase64(getIntent().getStringExtra("Image"));
        else {
            // A TaskApi is constructed with resourceCache before getInstance() is called; the new
            // object itself is not kept.
            new TaskApi(resourceCache);
            TaskApi.getInstance().getTaskFlow(taskId, 1267, new ApiCallback<clsTaskFlow>() {
                @Override
                public void onError(ApiErrorCode errorCode, String message) {
                    LogSender.logEvent("HistoryTaskActivity", "onCreate/onFailed", "errorCode :" + errorCode, "message" + message, "Exception");
                    apiCallback.onError(errorCode, message);
                }

                @Override
                public void onSuccess(clsTaskFlow response) {
                    if (response != null) {
                        if (response.getExceptionMessage() == null) {
                            // The image text is read from getResponse().getValue() only when the
                            // response has no exception message.
                            String imageBase64 = response.getResponse().getValue();
                            showImageFromBase64(imageBase64);
                        } else {
                            // Code 4520 shows the session-expired message and starts LogInActivity
                            // with flags that clear the current task.
                            if (response.getCode() != null && response.getCode().equals("4520")) {
                                AppUtils.showErrorDialog(HistoryTaskActivity.this, null, getResources().getString(R.string.session_expired));
                                Intent intent = new Intent(getApplicationContext(), LogInActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Set on the PhotoView in showImageFromBase64 so single flings trigger no action.
     */
    private static class NoOpFlingListener implements OnSingleFlingListener {
        @Override
        public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
            return true; // The fling is handled and does nothing.
        }
    }
}
