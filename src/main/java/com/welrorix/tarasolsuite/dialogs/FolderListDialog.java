/*
 * Shows a read-only list of folders, each with its name and a folder icon tinted to its colour.
 * showFolders sets up a full-width window, stores the given list, and attaches an inner adapter
 * that reads the stored list directly. The list must therefore be non-null, and it is the same
 * list the caller passed in. Any exception during setup is logged through LogSender and printed
 * rather than rethrown.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Foldaring.model.FolderItem;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;

import java.util.ArrayList;

public class FolderListDialog extends Dialog {
    /**
     * Shared with FolderListAdapter, which indexes into it for every row and uses its size as the
     * item count.
     */
    private ArrayList<FolderItem> folders;

    public FolderListDialog(Context context) {
        super(context);
    }

    private void onBackClicked(View view) {
        dismiss();
    }

    public void showFolders(Context context, ArrayList<FolderItem> folders) {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setCancelable(true);
            setContentView(R.layout.dialog_show_folders);
            setCanceledOnTouchOutside(false);
            show();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = getWindow();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            this.folders = folders;
            ImageView imgBack = findViewById(R.id.back_imageView);
            imgBack.setOnClickListener(this::onBackClicked);
            TextView title = findViewById(R.id.title_dialog);
            title.setText(AppUtils.getLocalizedString("folders"));
            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(new FolderListAdapter());
        } catch (Exception e) {
            LogSender.logEvent("addToFolderDialog", "showDialog", "Exception", "message" + e.getMessage(), "Exception");
            e.printStackTrace();
        }
    }

    class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.FolderViewHolder> {
        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_folder, parent, false);
            return new FolderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FolderViewHolder holder, int position) {
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // uses of the same icon resource.
            Drawable folderIcon = ContextCompat.getDrawable(getContext(), R.drawable.ico_folder_color).mutate();
            // The stored colour lacks the leading '#'; for example, "FF8800" becomes "#FF8800".
            // Color.parseColor accepts #RRGGBB or #AARRGGBB and throws on other formats.
            folderIcon.setColorFilter(Color.parseColor("#" + folders.get(position).getColor()), PorterDuff.Mode.SRC_ATOP);
            holder.folderIcon.setImageDrawable(folderIcon);
            holder.folderName.setText(folders.get(position).getName());
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the stored list.
            return folders.size();
        }

        /**
         * Keeps the icon and name views of one row so binding does not search the layout again.
         */
        class FolderViewHolder extends RecyclerView.ViewHolder {
            ImageView folderIcon;
            TextView folderName;

            public FolderViewHolder(View itemView) {
                super(itemView);
                folderIcon = itemView.findViewById(R.id.image_view);
                folderName = itemView.findViewById(R.id.folder_text);
            }
        }


    }
}
