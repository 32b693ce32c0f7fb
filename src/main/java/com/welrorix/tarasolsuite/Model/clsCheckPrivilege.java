/*
 * Privilege check model whose flag, attribute number and privilege number are mapped to JSON by
 * Gson. The privilege name exists only locally.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsCheckPrivilege {
    /**
     * transient keeps Gson from reading or writing the name, so it must be set again with
     * setPrivilegeName after each deserialization.
     */
    private transient String privilegeName;
    @SerializedName("Flag")
    boolean Flag;
    @SerializedName("AttributeNumber")
    String AttributeNumber;
    @SerializedName("PrivilegeNumber")
    int PrivilegeNumber;

    public String getPrivilegeName() {
        return privilegeName;
    }

    public boolean isFlag() {
        return Flag;
    }

    public void setAttributeNumber(String attributeNumber) {
        AttributeNumber = attributeNumber;
    }

    public void setFlag(boolean flag) {
        Flag = flag;
    }

    public void setPrivilegeName(String privilegeName) {
        this.privilegeName = privilegeName;
    }

    public void setPrivilegeNumber(int privilegeNumber) {
        PrivilegeNumber = privilegeNumber;
    }
}
