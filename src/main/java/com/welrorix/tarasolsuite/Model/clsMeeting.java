/*
 * Describes one meeting as Gson reads it from JSON. It holds the committee and the department in
 * plain, E and L names, plus body, type code, start and end dates, reference number, subject,
 * owner and two invitee lists. Every field has a getter and none has a setter.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a meeting also needs the element types of both invitee lists to be
 * serializable, or writing it throws NotSerializableException.
 */
public class clsMeeting implements Serializable {

    @SerializedName("CommitteeID")
    private String committeeID;

    /**
     * Filled only from the key exactly as written in the annotation; the getter name
     * getDefinitionXml plays no part in the mapping.
     */
    @SerializedName("DefintionXml")
    private String definitionXml;

    @SerializedName("DepartmentID")
    private String departmentID;

    @SerializedName("DepartmentName")
    private String departmentName;

    @SerializedName("DepartmentEName")
    private String departmentEName;

    @SerializedName("DepartmentLName")
    private String departmentLName;

    @SerializedName("Body")
    private String body;


    /**
     * Primitive int, so a missing Type key reads as 0.
     */
    @SerializedName("Type")
    private int type;


    @SerializedName("UID")
    private String UID;

    /**
     * Dates are kept as the raw strings from the JSON; no parsing or time zone handling happens
     * here.
     */
    @SerializedName("StartDate")
    private String startDate;


    @SerializedName("EndDate")
    private String endDate;

    @SerializedName("RefNO")
    private String refNO;




    @SerializedName("Subject")
    private String subject;


    @SerializedName("OwnerID")
    private String ownerID;


    @SerializedName("OwnerName")
    private String ownerName;


    @SerializedName("ExternalInviteesList")
    private List<clsItemsListObject> externalInviteesList;


    @SerializedName("InviteesList")

    private List<clsUserMeeting> inviteesList;



    public String getBody() {
        return body;
    }

    public String getCommitteeID() {
        return committeeID;
    }

    public String getDefinitionXml() {
        return definitionXml;
    }

    public String getDepartmentEName() {
        return departmentEName;
    }

    public String getDepartmentID() {
        return departmentID;
    }

    public String getDepartmentLName() {
        return departmentLName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getEndDate() {
        return endDate;
    }

    public List<clsItemsListObject> getExternalInviteesList() {
        return externalInviteesList;
    }

    public List<clsUserMeeting> getInviteesList() {
        return inviteesList;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getRefNO() {
        return refNO;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getSubject() {
        return subject;
    }

    public int getType() {
        return type;
    }

    public String getUID() {
        return UID;
    }
}
