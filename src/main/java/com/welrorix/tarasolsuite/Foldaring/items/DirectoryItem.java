/*
 * Content of a folder node: its display name, its path for searching, the activity that starts the
 * search, an optional hex color and a disabled flag, all read by DirectoryAdapter when it binds
 * the row.
 */
package com.welrorix.tarasolsuite.Foldaring.items;

import androidx.fragment.app.FragmentActivity;

import com.welrorix.tarasolsuite.Foldaring.tree.Item;
import com.welrorix.tarasolsuite.R;

public class DirectoryItem implements Item {
    public String name;
    public String path;
    public FragmentActivity owner;
    /**
     * Hex digits without '#'; null keeps the layout's default icon.
     */
    public String color;
    /**
     * When true, a tap does nothing and a colored folder uses a different icon.
     */
    public boolean disabled;

    public DirectoryItem(String name, String path, FragmentActivity owner, String color, boolean disabled) {
        this.name = name;
        this.path = path;
        this.owner = owner;
        this.color = color;
        this.disabled = disabled;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }
}
