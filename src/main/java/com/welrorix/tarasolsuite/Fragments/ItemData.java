/*
 * A value holder that wraps an item together with its uid, two names, a note, and flags for
 * editable, favorite, parent, children and selection. Only note and selected can change after
 * construction. Equality and hashing use the uid alone.
 */
package com.welrorix.tarasolsuite.Fragments;

import java.util.Objects;

public final class ItemData<T> {
    private final T item;
    private final String uid;
    private final String englishName;
    private final String localName;
    private String note;
    private final boolean editable;
    private boolean selected;

    private final String parentUid;
    private final boolean parent;

    private final boolean favorite;
    private final boolean hasChildren;

    public ItemData(T item, String uid, String englishName, String localName, boolean editable, boolean favorite) {
        // Default values: note "", parentUid null, parent true and hasChildren false.
        this(item, uid, englishName, localName, editable, favorite, "", null, true, false);
    }

    public ItemData(
            T item,
            String uid,
            String englishName,
            String localName,
            boolean editable, boolean favorite, String note, String parentUid, boolean parent, boolean hasChildren
    ) {
        this.item = item;
        this.uid = uid;
        this.englishName = englishName;
        this.localName = localName;
        this.editable = editable;
        this.favorite = favorite;
        this.note = note;
        this.parentUid = parentUid;
        this.parent = parent;
        this.hasChildren = hasChildren;
    }


    public String getEnglishName() {
        return englishName;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public T getItem() {
        return item;
    }

    public String getLocalName() {
        return localName;
    }

    public String getNote() {
        return note;
    }

    /**
     * Two ItemData objects with the same uid are equal even when their items differ; two null uids
     * are equal as well.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ItemData) {
            return Objects.equals(((ItemData<?>) obj).uid, this.uid);
        }
        return false;
    }

    public String getParentUid() {
        return parentUid;
    }

    public String getUid() {
        return uid;
    }

    public boolean isEditable() {
        return editable;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException when uid is null, so objects used in hashed collections need
        // a non-null uid.
        return uid.hashCode();
    }


    public boolean isSelected() {
        return selected;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isParent() {
        return parent;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String toString() {
        return "ItemData(" +
                "item=" + item +
                ", uid=" + uid +
                ", eName=" + englishName +
                ", lName=" + localName +
                ", isEditable=" + editable +
                ", isFavorite=" + favorite +
                ", note=" + note +
                ", parentUid=" + parentUid +
                ", isParent=" + parent +
                ", hasChildren=" + hasChildren +
                ')';
    }
}
