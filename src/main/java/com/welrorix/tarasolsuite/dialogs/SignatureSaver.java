/*
 * Turns the items placed on a document canvas into signature records and hands them to
 * PendingActionTrigger.startSignFiles for one correspondence. buildSignatures makes image records
 * from merged freehand drawing areas and from signature annotations, and text records with colour
 * and font data from text annotations. saveSignatures feeds it canvas items, while
 * saveSignatureList takes prebuilt records. Both entry points store the correspondence's page
 * guide as a file before starting the signing; when there is nothing to sign they close the
 * progress dialog and log instead. The current login from SessionManager supplies the user name on
 * each built record.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.welrorix.tarasolsuite.Activities.NewDes.CanvasItem;
import com.welrorix.tarasolsuite.Activities.NewDes.NewCorrespondenceActivity;
import com.welrorix.tarasolsuite.Model.clsFileSignature;
import com.welrorix.tarasolsuite.Model.clsImageSign;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsSignText;
import com.welrorix.tarasolsuite.Model.clsTextColor;
import com.welrorix.tarasolsuite.PendingActions.PendingActionTrigger;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.AreaHelper;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.callbacks.MultiStatusCallback;
import com.welrorix.tarasolsuite.data.DataBaseManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds a list of clsFileSignature from a list of CanvasItems and passes it
 * to PendingActionTrigger.startSignFiles.
 */
public class SignatureSaver {

    /**
     * Any exception is caught and logged, and the records built up to that point are returned, so
     * callers get a possibly shorter list rather than an error; null or empty input yields an
     * empty list.
     */
    private static List<clsFileSignature> buildSignatures(clsLogin sesssionManager, List<CanvasItem> canvasItemList) {
        List<clsFileSignature> FinalSignaturesList = new LinkedList<>();
        try {
            if (canvasItemList != null && !canvasItemList.isEmpty()) {
                // Items are split by AreaHelper's filter into drawing areas and the rest; only the
                // drawing areas go through mergeAreasByKey, and each merged area then gives one
                // image record.
                AreaHelper.AreaFilter areaHelper = AreaHelper.filter;

                List<CanvasItem> filteredDrawAreas = areaHelper.filterDrawAreas(canvasItemList);
                List<CanvasItem> mergedDrawAreas = areaHelper.mergeAreasByKey(filteredDrawAreas);

                for (CanvasItem item : mergedDrawAreas) {
                    clsFileSignature signatures = new clsFileSignature();
                    clsImageSign imgSignature;

                    signatures.setUserName(sesssionManager.getUserName());
                    // Canvas indexes start at 0 while page numbers start at 1: an item with index
                    // 2 is stored as page 3.
                    signatures.setPageNumber(item.getIndex() + 1);
                    signatures.setX1(item.frame.left);
                    signatures.setX2(item.frame.right);
                    signatures.setY1(item.frame.top);
                    signatures.setY2(item.frame.bottom);
                    signatures.setSignatureDate("");
                    // Type 1 is used for every image record and type 0 for text records.
                    signatures.setSignatureType(1);

                    // A null thumbnail throws on compress, which ends building through the catch
                    // and returns only the earlier records.
                    Bitmap bitmap = item.thumbnail;
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                    // Base64 output is ASCII, so decoding its ISO-8859-1 bytes as UTF-8 gives back
                    // the same characters.
                    String byteArray = AppUtils.encodeBitmapToBase64(bitmap);
                    String imageEncode = new String(byteArray.getBytes(StandardCharsets.ISO_8859_1),
                            StandardCharsets.UTF_8);

                    imgSignature = new clsImageSign();
                    imgSignature.setSignatureFormat(1);
                    imgSignature.setSignatureImageContent(imageEncode);
                    signatures.setImageSign(imgSignature);
                    FinalSignaturesList.add(signatures);
                }

                // Each non-drawing item adds one record; only Signature and Text types are filled
                // in, and any other type adds a record left with its default values.
                List<CanvasItem> filteredNonDrawAreas = areaHelper.filterNonDrawAreas(canvasItemList);
                for (CanvasItem item : filteredNonDrawAreas) {
                    clsFileSignature signatures = new clsFileSignature();
                    if (item.getType().equals(CanvasItem.ItemType.Signature)) {
                        clsImageSign imgSignature;

                        signatures.setUserName(sesssionManager.getUserName());
                        signatures.setPageNumber(item.getIndex() + 1);
                        signatures.setX1(item.frame.left);
                        signatures.setX2(item.frame.right);
                        signatures.setY1(item.frame.top);
                        signatures.setY2(item.frame.bottom);
                        signatures.setSignatureDate("");
                        signatures.setSignatureType(1);

                        // Signature annotations are drawn to a fresh bitmap by renderAnnotation
                        // instead of using a stored thumbnail.
                        Bitmap bitmap = NewCorrespondenceActivity.renderAnnotation(item);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                        String byteArray = AppUtils.encodeBitmapToBase64(bitmap);
                        String imageEncode = new String(byteArray.getBytes(StandardCharsets.ISO_8859_1),
                                StandardCharsets.UTF_8);

                        imgSignature = new clsImageSign();
                        imgSignature.setSignatureFormat(1);
                        imgSignature.setSignatureImageContent(imageEncode);
                        signatures.setImageSign(imgSignature);
                    } else if (item.getType().equals(CanvasItem.ItemType.Text)) {
                        signatures.setUserName(sesssionManager.getUserName());
                        signatures.setPageNumber(item.getIndex() + 1);
                        signatures.setX1(item.frame.left);
                        signatures.setY1(item.frame.top);
                        signatures.setX2(item.frame.right);
                        signatures.setY2(item.frame.bottom);
                        signatures.setSignatureDate("");
                        signatures.setSignatureType(0);
                        signatures.setSignatureType(0);

                        // The int is unpacked with red in the top byte, then green and blue, and
                        // alpha in the lowest byte: 0x11223344 gives R 0x11, G 0x22, B 0x33, A
                        // 0x44.
                        int colour = item.textBlock.order;
                        clsTextColor choosedColor = new clsTextColor();
                        choosedColor.setA((colour >> 0) & 0xFF);
                        choosedColor.setR((colour >> 24) & 0xFF);
                        choosedColor.setG((colour >> 16) & 0xFF);
                        choosedColor.setB((colour >> 8) & 0xFF);

                        // Background and border of text records use this fixed colour, with alpha
                        // set to 1 and all three channels at 255.
                        clsTextColor whiteColor = new clsTextColor();
                        whiteColor.setA(1);
                        whiteColor.setR(255);
                        whiteColor.setG(255);
                        whiteColor.setB(255);

                        clsSignText pageSignature = new clsSignText();
                        pageSignature.setText(item.textBlock.text);
                        pageSignature.setBorderWidth(30);
                        pageSignature.setTextColor(choosedColor);
                        pageSignature.setBackgroundColor(whiteColor);
                        pageSignature.setBorderColor(whiteColor);
                        pageSignature.setBold(false);
                        pageSignature.setItalic(false);
                        pageSignature.setStriked(false);
                        pageSignature.setUnderlined(false);
                        pageSignature.setFilled(false);
                        pageSignature.setFontFamily("Arial");
                        // The size is converted by dpToPx, scaled by 0.62 and truncated: if dpToPx
                        // returns 60, 60 * 0.62 = 37.2 becomes 37.
                        pageSignature.setFontSize((int) (NewCorrespondenceActivity.dpToPx(item.textBlock.size) * 0.62));

                        signatures.setTextSign(pageSignature);
                    }

                    // Added for every non-drawing item, whichever branch ran or if neither did.
                    FinalSignaturesList.add(signatures);
                }
            }
        } catch (Exception e) {
            LogSender.logEvent("DataBaseManager", "getSignCorrespondence: ",
                    " Exception ::", e.getMessage(), "Exception");
            Log.d("Exception", "getSignCorrespondence: " + e.getMessage());
        }
        return FinalSignaturesList;
    }

    /**
     * Entry point for canvas items: builds the records, then either starts signing or, when none
     * resulted, closes the progress dialog and logs.
     */
    public static void saveSignatures(Context context, String correspondenceId,
                                      MailboxType mailboxType, MultiStatusCallback statusCallback,
                                      String BarcodeContent, List<CanvasItem> canvasItemList) {
        clsLogin sesssionManager = SessionManager.getLogin();
        List<clsFileSignature> FinalSignaturesList = new LinkedList<>();
        FinalSignaturesList = buildSignatures(sesssionManager, canvasItemList);

        // An empty list covers null input, no signable items, and a failure inside buildSignatures
        // before any record was made.
        if (!FinalSignaturesList.isEmpty()) {
            // The page guide is written to the correspondence directory before startSignFiles is
            // called.
            String pageGuide = DataBaseManager.getPageGuide(correspondenceId);
            DataBaseManager.saveFile(DataBaseManager.getCorrespondenceDirectory(correspondenceId),
                    "pageGuide", pageGuide);

            PendingActionTrigger.startSignFiles(context, correspondenceId, mailboxType,
                    FinalSignaturesList, statusCallback, BarcodeContent);
        } else {
            // A new DialogHelper instance is used to close the progress indicator.
            new DialogHelper().dismissProgress();
            LogSender.logEvent("DataBaseManager", "saveAndClose: ",
                    " Exception ::", "the signature List is Null", "Exception");
            Log.d("Exception", "saveAndClose: the signature List is Null");
        }
    }

    /**
     * Like saveSignatures, but receives an already built List<clsFileSignature>
     * instead of a List<CanvasItem>.
     */
    public static void saveSignatureList(Context context, String correspondenceId,
                                         MailboxType mailboxType, MultiStatusCallback statusCallback,
                                         String BarcodeContent, List<clsFileSignature> canvasItemList) {
        // The caller's list is passed on as is; a null list takes the same path as an empty one.
        List<clsFileSignature> FinalSignaturesList = canvasItemList;

        if (FinalSignaturesList != null && !FinalSignaturesList.isEmpty()) {
            String pageGuide = DataBaseManager.getPageGuide(correspondenceId);

            DataBaseManager.saveFile(DataBaseManager.getCorrespondenceDirectory(correspondenceId),
                    "pageGuide", pageGuide);
            PendingActionTrigger.startSignFiles(context, correspondenceId, mailboxType,
                    FinalSignaturesList, statusCallback, BarcodeContent);
        } else {
            // Errors from closing the progress indicator are ignored, so the log calls after it
            // still run.
            try{
                new DialogHelper().dismissProgress();
            }catch (Exception ignored){}
            LogSender.logEvent("DataBaseManager", "saveAndClose: ",
                    " Exception ::", "the signature List is Null", "Exception");
            Log.d("Exception", "saveAndClose: the signature List is Null");
        }
    }

}
