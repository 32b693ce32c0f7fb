/*
 * Builds the Android views of a correspondence form field by field and registers each one with a
 * FormBuilder. createView reads a field definition and hands it to a matching builder:
 * multi-selection pickers for addresses, copy-to, classifications and positions, spinners, date
 * pickers, text fields, signature lists, stamps and a workflow dropdown. List-backed fields do not
 * load at once; their network requests are queued in pendingRequests and later run one after
 * another by runLoadingTasks. The sender-positions request is put at the head of that queue
 * because the later requests read the static sharedPositions at selectedPositionIndex. Selection
 * callbacks write their choices back into the correspondence model objects and call
 * formBuilder.notifyChanged, and disposeAll ends the kept subscriptions.
 */
package com.welrorix.tarasolsuite.Tools;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.forms.FormBuilder;
import app.forms.listener.DropDownListener;
import app.forms.model.AddressEntry;
import app.forms.model.InputEntry;
import app.forms.model.LayoutEntry;
import app.forms.model.SpinnerEntry;
import app.forms.model.StyledViewEntry;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Activities.WorkFlowViewerRouteActivity;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.ApiConnection.ErrorHandler;
import com.welrorix.tarasolsuite.ApiConnection.ResultCallback;
import com.welrorix.tarasolsuite.ApiConnection.UrlBuilder;
import com.welrorix.tarasolsuite.Fragments.ItemData;
import com.welrorix.tarasolsuite.Fragments.ListState;
import com.welrorix.tarasolsuite.Fragments.MultiSelectGenericFragment;
import com.welrorix.tarasolsuite.Model.clsClassificationListItem;
import com.welrorix.tarasolsuite.Model.clsCopyTo;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsDependencies;
import com.welrorix.tarasolsuite.Model.clsDocuments;
import com.welrorix.tarasolsuite.Model.clsInitialSignEditHistory;
import com.welrorix.tarasolsuite.Model.clsInitialSignEditHistoryList;
import com.welrorix.tarasolsuite.Model.clsInitialSignEditHistoryListCount1;
import com.welrorix.tarasolsuite.Model.clsItemsListObject;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.Model.clsSignEditHistory;
import com.welrorix.tarasolsuite.Model.clsSignEditHistoryList;
import com.welrorix.tarasolsuite.Model.clsSignEditHistoryListCount1;
import com.welrorix.tarasolsuite.Model.clsSpinnerItem;
import com.welrorix.tarasolsuite.Model.clsVipNotes;
import com.welrorix.tarasolsuite.Model.clsWorkFlow;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.ReplyToView;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.Utils.mutiselection.MultiSelectionCopyToView;
import com.welrorix.tarasolsuite.Utils.mutiselection.MultiSelectionPositionView;
import com.welrorix.tarasolsuite.Utils.mutiselection.MultiSelectionView;
import com.welrorix.tarasolsuite.adapters.SignatureAdapter;
import com.welrorix.tarasolsuite.adapters.SignsAdapter;
import com.welrorix.tarasolsuite.adapters.WorkflowSpinnerAdapter;
import com.welrorix.tarasolsuite.callbacks.ChainedCallback;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.dialogs.ConfirmationDialog;
import com.welrorix.tarasolsuite.dialogs.PincodeInputDialog;
import com.welrorix.tarasolsuite.enums.ListType;
import com.welrorix.tarasolsuite.enums.MessageField;
import com.welrorix.tarasolsuite.requests.GeneralApi;
import com.welrorix.tarasolsuite.requests.TarasolRequests;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorrespondenceFormBuilder {
    /**
     * Sender positions loaded by the FromUserPositionsListGet request in createSimpleSpinner. The
     * address, internal-position, copy-to and workflow requests read the entry at
     * selectedPositionIndex as the current sender position. It is static, so constructing another
     * builder empties it for every instance.
     */
    public static List<clsPropertyObj> sharedPositions;
    /**
     * Index into sharedPositions, set by fillSpinner from the stored value and by the positions
     * spinner listener. It lines up with sharedPositions only because the positions spinner gets
     * no leading blank entry when it has items.
     */
    public static int selectedPositionIndex;
    /**
     * Model that buildSignsXml marks with a cancel-sign flag when no signs remain. buildSignsXml
     * dereferences it directly, so setCorrespondence must have been called before then.
     */
    static clsCorrespondence correspondence;
    /**
     * Created by createDropDownView only when AppSettings.isVersion4(). The workflow dropdown
     * pushes each chosen workflow uid into it, and switchMap turns the uid into a signature-stage
     * request, dropping the result of any older request still in flight.
     */
    private io.reactivex.rxjava3.subjects.PublishSubject<String> searchSubject;
    /**
     * Route list under the workflow dropdown, filled by showItemsList; each createDropDownView
     * call replaces it.
     */
    private RecyclerView recyclerView;
    /**
     * Text field of the DueDate picker. It is rewritten when a user picks a new priority.
     */
    EditText editText;
    /**
     * Adapter of the workflow dropdown. It wraps spinnerValues, so updateSpinnerAdapter refreshes
     * it by changing that list in place.
     */
    ArrayAdapter<
            String> spinnerAdapter;
    /**
     * Handed to both SignsAdapter and SignatureAdapter.
     */
    PincodeInputDialog signerHelper;
    String lastSearch = "";
    /**
     * Index of the DueDate entry in formBuilder.entries, recorded just before its picker is added.
     * While it is 0, a priority change does not touch the due date.
     */
    private int dueDateIndex = 0;
    /**
     * Replaced by the title and uid lists of the workflow dropdown, so updateSpinnerAdapter
     * changes the very lists its adapter and listener read.
     */
    List<String>
            spinnerValues = new ArrayList<>();
    List<String> spinnerUids = new ArrayList<>();
    /**
     * Lets the positions spinner skip its first selection event, which comes from the initial
     * selection, so only later changes reload the workflow list.
     */
    boolean firstLoad = true;

    /**
     * Address and copy-to pickers. They are kept so a new selection can be checked against the
     * others for duplicates, and so errors on the position pickers can be cleared together.
     */
    private final List<MultiSelectionView<?>> multiSelectionViews = new ArrayList<>();

    /**
     * Loading requests queued while the views are built. Nothing runs until runLoadingTasks
     * subscribes to them in list order.
     */
    private final List<Single<?>> pendingRequests = new ArrayList<>();
    private final io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();

    /**
     * True while no workflow is chosen. On new version 4 documents the signature lists observe it
     * and hide themselves once a workflow is chosen.
     */
    private final MutableLiveData<Boolean> visibilityLiveData = new MutableLiveData<>();
    /**
     * Ensures the notify heading is added only once, before the first of the notify check boxes.
     */
    private boolean notifyShown = false;
    /**
     * Once any address field is required, every address field created after it also gets the
     * required mark.
     */
    private boolean mandatoryFound = false;
    /**
     * The To part (sending type 1) of the correspondence address list; the shared list is rebuilt
     * from this and the BCC part after every change.
     */
    private final List<clsPropertyObj
            > addressToList = new ArrayList<>();
    /**
     * The BCC part (sending type 0) of the correspondence address list.
     */
    private final List<clsPropertyObj> addressToBccList = new ArrayList<>();
    private FormBuilder formBuilder;
    private final String userId;
    private final String documentUid;
    private final String formMode;
    private final ChainedCallback apiClient;
    private androidx.appcompat.app.AppCompatActivity activity;
    /**
     * True for Arabic. Captions and titles then come from the L getters instead of the E getters.
     */
    private final boolean localeFlag;
    private final DialogHelper loadingHelper;

    /**
     * Resets the static position state, so a form built by this instance never starts from the
     * positions of an earlier one.
     */
    public CorrespondenceFormBuilder(androidx.appcompat.app.AppCompatActivity activity, FormBuilder formBuilder, String userId,
                                     String documentUid, String formMode, ChainedCallback apiClient) {
        this.formBuilder = formBuilder;
        this.userId = userId;
        this.documentUid = documentUid;
        this.formMode = formMode;
        this.apiClient = apiClient;
        this.activity = activity;
        localeFlag = AppSettings.isArabicLanguage();
        loadingHelper = new DialogHelper();
        selectedPositionIndex = 0;
        sharedPositions = new ArrayList<>();
    }

    /**
     * Both AddressToID and AddressToBCCID call this with the same shared addressList, and each
     * field shows only its own sending type. Example: addressList [A(1), B(0)] shows A under To
     * and B under BCC. Adding C under To makes addressToList [A, C] and rebuilds addressList as
     * [A, C, B].
     */
    private void createAddressView(clsDependencies obj, String methodName, ArrayList<clsPropertyObj> addressList) {
        String arEntry = obj.getFieldName();
        if (obj.isRequired()) mandatoryFound = true;
        String entryTitle = localeFlag ? obj.getLCaption() : obj.getECaption();
        AddressEntry addressEntry = new AddressEntry();

        // For any other field name the picker works on addressList itself, with no sending type
        // set.
        List<clsPropertyObj> internalTargetList = addressList;
        switch (arEntry) {
            case "AddressToID":
                // Only entries with sending type 1 are copied into the To list.
                addressToList.addAll(
                        Observable.fromIterable(addressList)
                                .filter(item -> item.getSendingType() == 1)
                                .toList().blockingGet()
                );
                addressEntry.setSendingType(1);
                internalTargetList = addressToList;
                break;

            case "AddressToBCCID":
                // BCC takes the entries with sending type 0.
                addressToBccList.addAll(
                        Observable.fromIterable(addressList)
                                .filter(item -> item.getSendingType() == 0)
                                .toList().blockingGet()
                );
                addressEntry.setSendingType(0);
                internalTargetList = addressToBccList;
                break;
        }
        MultiSelectionPositionView targetMultiSelectionView = new MultiSelectionPositionView(activity);
        targetMultiSelectionView.setEditable(obj.isEditable());
        targetMultiSelectionView.setTitle(entryTitle);
        targetMultiSelectionView.setListener(new MultiSelectPresenter<clsItemsListObject>() {
            @Override
            public ItemData<clsItemsListObject> createItem(clsItemsListObject item) {
                return new ItemData<>(item, item.getUID(), item.getEName(), item.getLName(), item.isEnabled(),
                        item.isFavorite() || item.isSuggestion());
            }

            // Pages are loaded for the current sender position, so sharedPositions must already
            // hold selectedPositionIndex. The boolean marks the last page: page 3 of a 3-page
            // result gives true.
            @Override
            public Single<ListState.LoadedList<clsItemsListObject>> fetchPage(
                    int page, int pageSize, String search, boolean isCurrent) {
                return TarasolRequests.getTargetPositions(methodName, userId, formMode,
                        sharedPositions.get(selectedPositionIndex).getUid(), false, search, pageSize, page).map(
                        targetPositionsList -> new ListState.LoadedList<>(
                                targetPositionsList.getItemsListObject(),
                                page >= targetPositionsList.getNumberOfPages()
                        ));
            }

            // When a newly selected item is already chosen in another address or copy-to picker,
            // compared by ItemData equality, the reduce joins those pickers' titles, for example
            // "To, Copy to". Approving the confirmation then removes the item from this picker's
            // dialog again.
            @Override
            public void onItemSelected(ItemData item, boolean isSelected, MultiSelectGenericFragment dialog) {
                if (isSelected) {
                    String duplicated = Observable.fromIterable(multiSelectionViews)
                            .filter(view -> view != targetMultiSelectionView && view.getSelectedItemData().contains(item))
                            .reduce("", (acc, view) -> acc + (acc.isEmpty() ? "" : ", ") + view.getTitle())
                            .blockingGet();
                    if (!duplicated.isEmpty()) {
                        new ConfirmationDialog(activity).showApproveDialog(String.format(
                                activity.getString(R.string.multi_selection_duplicated_value_message), duplicated),
                                () -> dialog.removeSelectedItem(item));
                    }
                }
            }

            // Rewrites the model after each change. The field's own sub-list is replaced with the
            // selected UIDs, each stamped with the field's sending type. A non-empty selection
            // clears the error on this picker and on every other position picker.
            @Override
            public void setItems(List items) {
                formBuilder.notifyChanged();
                if (items.size() != 0) {
                    targetMultiSelectionView.getTextView().setError(null);
                    for (MultiSelectionView<?> view : multiSelectionViews) {
                        if (view instanceof MultiSelectionPositionView) {
                            view.getTextView().setError(null);
                        }
                    }
                }
                List<clsPropertyObj> target = addressList;
                switch (arEntry) {
                    case "AddressToID":
                        target = addressToList;
                        break;

                    case "AddressToBCCID":
                        target = addressToBccList;
                        break;
                }
                target.clear();
                for (clsItemsListObject entityObject : (List<clsItemsListObject>) items) {
                    clsPropertyObj temp = new clsPropertyObj();
                    temp.setUid(entityObject.getUID());
                    // The sending type is null only for field names other than To and BCC; there
                    // the new entries keep their default type.
                    if (addressEntry.getSendingType() != null) {
                        temp.setSendingType(addressEntry.getSendingType());
                    }
                    target.add(temp);
                }
                // Rebuilds the list that the correspondence holds as To entries followed by BCC
                // entries, so the two fields never overwrite each other's entries.
                addressList.clear();
                addressList.addAll(addressToList);
                addressList.addAll(addressToBccList);

                // The entry's selection always mirrors the picker after a change.
                addressEntry.setSelectedValues(
                        Observable.fromIterable((List<clsItemsListObject>) items)
                                .map(clsItemsListObject::getUID)
                                .toList().blockingGet()
                );
            }

        });

        // The picker starts with the entries of the field's own sending type, converted to list
        // items.
        targetMultiSelectionView.setSelected(
                Observable.fromIterable(internalTargetList)
                        .map(clsItemsListObject::new)
                        .toList()
                        .blockingGet()
        );
        if (obj.isRequired() || mandatoryFound) {
            formBuilder.appendRequiredMark(targetMultiSelectionView.getTextView());
        }
        // The entry stores the request method name as its value and the picker's current UIDs as
        // its selection.
        addressEntry.setType("multiSelection");
        addressEntry.setKey(arEntry);
        addressEntry.setValue(methodName);
        addressEntry.setName(entryTitle);
        addressEntry.setRequired(obj.isRequired());
        addressEntry.setSelectedValues(targetMultiSelectionView.getUIDs());
        addressEntry.setLabelView(targetMultiSelectionView.getTextView());
        multiSelectionViews.add(targetMultiSelectionView);
        formBuilder.addFieldView(targetMultiSelectionView, addressEntry);
    }

    /**
     * Single-value picker for the ArcMate classification. The first selected item's classification
     * uid and name are written back into objProperty, and an empty selection stores "".
     */
    private void createArcMateView(clsDependencies obj, clsPropertyObj objProperty) {
        String Title = localeFlag ? obj.getLCaption() : obj.getECaption();
        StyledViewEntry styledViewEntry = new StyledViewEntry();
        styledViewEntry.setType("multiSelection");
        styledViewEntry.setName("ArcMateClassification");
        styledViewEntry.setTitle(Title);
        styledViewEntry.setRequired(obj.isRequired());
        // A stored value with no uid is copied into the uid, so the preselected item gets an
        // identifier.
        if (objProperty.getUid() == null && objProperty.getValue() != null) objProperty.setUid(objProperty.getValue());
        // && binds tighter than ||, so the property is preselected when either its uid or its
        // value is non-empty. A null uid with value "" gives an empty list.
        List<clsPropertyObj> items = objProperty.getUid() != null
                && !objProperty.getUid().isEmpty() || objProperty.getValue() != null && !objProperty.getValue().isEmpty()
                ? Collections.singletonList(objProperty)
                : new ArrayList<>();

        MultiSelectionView<clsItemsListObject> arcMateView = new MultiSelectionView<>(activity);
        arcMateView.setEditable(obj.isEditable());
        arcMateView.setListener(new MultiSelectPresenter<clsItemsListObject>() {
            // Server items carry a classification uid and name instead of a UID. The preselected
            // item built from objProperty has a UID and takes its name from objProperty.
            @Override
            public ItemData<clsItemsListObject> createItem(clsItemsListObject item) {
                String uid = item.getUID();
                String name = objProperty.getName();
                if (item.getUID() == null) {
                    uid = item.getClassificationUid();
                    name = item.getClassificationName();
                }
                return new ItemData<>(item, uid, name, name, true, false);
            }

            @Override
            public Single<ListState.LoadedList<clsItemsListObject>> fetchPage(
                    int page, int pageSize, String search, boolean isCurrent) {
                // ArcMate classifications are searched by text only, with no sender position.
                return TarasolRequests.getArcMateClassifications(search, pageSize, page).map(
                        arcMateList -> new ListState.LoadedList<clsItemsListObject>(
                                arcMateList.getItemsListObject(),
                                page >= arcMateList.getNumberOfPages()
                        ));
            }

            @Override
            public boolean isLoadingMore() {
                return true;
            }

            @Override
            public void setItems(List items) {
                // Only the first selected item counts.
                formBuilder.notifyChanged();
                if (items.size() != 0) {
                    clsItemsListObject selected = (clsItemsListObject) items.get(0);
                    styledViewEntry.setError(null);
                    styledViewEntry.setSelectedValue(selected.getClassificationUid());
                    objProperty.setValue(selected.getClassificationUid());
                    objProperty.setName(selected.getClassificationName());
                    styledViewEntry.setKey("ArcMateClassification");
                } else {
                    objProperty.setValue("");
                    styledViewEntry.setSelectedValue("");
                }
            }
        });
        List<clsItemsListObject> selectedItems = Observable.fromIterable(items)
                .map(clsItemsListObject::new)
                .toList()
                .blockingGet();
        // A failure while preselecting is only logged, which leaves the picker empty.
        try {
            arcMateView.setSelected(selectedItems);
        } catch (Exception ex) {
            Log.d("Exception", "createArcMateClassificationView: " + ex.getMessage());
        }
        arcMateView.setTitle(Title);

        if (obj.isRequired()) {
            formBuilder.appendRequiredMark(arcMateView.getTextView());
        }
        arcMateView.getUIDs().size();
        styledViewEntry.setLabelView(arcMateView.getTextView());
        formBuilder.addStyledView(arcMateView, styledViewEntry);
    }

    /**
     * Same single-value pattern as the ArcMate picker, but the list is a tree. createItem passes
     * the parent uid and the parent and children flags, and fetchExpanded loads a parent's
     * children on demand.
     */
    private void createClassificationView(clsDependencies obj, clsPropertyObj objProperty) {

        String Title = localeFlag ? obj.getLCaption() : obj.getECaption();
        StyledViewEntry styledViewEntry = new StyledViewEntry();
        styledViewEntry.setType("multiSelection");
        styledViewEntry.setName("ClassificationList");
        styledViewEntry.setTitle(Title);
        styledViewEntry.setRequired(obj.isRequired());
        List<clsPropertyObj> items = objProperty.getUid() != null
                && !objProperty.getUid().isEmpty() || objProperty.getValue() != null && !objProperty.getValue().isEmpty()
                ? Collections.singletonList(objProperty)
                : new ArrayList<>();
        MultiSelectionView<clsClassificationListItem> classificationView = new MultiSelectionView<>(activity);
        classificationView.setEditable(obj.isEditable());
        classificationView.setListener(new MultiSelectPresenter<clsClassificationListItem>() {
            @Override
            public ItemData<clsClassificationListItem> createItem(clsClassificationListItem item) {
                return new ItemData<clsClassificationListItem>(item, item.getUID(), item.getEName(), item.getLName(),
                        true, false, "", item.getParentUid(), item.isParent(), item.hasChildren());
            }

            // Top-level search: an empty parent uid, filtered by the search text.
            @Override
            public Single<ListState.LoadedList<clsClassificationListItem>> fetchPage(
                    int page, int pageSize, String search, boolean isCurrent) {
                return TarasolRequests.getClassificationList("", userId, search, pageSize, page).map(
                        classificationListItems -> new ListState.LoadedList<clsClassificationListItem>(
                                classificationListItems.getClassificationList(),
                                page >= classificationListItems.getNumberOfPages()
                        ));
            }

            @Override
            public boolean isLoadingMore() {
                return true;
            }

            // Children are fetched 20 per page with no search text, keyed by the parent's UID.
            @Override
            public Single<ListState.PagedList<clsClassificationListItem>> fetchExpanded(clsClassificationListItem parent, int page) {
                return TarasolRequests.getClassificationList(parent.getUID(), userId, "", 20, page).map(
                        classificationListItems -> new ListState.PagedList<>(
                                classificationListItems.getClassificationList(), page
                        ));
            }

            @Override
            public void setItems(List items) {
                formBuilder.notifyChanged();

                if (items.size() != 0) {
                    clsClassificationListItem selected = (clsClassificationListItem) items.get(0);
                    styledViewEntry.setError(null);
                    styledViewEntry.setSelectedValue(selected.getUID());
                    objProperty.setValue(selected.getUID());
                } else {
                    objProperty.setValue("");
                    styledViewEntry.setSelectedValue("");
                }

            }
        });
        classificationView.setSelected(
                Observable.fromIterable(items)
                        .map(clsClassificationListItem::new)
                        .toList()
                        .blockingGet()
        );
        classificationView.setTitle(Title);
        if (obj.isRequired()) {
            formBuilder.appendRequiredMark(classificationView.getTextView());
        }
        // Copies the preselected UID back into the model and the entry, so a field the user never
        // touches still submits its stored value.
        List<String> uIDs = classificationView.getUIDs();
        int selectedCount = uIDs.size();
        if (selectedCount > 0) {
            objProperty.setValue(classificationView.getUIDs().get(0));
            styledViewEntry.setSelectedValue(classificationView.getUIDs().get(0));
        }
        styledViewEntry.setLabelView(classificationView.getTextView());
        formBuilder.addStyledView(classificationView, styledViewEntry);
    }

    /**
     * Internal-positions picker with the same single-value write-back as the classification
     * picker. It loads through InternalPositionsGet with the boolean flag set to true.
     */
    private void createInternalPositionsView(clsDependencies obj, clsPropertyObj objProperty) {
        String Title = localeFlag ? obj.getLCaption() : obj.getECaption();
        StyledViewEntry styledViewEntry = new StyledViewEntry();
        styledViewEntry.setType("multiSelection");
        styledViewEntry.setName("internalPositionsGet");
        styledViewEntry.setTitle(Title);
        styledViewEntry.setRequired(obj.isRequired());
        List<clsPropertyObj> items = objProperty.getUid() != null
                && !objProperty.getUid().isEmpty() || objProperty.getValue() != null && !objProperty.getValue().isEmpty()
                ? Collections.singletonList(objProperty)
                : new ArrayList<>();
        MultiSelectionView<clsItemsListObject> internalPositionsView = new MultiSelectionView<>(activity);
        internalPositionsView.setEditable(obj.isEditable());
        internalPositionsView.setListener(new MultiSelectPresenter<clsItemsListObject>() {
            @Override
            public ItemData<clsItemsListObject> createItem(clsItemsListObject item) {
                return new ItemData<>(item, item.getUID(), item.getEName(), item.getLName(), true,
                        item.isFavorite() || item.isSuggestion());
            }

            // Like the address picker, this requires sharedPositions to hold
            // selectedPositionIndex.
            @Override
            public Single<ListState.LoadedList<clsItemsListObject>> fetchPage(
                    int page, int pageSize, String search, boolean isCurrent) {
                return TarasolRequests.getTargetPositions("InternalPositionsGet", userId, formMode,
                        sharedPositions.get(selectedPositionIndex).getUid(), true, search, pageSize, page).map(
                        internalPosList -> new ListState.LoadedList<clsItemsListObject>(
                                internalPosList.getItemsListObject(),
                                page >= internalPosList.getNumberOfPages()
                        ));
            }

            @Override
            public boolean isLoadingMore() {
                return true;
            }

            @Override
            public void setItems(List items) {
                formBuilder.notifyChanged();
                if (items.size() != 0) {
                    clsItemsListObject selected = (clsItemsListObject) items.get(0);
                    styledViewEntry.setError(null);
                    styledViewEntry.setSelectedValue(selected.getUID());
                    objProperty.setValue(selected.getUID());
                } else {
                    objProperty.setValue("");
                    styledViewEntry.setSelectedValue("");
                }
            }
        });
        internalPositionsView.setSelected(
                Observable.fromIterable(items)
                        .map(clsItemsListObject::new)
                        .toList()
                        .blockingGet()
        );

        internalPositionsView.setTitle(Title);
        if (obj.isRequired()) {
            formBuilder.appendRequiredMark(internalPositionsView.getTextView());
        }
        List<String> uIDs = internalPositionsView.getUIDs();
        int selectedCount = uIDs.size();
        // Mirrors the stored selection into the model and entry before any user change.
        if (selectedCount > 0) {
            objProperty.setValue(internalPositionsView.getUIDs().get(0));
            styledViewEntry.setSelectedValue(internalPositionsView.getUIDs().get(0));
        }
        styledViewEntry.setLabelView(internalPositionsView.getTextView());
        formBuilder.addStyledView(internalPositionsView, styledViewEntry);
    }

    /**
     * Copy-to picker that edits the correspondence's copy-to list in place; each change replaces
     * its contents with the selected UIDs. In form mode "4" the title becomes the circulate-to
     * caption.
     */
    private void createCopyToView(clsDependencies fieldObject, ArrayList<clsPropertyObj> copyToList) {
        String fieldName = fieldObject.getFieldName();
        String fieldTitle = localeFlag ? fieldObject.getLCaption() : fieldObject.getECaption();
        if (formMode.equals("4")) {
            fieldTitle = activity.getString(R.string.create_Circulate_to);
        }

        AddressEntry copyToEntry = new AddressEntry();

        final MultiSelectionCopyToView copyToSelectionView = new MultiSelectionCopyToView(activity);
        copyToSelectionView.setEditable(fieldObject.isEditable());
        copyToSelectionView.setTitle(fieldTitle);
        copyToSelectionView.setListener(new MultiSelectPresenter<clsCopyTo>() {
            // The item's allowDelete flag fills the argument that the address picker fills with
            // isEnabled.
            @Override
            public ItemData<clsCopyTo> createItem(clsCopyTo item) {
                return new ItemData<>(item, item.getUID(), item.getEName(), item.getLName(), item.getAllowDelete(),
                        item.isFavorite() || item.isSuggestion());
            }

            // Unlike the address picker, this works before positions have loaded: with
            // sharedPositions empty, the request is sent with a null position.
            @Override
            public Single<ListState.LoadedList<clsCopyTo>> fetchPage(
                    int page, int pageSize, String search, boolean isCurrent) {
                if (sharedPositions.size() > 0) {
                    return TarasolRequests.getCopyToList(documentUid, userId, formMode,
                            sharedPositions.get(selectedPositionIndex).getUid(), search, pageSize, page).map(
                            copyToPage -> new ListState.LoadedList<clsCopyTo>(
                                    copyToPage.getItemsListObject(),
                                    page >= copyToPage.getNumberOfPages()));
                } else {
                    return TarasolRequests.getCopyToList(documentUid, userId, formMode, null, search, pageSize, page).map(
                            copyToPage -> new ListState.LoadedList<clsCopyTo>(
                                    copyToPage.getItemsListObject(),
                                    page >= copyToPage.getNumberOfPages()));
                }
            }

            // Same duplicate check as the address picker, skipping only this view.
            @Override
            public void onItemSelected(ItemData item, boolean isSelected, MultiSelectGenericFragment dialog) {
                if (isSelected) {
                    String duplicated = Observable.fromIterable(multiSelectionViews)
                            .filter(view -> view != copyToSelectionView && view.getSelectedItemData().contains(item))
                            .reduce("", (acc, view) -> acc + (acc.isEmpty() ? "" : ", ") + view.getTitle())
                            .blockingGet();
                    if (!duplicated.isEmpty()) {
                        new ConfirmationDialog(activity).showApproveDialog(String.format(
                                activity.getString(R.string.multi_selection_duplicated_value_message), duplicated),
                                () -> dialog.removeSelectedItem(item));
                    }
                }
            }

            // A non-empty selection clears the label error. copyToList is then refilled, so the
            // model always matches the picker.
            @Override
            public void setItems(List items) {
                formBuilder.notifyChanged();
                if (items.size() != 0) {
                    copyToSelectionView.getTextView().setError(null);
                }
                copyToList.clear();
                for (clsCopyTo copyTo : (List<clsCopyTo>) items) {
                    clsPropertyObj temp = new clsPropertyObj();
                    temp.setUid(copyTo.getUID());
                    if (copyToEntry.getSendingType() != null) {
                        temp.setSendingType(copyToEntry.getSendingType());
                    }
                    copyToList.add(temp);
                }
                copyToEntry.setSelectedValues(Observable.fromIterable((List<clsCopyTo>) items).map(clsCopyTo::getUID).toList().blockingGet());
            }

        });
        // Starts with the entries already in the model's copy-to list.
        copyToSelectionView.setSelected(
                Observable.fromIterable(copyToList).map(clsCopyTo::new).toList()
                        .blockingGet()
        );
        if (fieldObject.isRequired()) {
            formBuilder.appendRequiredMark(copyToSelectionView.getTextView());
        }

        copyToEntry.setType("multiSelection");
        copyToEntry.setKey(fieldName);
        copyToEntry.setValue("CopyTo");
        copyToEntry.setName(fieldTitle);
        copyToEntry.setRequired(fieldObject.isRequired());
        copyToEntry.setSelectedValues(copyToSelectionView.getUIDs());
        copyToEntry.setLabelView(copyToSelectionView.getTextView());
        multiSelectionViews.add(copyToSelectionView);
        formBuilder.addFieldView(copyToSelectionView, copyToEntry);
    }

    /**
     * Reply-to field. The ReplyToView is bound to the stored reference number and the replied-on
     * documents, and each change copies its note text into the entry's content.
     */
    private void createReplyToView(clsDependencies fieldObject, String referenceNumber, ArrayList<clsDocuments> replyToDocumentList) {
        String fieldTitle = localeFlag ? fieldObject.getLCaption() : fieldObject.getECaption();

        InputEntry nEntry = new InputEntry();
        nEntry.setType("Button");
        nEntry.setKey("ReplyOnNote");
        nEntry.setEditable(false);

        ReplyToView replyToView = new ReplyToView(activity)
                .bind(
                        activity,
                        fieldTitle,
                        fieldObject.isEditable(),
                        referenceNumber,
                        replyToDocumentList
                );
        replyToView.setOnChangeListener(() -> onNoteChanged(nEntry, replyToView));
        formBuilder.addPlainView(replyToView, nEntry);
    }

    /**
     * Turns the stored signatures XML into JSON and builds the signs list. The "Signs" element is
     * read as a string; when it contains SignsCount "1" it is parsed with the single-sign class,
     * otherwise with the list class, so SignsCount "3" takes the list path. An empty string gives
     * an empty list, and a JSONException is only logged, so no signs view is added.
     */
    private void parseSignatures(String signsJsonString, clsDependencies fieldObject, clsCorrespondence correspondence) {
        if (signsJsonString.isEmpty()) {
            createSignsView(new ArrayList<>(), fieldObject, correspondence);
            return;
        }
        try {
            JSONObject jsonObject = new XmlToJson.Builder(signsJsonString).build().toJson();
            // A null conversion result throws a NullPointerException. This catch does not handle
            // it; it reaches the catch in createSignatureLayouts, which prints it.
            Objects.requireNonNull(jsonObject);
            String signs = jsonObject.getString("Signs");
            if (!signs.contains("SignsCount\":\"1\"")) {
                clsSignEditHistoryList ml = new Gson().fromJson(signs, clsSignEditHistoryList.class);
                createSignsView(ml.getSign(), fieldObject, correspondence);
            } else {
                clsSignEditHistoryListCount1 ml = new Gson().fromJson(signs, clsSignEditHistoryListCount1.class);
                List<clsSignEditHistory> mySigns = new ArrayList<>();
                // A single-sign result with no sign yields an empty list.
                if (ml.getSign() != null) {
                    mySigns.add(ml.getSign());
                }
                createSignsView(mySigns, fieldObject, correspondence);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("Exception", "getSignatureHistory: " + e.getLocalizedMessage());
        }
    }

    /**
     * Sets the static model used by buildSignsXml; it is shared by all instances.
     */
    public static void setCorrespondence(clsCorrespondence correspondence) {

        CorrespondenceFormBuilder.correspondence = correspondence;
    }

    /**
     * Same as parseSignatures, but for the "InitialSigns" element. Its single-item case is
     * detected by a lowercase count attribute of "1".
     */
    private void parseInitialSigns(String signsJsonString, clsDependencies fieldObject, clsCorrespondence correspondence) {
        if (signsJsonString.isEmpty()) {
            createInitialSignsView(new ArrayList<>(), fieldObject, correspondence);
            return;
        }
        try {
            JSONObject jsonObject = new XmlToJson.Builder(signsJsonString).build().toJson();
            Objects.requireNonNull(jsonObject);
            String signs = jsonObject.getString("InitialSigns");
            if (!signs.contains("count\":\"1\"")) {
                clsInitialSignEditHistoryList ml = new Gson().fromJson(signs, clsInitialSignEditHistoryList.class);
                createInitialSignsView(ml.getSign(), fieldObject, correspondence);
            } else {
                clsInitialSignEditHistoryListCount1 ml = new Gson().fromJson(signs, clsInitialSignEditHistoryListCount1.class);
                List<clsInitialSignEditHistory> mySigns = new ArrayList<>();
                if (ml.getInitialSign() != null)
                    mySigns.add(ml.getInitialSign());

                createInitialSignsView(mySigns, fieldObject, correspondence);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("Exception", "getSignatureHistory: " + e.getLocalizedMessage());
        }
    }

    /**
     * An absent or empty uid marks a document not yet saved. On version 4 the signature lists then
     * react to workflow selection.
     */
    private boolean hasDocumentUid() {
        return documentUid != null && !documentUid.isEmpty();
    }

    /**
     * A bare JSON array is parsed directly. Only the positions method accepts an object, reading
     * its PositionsList; any other object gives an empty list.
     */
    private ArrayList<clsPropertyObj> parseSpinnerItems(String methodName, com.google.gson.JsonElement response) {
        ArrayList<clsPropertyObj> itemsList1;
        if (response.isJsonArray()) {
            itemsList1 = new Gson().fromJson(response,
                    new com.google.gson.reflect.TypeToken<ArrayList<clsPropertyObj>>() {
                    }.getType());
        } else if (methodName.equals("FromUserPositionsListGet")) {
            itemsList1 = new Gson().fromJson(response.getAsJsonObject().get("PositionsList"),
                    new com.google.gson.reflect.TypeToken<ArrayList<clsPropertyObj>>() {
                    }.getType());

        } else {
            itemsList1 = new ArrayList<>();
        }
        return itemsList1;
    }

    /**
     * Fills the parallel title and uid lists and selects the stored value. A blank first option is
     * added unless this is a non-empty positions list. Example: two decisions with stored uid u2
     * give titles ["", A, B], uids ["", u1, u2] and selection 2. Positions get no blank, so the
     * selected index is also the index into sharedPositions.
     */
    @SuppressWarnings("unchecked")
    private void fillSpinner(String methodName, List values, List uids, Spinner spinner,
                             clsDependencies fieldObject, List itemsList) {
        // An empty positions list also gets the blank, so the spinner always has at least one
        // entry.
        if (itemsList.size() == 0 || !methodName.equals("FromUserPositionsListGet")) {
            values.add("");
            uids.add("");
        }
        int selectedIndex = 0;
        for (int itemIndex = 0; itemIndex < itemsList.size(); itemIndex++) {

            // Items must be clsSpinnerItem; the request chains in createSimpleSpinner map their
            // results to that type.
            uids.add(((clsSpinnerItem) itemsList.get(itemIndex)).getUid());
            values.add(localeFlag
                    ? ((clsSpinnerItem) itemsList.get(itemIndex)).getLTitle()
                    : ((clsSpinnerItem) itemsList.get(itemIndex)).getETitle()
            );
        }
        try {
            if (values.get(0) != null && uids.get(0) != null) {
                ArrayAdapter adapter = new ArrayAdapter<>(activity, R.layout.color_spinner_layout, values);
                adapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
                spinner.setAdapter(adapter);
                String storedValueUid = fieldObject.getValue();
                // A null or unknown stored uid leaves the first entry selected.
                if (storedValueUid != null && uids.contains(storedValueUid)) {
                    selectedIndex = uids.indexOf(storedValueUid);
                }
                spinner.setSelection(selectedIndex);
                if (methodName.equals("FromUserPositionsListGet")) {
                    selectedPositionIndex = selectedIndex;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called by SignsAdapter on every change; rebuilds the Signs XML into the entry.
     */
    private void refreshSignsView(InputEntry entry, List list) {
        formBuilder.notifyChanged();
        buildSignsXml(entry, list);
    }

    /**
     * Flips the stamp between signed and unsigned. The one-element arrays hold mutable state
     * shared with the click listener. When checked, the entry's content is the stamp user name and
     * the image and name show; when unchecked, the content is "" and both are hidden.
     */
    private void toggleStampText(final boolean[] isChecked, final TextView textView, final String stampUsername, final ImageView imageView,
                                 final Button btnSign, final String[] signStampString, InputEntry newEntry,
                                 LinearLayout.LayoutParams textViewParams, String stampSignTitle, View v2) {
        formBuilder.notifyChanged();
        if (!isChecked[0]) {
            textView.setText(stampUsername);
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            btnSign.setText(activity.getResources().getString(R.string.button_cancel));
            signStampString[0] = stampUsername;
            newEntry.setContent(signStampString[0]);
            textView.setLayoutParams(textViewParams);
            isChecked[0] = true;
        } else {
            signStampString[0] = "";
            newEntry.setContent(signStampString[0]);
            btnSign.setText(stampSignTitle);
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            isChecked[0] = false;
        }
    }


    /**
     * Builds a text field from the field's caption and text. For VIPNotes with non-empty text, the
     * text is a JSON array of notes: the edit box gets the last note, and the raw array is kept
     * for showVipNotes. For Notes, the box holds the stored value and the existing text is shown
     * read-only beneath it. Any exception, JSON errors included, is only printed.
     */
    private void createNotesView(clsDependencies obj) {
        try {
            String text;
            String entryTitle = null;
            String textCaption = null;
            if (localeFlag) {
                entryTitle = obj.getLCaption();
                textCaption = obj.getLText();
                if (!obj.getFieldName().equals("VIPNotes") || textCaption.equals("")) {
                    text = obj.getLText();
                    textCaption = null;
                } else {
                    JSONArray jItems = new JSONArray(textCaption);
                    text = textCaption;
                    for (int i = 0; i < jItems.length(); i++) {
                        JSONObject jsonObject;
                        jsonObject = jItems.getJSONObject(i);

                        clsVipNotes note = new Gson().fromJson(jsonObject.toString(), clsVipNotes.class);
                        text = note.getNote();

                    }
                }
            } else {
                entryTitle = obj.getECaption();
                textCaption = obj.getEText();

                if (!obj.getFieldName().equals("VIPNotes") || textCaption.equals("")) {
                    text = obj.getEText();
                    textCaption = null;
                } else {
                    JSONArray jItems = new JSONArray(textCaption);
                    text = textCaption;
                    for (int i = 0; i < jItems.length(); i++) {
                        JSONObject jsonObject;
                        jsonObject = jItems.getJSONObject(i);

                        clsVipNotes note = new Gson().fromJson(jsonObject.toString(), clsVipNotes.class);
                        text = note.getNote();
                    }
                }

            }
            if (text == null) {
                text = "";
            }
            String maxLength = null;
            // Only a titled Subject field gets the configured maximum length; other fields pass
            // null.
            if (entryTitle != null && !entryTitle.isEmpty() && obj.getFieldName().equals("Subject"))
                maxLength = AppSettings.getMaxSubjectSize();

            formBuilder.addEditText(entryTitle, 2, !obj.isMultiline(),
                    obj.getFieldName().equals("Notes") ? obj.getValue() : text
                    , obj.isEditable(), obj.isRequired(), obj.getFieldName(), maxLength);


            // HTML is stripped, runs of newlines are collapsed, and one newline is trimmed from
            // each end: "a\n\n\nb\n" becomes "a\nb".
            if (obj.getFieldName().equals("Notes") && !text.isEmpty()) {

                formBuilder.addHeading(Html.fromHtml(text).toString().replaceAll("\\n+", "\n").replaceAll("^\\n|\\n$", ""), 12)
                        .setBackground(ContextCompat.getDrawable(activity, R.drawable.background_border));
            }
            if (obj.getFieldName().equals("VIPNotes") && !text.isEmpty()) {
                showVipNotes(textCaption);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Supplies the switchMap in createDropDownView. An empty query publishes true to
     * visibilityLiveData and returns an empty list at once. Otherwise the workflow's signature
     * stages are requested, resubscribed up to three times within one minute overall, and any
     * error becomes an empty list so the search stream stays alive. LiveData.setValue needs the
     * main thread, which holds because onNext comes from the spinner listener.
     */
    private SingleSource<? extends List> fetchRecipients(String query) {
        visibilityLiveData.setValue(query.isEmpty());
        if (query.isEmpty()) {
            return Single.just(new ArrayList<>());
        } else {
            return TarasolRequests.getSignatureStages(query, documentUid)
                    .retry(3L)
                    .timeout(1L, TimeUnit.MINUTES)
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(e -> new ArrayList<>());
        }
    }


    /**
     * Hides the loading dialog and shows the route for the chosen workflow. The correspondence's
     * signature stages are cleared first, and WorkflowSpinnerAdapter receives both the
     * correspondence and the form builder.
     */
    private void showItemsList(clsCorrespondence correspondence, List workflowList) {
        loadingHelper.hideLoading();
        formBuilder.removeHiddenEntries();
        correspondence.setSignatureStage(new ArrayList<>());
        RecyclerView.Adapter adapter = new WorkflowSpinnerAdapter(this.activity, workflowList, correspondence, formBuilder);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Read-only field: a label plus the decision text as a heading, with null text shown as "".
     */
    private void createLastDecisionsView(clsDependencies obj) {
        String label;
        String value;
        if (localeFlag) {
            label = obj.getLCaption();
            value = obj.getLText();
        } else {
            label = obj.getECaption();
            value = obj.getEText();
        }
        if (value == null) value = "";

        formBuilder.addLabel(label);
        formBuilder.addHeading(value, 12);
    }


    /**
     * A timeout shows a short connection-error toast; any other error shows its message through
     * the loading helper.
     */
    private void handleLoadError(Throwable error) {
        loadingHelper.hideLoading();
        error.printStackTrace();
        if (error instanceof TimeoutException) {
            Toast.makeText(activity, activity.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        } else {
            loadingHelper.showError(activity, error.getMessage());
        }
    }

    /**
     * Either view may be null. The spinner's right padding is larger than its left, and its
     * background comes from the searchable spinner drawable.
     */
    private void styleSpinner(TextView textView, Spinner spinner) {
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.setMargins(
                (int) activity.getResources().getDimension(R.dimen.dp10),
                (int) activity.getResources().getDimension(R.dimen.dp4),
                (int) activity.getResources().getDimension(R.dimen.dp10),
                (int) activity.getResources().getDimension(R.dimen.dp4));
        if (textView != null) {
            textView.setLayoutParams(labelParams);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(
                (int) activity.getResources().getDimension(R.dimen.dp4),
                0,
                (int) activity.getResources().getDimension(R.dimen.dp4),
                (int) activity.getResources().getDimension(R.dimen.dp10));
        if (spinner != null) {
            spinner.setLayoutParams(params);
            spinner.setPadding(
                    (int) activity.getResources().getDimension(R.dimen.dp4),
                    0,
                    (int) activity.getResources().getDimension(R.dimen.dp20),
                    0);
            spinner.setBackground(ContextCompat.getDrawable(
                    activity, R.drawable.searchable_spinner_background));
        }
    }

    /**
     * Opens the workflow viewer for the chosen workflow; an absent creation date is sent as "".
     */
    private void openWorkflowViewer(clsCorrespondence correspondence, View view1) {
        Intent intent = new Intent(activity, WorkFlowViewerRouteActivity.class);
        intent.putExtra("WorkflowID", correspondence.getWorkflowIDText());
        intent.putExtra("DocumentUID", documentUid);
        intent.putExtra("CreationDate", (correspondence.getCreationDate() != null) ? correspondence.getCreationDate().getValue() : "");
        activity.startActivity(intent);
    }

    /**
     * Stamp toggle for one user. The button toggles the logged-in user's name and stamp image, and
     * its state is the entry's content. A non-empty stampUserName shows an existing stamp: name
     * and image are visible, the content holds that name, and the button is INVISIBLE, so it keeps
     * its space but takes no taps.
     */
    private void createStampView(clsDependencies fieldObject, String stampUserName, clsLogin loggedUser) {
        final String username = loggedUser.getUserFullEName();
        final boolean[] isChecked = new boolean[]{false};
        final String[] signStampString = new String[]{""};
        final InputEntry newEntry = new InputEntry();
        final String btnSignTitle = localeFlag
                ? fieldObject.getLCaption() : fieldObject.getECaption();
        // Version 4 loads the image from the API base URL; older versions load it from the
        // configured site's image service.
        final String imgUrl = (AppSettings.isVersion4()
                ? UrlBuilder.getBaseUrl() + "/SignImageLoad.ashx?username="
                : AppSettings.getTarasolSite() + "/eziflowimageservice.ashx?username=")
                + loggedUser.getUserName() + "&ActionName=userstamp";
        Log.d("stampUser", "StampLayout:uri " + imgUrl);

        final LinearLayout stampLayout = new LinearLayout(activity);
        final Button btnSign = new Button(activity);
        btnSign.setTransformationMethod(null);
        final TextView signedUserName = new TextView(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setVisibility(View.GONE);
        signedUserName.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        stampLayout.setOrientation(LinearLayout.HORIZONTAL);
        params.setMargins(0, (int) activity.getResources().getDimension(R.dimen.dp10), 0,
                (int) activity.getResources().getDimension(R.dimen.dp10));
        stampLayout.setPadding((int) activity.getResources().getDimension(R.dimen.dp4),
                (int) activity.getResources().getDimension(R.dimen.dp20),
                (int) activity.getResources().getDimension(R.dimen.dp4),
                (int) activity.getResources().getDimension(R.dimen.dp4));
        stampLayout.setLayoutParams(params);

        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
                250, 250);
        btnSign.setText(btnSignTitle);

        LinearLayout.LayoutParams btnSignParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        btnSignParams.gravity = Gravity.CENTER;
        textViewParams.gravity = Gravity.CENTER_VERTICAL;

        btnSign.setLayoutParams(btnSignParams);
        stampLayout.addView(btnSign);
        imageView.setLayoutParams(imageViewParams);
        imageView.setPadding(10, 0, 10, 0);
        try {
            // Disk and memory caching are both off, so the image is fetched every time. Both
            // listener callbacks return false, which leaves Glide's own handling in place.
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
            com.bumptech.glide.Glide.with(activity)
                    .load(imgUrl.replace("\\", "/"))
                    .apply(requestOptions)
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                         com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (Exception ex) {
            Log.d("Exception", "SignatureLayout: " + ex.getMessage());
        }

        // The toggle always shows the English full name of the logged-in user.
        btnSign.setOnClickListener(v2 ->
                toggleStampText(isChecked, signedUserName, username,
                        imageView, btnSign, signStampString, newEntry,
                        textViewParams, btnSignTitle, v2));
        if (stampUserName != null && !stampUserName.isEmpty()) {
            isChecked[0] = true;
            signedUserName.setText(username);
            signedUserName.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            btnSign.setVisibility(View.INVISIBLE);
            btnSign.setText(activity.getResources().getString(R.string.button_cancel));
            signStampString[0] = stampUserName;
            newEntry.setContent(signStampString[0]);
            signedUserName.setLayoutParams(textViewParams);
            isChecked[0] = true;
            signedUserName.setText(signStampString[0]);
        }

        stampLayout.addView(imageView);

        signedUserName.setTextColor(Color.BLACK);
        signedUserName.setGravity(Gravity.CENTER_VERTICAL);
        signedUserName.setLayoutParams(params);
        stampLayout.addView(signedUserName);

        newEntry.setType("Button");
        newEntry.setKey(fieldObject.getFieldName());
        newEntry.setEditable(false);
        // Registered both as a layout entry and as a plain entry.
        formBuilder.addLayoutEntry(newEntry, stampLayout);
        formBuilder.addEntry(newEntry);
    }

    /**
     * Workflow dropdown. On version 4, choosing a workflow shows a loading dialog, pushes its uid
     * into searchSubject, fills the route list below from the results, and reveals the eye button
     * that opens the workflow viewer. Choosing the blank entry pushes "" and clears the signature
     * stages. On older versions only the correspondence's workflow id changes.
     */
    private void createDropDownView(LayoutEntry layoutEntry, LinearLayout linearLayout, clsDependencies fieldObject,
                                    String storedValueUid, List<String> uids, List<String> titles, clsCorrespondence correspondence) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        if (AppSettings.isVersion4()) {
            // Each call makes a new subject and subscription; the previous subscription stays in
            // disposables until disposeAll.
            searchSubject = io.reactivex.rxjava3.subjects.PublishSubject.create();
            io.reactivex.rxjava3.disposables.Disposable subscribe = searchSubject
                    .switchMapSingleDelayError(newSearch -> fetchRecipients(newSearch))
                    .doOnNext(workflowList -> showItemsList(correspondence, workflowList))
                    .doOnError(error -> handleLoadError(error))
                    .subscribe();
            disposables.add(subscribe);
        }

        final LinearLayout linearLayoutItem = new LinearLayout(activity);
        final ImageButton eyeButton = new ImageButton(activity);
        final TextView textView = new TextView(activity);
        final Spinner spinner = new Spinner(activity);
        styleSpinner(textView, spinner);
        textView.setTextColor(AppUtils.resolveThemeColor(activity, android.R.attr.textColorPrimary));
        eyeButton.setVisibility(View.GONE);

        eyeButton.setMaxHeight((int) activity.getResources().getDimension(R.dimen.dp50));
        eyeButton.setMaxWidth((int) activity.getResources().getDimension(R.dimen.dp400));

        linearLayoutItem.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutItem.addView(spinner);
        linearLayoutItem.addView(eyeButton);
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(params);
        LinearLayout.LayoutParams eyeButtonParams = new LinearLayout.LayoutParams(params);

        spinnerParams.weight = .1f;
        spinner.setLayoutParams(spinnerParams);
        eyeButtonParams.weight = .9f;
        eyeButton.setLayoutParams(eyeButtonParams);
        eyeButton.setImageResource(R.drawable.ic_view_eye);
        eyeButton.setBackgroundColor(Color.WHITE);

        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        LinearLayout recycleLayoutItem = new LinearLayout(activity);
        recycleLayoutItem.addView(recyclerView);
        recycleLayoutItem.setLayoutParams(params);
        recycleLayoutItem.setOrientation(LinearLayout.VERTICAL);
        String fieldTitle = localeFlag ? fieldObject.getLCaption() : fieldObject.getECaption();

        if (fieldTitle != null) {
            textView.setText(fieldTitle);
        }

        // Guarantees at least one entry, so the index-0 lookups below cannot fail on an empty
        // list. Example: no workflows gives titles [""] and uids [""].
        if (titles.isEmpty() || (titles.get(0) == null && uids.get(0) == null)) {
            titles.add("");
            uids.add("");
        }
        // Aliases the fields to these lists for updateSpinnerAdapter.
        spinnerValues = titles;
        spinnerUids = uids;

        spinnerAdapter = new ArrayAdapter<String>(
                activity, R.layout.color_spinner_layout, spinnerValues);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        spinner.setAdapter(spinnerAdapter);
        spinner.setEnabled(fieldObject.isEditable());
        // userSelect is a DropDownListener flag; when set, the change is reported once through
        // notifyChanged and the flag is cleared. Every selection, user-made or not, clears the
        // error and stores the uid.
        DropDownListener selectionListener = new DropDownListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (userSelect) {
                    userSelect = false;
                    formBuilder.notifyChanged();
                }
                layoutEntry.setError(null);
                String selectedUid = uids.get(position);
                layoutEntry.setValue(selectedUid);
                // A whitespace-only uid counts as the blank entry.
                if (!selectedUid.trim().isEmpty()) {
                    correspondence.setWorkflowIDFromString(selectedUid, AppSettings.isVersion4());
                    if (AppSettings.isVersion4()) {
                        loadingHelper.showLoading(activity);
                        searchSubject.onNext(selectedUid);
                        eyeButton.setVisibility(View.VISIBLE);
                    } else return;
                } else {
                    correspondence.setWorkflowIDFromString("", AppSettings.isVersion4());
                    if (AppSettings.isVersion4()) {
                        searchSubject.onNext("");
                        correspondence.setSignatureStage(new ArrayList<>());
                        eyeButton.setVisibility(View.GONE);
                    } else return;
                }
            }
        };
        spinner.setOnTouchListener(selectionListener);
        spinner.setOnItemSelectedListener(selectionListener);

        // Selects the stored workflow when it is in the list; an unknown uid keeps the first
        // entry.
        if (titles.get(0) != null && uids.get(0) != null && storedValueUid != null) {
            int index = uids.indexOf(storedValueUid);
            if (index != -1) {
                spinner.setSelection(index);
            }
        }

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayoutItem.setPadding((int) activity.getResources().getDimension(R.dimen.dp10), 0,
                (int) activity.getResources().getDimension(R.dimen.dp10), 0);
        recycleLayoutItem.setPadding((int) activity.getResources().getDimension(R.dimen.dp10), 0,
                (int) activity.getResources().getDimension(R.dimen.dp10), 0);
        linearLayout.setLayoutParams(params);
        linearLayout.addView(textView);
        linearLayout.addView(linearLayoutItem);
        linearLayout.addView(recycleLayoutItem);

        layoutEntry.setType("dropDownList");
        layoutEntry.setRequired(fieldObject.isRequired());
        layoutEntry.setName(fieldObject.getFieldName());
        layoutEntry.setLabelView(textView);
        if (fieldObject.isRequired()) {
            formBuilder.appendRequiredMark(textView);
        }
        eyeButton.setOnClickListener(v -> openWorkflowViewer(correspondence, v));
    }

    /**
     * Uses the selected sender position when positions are loaded, and "" otherwise.
     */
    private SingleSource<? extends List> fetchWorkflowList(clsCorrespondence correspondence) {
        return TarasolRequests.getWorkflowList(correspondence.getWorkflowIDText(), documentUid, userId, sharedPositions.size() > 0
                ? sharedPositions.get(selectedPositionIndex).getUid() : "");
    }

    /**
     * Queued rather than run: defer builds the request only when runLoadingTasks reaches it, after
     * the positions request at the head of the queue has filled sharedPositions. The dropdown is
     * built into the layout already placed in the form, so it appears at the field's own position.
     * The request is retried up to three times within one minute overall.
     */
    private void subscribeWorkflows(LinearLayout linearLayout, LayoutEntry layoutEntry,
                                    clsDependencies fieldObject, clsCorrespondence correspondence) {

        this.pendingRequests.add(
                Single.defer(() -> fetchWorkflowList(correspondence))
                        .doOnSuccess(workflowList -> onWorkflowsLoaded(layoutEntry, linearLayout, fieldObject, correspondence, workflowList))
                        .doOnError(Throwable::printStackTrace)
                        .retry(3L)
                        .timeout(1L, TimeUnit.MINUTES));
    }

    /**
     * Reloads the workflow list for a newly chosen sender position and swaps it into the existing
     * dropdown.
     */
    private void refreshPositions() {
        Single.defer(() -> fetchPositions())
                .doOnSuccess(workflowList -> updateSpinnerAdapter(workflowList))
                .doOnError(ex -> Log.e("Exception", "" + ex.getMessage()))
                .retry(3L)
                .timeout(1L, TimeUnit.MINUTES)
                .subscribe();
    }

    /**
     * Titles follow the locale and uids keep the server order, so index i of both lists describes
     * one workflow. Failures are only printed.
     */
    @SuppressWarnings("unchecked")
    private void onWorkflowsLoaded(LayoutEntry layoutEntry, LinearLayout linearLayout, clsDependencies fieldObject,
                                   clsCorrespondence correspondence, List<clsWorkFlow> workflowList) {
        try {
            List<String> titles = localeFlag
                    ? Observable.fromIterable(workflowList).map(clsWorkFlow::getLName).toList().blockingGet()
                    : Observable.fromIterable(workflowList).map(clsWorkFlow::getEName).toList().blockingGet();
            List<String> uids = Observable.fromIterable(workflowList).map(clsWorkFlow::getUID).toList().blockingGet();
            createDropDownView(layoutEntry, linearLayout, fieldObject, fieldObject.getValue(), uids, titles, correspondence);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the workflow list for the selected sender position, with an empty workflow id.
     */
    private SingleSource<? extends List> fetchPositions() {
        return TarasolRequests.
                getWorkflowList("", documentUid, userId, sharedPositions.get(selectedPositionIndex).getUid());
    }

    /**
     * Changes the aliased lists in place and notifies the adapter; if the dropdown was never
     * built, nothing happens. Unlike createDropDownView, this adds no blank entry, so an empty
     * result leaves the dropdown empty.
     */
    @SuppressWarnings("unchecked")
    private void updateSpinnerAdapter(List<clsWorkFlow> workflowList) {
        try {
            List<String> titles = localeFlag
                    ? Observable.fromIterable(workflowList).map(clsWorkFlow::getLName).toList().blockingGet()
                    : Observable.fromIterable(workflowList).map(clsWorkFlow::getEName).toList().blockingGet();
            List<String> uids = Observable.fromIterable(workflowList).map(clsWorkFlow::getUID).toList().blockingGet();
            if (this.spinnerValues != null && spinnerAdapter != null) {
                this.spinnerValues.clear();
                spinnerUids.clear();
                this.spinnerValues.addAll(titles);
                spinnerUids.addAll(uids);

                spinnerAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Encodes String.valueOf(value), so null becomes the text "null" and "a<b" becomes "a&lt;b".
     */
    private static String xmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Copies the reply note into the entry and marks the form changed.
     */
    private void onNoteChanged(InputEntry nEntry, ReplyToView replyToView) {
        nEntry.setContent(replyToView.getReplyOnNote());
        formBuilder.notifyChanged();
    }

    /**
     * Called by SignatureAdapter on every change; rebuilds the InitialSigns XML into the entry.
     */
    private void onInitialSignsChanged(InputEntry entry, List list) {
        formBuilder.notifyChanged();
        buildInitialSignsXml(entry, list);

    }

    /**
     * Writes the signs that are neither null nor new placeholders into Signs XML, escaping each
     * value with xmlText; SignsCount is the number written. Example: [sign A, sign B, placeholder]
     * gives two Sign elements and SignsCount="2". When none qualify, the content is "" and the
     * static correspondence's cancel-sign flag is set to "true".
     */
    public void buildSignsXml(InputEntry entry, List<clsSignEditHistory> mySignList) {
        String newSigns = "";
        int count = 0;
        if (mySignList != null && mySignList.size() > 0) {
            for (int i = 0; i < mySignList.size(); i++) {
                if (mySignList.get(i) != null && !mySignList.get(i).isNew()) {
                    count++;
                    // Each Sign carries fixed values: IsValid true, EncryptedData "undefined",
                    // PositionSpliter "#@#", and empty DelegatedFrom, PadUID and SignerLocalTitle.
                    // A null field is written as the text null.
                    newSigns += String.format("<Sign><SignerName>%s</SignerName>" +
                                    "<SignerAttribute>%s</SignerAttribute>" +
                                    "<DelegatedFrom></DelegatedFrom>" +
                                    "<SignDate>%s</SignDate>" +
                                    "<IsValid>true</IsValid>" +
                                    "<Comment>%s</Comment>" +
                                    "<ImageURL>%s</ImageURL>" +
                                    "<EncryptedData>undefined</EncryptedData>" +
                                    "<UserName>%s</UserName>" +
                                    " <PositionSpliter>#@#</PositionSpliter>" +
                                    "<PadUID></PadUID>" +
                                    "<SignerTitle> </SignerTitle>" +
                                    "<SignerLocalTitle></SignerLocalTitle></Sign>", xmlText(mySignList.get(i).getSignerName()),
                            xmlText(mySignList.get(i).getSignerAttribute()),
                            xmlText(mySignList.get(i).getSignDate()), xmlText(mySignList.get(i).getComment()),
                            xmlText(mySignList.get(i).getImageURL()), xmlText(mySignList.get(i).getUserName()));

                }
            }
            if (count > 0) {

                newSigns = "<Signs ControlId=\"Signatures_Value\" SignsCount=\"" + count + "\">" + newSigns + "</Signs>";
            } else newSigns = "";

        } else newSigns = "";
        if (newSigns.equals("")) {
            correspondence.setIsCancelSign(new clsPropertyObj());
            correspondence.getIsCancelSign().setValue("true");
        }
        entry.setContent(newSigns);
    }

    /**
     * Runs every queued request one after another in list order, so the positions request at index
     * 0 finishes before the lists that read it. Errors are held until all requests have run, then
     * reported once through onError; onSuccess runs only when none failed. The queue is not
     * cleared, so a second call runs every request again.
     */
    public void runLoadingTasks(ResultCallback<String> onSuccess, ErrorHandler onError) {
        io.reactivex.rxjava3.disposables.Disposable subscription = Single.concatDelayError(pendingRequests)
                .subscribe(data -> {
                }, error -> {
                    Log.e("RxGenerateApis", "one of loading task apis has an error: " + error.getMessage());
                    error.printStackTrace();
                    onError.onError(ApiErrorCode.UnknownError, error.getMessage());
                }, () -> {
                    Log.i("RxGenerateApis", "complete");
                    onSuccess.onResult("success");
                });
        disposables.add(subscription);
    }

    /**
     * Parses a JSON array of notes and adds one bordered heading per note: "user - date" above the
     * note text, with newline runs collapsed and one newline trimmed from each end. Null or
     * invalid input is only printed.
     */
    public void showVipNotes(String vipNotes) {
        try {
            JSONArray jItems = new JSONArray(vipNotes);
            JSONObject jsonObject;
            for (int i = 0; i < jItems.length(); i++) {
                jsonObject = jItems.getJSONObject(i);
                clsVipNotes note = new Gson().fromJson(jsonObject.toString(), clsVipNotes.class);
                String text = note.getUsername() + " - " + note.getDate() + "\n" + note.getNote().replaceAll("\\n+", "\n").
                        replaceAll("^\\n|\\n$", "");
                formBuilder.addHeading(text, 12).setBackground(ContextCompat.getDrawable(activity, R.drawable.background_border));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Disposes every subscription kept in disposables. Under RxJava's rules, any subscription
     * added afterwards is disposed at once.
     */
    public void disposeAll() {
        disposables.dispose();
    }

    /**
     * Initial-signs list. When the field is editable and visible and the last sign is not by the
     * logged-in user, a new placeholder entry is appended to the caller's list so that user can
     * sign. Example: signs by u1 and u2 with u3 logged in add a placeholder, a last sign by u3
     * adds none, and an empty list adds one. An exception in this check is swallowed and leaves
     * the list as it was.
     */
    public void createInitialSignsView(List<clsInitialSignEditHistory> mySigns, clsDependencies obj, clsCorrespondence correspondence1) {
        final LinearLayout container = new LinearLayout(activity);
        final clsLogin loggedUser = SessionManager.getSavedLogin();
        final InputEntry newEntry = new InputEntry();
        final RecyclerView recyclerView = new RecyclerView(activity);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With reverseLayout set to true, items are laid out from the bottom up, so the last
        // entry, which is the placeholder when present, appears at the top.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, true);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(layoutManager);

        final LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        containerParams.setMargins(0, (int) activity.getResources().getDimension(R.dimen.dp10), 0,
                (int) activity.getResources().getDimension(R.dimen.dp10));
        container.setPadding((int) activity.getResources().getDimension(R.dimen.dp4),
                (int) activity.getResources().getDimension(R.dimen.dp20),
                (int) activity.getResources().getDimension(R.dimen.dp4),
                (int) activity.getResources().getDimension(R.dimen.dp4));
        container.setLayoutParams(containerParams);
        try {
            if (obj.isEditable() && obj.isVisible()) {
                boolean isExist = false;
                if (mySigns.size() > 0) {
                    if (mySigns.get(mySigns.size() - 1).getUserName().equals(loggedUser.getUserName()))
                        isExist = true;
                }
                // Adds an empty entry so the current user can sign
                if (!isExist) {
                    clsInitialSignEditHistory item = new clsInitialSignEditHistory();
                    item.setNew(true);
                    mySigns.add(item);
                }
            }
        } catch (Exception ex) {
        }
        final SignatureAdapter adapter = new SignatureAdapter(activity, formBuilder, mySigns, obj, this.apiClient,
                signerHelper, mySigns1 -> onInitialSignsChanged(newEntry, mySigns1));

        // On a new version 4 document, the list hides while a workflow is chosen, cancelling any
        // pending entry, and shows again once the choice is cleared.
        if (AppSettings.isVersion4() && !hasDocumentUid()) {
            visibilityLiveData.observe(activity, value -> {
                if (value) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    adapter.cancelPendingEntry();
                    recyclerView.setVisibility(View.GONE);
                }
            });
        }

        recyclerView.setAdapter(adapter);
        container.addView(recyclerView);

        newEntry.setType("Button");
        newEntry.setKey("initialSigns");
        newEntry.setEditable(false);
        formBuilder.addLayoutEntry(newEntry, container);
    }

    /**
     * Public entry point to fillSpinner.
     */
    @SuppressWarnings("unchecked")
    public void populateSpinner(String nMethodName, List nAllTitles, List nAllUids, Spinner nInternalTargetList,
                                clsDependencies fieldObject, List list) {
        fillSpinner(nMethodName, nAllTitles, nAllUids, nInternalTargetList, fieldObject, list);
    }


    /**
     * Maps "1" to true and "0" or "-1" to false. Other text goes to Boolean.parseBoolean, so only
     * "true" in any case is true, and a null value is caught and gives false. In Arabic, an empty
     * L caption falls back to the E caption; with no usable caption, no check box is added.
     */
    public void createCheckBox(clsDependencies v) {
        String value;
        Boolean isEditable = v.isEditable();
        boolean fieldValue;
        try {
            value = v.getValue();
            if (value.equals("1")) value = "true";
            else if (value.equals("0") || value.equals("-1")) value = "false";
            fieldValue = Boolean.parseBoolean(value);
        } catch (Exception ex) {
            Log.d("Exception", "CreateCheckBox: " + ex.getMessage());
            fieldValue = false;
        }
        // Any of the three notify fields triggers the heading, but only the first one adds it.
        if (!notifyShown && ("Notifymebyemail".equalsIgnoreCase(v.getFieldName()) ||
                "NotifyMeByTarasolLog".equalsIgnoreCase(v.getFieldName()) || "NotifyMeBySMS".equalsIgnoreCase(v.getFieldName()))) {
            formBuilder.addLabel(activity.getString(R.string.create_not) + ": ");
            notifyShown = true;
        }
        if (localeFlag && !v.getLCaption().isEmpty())
            formBuilder.addCheckBox(v.getLCaption(), v.getFieldName(), fieldValue, isEditable);
        else if (!v.getECaption().isEmpty())
            formBuilder.addCheckBox(v.getECaption(), v.getFieldName(), fieldValue, isEditable);

    }


    public void createSignatureLayouts(clsCorrespondence correspondence, clsDependencies obj) {
        final clsLogin loggedUser = SessionManager.getSavedLogin();
        try {
            if (obj.getFieldName().equals("Signs")) {
                parseSignatures(correspondence.getSigns().getValue(), obj, correspondence);
            } else if (obj.getFieldName().equals("initialSigns")) {
                Log.d("SignLayout", "CreateSignatureAndStampLayout: ");
                parseInitialSigns(correspondence.getInitialSigns().getValue(), obj, correspondence);

            } else if (obj.getFieldName().equals("Stamps") && obj.isEditable() && obj.isVisible()) {
                boolean isExist = false;
                if (!correspondence.getStampUsers().isEmpty()) {
                    // Compares against the locale's full name; the display name is the second part
                    // after "@#_#@".
                    String username = AppSettings.isArabicLanguage() ? loggedUser.getUserFullLName() : loggedUser.getUserFullEName();
                    for (String item : correspondence.getStampUsers()) {
                        String[] split = item.split("@#_#@");
                        // An entry without the separator makes split[1] throw, and the catch below
                        // ends the loop there.
                        String usernameTemp = split[1];
                        createStampView(obj, usernameTemp, loggedUser);
                        if (username.trim().equals(usernameTemp.trim()))
                            isExist = true;
                    }
                    if (isExist)
                        return;
                }
                // Reached when there are no stored stamps, or when none of them belongs to the
                // logged-in user.
                createStampView(obj, "", loggedUser);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a dropdown for a server list and queues its load. getComboBoxListItem items come from
     * getSpinnerItems, with a SpinnerEntry keyed by field name. The other methods use
     * getCreateList and map each entry to clsSpinnerItem, taking the uid or else the id, and using
     * position names for the positions method.
     */
    public void createSimpleSpinner(String nMethodName, clsDependencies fieldObject, clsPropertyObj selectedItem) {

        ArrayList allTitles = new ArrayList<>();
        List allUids = new ArrayList<>();
        final Spinner internalTargetList = new Spinner(activity);
        final TextView txtInternalTargetList = new TextView(activity);

        String fieldTitle = localeFlag ? fieldObject.getLCaption() : fieldObject.getECaption();
        if (fieldTitle != null) {
            txtInternalTargetList.setText(fieldTitle);
        }
        SpinnerEntry entry;
        Log.d("nMethodName", "CreateSimpleSpinner: " + nMethodName);
        Single<? extends List> request;

        if (nMethodName.equals("getComboBoxListItem")) {
            entry = new SpinnerEntry();
            entry.setKey(fieldObject.getFieldName());
            request = TarasolRequests.getSpinnerItems(nMethodName, fieldObject.getFieldName());
        } else {
            entry = new LayoutEntry();
            request = TarasolRequests.getCreateList(nMethodName, userId, hasDocumentUid())
                    .map(response -> {
                        // classificationlist responses wrap their list in a ClassificationList
                        // member.
                        if (nMethodName.equals("classificationlist")) {
                            return response.getAsJsonObject().get("ClassificationList");
                        }
                        return response;
                    })
                    .map(response -> parseSpinnerItems(nMethodName, response))
                    .doOnSuccess(positions -> {
                        // Stores the loaded positions for the other requests before the spinner is
                        // filled.
                        if (nMethodName.equals("FromUserPositionsListGet")) {
                            sharedPositions = positions;
                        }
                    })
                    .flattenAsFlowable(positions -> positions)
                    .map(obj -> {
                        clsSpinnerItem item = new clsSpinnerItem();
                        item.setUid((obj.getUid() != null) ? obj.getUid() : obj.getId());
                        item.setETitle((nMethodName.equals("FromUserPositionsListGet")) ? obj.getEPositionName() : obj.getEName());
                        item.setLTitle((nMethodName.equals("FromUserPositionsListGet")) ? obj.getLPositionName() : obj.getLName());
                        return item;
                    })
                    .toList();
        }
        final SpinnerEntry currentEntry = entry;
        // The positions request goes first so the other lists can use the selected position
        int pos = nMethodName.equals("FromUserPositionsListGet") ? 0 : pendingRequests.size();
        // Example: a queue of [decisions, workflow] plus the positions request becomes [positions,
        // decisions, workflow]; other lists are appended. Each request retries up to three times
        // within one minute overall.
        this.pendingRequests.add(pos,
                request
                        .doOnSuccess(items -> fillSpinner(nMethodName, allTitles, allUids, internalTargetList, fieldObject, items))
                        .doOnError(Throwable::printStackTrace)
                        .retry(3L)
                        .timeout(1L, TimeUnit.MINUTES));

        if (fieldObject.isRequired()) {
            formBuilder.appendRequiredMark(txtInternalTargetList);
        }

        styleSpinner(txtInternalTargetList, internalTargetList);
        entry.setType("dropDownList");
        entry.setRequired(fieldObject.isRequired());
        entry.setName(fieldObject.getFieldName());
        entry.setLabelView(txtInternalTargetList);
        internalTargetList.setEnabled(fieldObject.isEditable());
        // Each selection writes the uid to the entry and, when given, to selectedItem. For the
        // positions list, the position index becomes selectedPositionIndex, and every change after
        // the first reloads the workflow list for that position.
        DropDownListener selectionListener = new DropDownListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (userSelect) {
                    userSelect = false;
                    formBuilder.notifyChanged();
                }
                currentEntry.setError(null);
                String selectedUid = (String) allUids.get(position);
                if (selectedItem != null) {
                    selectedItem.setValue(selectedUid);
                }
                currentEntry.setValue(selectedUid);
                if (nMethodName.equals("FromUserPositionsListGet")) {
                    selectedPositionIndex = position;
                    if (!firstLoad) {
                        refreshPositions();
                    }
                    firstLoad = false;
                }
            }
        };
        internalTargetList.setOnTouchListener(selectionListener);
        internalTargetList.setOnItemSelectedListener(selectionListener);
        formBuilder.addSpinnerField(currentEntry, internalTargetList, txtInternalTargetList);
    }

    /**
     * Dropdowns for importance, priority and secrecy, filled from locally stored, decrypted JSON
     * lists; other field names read no list. In Arabic, a null L name falls back to the E name.
     * Picking a priority requests a new due date.
     */
    public void createSpinner(clsDependencies nObject) {
        try {
            String value = "";
            MessageField fieldName1 = MessageField.fromFieldName(nObject.getFieldName());

            if (fieldName1 != null) {
                switch (fieldName1) {
                    case ImportanceID:
                        value = DataBaseManager.getOtherFilePath(ListType.getListName(ListType.Importance));
                        value = DataBaseManager.readDecryptedFile(value);
                        break;
                    case PriorityID:
                        value = DataBaseManager.getOtherFilePath(ListType.getListName(ListType.Priority));
                        value = DataBaseManager.readDecryptedFile(value);
                        break;
                    case SecrecyID:
                        value = DataBaseManager.getOtherFilePath(ListType.getListName(ListType.Secrecy));
                        value = DataBaseManager.readDecryptedFile(value);
                        break;
                    default:
                        break;
                }
            }

            Type under = new com.google.gson.reflect.TypeToken<ArrayList<clsPropertyObj>>() {
            }.getType();

            // uids and titles follow the order of the parsed list, so one index matches in both.
            final List<clsPropertyObj> itemsList = new Gson().fromJson(value, under);
            List<String> titles = new ArrayList<String>();
            List<String> uids = new ArrayList<String>();
            for (int i = 0; i < itemsList.size(); i++) {
                uids.add(itemsList.get(i).getUid());

                titles.add(localeFlag
                        ? ((itemsList.get(i).getLName()) != null ? itemsList.get(i).getLName() : itemsList.get(i).getEName())
                        : itemsList.get(i).getEName());
            }
            String fieldTitle = localeFlag && nObject.getLCaption() != null ? nObject.getLCaption() : nObject.getECaption();
            final MessageField fName = fieldName1;
            String storedValueUid = nObject.getValue();
            SpinnerEntry spinnerField = new SpinnerEntry();
            // The value is stored on every selection. Only a user selection reports a change and,
            // for priority, asks for a new due date.
            DropDownListener listener = new DropDownListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    spinnerField.setValue(uids.get(position));
                    if (userSelect) {
                        userSelect = false;
                        formBuilder.notifyChanged();
                        Log.d("onSuccessonSuccess", "onSuccess: " + uids.get(position) + "**" + position);
                        // A new priority changes the due date
                        if (fName.equals(MessageField.PriorityID)) {
                            String requestTerm;

                            // Priority uid "1" asks for term "5", "2" for "3", and any other uid
                            // for "1". The "Value" of the reply is written into the DueDate entry
                            // and its text field, but only when dueDateIndex was recorded; a parse
                            // error is only logged.
                            switch (uids.get(position)) {
                                case "1":
                                    requestTerm = "5";
                                    break;
                                case "2":
                                    requestTerm = "3";
                                    break;
                                default:
                                    requestTerm = "1";
                                    break;
                            }
                            GeneralApi.getCalendarDates(requestTerm).subscribe(result -> {
                                try {
                                    String dueDateString = new JSONObject(result.toString()).getString("Value");
                                    if (dueDateIndex != 0) {
                                        ((InputEntry) formBuilder.entries.get(dueDateIndex)).setContent(dueDateString);
                                        if (editText != null) {
                                            editText.setText(dueDateString);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.d("cccccccccccccc", "CreateView: " + e.getLocalizedMessage());
                                }
                            }, e -> Log.d("onSuccessonSuccess", "onSuccess: " + e.getMessage()));
                        }
                    }
                }
            };
            this.formBuilder.addDropDownList(spinnerField, fieldTitle, titles, uids, storedValueUid, nObject.isRequired(),
                    nObject.isEditable(), nObject.getFieldName(), listener);


        } catch (Exception ex) {
            Log.d("Exception", "CreateSpinner: " + ex.getMessage());
        }
    }

    /**
     * Sends one field definition to its matching builder. Pickers, the workflow, last decisions,
     * reply-to and VIP notes return directly. FromPositionID and DecisionID go to
     * createSimpleSpinner along with the model field that receives the choice. Names containing
     * "date" in any case get a date picker, and everything else a text field. Exceptions are only
     * printed.
     */
    public void createView(clsCorrespondence correspondence, clsDependencies fieldObject) {
        try {
            String dropdownMethod = null;
            clsPropertyObj selectedItem = null;
            MessageField fieldName = MessageField.fromFieldName(fieldObject.getFieldName());
            if (fieldName != null) {
                switch (fieldName) {
                    case FromPositionID:
                        dropdownMethod = "FromUserPositionsListGet";
                        correspondence.setFromPosID(new clsPropertyObj());
                        selectedItem = correspondence.getFromPosition();
                        break;

                    case DecisionID:
                        dropdownMethod = "DecisionList";
                        correspondence.setDecisionID(new clsPropertyObj());
                        selectedItem = correspondence.getDecisionID();
                        break;

                    // Each holder is created when absent, so the picker callbacks can write into
                    // it.
                    case ClassificationID:
                        if (correspondence.getClassificationID() == null)
                            correspondence.setClassificationID(new clsPropertyObj());

                        createClassificationView(fieldObject, correspondence.getClassificationID());
                        return;

                    case ArcMateClassification:
                        if (correspondence.getArcMateClassification() == null) {
                            correspondence.setArcMateClassification(new clsPropertyObj());
                        }

                        createArcMateView(fieldObject, correspondence.getArcMateClassification());
                        return;

                    // Form mode "1" loads targets through externalTargetList, any other mode
                    // through AddressTo; both fields share the correspondence's address list.
                    case AddressToID:
                    case AddressToBCCID:
                        String methodName = formMode.equals("1") ? "externalTargetList" : "AddressTo";
                        createAddressView(fieldObject, methodName, correspondence.getAddressTo());
                        return;

                    case CopyToID:
                        createCopyToView(fieldObject, correspondence.getCopyTo());
                        return;

                    case PostFromID:
                        if (correspondence.getPostFromID() == null) {
                            correspondence.setPostFromID(new clsPropertyObj());
                        }
                        createInternalPositionsView(fieldObject, correspondence.getPostFromID());
                        return;

                    case Workflow:
                        // The layout is placed in the form now and filled when the queued workflow
                        // request completes.
                        LinearLayout layout = new LinearLayout(activity);
                        LayoutEntry workflowEntry = new LayoutEntry();
                        formBuilder.addInlineLayout(workflowEntry, layout);
                        subscribeWorkflows(layout, workflowEntry, fieldObject, correspondence);
                        return;

                    case LastDecisions:
                        createLastDecisionsView(fieldObject);
                        return;

                    case ReplyTo:
                        if (correspondence.getReplyOn() == null) {
                            correspondence.setReplyOn(new ArrayList<>());
                        }
                        // An absent reply note or note value gives an empty reference number.
                        String referenceNumber = correspondence.getReplyOnNote() != null
                                && correspondence.getReplyOnNote().getValue() != null
                                ? correspondence.getReplyOnNote().getValue() : "";
                        createReplyToView(fieldObject, referenceNumber, correspondence.getReplyOn());
                        return;
                    case VIPNotes:
                        // A read-only VIPNotes field adds its caption when either text is
                        // non-empty, then lists the notes; an editable one becomes a text field.
                        if (!fieldObject.isEditable()) {
                            String Title;
                            String value;
                            if (localeFlag) {
                                Title = fieldObject.getLCaption();
                                value = fieldObject.getLText();
                            } else {
                                Title = fieldObject.getECaption();
                                value = fieldObject.getEText();
                            }
                            if (!fieldObject.getEText().equals("") || !fieldObject.getLText().equals(""))
                                formBuilder.addLabel(Title);

                            showVipNotes(value);
                        } else {
                            createNotesView(fieldObject);

                        }
                        return;
                    default:
                        break;
                }
            }
            if (dropdownMethod != null) {
                try {
                    createSimpleSpinner(dropdownMethod, fieldObject, selectedItem);
                } catch (Exception ex) {
                    Log.d("Exception", "CreateView: " + ex.getMessage());
                }
            } else if (fieldObject.getFieldName().toLowerCase().contains("date")) {
                String fieldTitle = localeFlag
                        ? fieldObject.getLCaption()
                        : fieldObject.getECaption();
                // The initial date comes from EText in both languages; whether the Hijri calendar
                // shows follows the app setting.
                String initialGregorianDate = fieldObject.getEText();
                boolean showHijri = AppSettings.isHijriCalendar();
                if (fieldObject.getFieldName().equals("DueDate")) {
                    // The entry count before adding is the new entry's index: with 7 entries
                    // already present, the DueDate picker lands at index 7.
                    this.dueDateIndex = formBuilder.entries.size();
                    editText = formBuilder.addDatePicker(fieldTitle, initialGregorianDate, localeFlag, showHijri,
                            fieldObject.isEditable(),
                            fieldObject.isRequired(),
                            fieldObject.getFieldName().equals("DueDate"), fieldObject.getFieldName());
                } else
                    formBuilder.addDatePicker(fieldTitle, initialGregorianDate, localeFlag, showHijri,
                            fieldObject.isEditable(),
                            fieldObject.isRequired(),
                            fieldObject.getFieldName().equals("DueDate"), fieldObject.getFieldName());
            } else
                createNotesView(fieldObject);


        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }


    /**
     * Same as createInitialSignsView, but for signs: it uses SignsAdapter and registers the entry
     * under "NewSigns".
     */
    public void createSignsView(List<clsSignEditHistory> mySigns, clsDependencies obj, clsCorrespondence correspondence1) {
        final LinearLayout container = new LinearLayout(activity);
        final clsLogin loggedUser = SessionManager.getSavedLogin();
        final InputEntry newEntry = new InputEntry();
        final RecyclerView recyclerView = new RecyclerView(activity);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, true);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(layoutManager);

        final LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        containerParams.setMargins(0, (int) activity.getResources().getDimension(R.dimen.dp10), 0,
                (int) activity.getResources().getDimension(R.dimen.dp10));
        container.setPadding((int) activity.getResources().getDimension(R.dimen.dp4),
                (int) activity.getResources().getDimension(R.dimen.dp20),
                (int) activity.getResources().getDimension(R.dimen.dp4),
                (int) activity.getResources().getDimension(R.dimen.dp4));
        container.setLayoutParams(containerParams);
        try {
            if (obj.isEditable() && obj.isVisible()) {
                boolean isExist = false;
                if (mySigns.size() > 0) {
                    if (mySigns.get(mySigns.size() - 1).getUserName().equals(loggedUser.getUserName()))
                        isExist = true;
                }
                // Adds an empty entry so the current user can sign
                if (!isExist) {
                    clsSignEditHistory item = new clsSignEditHistory();
                    item.setNew(true);
                    mySigns.add(item);
                }
            }
        } catch (Exception ex) {
        }
        final SignsAdapter adapter = new SignsAdapter(activity, formBuilder, mySigns, obj,
                this.apiClient, signerHelper, mySigns1 -> refreshSignsView(newEntry, mySigns1));
        if (AppSettings.isVersion4() && !hasDocumentUid()) {
            visibilityLiveData.observe(activity, value -> {
                if (value) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    adapter.cancelPendingEntry();
                    recyclerView.setVisibility(View.GONE);
                }
            });
        }
        recyclerView.setAdapter(adapter);
        container.addView(recyclerView);

        newEntry.setType("Button");
        newEntry.setKey("NewSigns");
        newEntry.setEditable(false);
        formBuilder.addLayoutEntry(newEntry, container);
    }

    /**
     * Writes the non-null, non-placeholder initial signs into InitialSigns XML, with count set to
     * the number written; each element is marked isUpdate="false". Example: one real sign and one
     * placeholder give count="1". Unlike buildSignsXml, an empty result sets no cancel flag.
     */
    public void buildInitialSignsXml(InputEntry entry, List<clsInitialSignEditHistory> mySignList) {
        String newSigns = "";
        int count = 0;
        if (mySignList != null && mySignList.size() > 0) {

            for (int i = 0; i < mySignList.size(); i++) {
                if (mySignList.get(i) != null && !mySignList.get(i).isNew()) {
                    count++;
                    newSigns += String.format("<InitialSign isUpdate=\"false\">" +
                                    " <InitialSignerName>%s</InitialSignerName>" +
                                    "<InitialSignerPositionID>%s</InitialSignerPositionID>" +
                                    "<InitialSignDate>%s</InitialSignDate>" +
                                    "<ImageURL>%s</ImageURL>" +
                                    "<InitialSignerUserName>%s</InitialSignerUserName> </InitialSign>",
                            xmlText(mySignList.get(i).getSignerName()), xmlText(mySignList.get(i).getPositionId()),
                            xmlText(mySignList.get(i).getSignDate()),
                            xmlText(mySignList.get(i).getImageUrl()), xmlText(mySignList.get(i).getUserName()));

                }
            }

            if (count > 0) {

                newSigns = "<InitialSigns  count=\"" + count + "\">" + newSigns + "</InitialSigns>";
            }
        }
        entry.setContent(newSigns);
    }
}
