/*
 * Holds the state of one correspondence action, with its uid, action name, upload timing, failure
 * count, forward list and file signatures. All fields are package-private and only uid and action
 * have getters. equals compares uid and action against SignatureDefaults.signKey.
 */
package com.welrorix.tarasolsuite.Model;

import com.welrorix.tarasolsuite.constants.SignatureDefaults;

import java.util.List;

public class clsAction {

    String uid;
    String pageStatus;
    String state;
    String referenceNumber;
    String action;
    String correspondenceAName;
    String correspondenceEName;
    String pageGuide;
    String uploadTime;
    String uploadSucceedTime;
    String uploadFailedTime;
    String errorMsg;
    boolean withSign;
    int numberFailure;
    String activityUid;
    List<clsDocumentObjectForwardList> forwardList;
    List<clsFileSignature> fileSignature;
   clsFromPosition fromPosition;
   clsFromPosition EZIFlowVarName;


    public String getAction() {
        return action;
    }

    public String getUid() {
        return uid;
    }

    // Equal when the uid matches and either the action matches or the other action is not the sign action
    @Override
    public boolean equals(Object obj) {
        // Example: this has uid "A" and action "x". Another action with uid "A" and action "y" is
        // equal as long as "y" is not signKey. If the other action is signKey, it is equal only
        // when this action is also signKey.
        if (obj != null && obj instanceof clsAction){
            return uid.equals(((clsAction) obj).getUid()) && (action.equals(((clsAction) obj).getAction()) || !SignatureDefaults.signKey.equals(((clsAction) obj).getAction()));
        }
        return false;
    }
}
