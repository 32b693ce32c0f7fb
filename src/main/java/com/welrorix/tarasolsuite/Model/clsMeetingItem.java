/*
 * Holds one Text and Value pair from JSON as a display name and a UID. setName can replace the
 * name after parsing, while the UID has no setter.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsMeetingItem {

        @SerializedName("Text")
        private String name;

        @SerializedName("Value")
        private String uid;

        public String getName() {
                return name;
        }

        public void setName(String name) {
                this.name = name;
        }

        public String getUid() {
                return uid;
        }
}
