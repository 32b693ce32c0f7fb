/*
 * Lets the user pick a folder for an item given by code and type, then passes the move to
 * PendingActionTrigger. showAddToFolder sets up the window and fills the folder list in one of two
 * ways: a network load when AppUtils.isConnected is true, or an encrypted file on the device read
 * with Gson. Both ways go through setFolders, which drops folders of type 1, and then through
 * populateSpinner. The spinner has a blank entry at position 0, so spinner position n maps to
 * folders index n-1. The load subscription is kept in a CompositeDisposable that is disposed when
 * the dialog leaves the window.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrorix.tarasolsuite.Foldaring.model.FolderItem2;
import com.welrorix.tarasolsuite.PendingActions.PendingActionTrigger;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.callbacks.ValueCallback;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.requests.CorrespondenceLoader;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddToFolderDialog extends Dialog {
    /**
     * Holds the folder-load subscription so onDetachedFromWindow can cancel it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Spinner folderSpinner;
    /**
     * Stays null until folders arrive, and onAddClicked treats null as still loading; once set, it
     * holds only folders whose type is not 1.
     */
    private List<FolderItem2> folders;
    private DialogHelper loadingHelper;

    public AddToFolderDialog(Context context) {
        super(context);
    }

    /**
     * A null or empty list closes the dialog with a no_folders toast, so the user is never shown a
     * spinner with only the blank entry.
     */
    private void populateSpinner() {
        if (folders == null || folders.isEmpty()) {
            Toast.makeText(getContext(), getContext().getString(R.string.no_folders), Toast.LENGTH_LONG).show();
            dismiss();
        } else {
            List<String> folderNames = new ArrayList<>();
            // The blank placeholder keeps any folder from being preselected; for example, choosing
            // position 2 sends folders.get(1).
            folderNames.add("");
            for (FolderItem2 folder : folders)
                folderNames.add(AppSettings.isArabic() ? folder.getArabicName() : folder.getEnglishName());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, folderNames);
            folderSpinner.setAdapter(adapter);
        }
    }

    /**
     * Progress is hidden before populateSpinner because populateSpinner may dismiss the dialog
     * when nothing is left after filtering.
     */
    private void onFoldersLoaded(ArrayList folders) {
        setFolders(folders);
        loadingHelper.dismissProgress();
        populateSpinner();
    }

    /**
     * A failed load shows the error text and closes the dialog, since there is nothing to choose
     * from.
     */
    private void onFoldersError(Throwable throwable) {
        loadingHelper.dismissProgress();
        Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
        this.dismiss();
    }

    private void onBackClicked(View view) {
        dismiss();
    }

    /**
     * Checks run in order: folders not loaded yet, then no choice made; only after both pass is
     * the transfer started and the dialog closed.
     */
    private void onAddClicked(Context context, String code, String type, View view) {
        if (folders == null) {
            Toast.makeText(getContext(), getContext().getString(R.string.Loading), Toast.LENGTH_SHORT).show();
            return;
        }

        // The error mark relies on the adapter's item layout being a TextView.
        if (folderSpinner.getSelectedItemPosition() == 0) {
            ((TextView) folderSpinner.getSelectedView()).setError("*");
            return;
        }

        // A result toast is wired up only when online; offline, null is passed instead of a
        // callback.
        ValueCallback responseCallback = AppUtils.isConnected() ? message -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show() : null;
        PendingActionTrigger.startTransfer(context, code, type, folders.get(folderSpinner.getSelectedItemPosition() - 1).getFolderId(), responseCallback);

        this.dismiss();
    }

    /**
     * Shows progress and hands success or failure to onFoldersLoaded or onFoldersError.
     */
    private void loadFolders() {
        loadingHelper.showProgress(getContext());
        Disposable disposable = CorrespondenceLoader.loadFolders()
                .subscribe(
                        list -> onFoldersLoaded(list),
                        throwable -> onFoldersError(throwable)
                );
        disposables.add(disposable);
    }

    /**
     * A null input stays null, and populateSpinner then reports no folders; blockingGet returns at
     * once here because fromIterable runs synchronously over the list.
     */
    private void setFolders(List<FolderItem2> folders) {
        // The list is rebuilt through Observable with a predicate that holds for every folder whose type
        // is not 1.
        this.folders = folders == null ? null : Observable.fromIterable(folders).filter(folderItem2 -> folderItem2.getFolderType() != 1).toList().blockingGet();
    }

    /**
     * Any exception during setup is logged through LogSender and printed rather than rethrown.
     */
    public void showAddToFolder(Context context, String code, String type) {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setCancelable(true);
            setContentView(R.layout.dialog_add_to_folder);
            setCanceledOnTouchOutside(false);
            show();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = getWindow();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            loadingHelper = new DialogHelper();
            ImageView backImg = findViewById(R.id.back_imageView);
            TextView addFolderTitle = findViewById(R.id.add_to_folder);
            TextView toFolderTitle = findViewById(R.id.to_folder_title);
            addFolderTitle.setText(AppUtils.getLocalizedString("add_to_folder"));
            toFolderTitle.setText(AppUtils.getLocalizedString("to_folder"));
            backImg.setOnClickListener(this::onBackClicked);
            folderSpinner = findViewById(R.id.folders_spinner);
            Button addToFolderButton = findViewById(R.id.add_to_folder_btn);
            if (AppUtils.isConnected())
                loadFolders();
            else {
                // Offline: use the folder list cached on the device
                String data = DataBaseManager.readDecryptedFile(DataBaseManager.getOtherFilePath("AddToFolders"));
                // The TypeToken carries the full generic type so Gson builds FolderItem2 elements
                // instead of generic maps.
                Type type1 = new TypeToken<ArrayList<FolderItem2>>() {
                }.getType();
                this.setFolders(new Gson().fromJson(data, type1));
                populateSpinner();
            }
            // The listener is attached after loading starts, so a tap before the load ends reaches
            // the folders == null check.
            addToFolderButton.setOnClickListener(v -> onAddClicked(context, code, type, v));
        } catch (Exception e) {
            LogSender.logEvent("addToFolderDialog", "showDialog", "Exception", "message" + e.getMessage(), "Exception");
            e.printStackTrace();
        }
    }

    /**
     * Disposing stops a pending load from calling back into a dialog that is already gone.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disposables.dispose();
    }
}
