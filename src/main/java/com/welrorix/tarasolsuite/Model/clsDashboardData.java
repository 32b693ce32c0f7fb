/*
 * Groups four lists of clsActivitiesCount that Gson parses from the Cards, DocumentTypes,
 * Documents and MessageTypes keys of one response.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class clsDashboardData {

    //region Variables
    @SerializedName("Cards")
    List<clsActivitiesCount> cards;

    @SerializedName("DocumentTypes")
    List<clsActivitiesCount> documentTypes;

    @SerializedName("Documents")
    List<clsActivitiesCount> documents;

    @SerializedName("MessageTypes")
    List<clsActivitiesCount> messageTypes;
    //endregion

    //region Getters
    public List<clsActivitiesCount> getActivitiesCounts() {
        // Getter names differ from their keys: this one returns Cards, HTML form counts come from
        // DocumentTypes, and correspondence type counts come from MessageTypes. Any list is null
        // when its key is absent.
        return cards;
    }

    public List<clsActivitiesCount> getHtmlFormCounts() {
        return documentTypes;
    }

    public List<clsActivitiesCount> getDocuments() {
        return documents;
    }

    public List<clsActivitiesCount> getCorrespondenceTypeCounts() {
        return messageTypes;
    }
    //endregion
}
