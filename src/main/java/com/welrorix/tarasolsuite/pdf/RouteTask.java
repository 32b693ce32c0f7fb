/*
 * Starts loading a route as soon as it is constructed and decides how to present the outcome. When
 * online, it first requests the default route option: a Value of 1 opens the complex view, and any
 * other value loads the route page and saves it. Every outcome passes through showRouteMessage,
 * which dismisses progress and then either offers the complex view or notifies the result
 * listener. When offline, only the connection-error text takes that path.
 */
package com.welrorix.tarasolsuite.pdf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrorix.tarasolsuite.Model.clsFilePageByte;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.listeners.OnResultListener;
import com.welrorix.tarasolsuite.requests.ApiRequests;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;

import java.util.Objects;

public class RouteTask {
    Context context;
    String routeId;
    String routeType;
    DialogHelper loadingCallback;
    /**
     * Must be non-null whenever a non-complex message arrives, since showRouteMessage calls it
     * without a check.
     */
    OnResultListener errorReporter;
    boolean readOnly;

    /**
     * The fields are assigned before any request starts because the asynchronous callbacks read
     * them. Creating the object starts the work, and ntype is only stored.
     */
    public RouteTask(Context context,
                     final String routeId,
                     String ntype,
                     boolean readOnly,
                     DialogHelper loadingCallback,
                     OnResultListener errorReporter) {

        this.context = context;
        this.routeId = routeId;
        this.routeType = ntype;
        this.loadingCallback = loadingCallback;
        this.errorReporter = errorReporter;
        this.readOnly = readOnly;

        if (AppUtils.isConnected()) {
            LogSender.logEvent(
                    "RouteTask",
                    "doInBackground",
                    "online",
                    "",
                    "Information"
            );

            // The success consumer ignores its value because page handling happens in fetchRoute's
            // doOnSuccess; errors from either request or from fetchRoute end in onRouteError.
            ApiRequests.getDefaultRouteOption()
                    .concatMap(json -> fetchRoute(routeId, readOnly, json))
                    .subscribe(
                            obj -> {
                            },
                            this::onRouteError
                    );

        } else {
            LogSender.logEvent(
                    "RouteTask",
                    "doInBackground",
                    "offline",
                    "",
                    "Information"
            );

            showRouteMessage(
                    AppUtils.getAppContext()
                            .getString(R.string.msg_connection_error),
                    false
            );
        }
    }

    private SingleSource<?> fetchRoute(String routeId, boolean readOnly, JsonObject json) {
        // If the JSON has no Value, get returns null and this line throws; concatMap turns that
        // into an error for onRouteError.
        if (json.get("Value").getAsInt() == 1) {
            showRouteMessage("complex", true);
            // The emitted value is discarded, because showRouteMessage has already opened the
            // complex view with fromComplex true.
            return Single.just(Boolean.TRUE);
        }

        return ApiRequests
                .loadRoute(routeId, readOnly)
                .doOnSuccess(filePageByte -> handlePage(routeId, filePageByte));
    }

    private void handlePage(String routeId, clsFilePageByte filePageByte) {
        String message;

        // A server-side error becomes "title__message". Otherwise the page's base64 text is saved
        // encrypted as "route.png" under the route id before the listener is told.
        if (filePageByte.getExceptionMessage() != null) {
            message = filePageByte.getTitle()
                    + "__"
                    + filePageByte.getExceptionMessage();
        } else {
            DataBaseManager.saveFile(
                    DataBaseManager.getAttachmentsDirectory(routeId),
                    "route.png",
                    filePageByte.getValue()
            );

            message = "image";
        }

        showRouteMessage(message, false);
    }

    private void onRouteError(Throwable error) {
        // An error message containing complex in any case, such as On failure__Complex route,
        // still leads to the confirmation dialog.
        showRouteMessage("On failure" + "__" + error.getMessage(), false);

        LogSender.logEvent("Api",
                "openRoute",
                "onFailure",
                error.getMessage(),
                "Exception");
    }

    private void showRouteMessage(String value, boolean fromComplex) {
        if (loadingCallback != null) {
            loadingCallback.dismissProgress();
        }

        // Because of these checks, a server title Complex flow that handlePage turns into Complex
        // flow__details also matches through the case-insensitive test.
        if ((value != null && value.equals("complex"))
                || (value != null && value.contains("معقد"))
                || (value != null && value.toLowerCase().contains("complex"))) {
            // Only fetchRoute passes true, which skips the dialog because the server option has
            // already chosen the complex view.
            if (fromComplex) {
                AppUtils.openComplexRoute(context, routeId, readOnly);
                return;
            }

            Dialog dialog = new Dialog(context);

            dialog.setContentView(R.layout.complex_dialog_raoute);

            Objects.requireNonNull(dialog.getWindow())
                    .setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT)
                    );

            TextView title = dialog.findViewById(R.id.Title);

            title.setText(
                    context.getResources().getString(
                            R.string.are_you_sure_to_show_complex_route
                    )
            );

            dialog.show();

            Button approve = dialog.findViewById(R.id.ApproveBtn);
            Button cancel = dialog.findViewById(R.id.cancel);

            // Approve dismisses the dialog and opens the complex view, while cancel only
            // dismisses; in both cases the listener is never called.
            approve.setOnClickListener(v -> onComplexConfirmed(dialog, v));
            cancel.setOnClickListener(v -> dialog.dismiss());
        } else {
            // The listener receives the fixed code 2 with routeId and readOnly but not the message
            // text, so image, error and offline outcomes look the same to it.
            errorReporter.onResult(2, "openRoute", routeId, readOnly);
        }
    }

    private void onComplexConfirmed(Dialog dialog, View v) {
        dialog.dismiss();

        AppUtils.openComplexRoute(context, routeId, readOnly);
    }

}
