/*
 * Lists linked correspondence in a RecyclerView, with header rows and link rows kept in one list.
 * A row is a header when its object is a clsHeaderLinkCorr instance; getItemViewType turns that
 * into type 0, onCreateViewHolder inflates the header or link layout, and onBindViewHolder
 * dispatches on the holder class. Link rows show subject, date and, for LINK types, a reference
 * number. Tapping a LINK row reads a privilege flag from an encrypted file and then either opens
 * NewCorrespondenceActivity in view mode or shows a toast.
 */
package com.welrorix.tarasolsuite.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welrorix.tarasolsuite.Activities.NewDes.NewCorrespondenceActivity;
import com.welrorix.tarasolsuite.Model.clsHeaderLinkCorr;
import com.welrorix.tarasolsuite.Model.clsLinkCorrespondence;
import com.welrorix.tarasolsuite.Model.typeLink;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.data.DataBaseManager;

import java.util.List;

public class LinkCorrespondenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<clsLinkCorrespondence> links;
    /**
     * Id of the document whose links are listed; it is handed to the opened activity as the
     * MainDocID extra.
     */
    String mainDocId;

    public LinkCorrespondenceAdapter(Context context, List<clsLinkCorrespondence> links, String mainDocId) {
        this.context = context;
        this.links = links;
        this.mainDocId = mainDocId;
    }

    /**
     * Header objects are stored in the same list as the links, so the runtime class of each
     * element decides the row kind.
     */
    private boolean isHeader(int position) {
        return this.links.get(position) instanceof clsHeaderLinkCorr;
    }


    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return this.links.size();
    }

    public class LinkViewHolder extends RecyclerView.ViewHolder {
        TextView subjectTextView, dateTextView, referenceTextView;
        View itemRootView;
        ColorStateList defaultSubjectColors;

        LinkViewHolder(View view) {
            super(view);

            this.subjectTextView = (TextView) view.findViewById(R.id.subject_textView);
            // Captured once from the freshly inflated layout, so a recycled holder can go back to
            // its original colors after it has shown an accent-colored correspondence link.
            this.defaultSubjectColors = this.subjectTextView.getTextColors();
            this.dateTextView = (TextView) view.findViewById(R.id.date_textView);
            this.referenceTextView = (TextView) view.findViewById(R.id.reference_textView);
            this.itemRootView = view;
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerTextView;

        public HeaderViewHolder(View view) {
            super(view);
            headerTextView = (TextView) view.findViewById(R.id.txtHeader);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.header_link_corr, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_links_correspondence, parent, false);
            return new LinkViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatching on the holder class matches the element type because onCreateViewHolder
        // picked the holder from the same isHeader test for this position.
        if (holder instanceof HeaderViewHolder) {
            clsHeaderLinkCorr header = (clsHeaderLinkCorr) links.get(position);
            ((HeaderViewHolder) holder).headerTextView.setText(header.getTittleHeader());
        } else if (holder instanceof LinkViewHolder) {
            clsLinkCorrespondence link = (clsLinkCorrespondence) links.get(position);
            LinkViewHolder linkHolder = (LinkViewHolder) holder;
            // Set on every bind because holders are reused across rows.
            linkHolder.subjectTextView.setTextDirection(AppSettings.isRtl() ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
            // Correspondence links are drawn underlined in the theme accent color. The else branch
            // restores both the saved colors and plain unspanned text, so a reused holder loses
            // the accent style.
            if (link.getIsCorrespondenceLink()) {
                SpannableString spanString = new SpannableString(link.getLinkSubject());
                // The underline spans the whole subject, from index 0 to its length.
                spanString.setSpan(new UnderlineSpan(), 0, link.getLinkSubject().length(), 0);
                linkHolder.subjectTextView.setTextColor(AppUtils.resolveThemeColor(context, R.attr.colorAccent));
                linkHolder.subjectTextView.setText(spanString);
            } else {
                linkHolder.subjectTextView.setTextColor(linkHolder.defaultSubjectColors);
                linkHolder.subjectTextView.setText(link.getLinkSubject());
            }
            linkHolder.dateTextView.setText(link.getLinkCreationDate());
            // Only LINK rows show a reference number; GONE also removes the space the view would
            // take in other rows.
            if (link.getType().equals(typeLink.LINK)) {
                linkHolder.referenceTextView.setVisibility(View.VISIBLE);
                linkHolder.referenceTextView.setText(link.getLinkReferenceNumber());
            } else {
                linkHolder.referenceTextView.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind for all link rows, but it only acts for the
            // LINK type; a tap on any other type does nothing.
            linkHolder.itemRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (link.getType().equals(typeLink.LINK)) {
                        Log.d("LinkCorrespondence", new Gson().toJson(links));
                        // The flag file is read and decrypted again on each tap. Only the trimmed
                        // text "true" allows opening; any other content shows the privilege toast.
                        String openLinkPrivilege = DataBaseManager.readDecryptedFile(DataBaseManager.getPrivilegeFlagPath());
                        Log.d("openCorrLinksPrivilege", openLinkPrivilege.trim());
                        if (openLinkPrivilege.trim().equals("true")) {
                            // The extras tell NewCorrespondenceActivity to open the linked
                            // document in view mode and carry the id of the document it was
                            // reached from.
                            Intent intent = new Intent(context, NewCorrespondenceActivity.class);
                            intent.putExtra("LinkedCorrespondence", true);
                            intent.putExtra("activityUID", link.getLinkActivityUid());
                            intent.putExtra("DocUID", link.getLinkDocUID());
                            intent.putExtra("PageStatus", MailboxType.view);
                            intent.putExtra("MainDocID", mainDocId);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context,
                                    context.getString(R.string.open_correspondence_privilege),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

    }

}
