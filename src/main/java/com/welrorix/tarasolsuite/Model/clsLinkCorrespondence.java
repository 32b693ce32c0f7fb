/*
 * Plain holder for one link shown as correspondence, filled through its setters, since no field
 * carries a @SerializedName. Each link field has a getter and a setter; projectName can be set but
 * not read here.
 */
package com.welrorix.tarasolsuite.Model;

public class clsLinkCorrespondence {

    /**
     * False until setIsCorrespondenceLink is called.
     */
    boolean IsCorrespondenceLink;
    /**
     * Null until setType is called.
     */
    typeLink type;
    String LinkActivityUid;
    String LinkDocUID;
    String LinkReferenceNumber;
    String LinkSubject;
    String LinkCreationDate;

    /**
     * Written only through setProjectName; no getter in this class reads it.
     */
    String projectName;

    public String getLinkActivityUid() {
        return LinkActivityUid;
    }

    public String getLinkCreationDate() {
        return LinkCreationDate;
    }

    public String getLinkDocUID() {
        return LinkDocUID;
    }

    public String getLinkReferenceNumber() {
        return LinkReferenceNumber;
    }

    public String getLinkSubject() {
        return LinkSubject;
    }

    public typeLink getType() {
        return type;
    }

    public boolean getIsCorrespondenceLink() {
        return IsCorrespondenceLink;
    }

    public void setIsCorrespondenceLink(boolean isCorrespondenceLink) {
        IsCorrespondenceLink = isCorrespondenceLink;
    }

    public void setLinkActivityUid(String linkActivityUid) {
        LinkActivityUid = linkActivityUid;
    }

    public void setLinkCreationDate(String linkCreationDate) {
        LinkCreationDate = linkCreationDate;
    }

    public void setLinkDocUID(String linkDocUID) {
        LinkDocUID = linkDocUID;
    }

    public void setLinkReferenceNumber(String linkReferenceNumber) {
        LinkReferenceNumber = linkReferenceNumber;
    }

    public void setLinkSubject(String linkSubject) {
        LinkSubject = linkSubject;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setType(typeLink type) {
        this.type = type;
    }
}
