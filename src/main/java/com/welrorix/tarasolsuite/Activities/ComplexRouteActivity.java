/*
 * Shows a document's routing history in landscape, laid out right-to-left for Arabic and
 * left-to-right otherwise. The document UID and expiry flag come from the intent extras and are
 * passed to ApiRequests.loadRouteHistory while a progress dialog is shown. A returned route fills
 * the reference number, the subject and a RouteAdapter list. A null route shows an error dialog,
 * and a request error shows its message and then finishes the activity.
 */
package com.welrorix.tarasolsuite.Activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrorix.tarasolsuite.Model.clsComplexRoute;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.adapters.RouteAdapter;
import com.welrorix.tarasolsuite.requests.ApiRequests;

public class ComplexRouteActivity extends MasterActivity {

    ListView routeListView;
    Context activityContext;
    TextView toRouteView;
    TextView actionRouteView;
    TextView fromRouteView;
    TextView referenceNumberView;
    TextView subjectView;
    RouteAdapter routeAdapter;
    String docUid;
    boolean isExpiredDocument;
    DialogHelper loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (AppSettings.isArabic()) {
            // The direction follows the app's language setting rather than the device locale.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        activityContext = ComplexRouteActivity.this;
        setContentView(R.layout.activity_compex_route);

        Bundle data = getIntent().getExtras();
        // Created before loadRoute, which shows progress through it.
        loader = new DialogHelper();
        setupTitle();

        subjectView =  findViewById(R.id.Subject);
        toRouteView =  findViewById(R.id.ToRoute1);
        actionRouteView =  findViewById(R.id.ActionRoute1);
        fromRouteView =  findViewById(R.id.FromRoute1);
        referenceNumberView =  findViewById(R.id.ReferenceNumber);
        routeListView =  findViewById(R.id.listViewTable);

        if (data != null) {
            docUid = data.getString("DocUID");
            // getBoolean gives false when the extra is missing.
            isExpiredDocument = data.getBoolean("isExpiredDocument");
            loadRoute();
        } else {
            // Without extras, no request is made; the screen stays open with empty views behind
            // the dialog.
            AppUtils.showCustomDialog(activityContext, activityContext.getResources().getString(R.string.title_error), "Doc UID is null please try again later  ", activityContext.getResources().getString(R.string.button_ok));
        }
    }

    public void setupTitle() {
        // The title is looked up by resource key through AppUtils rather than by resource id.
        String title = AppUtils.getLocalizedString("menu_item_route");
        setActivityTitle(title);
    }

    private void onRouteLoaded(clsComplexRoute route) {
        loader.dismissProgress();
        if (route != null) {
            referenceNumberView.setText(route.getReferenceNumber());
            subjectView.setText(route.getSubject());

            routeAdapter = new RouteAdapter(activityContext, route.getTransactionsList());
            routeListView.setAdapter(routeAdapter);
        } else {
            AppUtils.showCustomDialog(activityContext, activityContext.getResources().getString(R.string.title_error),
                    "No Data from the server", activityContext.getResources().getString(R.string.button_ok));
        }
    }

    private void onRouteError(Throwable t) {
        loader.dismissProgress();
        // finish is passed as the dialog's callback, so the activity closes from inside the error
        // dialog.
        loader.showErrorWithCallback(activityContext, t.getMessage(), this::finish);
    }

    public void loadRoute() {
        loader.showProgress(activityContext);
        // The subscription is registered with addDisposable; both handlers dismiss the progress
        // dialog.
        addDisposable(ApiRequests.loadRouteHistory(docUid, isExpiredDocument)
                .subscribe(this::onRouteLoaded, this::onRouteError));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
