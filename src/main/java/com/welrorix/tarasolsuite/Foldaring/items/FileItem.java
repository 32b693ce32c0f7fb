/*
 * Content of a file node, holding only the name shown by FileAdapter.
 */
package com.welrorix.tarasolsuite.Foldaring.items;

import com.welrorix.tarasolsuite.Foldaring.tree.Item;
import com.welrorix.tarasolsuite.R;

public class FileItem implements Item {
    public String name;


    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }

}
