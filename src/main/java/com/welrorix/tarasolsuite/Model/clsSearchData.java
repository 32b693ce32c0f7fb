/*
 * Carries a search request as a set of named criteria. Each field is a clsSearchField that Gson
 * maps to the JSON key in its annotation, and a field stays null when that key is absent or
 * nothing assigns it. The class has no methods beyond toString. Its fields are package-private, so
 * they are filled by deserialization or by code in the same package.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsSearchData {
    /**
     * FilterString is a clsSearchField like every other criterion, not a plain string, so it
     * serializes as a nested object.
     */
    @SerializedName("FilterString")
    clsSearchField FilterString;

    @SerializedName("SearchDelayed")
    clsSearchField SearchDelayed;

    @SerializedName("SearchDepartment")
    clsSearchField SearchDepartment;

    /**
     * Unlike its neighbours, this key starts with a lowercase letter. Gson matches keys
     * case-sensitively, so the JSON has to spell it exactly "searchCreatedby".
     */
    @SerializedName("searchCreatedby")
    clsSearchField searchCreatedby;

    @SerializedName("SearchFromPosition")
    clsSearchField SearchFromPosition;

    @SerializedName("SearchAddressTo")
    clsSearchField SearchAddressTo;

    @SerializedName("SearchToPosition")
    clsSearchField SearchToPosition;

    @SerializedName("SearchDecisionType")
    clsSearchField SearchDecisionType;

    @SerializedName("SearchHtmlFormType")
    clsSearchField SearchHtmlFormType;

    /**
     * The date range is two independent criteria. Nothing here checks that SearchFromDate comes
     * before SearchToDate or that both are set together.
     */
    @SerializedName("SearchFromDate")
    clsSearchField SearchFromDate;

    @SerializedName("SearchToDate")
    clsSearchField SearchToDate;

    @SerializedName("SearchReferenceNumber")
    clsSearchField SearchReferenceNumber;

    @SerializedName("SearchClassificationFilter")
    clsSearchField SearchClassificationFilter;

    @SerializedName("SearchNeedReply")
    clsSearchField SearchNeedReply;

    @SerializedName("SearchHidden")
    clsSearchField SearchHidden;

    /**
     * Opposite-sounding criteria are separate fields: SearchArchived and SearchNotArchived,
     * SearchPrinted and SearchNotPrinted, SearchBlocked and SearchNotBlocked, WithAttachment and
     * WithoutAttachment. Both members of a pair can therefore be set at once, and this class does
     * not reconcile them.
     */
    @SerializedName("SearchArchived")
    clsSearchField SearchArchived;

    @SerializedName("SearchApproved")
    clsSearchField SearchApproved;

    @SerializedName("SearchNotApproved")
    clsSearchField SearchNotApproved;

    @SerializedName("SearchReplyInProgress")
    clsSearchField SearchReplyInProgress;

    @SerializedName("SearchDelegated")
    clsSearchField SearchDelegated;

    @SerializedName("SearchSharedCreated")
    clsSearchField SearchSharedCreated;

    @SerializedName("SearchNotArchived")
    clsSearchField SearchNotArchived;

    @SerializedName("SearchUnread")
    clsSearchField SearchUnread;

    @SerializedName("SearchHasReplied")
    clsSearchField SearchHasReplied;

    @SerializedName("SearchToUsername")
    clsSearchField SearchToUsername;

    @SerializedName("SearchFromUsername")
    clsSearchField SearchFromUsername;

    @SerializedName("SearchPrinted")
    clsSearchField SearchPrinted;

    @SerializedName("SearchNotPrinted")
    clsSearchField SearchNotPrinted;

    /**
     * IsCompleteSearch is also a clsSearchField rather than a boolean, so it is written as a
     * nested object like the other criteria.
     */
    @SerializedName("IsCompleteSearch")
    clsSearchField IsCompleteSearch;

    @SerializedName("SearchToRole")
    clsSearchField SearchToRole;

    @SerializedName("WithAttachment")
    clsSearchField WithAttachment;

    @SerializedName("WithoutAttachment")
    clsSearchField WithoutAttachment;

    @SerializedName("SearchFromToMyDept")
    clsSearchField SearchFromToMyDept;

    @SerializedName("SearchInExpiredCorr")
    clsSearchField SearchInExpiredCorr;

    @SerializedName("SearchLastForwardToSharedRole")
    clsSearchField SearchLastForwardToSharedRole;

    @SerializedName("SearchInMyDepartmentWithoutSubDepartments")
    clsSearchField SearchInMyDepartmentWithoutSubDepartments;

    @SerializedName("SearchIsDraft")
    clsSearchField SearchIsDraft;

    @SerializedName("SearchBlocked")
    clsSearchField SearchBlocked;

    @SerializedName("SearchNotBlocked")
    clsSearchField SearchNotBlocked;

    @SerializedName("SearchInExpiredDocYear")
    clsSearchField SearchInExpiredDocYear;

    /**
     * Builds a readable dump by concatenation, with each criterion contributing its own
     * clsSearchField.toString(). An unset criterion prints as null, for example ",
     * SearchDelayed=null". A field added to the class has to be added here too, or it will be
     * missing from this output.
     */
    @Override
    public String toString() {
        return "clsSearchData{" +
                "FilterString=" + FilterString +
                ", SearchDelayed=" + SearchDelayed +
                ", SearchDepartment=" + SearchDepartment +
                ", searchCreatedby=" + searchCreatedby +
                ", SearchFromPosition=" + SearchFromPosition +
                ", SearchAddressTo=" + SearchAddressTo +
                ", SearchToPosition=" + SearchToPosition +
                ", SearchDecisionType=" + SearchDecisionType +
                ", SearchHtmlFormType=" + SearchHtmlFormType +
                ", SearchFromDate=" + SearchFromDate +
                ", SearchToDate=" + SearchToDate +
                ", SearchReferenceNumber=" + SearchReferenceNumber +
                ", SearchClassificationFilter=" + SearchClassificationFilter +
                ", SearchNeedReply=" + SearchNeedReply +
                ", SearchHidden=" + SearchHidden +
                ", SearchArchived=" + SearchArchived +
                ", SearchApproved=" + SearchApproved +
                ", SearchNotApproved=" + SearchNotApproved +
                ", SearchReplyInProgress=" + SearchReplyInProgress +
                ", SearchDelegated=" + SearchDelegated +
                ", SearchSharedCreated=" + SearchSharedCreated +
                ", SearchNotArchived=" + SearchNotArchived +
                ", SearchUnread=" + SearchUnread +
                ", SearchHasReplied=" + SearchHasReplied +
                ", SearchToUsername=" + SearchToUsername +
                ", SearchFromUsername=" + SearchFromUsername +
                ", SearchPrinted=" + SearchPrinted +
                ", SearchNotPrinted=" + SearchNotPrinted +
                ", IsCompleteSearch=" + IsCompleteSearch +
                ", SearchToRole=" + SearchToRole +
                ", WithAttachment=" + WithAttachment +
                ", WithoutAttachment=" + WithoutAttachment +
                ", SearchFromToMyDept=" + SearchFromToMyDept +
                ", SearchInExpiredCorr=" + SearchInExpiredCorr +
                ", SearchLastForwardToSharedRole=" + SearchLastForwardToSharedRole +
                ", SearchInMyDepartmentWithoutSubDepartments=" + SearchInMyDepartmentWithoutSubDepartments +
                ", SearchIsDraft=" + SearchIsDraft +
                ", SearchBlocked=" + SearchBlocked +
                ", SearchNotBlocked=" + SearchNotBlocked +
                ", SearchInExpiredDocYear=" + SearchInExpiredDocYear +
                '}';
    }
}
