/*
 * Lists the actions that can be taken on a document and converts them between three forms: the
 * server's string name, the enum constant, and a localised label for menus. parse and
 * getServerName are exact inverses for every constant. Both static methods catch their own
 * exceptions, log them, and fall back to null or an empty string instead of throwing.
 */
package com.welrorix.tarasolsuite.enums;

import android.util.Log;

import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;

public enum  ActionType {
    Forward,
    Resend,
    Finish,
    Approve,
    Send_To,
    SendBack,
    Sign,
    HideCopyTo,
    AddNote,
    AddToFolder,
    RemoveFromFolder,
    MoveNext,
    MovePrevious,
    Recall;

    /**
     * Matching is exact and case-sensitive: "Sign" gives Sign, but "sign" or any unlisted text
     * gives null. A null argument makes the string switch throw, which is caught and logged, and
     * null is returned.
     */
    public static ActionType parse(String value){
        try {
            switch (value){
                case "Approve":
                    return ActionType.Approve;
                case "Send_To": 
                    return ActionType.Send_To;
                case "SendBack": 
                    return ActionType.SendBack;
                case "Forward": 
                    return ActionType.Forward;
                case "Resend": 
                    return ActionType.Resend;
                case "Finish": 
                    return ActionType.Finish;
                case "Sign": 
                    return ActionType.Sign;
                case "HideCopyTo": 
                    return ActionType.HideCopyTo;
                case "AddNote": 
                    return ActionType.AddNote;
                case "AddToFolder": 
                    return ActionType.AddToFolder;
                case "RemoveFromFolder": 
                    return ActionType.RemoveFromFolder;
                case "MoveNext": 
                    return ActionType.MoveNext;
                case "MovePrevious": 
                    return ActionType.MovePrevious;
                case "Recall": 
                    return ActionType.Recall;
                default:
                    return null;
            }
        }
        catch (Exception ex) {
           
            LogSender.logEvent("ActionType", "toString: ", " Exception ::", ex.getMessage(), "Exception");
            Log.d("Exception ", "toString: " + ex.getMessage());
        }
        
        return null;
    }

    /**
     * Approve, AddToFolder and RemoveFromFolder look their labels up by key through
     * getLocalizedString, while the rest use resource ids. A null argument throws inside the
     * switch and ends in the empty-string fallback after logging.
     */
    public static String getDisplayName(ActionType docActionType){
        try {
            switch (docActionType){
                case Approve:
                    return AppUtils.getLocalizedString("menu_item_approve");
                case Send_To:
                    return AppUtils.getAppContext().getString(R.string.menu_item_send_to);
                case SendBack:
                    return AppUtils.getAppContext().getString(R.string.menu_item_send_back);
                case Forward:
                    return AppUtils.getAppContext().getString(R.string.menu_item_forward);
                case Resend:
                    return AppUtils.getAppContext().getString(R.string.action_resend_title);
                case Finish:
                    return AppUtils.getAppContext().getString(R.string.menu_item_finish);
                case Sign:
                    return AppUtils.getAppContext().getString(R.string.title_add_signature);
                case HideCopyTo:
                    return AppUtils.getAppContext().getString(R.string.menu_item_hide);
                case AddNote:
                    return AppUtils.getAppContext().getString(R.string.add_note_item);
                case AddToFolder:
                    return AppUtils.getLocalizedString("add_to_folder");
                case RemoveFromFolder:
                    return AppUtils.getLocalizedString("remove_from_folder");
                case MoveNext:
                    return AppUtils.getAppContext().getString(R.string.MoveNext);
                case MovePrevious:
                    return AppUtils.getAppContext().getString(R.string.MovePrevious);
                case Recall:
                    return AppUtils.getAppContext().getString(R.string.Recall);
                default:
                    return "";
            }
        }
        catch (Exception ex) {

            LogSender.logEvent("ActionType", "toString: ", " Exception ::", ex.getMessage(), "Exception");
            Log.d("Exception ", "toString: " + ex.getMessage());
        }

        return "";
    }


    /**
     * Each constant returns text equal to its own name, so parse(x.getServerName()) gives back x;
     * the trailing empty string is reached only if a constant is added without a case here.
     */
    public  String getServerName() {
        switch (this) {
            case Approve:
                return "Approve";
            case Send_To:
                return "Send_To";
            case SendBack:
                return "SendBack";
            case Forward:
                return "Forward";
            case Resend:
                return "Resend";
            case Finish:
                return "Finish";
            case Sign:
                return "Sign";
            case HideCopyTo:
                 return "HideCopyTo";
            case AddNote:
                  return  "AddNote";
            case AddToFolder:
                return "AddToFolder";
            case RemoveFromFolder:
                return "RemoveFromFolder";
            case MoveNext:
                return "MoveNext";
            case MovePrevious:
                return "MovePrevious";
            case Recall:
                return "Recall";
            default:
        }

        return "";
    }

}
