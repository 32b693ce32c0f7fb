/*
 * Immutable entry for a home page list, holding a mailbox type, a display name, an icon id, a
 * counter and an optional uid. It is built once through either constructor and then only read
 * through its getters, and it implements Serializable so it can be passed as a whole object.
 */
package com.welrorix.tarasolsuite.Model;

import com.welrorix.tarasolsuite.constants.MailboxType;

import java.io.Serializable;

public class ItemHomePageChildren implements Serializable {
        private int icon,counter;
        private String name;
        private MailboxType pageStatus;
        private String uid;

        /**
         * Delegates with an empty uid, so entries built this way report false from hasUid.
         */
        public ItemHomePageChildren(MailboxType pageStatus, String name, int icon, int counter) {
            this(pageStatus, name, icon, counter,"");
        }

    public ItemHomePageChildren(MailboxType pageStatus, String name, int icon, int counter,String uid) {
        this.pageStatus = pageStatus;
        this.icon = icon;
        this.name = name;
        this.counter = counter;
        this.uid = uid;
    }

    public int getCounter() {
        return counter;
    }


    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public MailboxType getPageStatus() {
        return pageStatus;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Treats null and "" alike as no uid, so an entry from the four-argument constructor and one
     * given a null uid both return false.
     */
    public boolean hasUid(){
        return uid != null && !uid.isEmpty();
    }
}
