package com.welrorix.tarasolsuite.dialogs;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welrorix.tarasolsuite.Activities.HomePageTabActivity;
import com.welrorix.tarasolsuite.Model.clsCheckPrivilege;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.enums.ListType;
import com.welrorix.tarasolsuite.listeners.RangeListener;
import com.welrorix.tarasolsuite.requests.ApiRequests;
import com.welrorix.tarasolsuite.requests.CorrespondenceLoader;
import com.welrorix.tarasolsuite.requests.GeneralApi;
import com.welrorix.tarasolsuite.requests.NotificationApi;
import com.welrorix.tarasolsuite.requests.TarasolRequests;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Downloads what the app keeps for offline use: settings, cached lists, counters, folders and the
 * first page of every mailbox with its documents. All steps run at once; after each one, done or
 * failed, the listener gets (finished, total, a listener that closes this), or only at the end
 * when silent.
 */
public class ActionDialog {
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final boolean silent;
    private final RangeListener listener;
    private int finished;
    private final int total;

    public ActionDialog(Context context, boolean silent, RangeListener listener) {
        this.silent = silent;
        this.listener = listener;
        List<Single<?>> steps = new ArrayList<>();
        // The counters read the user settings file, so they wait for it; with both stored the configuration is loaded.
        steps.add(GeneralApi.getUserSettings().doOnSuccess(AppSettings::setUserSettings)
                .flatMap(settings -> ApiRequests.loadActivitiesCount())
                .doOnSuccess(counts -> AppSettings.setConfigurationSettingsLoaded(true)));
        // Home's change-signature-password item and the approve / forward password guard read these flags.
        steps.add(ApiRequests.loadTypeSignaturePassword().doOnSuccess(HomePageTabActivity::storeSignaturePasswordState));
        steps.add(loadSearchPrivileges());
        steps.add(GeneralApi.getGeneralSettings().doOnSuccess(ActionDialog::applyGeneralSettings));
        steps.add(TarasolRequests.getCorrSettings().doOnSuccess(settings -> {
            AppSettings.setMaxSubjectSize(settings.getMaxSubjectSize());
            AppSettings.setMaxFileSize(settings.getMaxFileSize());
            if (settings.getAttachmentsExtensions() != null)
                AppSettings.setAttachmentsExtensions(settings.getAttachmentsExtensions());
        }));
        steps.add(TarasolRequests.isMultiForwardEnabled().doOnSuccess(r -> AppSettings.setMultiForward(isOn(r.getValue()))));
        steps.add(TarasolRequests.getCheckFinishNeedReply().doOnSuccess(r -> AppSettings.setFinishNeedReply(isOn(r.getValue()) ? 1 : 0)));
        steps.add(TarasolRequests.getCalendar().doOnSuccess(r -> AppSettings.setHijri(r.getValue() != null && r.getValue().toLowerCase().contains("hijri"))));
        steps.add(TarasolRequests.getModules().doOnSuccess(modules -> {
            AppSettings.setMeetingModule((modules & 2) != 0);
            AppSettings.setTaskModule((modules & 4) != 0);
        }));
        // The meetings tab's badge reads this count from its cache.
        steps.add(NotificationApi.getNotificationCount());
        for (ListType type : ListType.values())
            steps.add(TarasolRequests.getListByMethod(ListType.getListName(type)));
        // The documents' forward and resend lists are asked per stored position, so the mailboxes wait for it.
        Single<?> positions = TarasolRequests.getListByMethod("FromUserPositionsListGet").cache();
        steps.add(positions);
        steps.add(CorrespondenceLoader.loadFolders());
        for (MailboxType type : MailboxType.getInboxTypes())
            steps.add(positions.flatMap(p -> ApiRequests.loadCorrespondencePage(type, 1))
                    .flatMap(page -> CorrespondenceLoader.preloadCorrespondences(page.getDocuments(), type)));
        total = steps.size();
        for (Single<?> step : steps)
            subscriptions.add(step.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onStepFinished(), error -> onStepFinished()));
    }

    /**
     * Asks for the search privileges that home, its menu and the statistics read, and stores each
     * one's flag in the file its reader reads. The privileges are numbered in the order listed here.
     */
    private static Single<?> loadSearchPrivileges() {
        String[] paths = {DataBaseManager.getPrivilegeSearchDirectory(), DataBaseManager.getSearchNeedReplyDirectory(),
                DataBaseManager.getSearchNeedReplyOnlyDirectory()};
        List<clsCheckPrivilege> asked = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            clsCheckPrivilege privilege = new clsCheckPrivilege();
            privilege.setPrivilegeName(paths[i]);
            privilege.setPrivilegeNumber(i + 1);
            privilege.setAttributeNumber("0");
            asked.add(privilege);
        }
        return TarasolRequests.getCheckPrivileges(new Gson().toJson(asked)).doOnSuccess(flags -> {
            for (int i = 0; i < flags.size(); i++) {
                File path = new File(asked.get(i).getPrivilegeName());
                DataBaseManager.saveFile(path.getParent(), path.getName(), String.valueOf(flags.get(i).isFlag()));
            }
        });
    }

    private static boolean isOn(String value) {
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    private static void applyGeneralSettings(JsonArray settings) {
        for (JsonElement element : settings) {
            JsonObject setting = element.getAsJsonObject();
            JsonElement name = setting.has("Text") ? setting.get("Text") : setting.get("Key");
            JsonElement valueElement = setting.get("Value");
            if (name == null || valueElement == null || valueElement.isJsonNull())
                continue;
            String value = valueElement.getAsString();
            switch (name.getAsString()) {
                case "EnableForwordCopyTo": AppSettings.setForwardCopyTo(value); break;
                case "PdfRenderingDPI": AppSettings.setPdfRenderingDpi(value); break;
                case "chkEnableInteractiveStatistic": AppSettings.setInteractiveStatisticsEnabled(isOn(value)); break;
                case "chkHideActions": AppSettings.setHideActionsForUnread(isOn(value)); break;
                case "EnableAutoExpiryCorr": AppSettings.setEnableAutoExpiryCorr(isOn(value)); break;
                case "SignaturePhoto": AppSettings.setSignaturePhoto(isOn(value)); break;
                case "chkOneInboxMode": AppSettings.setOneInboxMode(isOn(value)); break;
                case "chkCancelCorrespondenceBodyShowInMobile": AppSettings.setCancelCorrespondenceBodyShowInMobile(isOn(value)); break;
            }
        }
    }

    private void onStepFinished() {
        finished++;
        if (!silent || finished == total)
            listener.onRangeSelected(finished, total, value -> close());
    }

    public void close() {
        subscriptions.dispose();
    }

    public void dismiss() {
        close();
    }

    public void dispose() {
        close();
    }
}
