/*
 * Looks up the display caption for a label name, returning the Arabic caption when
 * AppSettings.isArabic() is true and the English one otherwise. findLabel searches an array the
 * caller passes in. findCaption reads the shared array from AppController, and first calls
 * DataRepository.initLabelCaptionList() if that array is still null. Both scan from index 0 and
 * return on the first match, so with duplicate names the earliest entry wins. Both return null
 * when the array is null or nothing matches.
 */
package com.welrorix.tarasolsuite.Model;

import android.util.Log;

import com.welrorix.tarasolsuite.AppController;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.data.DataRepository;

public class clsLabelCaptionList {
    /**
     * Entries are compared by exact, case-sensitive name, and null entries are skipped.
     */
    public static String findLabel( clsLabelCaption[] AllLabelCaptionList, String findLabelCaptionName) {
        Log.d("clsLabelCaptionList","equalsLabelCaptionCorrespondence name   1 "+findLabelCaptionName);
        if (AllLabelCaptionList != null) {

        for (int i = 0; i < AllLabelCaptionList.length; i++) {

            if (AllLabelCaptionList[i] != null && AllLabelCaptionList[i].getName().equals("ArcMateClassification")) {
                Log.d("tstdev_user","equalsLabelCaptionCorrespondence: ");
            }

            if (AllLabelCaptionList[i] != null && AllLabelCaptionList[i].getName().equals(findLabelCaptionName)) {
                Log.d("clsLabelCaptionList","equalsLabelCaptionCorrespondence name   2 "+AllLabelCaptionList[i].getName());
                Log.d("clsLabelCaptionList","equalsLabelCaptionCorrespondence name   2 "+AllLabelCaptionList[i].getACaption());
                Log.d("clsLabelCaptionList","equalsLabelCaptionCorrespondence name   2 "+AllLabelCaptionList[i].getECaption());


                if (AppSettings.isArabic()){
                    return AllLabelCaptionList[i].getACaption();
                }else {
                    return AllLabelCaptionList[i].getECaption();
                }
            }
        }
        }
        return null;
    }

    public static String findCaption(String findLabelCaptionName,String classCode) {
           // Only this check ignores case; it swaps the incoming name for the stored name
           // ManulAttCount, and every later comparison is case-sensitive.
           if (findLabelCaptionName.equalsIgnoreCase("ManualAttachmentsCount"))
               findLabelCaptionName="ManulAttCount";

        Log.d("clsLabelCaptionList","equalsLabelCaptionCorrespondences name   1 "+findLabelCaptionName);
        // The array is read again after the init call, so if initialization leaves it null the
        // method returns null.
        if (AppController.getInstance().getLabelCaptions() == null) {
            DataRepository.initLabelCaptionList();
        }
        clsLabelCaption[] AllLabelCaptionList= AppController.getInstance().getLabelCaptions();
        if (AllLabelCaptionList != null) {
            for (int i = 0; i < AllLabelCaptionList.length; i++) {

                // When a class code is given, the classification caption is used
                if (AllLabelCaptionList[i] != null && classCode!=null && AllLabelCaptionList[i].getName().equals("ArcMateClassification")) {
                    Log.d("ClassCode",classCode+"hh");
                    if (AppSettings.isArabic()){
                        return AllLabelCaptionList[i].getACaption();
                    }else {
                        return AllLabelCaptionList[i].getECaption();
                    }
                }

               if (AllLabelCaptionList[i] != null && AllLabelCaptionList[i].getName().equals(findLabelCaptionName)) {
                Log.d("clsLabelCaptionList","equalsLabelCaptionCorrespondences name   2 "+AllLabelCaptionList[i].getName());
                if (AppSettings.isArabic()){
                    return AllLabelCaptionList[i].getACaption();
                }else {
                    return AllLabelCaptionList[i].getECaption();
                }
                }
            else Log.d("dev_user",findLabelCaptionName);
        }
        }
        return null;
    }

    private clsLabelCaption[] Items;


}
