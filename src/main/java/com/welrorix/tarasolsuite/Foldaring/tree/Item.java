package com.welrorix.tarasolsuite.Foldaring.tree;

/**
 * Content of a tree row; its layout id picks the row adapter with the same layout.
 */
public interface Item {
    int getLayoutId();
}
