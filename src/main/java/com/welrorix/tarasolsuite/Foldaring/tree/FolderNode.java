package com.welrorix.tarasolsuite.Foldaring.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the folder tree: its content, its children and whether they are shown.
 */
public class FolderNode {
    private final Item content;
    private final List<FolderNode> children = new ArrayList<>();
    private FolderNode parent;
    private boolean expanded;

    public FolderNode(Item content) {
        this.content = content;
    }

    public Item getContent() {
        return content;
    }

    public void addChild(FolderNode child) {
        child.parent = this;
        children.add(child);
    }

    List<FolderNode> getChildren() {
        return children;
    }

    /**
     * Depth below the root level, which is 0.
     */
    int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    void toggle() {
        expanded = !expanded;
    }
}
