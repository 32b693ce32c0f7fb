/*
 * Shows the initial-signature history of a correspondence as RecyclerView rows, each with a
 * signature image, a name-and-date caption and one action button. The button's text decides what a
 * tap does: when it reads the cancel string, the tap marks that history entry canceled; otherwise
 * it signs for the logged-in user by building that user's signature image URL and appending a new
 * history entry. Both paths report the whole list to the HistoryLoadListener. A null or empty
 * history still yields one row showing the dependency caption, and the button is shown only when
 * the dependency is editable.
 */
package com.welrorix.tarasolsuite.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.forms.FormBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.welrorix.tarasolsuite.ApiConnection.UrlBuilder;
import com.welrorix.tarasolsuite.Model.clsDependencies;
import com.welrorix.tarasolsuite.Model.clsInitialSignEditHistory;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.CorrespondenceFormBuilder;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.callbacks.ChainedCallback;
import com.welrorix.tarasolsuite.dialogs.PincodeInputDialog;
import com.welrorix.tarasolsuite.listeners.HistoryLoadListener;

import java.util.ArrayList;
import java.util.List;

public class SignatureAdapter extends RecyclerView.Adapter<SignatureAdapter.SignatureViewHolder> {
    private final AppCompatActivity activity;
    RequestOptions requestOptions;
    List<clsInitialSignEditHistory> history;
    /**
     * Passed to AppUtils.formatServerTime to produce the date that is both displayed and stored
     * for each new signature.
     */
    FormBuilder dateProvider;
    HistoryLoadListener historyListener;
    PincodeInputDialog editListener;
    private final ChainedCallback actionListener;
    DialogHelper timeHelper;
    clsLogin loginUser;
    clsDependencies dependencies;
    /**
     * Read once at construction and used by onBindViewHolder and addSignature, while showSignature
     * reads AppSettings.isRtl again on each call.
     */
    private final boolean isRtl;
    /**
     * Lets the placeholder block in onBindViewHolder run at most once for the life of this
     * adapter.
     */
    boolean newEntryAdded = false;

    public SignatureAdapter(AppCompatActivity activity, FormBuilder dateProvider, List<clsInitialSignEditHistory> history, clsDependencies dependencies, ChainedCallback actionListener, PincodeInputDialog editListener, HistoryLoadListener historyListener) {
        this.activity = activity;
        this.history = history;
        this.historyListener = historyListener;
        this.dateProvider = dateProvider;
        this.editListener = editListener;
        this.actionListener = actionListener;
        requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        loginUser = SessionManager.getLogin();
        timeHelper = new DialogHelper();
        this.dependencies=dependencies;
        isRtl = AppSettings.isRtl();
    }

    /**
     * Marks the entry canceled in place rather than removing it, so the row stays and rebinds as
     * an empty slot showing the caption. With an empty history nothing is marked, but the listener
     * call and refresh still happen.
     */
    private void cancelItem(int position) {
        if (history.size() > 0) {
            history.get(position).setCanceled(true);
        }
        historyListener.onInitialHistoryLoaded(history);
        notifyDataSetChanged();
    }

    /**
     * The button text acts as the row's state. A signed entry keeps the cancel text from bind, so
     * a tap cancels it; a slot showing the caption signs instead.
     */
    private void onActionClicked(SignatureViewHolder holder,int position,View v) {
        if (holder.signatureButton.getText().equals(activity.getResources().getString(R.string.button_cancel))) {
            cancelItem(position);
        } else {
            showSignature(holder.signatureTextView,holder.signatureButton,holder.signatureImageView);

        }
    }

    /**
     * Backslashes become forward slashes before loading, and the image is not written to Glide's
     * disk cache. If an exception is thrown, it is logged and the view's visibility is left
     * unchanged.
     */
    public void loadSignatureImage(String address, ImageView signature) {
        try {
            RequestOptions requestOption = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(activity)
                    .load(address.replace("\\", "/"))
                    .apply(requestOption).into(signature);
            signature.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.d("Exception", "SignatureLayout: " + e.getMessage());
        }
    }

    public void showSignature(TextView signatureTextView,Button signatureButton,ImageView signatureImageView) {
        // Only one of the two names is filled, chosen by the RTL setting; the other stays empty,
        // and addSignature displays whichever one matches its own RTL flag.
        String signatureName = "", englishName = "";
        clsLogin loginInfo = SessionManager.getLogin();
        try {
            if (AppSettings.isRtl()) {
                signatureName = loginInfo.getUserFullLName();
            } else {
                englishName = loginInfo.getUserFullEName();
            }
        } catch (Exception e) {
            Log.d("Exception", "SignatureLayout: " + e.getMessage());
        }
        try {
            // Keeps the text after the first " : " separator, trimmed and cut at any later
            // separator; for example, "A : B" gives "B".
            if (englishName.contains(" : ")) {
                englishName = englishName.split(" : ")[1].trim();
            }
        } catch (Exception e) {

        }

        String imageUrl;
        // Document mode loads the image from the base URL's signature handler, and other modes
        // load it from the configured server URL; both ask for the initial_signature image by user
        // name.
        if (AppSettings.isDocumentMode()) {
            imageUrl = UrlBuilder.getBaseUrl()+"/SignImageLoad.ashx?username=" + loginInfo.getUserName() + "&ActionName=initial_signature";
        } else {
            imageUrl = AppSettings.getServerUrl()+"/eziflowimageservice.ashx?username=" + loginInfo.getUserName() +
                    "&ActionName=initial_signature";
        }

        addSignature(signatureTextView, signatureButton, signatureImageView,
                signatureName, englishName,imageUrl);
    }
    /**
     * Cancels the last entry unless it is already canceled; an empty history is left untouched.
     */
    public void cancelPendingEntry() { if (history.size() > 0) {
        if (!history.get(history.size() - 1).isCanceled()) {
            cancelItem(history.size() - 1);
        }
    }    }
    @Override
    public void onBindViewHolder(SignatureViewHolder holder, int position) {
        // The caption language follows the RTL flag read at construction.
        String caption="";
        if (isRtl) {
            caption=dependencies.getLCaption();
        }else{
            caption=dependencies.getECaption();
        }
        // Each bind starts from the cancel text and an invisible button, and each branch below
        // overrides what it needs, so a recycled holder does not keep another row's state.
        holder.signatureButton.setText(activity.getResources().getString(R.string.button_cancel));
        holder.signatureButton.setVisibility(View.INVISIBLE);
        // With no history getItemCount returns 1, so this branch draws the single placeholder row
        // at position 0.
        if (history == null || history.size() == 0) {
            if(dependencies.isEditable())
            holder.signatureButton.setVisibility(View.VISIBLE);
            holder.signatureButton.setText(caption);
            holder.signatureImageView.setVisibility(View.GONE);
            holder.signatureTextView.setVisibility(View.GONE);
            holder.signatureTextView.setText("");
        } else {


            // Returns early, after setting this row's click listener.
            if (history.get(position).isCanceled()) {
                if(dependencies.isEditable())
                    holder.signatureButton.setVisibility(View.VISIBLE);
                holder.signatureButton.setText(caption);
                holder.signatureImageView.setVisibility(View.GONE);
                holder.signatureTextView.setVisibility(View.GONE);
                holder.signatureTextView.setText("");
                // The listener has to be set here because the return skips the one at the end;
                // since the button shows the caption, a tap signs.
                holder.signatureButton.setOnClickListener(v -> onActionClicked(holder,position,v));
                return;
            } else {
                // Entries without isAbleToNew are drawn as signed, with image, name and date.
                if(!history.get(position).isAbleToNew) {
                    history.get(position).getSignerName();
                    String signerName = "";
                    try {
                        signerName = history.get(position).getSignerName();
                    } catch (Exception e) {
                    }
                    if (loginUser != null) {
                        // The button, still reading cancel, is shown only on the last entry, and
                        // only when that entry belongs to the logged-in user and the dependency is
                        // editable.
                        if (dependencies.isEditable()&&history.get(position).getUserName().equals(loginUser.getUserName())&&position==history.size()-1  )
                            holder.signatureButton.setVisibility(View.VISIBLE);
                        else if (position==history.size()-1) {
                            if(!newEntryAdded){
                                newEntryAdded = true;
                                // The placeholder is a canceled entry with an empty image URL,
                                // tagged with the currently selected shared position.
                                clsInitialSignEditHistory item=new clsInitialSignEditHistory();
                                item.setCanceled(true);
                                item.setImageUrl("");
                                item.setPositionId(CorrespondenceFormBuilder.sharedPositions.get(CorrespondenceFormBuilder.selectedPositionIndex).getUid());
                                // the runnable is created but never run
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        history.add(item);
                                        notifyDataSetChanged();
                                    }
                                };
                            }
                        }
                    }
                    String[] address = history.get(position).getImageUrl().split("/");
                    String add = address[0];
                    // Outside document mode, the text before the first slash is dropped and the
                    // host URL is put in front; for example, "srv/img/a.png" becomes the host URL
                    // plus "/img/a.png". Document mode uses the stored URL unchanged.
                    String imageUrl = AppSettings.isDocumentMode() ? history.get(position).getImageUrl() : UrlBuilder.getHostUrl() + history.get(position).getImageUrl().substring(add.length());
                    loadSignatureImage( imageUrl,holder.signatureImageView);
                    String text = isRtl ? String.format("%s\n%s", signerName, history.get(position).getSignDate()) : String.format("%s\n%s", signerName, history.get(position).getSignDate());
                    holder.signatureTextView.setText(text);
                }else{
                    if(dependencies.isEditable())
                        holder.signatureButton.setVisibility(View.VISIBLE);
                    // isAbleToNew entries are reset to not canceled and drawn as an empty slot
                    // showing the caption.
                    history.get(position).setCanceled(false);
                    holder.signatureButton.setText(caption);
                    holder.signatureImageView.setVisibility(View.GONE);
                    holder.signatureTextView.setText("");
                }
            }
        }
        holder.signatureButton.setOnClickListener(v -> onActionClicked(holder,position,v));
    }

    @NonNull
    @Override
    public SignatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signature_view, parent, false);
        return new SignatureViewHolder(view);
    }


    /**
     * Shows the new signature at once in the given row views and then records it. Before
     * appending, the last entry is dropped if it is temporary, or if it is a non-temporary
     * canceled slot; a signed last entry is kept. For example, [signed A, canceled slot] becomes
     * [signed A, new].
     */
    public void addSignature(TextView signatureTextView, Button signatureButton, ImageView signatureImageView,
                             String signatureName, String englishName,String imageUrl) {
        signatureImageView.setVisibility(View.VISIBLE);
        loadSignatureImage( imageUrl,signatureImageView);
        signatureButton.setText(activity.getResources().getString(R.string.button_cancel));
        signatureTextView.setVisibility(View.VISIBLE);
        String text = isRtl ? String.format("%s\n%s", signatureName, AppUtils.formatServerTime(dateProvider)) : String.format("%s\n%s", englishName, AppUtils.formatServerTime(dateProvider));
        signatureTextView.setText(text);
        clsInitialSignEditHistory obj = new clsInitialSignEditHistory();
        obj.setUserName(loginUser.getUserName().trim());
        obj.setImageUrl( imageUrl);
        // The position id comes from the selected shared position in CorrespondenceFormBuilder, so
        // that index must be valid whenever a signature is added.
        obj.setPositionId(CorrespondenceFormBuilder.sharedPositions.get(CorrespondenceFormBuilder.selectedPositionIndex).getUid().trim());
        obj.setTemporary("false");
        obj.setSignDate(AppUtils.formatServerTime(dateProvider));
        obj.setEnglishName(loginUser.getUserFullEName().trim());
        // A null list is replaced with a new one so the entry can be stored, and getItemCount then
        // counts it.
        if (history == null) {
            history = new ArrayList<>();
        }
        if (history.size() > 0) {
            if (!history.get(history.size() - 1).isTemporary()) {
                if (history.get(history.size() - 1).isCanceled())
                    history.remove(history.size() - 1);
            } else {
                history.remove(history.size() - 1);
            }
        }
        history.add(obj);
        historyListener.onInitialHistoryLoaded(history);

    }
    @Override
    public int getItemCount() {
        // Null and empty lists both show one caption row.
        if (history == null || history.size() <= 0)
            return 1;
        else
            return history.size();
    }

    /**
     * Row taps are handled by the lambda that onBindViewHolder sets on signatureButton, not by
     * this holder's onClick.
     */
    public static class SignatureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView signatureTextView;
        ImageView signatureImageView;
        Button signatureButton;
        EditText signatureInputText;

        SignatureViewHolder(View itemView) {
            super(itemView);
            signatureTextView = itemView.findViewById(R.id.signature_text);
            signatureImageView = itemView.findViewById(R.id.signature_image);
            signatureButton = itemView.findViewById(R.id.signature_button);
            signatureInputText = itemView.findViewById(R.id.input_signature_text);
            // Starts invisible; onBindViewHolder decides on each bind whether to show it.
            signatureButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
