/*
 * Binds folder nodes of a tree list to rows with an expand arrow, the folder name and an optional
 * tinted folder icon. Tapping a name starts a search in that folder unless it is disabled. The
 * base adapter inflates the layout from getLayoutId(), wraps it through createViewHolder(), and
 * then calls bind() for each node.
 */
package com.welrorix.tarasolsuite.Foldaring.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welrorix.tarasolsuite.Activities.SearchActivity;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Foldaring.base.BaseAdapter;
import com.welrorix.tarasolsuite.Foldaring.items.DirectoryItem;
import com.welrorix.tarasolsuite.Foldaring.tree.FolderNode;
import com.welrorix.tarasolsuite.constants.MailboxType;

public class DirectoryAdapter extends BaseAdapter<DirectoryAdapter.DirectoryViewHolder> {
    /**
     * Used only in bind() to load the folder drawable before tinting it.
     */
    private Context context;


    public DirectoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }

    public static class DirectoryViewHolder extends BaseAdapter.BaseViewHolder {
        private ImageView arrowIcon;
        private TextView nameText;
        /**
         * Holds the drawables the layout gives the name text when the holder is built, so a
         * recycled row that showed a tinted icon can get its original icons back when bound to a
         * folder with no color.
         */
        private Drawable[] defaultDrawables;

        public DirectoryViewHolder(View itemView) {
            super(itemView);
            arrowIcon=(ImageView) itemView.findViewById(R.id.iv_arrow);
            nameText=(TextView) itemView.findViewById(R.id.tv_name);
            defaultDrawables = nameText.getCompoundDrawablesRelative();
        }

        public ImageView getArrowIcon() {
            return arrowIcon;
        }
    }

    @Override
    public void bind(DirectoryViewHolder holder, int position, FolderNode item) {
        holder.arrowIcon.setImageResource(R.drawable.ic_keyboard_arrow_right_black_18dp);
        // An expanded folder turns the arrow 90 degrees clockwise, so the right-pointing arrow
        // points down; a collapsed one keeps 0. In the Arabic setting the left arrow is used and
        // the angle becomes -90.
        int rotateAngle = item.isExpanded() ? 90 : 0;
        // right-to-left layout: arrow points left and rotates the other way
        if (AppSettings.isArabic()){
            holder.arrowIcon.setImageResource(R.drawable.ic_keyboard_arrow_left_black_18dp);
            rotateAngle = rotateAngle * -1;
        }

        holder.arrowIcon.setRotation(rotateAngle);
        DirectoryItem dir = (DirectoryItem) item.getContent();
        holder.nameText.setText(dir.name);
        // The listener is set again on every bind so it captures this row's folder; a recycled row
        // would otherwise search the folder it showed before. Taps on a disabled folder are
        // ignored.
        holder.nameText.setOnClickListener(view -> {
            if(!dir.disabled){
                SearchActivity.searchInObject(dir.owner, MailboxType.folder2, dir.path, dir.name);
            }
        });
        // INVISIBLE rather than GONE keeps the arrow's space, so leaf names stay aligned with
        // their siblings.
        holder.arrowIcon.setVisibility(item.isLeaf() ? View.INVISIBLE : View.VISIBLE);

        if (dir.color != null) {
            // mutate() gives this row its own drawable state, so the color filter does not change
            // other rows that load the same resource.
            Drawable icon = ContextCompat.getDrawable(context, dir.disabled ? R.drawable.ico_folder_color_classification:R.drawable.ico_folder_color).mutate();
            // The color is stored without the leading '#', e.g. "1E88E5" becomes "#1E88E5";
            // parseColor throws IllegalArgumentException for text it cannot read.
            icon.setColorFilter(Color.parseColor("#" + dir.color), PorterDuff.Mode.SRC_ATOP);

            // The relative variant puts the icon at the start side, which is the right side in a
            // right-to-left layout.
            holder.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(icon,null, null, null);
        } else {
            holder.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(holder.defaultDrawables[0],
                    holder.defaultDrawables[1], holder.defaultDrawables[2], holder.defaultDrawables[3]);
        }
    }

    @Override
    public DirectoryViewHolder createViewHolder(View view) {
        return new DirectoryViewHolder(view);
    }
}
