/*
 * Shows the caller's history list and changes it in place: appending a signature, replacing a
 * canceled last entry, or marking an entry canceled. After each change the whole list is passed to
 * the history listener and every row is redrawn. isSigned decides each row's look and what its
 * button does. A new signature is built from the login saved at construction, the server time from
 * the form builder and an image URL that depends on the server version. Button visibility depends
 * on dependencies.isEditable and, for signed rows, on ownership and being the last row.
 */
package com.welrorix.tarasolsuite.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrorix.tarasolsuite.ApiConnection.UrlBuilder;
import com.welrorix.tarasolsuite.Model.clsDependencies;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsSignEditHistory;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.callbacks.ChainedCallback;
import com.welrorix.tarasolsuite.dialogs.PincodeInputDialog;
import com.welrorix.tarasolsuite.listeners.SignHistoryListener;

import java.util.List;

import app.forms.FormBuilder;

/**
 * Lists the signature history of a form field, as SignatureAdapter does for initial signatures.
 * An unsigned or canceled row shows the field caption as a sign button; a signed row shows the
 * image, the signer and the date, and the user's own last signature can be canceled.
 */
public class SignsAdapter extends RecyclerView.Adapter<SignsAdapter.SignViewHolder> {
    private final AppCompatActivity activity;
    private final FormBuilder formBuilder;
    private final List<clsSignEditHistory> history;
    private final clsDependencies dependencies;
    private final SignHistoryListener historyListener;
    /**
     * Read once when the adapter is built; a login saved later is not seen by this adapter.
     */
    private final clsLogin loginUser = SessionManager.getSavedLogin();

    /**
     * The callback and the PIN dialog are taken for the same call shape as SignatureAdapter and are
     * not used.
     */
    public SignsAdapter(AppCompatActivity activity, FormBuilder formBuilder, List<clsSignEditHistory> history, clsDependencies dependencies,
                        ChainedCallback actionListener, PincodeInputDialog editListener, SignHistoryListener historyListener) {
        this.activity = activity;
        this.formBuilder = formBuilder;
        this.history = history;
        this.dependencies = dependencies;
        this.historyListener = historyListener;
    }

    /**
     * Example: an entry with an image URL that is canceled counts as unsigned, so its row shows
     * the sign button; an entry with an empty URL is unsigned too.
     */
    private static boolean isSigned(clsSignEditHistory entry) {
        return !entry.isCanceled() && entry.getImageURL() != null && !entry.getImageURL().isEmpty();
    }

    /**
     * Cancels only the last entry, and only when it is not already canceled.
     */
    public void cancelPendingEntry() {
        // Example: [A, B canceled] is left as is; [A, B] becomes [A, B canceled]; an empty list is
        // left as is.
        if (history.size() > 0 && !history.get(history.size() - 1).isCanceled()) {
            cancelItem(history.size() - 1);
        }
    }

    private void cancelItem(int position) {
        history.get(position).setCanceled(true);
        // The listener gets the same list object this adapter holds, after the change is made and
        // before the rows are redrawn.
        historyListener.onHistoryLoaded(history);
        notifyDataSetChanged();
    }

    /**
     * A canceled last entry is replaced, so a new signature does not stack after it.
     */
    private void addSignature() {
        String userName = loginUser.getUserName().trim();
        // Version 4 uses the API base URL and the SignImageLoad handler, while other versions use
        // the site's image service. Both carry the trimmed user name, which is also what the entry
        // stores.
        String imageUrl = (AppSettings.isVersion4()
                ? UrlBuilder.getBaseUrl() + "/SignImageLoad.ashx?username="
                : AppSettings.getTarasolSite() + "/eziflowimageservice.ashx?username=")
                + userName + "&ActionName=signature";
        clsSignEditHistory entry = new clsSignEditHistory();
        entry.setUserName(userName);
        entry.setSignerName(loginUser.getUserFullName(AppSettings.isArabicLanguage()));
        entry.setSignDate(AppUtils.formatServerTime(formBuilder));
        entry.setImageURL(imageUrl);
        // Example: [A, B canceled] becomes [A, new], while [A] becomes [A, new].
        if (history.size() > 0 && history.get(history.size() - 1).isCanceled())
            history.remove(history.size() - 1);
        history.add(entry);
        historyListener.onHistoryLoaded(history);
        notifyDataSetChanged();
    }

    private void onButtonClicked(int position) {
        // A signed row's button cancels that row; an unsigned row's button does not fill that row
        // but appends a new signature at the end, via addSignature.
        if (isSigned(history.get(position))) {
            cancelItem(position);
        } else {
            addSignature();
        }
    }

    @Override
    public SignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SignViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signature_view, parent, false));
    }

    @Override
    public void onBindViewHolder(SignViewHolder holder, int position) {
        clsSignEditHistory entry = history.get(position);
        boolean editable = dependencies.isEditable();
        if (isSigned(entry)) {
            // Backslashes are turned into slashes first, so the split on "/" below finds the first
            // segment.
            String imageUrl = entry.getImageURL().replace("\\", "/");
            // Example: "srv/Sign/a.png" keeps "/Sign/a.png" and gets the host URL in front of it.
            if (!AppSettings.isVersion4()) {
                // The first path segment stands for the host, as in SignatureAdapter.
                imageUrl = UrlBuilder.getHostUrl() + imageUrl.substring(imageUrl.split("/")[0].length());
            }
            Glide.with(activity).load(imageUrl).into(holder.signatureImage);
            holder.signatureImage.setVisibility(View.VISIBLE);
            holder.signatureText.setVisibility(View.VISIBLE);
            holder.signatureText.setText(String.format("%s\n%s", entry.getSignerName(), entry.getSignDate()));
            holder.signatureButton.setText(activity.getString(R.string.button_cancel));
            // Cancel is offered only on the last row, only when it belongs to the logged-in user
            // and only when the field is editable; INVISIBLE keeps the row's space.
            boolean own = loginUser != null && loginUser.getUserName().equals(entry.getUserName());
            holder.signatureButton.setVisibility(editable && own && position == history.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        } else {
            holder.signatureImage.setVisibility(View.GONE);
            holder.signatureText.setVisibility(View.GONE);
            holder.signatureButton.setText(AppSettings.isArabicLanguage() ? dependencies.getLCaption() : dependencies.getECaption());
            // INVISIBLE rather than GONE, so the row keeps its height when the button is hidden.
            holder.signatureButton.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
        }
        holder.signatureButton.setOnClickListener(v -> {
            // The position is read at tap time because adding or removing entries shifts rows;
            // NO_POSITION, as during a pending layout, ignores the tap.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) onButtonClicked(adapterPosition);
        });
    }

    @Override
    public int getItemCount() {
        return history == null ? 0 : history.size();
    }

    static class SignViewHolder extends RecyclerView.ViewHolder {
        final TextView signatureText;
        final ImageView signatureImage;
        final Button signatureButton;

        SignViewHolder(View view) {
            super(view);
            signatureText = view.findViewById(R.id.signature_text);
            signatureImage = view.findViewById(R.id.signature_image);
            signatureButton = view.findViewById(R.id.signature_button);
        }
    }
}
