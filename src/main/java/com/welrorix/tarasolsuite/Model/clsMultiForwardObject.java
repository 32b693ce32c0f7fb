/*
 * Wraps a forward-list item with a check flag and a list position for a multi-forward selection.
 */
package com.welrorix.tarasolsuite.Model;

public class clsMultiForwardObject {
    clsDocumentObjectForwardList forwardItem;
    boolean check;
    int position;

    public clsDocumentObjectForwardList getForwardItem() {
        return forwardItem;
    }


    /**
     * Two wrappers are equal when their items share the same recipient user name. The check flag
     * and position are ignored. This object's forwardItem and its user name must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof clsMultiForwardObject))
            return false;

        return forwardItem.getToUserName().equals(((clsMultiForwardObject)obj).getForwardItem().getToUserName());

    }
}
