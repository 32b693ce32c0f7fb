/*
 * Gson model of one activity count entry, holding a key, folder code, target, count and English
 * and local names. It is read through getters after deserialization, and the count is the only
 * value that can be changed afterwards.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsActivitiesCount {

    /**
     * Accepts either "UID" or "Uid" in incoming JSON, and it is written back out as "UID".
     */
    @SerializedName(value="UID",alternate = {"Uid"})
    String UID;
    @SerializedName("Key")
    int Key;
    @SerializedName("FolderCode")
    int FolderCode;
    @SerializedName("id")
    String id;
    @SerializedName("Target")
    String Target;
    @SerializedName("Count")
    int Count;
    @SerializedName("EName")
    String EName;
    @SerializedName("LName")
    String LName;

    public int getCount() {
        return Count;
    }

    public String getEName() {
        return EName;
    }

    public int getFolderCode() {
        return FolderCode;
    }

    public String getId() {
        return id;
    }

    public int getKey() {
        return Key;
    }

    /**
     * Returns the same Key as getKey, so type and key are one value.
     */
    public int getType() {
        return Key;
    }

    /**
     * Renders Key as a decimal string, so a Key of 12 gives "12".
     */
    public String getTypeCode() {
        return String.valueOf(Key);
    }

    public String getLName() {
        return LName;
    }

    public String getTarget() {
        return Target;
    }

    public String getUID() {
        return UID;
    }

    public void setCount(int count) {
        Count = count;
    }
}
