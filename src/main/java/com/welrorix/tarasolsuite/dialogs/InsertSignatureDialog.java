/*
 * Shows a full-width signature pad dialog where the user draws with a chosen stroke width and
 * colour, then saves the drawing as an image and reports back through the callback. The
 * constructor only stores arguments and installs the key handler; the view wiring happens in
 * showDialog, which must be called to build and display anything. Colour changes and saving both
 * pass the pad's current bitmap through recolorSignature, which rewrites its pixels in place.
 * Saving writes the bitmap under a fresh random file name, dismisses the dialog, and then hands
 * the uid given at construction to the callback.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.callbacks.MultiStatusCallback;
import com.welrorix.tarasolsuite.data.DataBaseManager;

import java.util.UUID;

public class InsertSignatureDialog extends Dialog {
    SignaturePad signaturePad;
    Context context;
    int pageNumber;
    private ImageView saveImageView;
    private ImageView backImageView;
    private SeekBar sizeSeekBar;
    private ImageButton redColorButton;
    private ImageButton blackColorButton;
    private ImageButton greenColorButton;
    private ImageButton blueColorButton;
    private Button clearButton;
    /**
     * Last progress reported by the seek bar; it is applied to the pad only when the user lifts
     * their finger.
     */
    private int strokeSize;
    /**
     * Colour of the most recently pressed colour button; it is used both to repaint existing
     * strokes and for new strokes.
     */
    int penColor;
    /**
     * Passed back unchanged to the callback on save; it plays no part in the saved file's name.
     */
    private String uid;
    MultiStatusCallback resultCallback;

    public InsertSignatureDialog(Context context,int pageNumber , String uid,  MultiStatusCallback resultCallback) {
        super(context);
        this.context = context;
        this.pageNumber = pageNumber;
        this.uid = uid;
        this.resultCallback = resultCallback;
        // showDialog turns cancelling off, so this listener is what lets the back key close the
        // dialog; it returns true for every key, which means no key event reaches the default
        // dialog handling.
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return true;
            }
        });
    }

    // Makes white pixels transparent, or paints every non-white pixel with the given color.
    private Bitmap recolorSignature(Bitmap backup ,int color ,Boolean flagTransparent) {
        // The pixel array holds width times height ints; for example, a 400 by 200 bitmap gives
        // 80,000 entries.
        int h = backup.getHeight();
        int w = backup.getWidth();
        int size = h * w;
        int[] bitmapArray = new int[size];
        backup.getPixels(bitmapArray, 0, signaturePad.getWidth(), 0, 0, signaturePad.getWidth(), h);

        if (flagTransparent) {
            for (int i = 0; i < size; i++) {
                // -1 is 0xFFFFFFFF, opaque white, and 0 is fully transparent, so the white
                // background disappears and the strokes stay.
                if (bitmapArray[i] == -1) {
                    bitmapArray[i] = 0;
                }
            }
        } else {
             for (int i = 0; i < size; i++) {
                 // Any pixel that is not exactly white, including the softened edge pixels of a
                 // stroke, takes the full new colour.
                 if (bitmapArray[i] != -1) {
                     bitmapArray[i] = color;
                 }
             }
        }

        // The pixels are written back into the bitmap that was passed in, so the returned bitmap
        // and the argument are the same object.
        backup.setPixels(bitmapArray, 0, signaturePad.getWidth(), 0, 0, signaturePad.getWidth(), signaturePad.getHeight());
        return backup;
    }

    public void showDialog() {
        try {
            LogSender.logEvent("insertSignatureDialog", "showDialog",
                    "initialize Data", "uid=" + uid + "   pageNumber=" + pageNumber, "Information");

            // Window features must be requested before setContentView, so this order cannot be
            // swapped.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setCancelable(false);
            this.setContentView(R.layout.dialog_insert_signature);
            this.setCanceledOnTouchOutside(false);
            // The window is shown first and then its current attributes are copied and widened, so
            // the dialog spans the screen width and sizes its height to its content.
            this.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(this.getWindow().getAttributes());
            int screenWidth = WindowManager.LayoutParams.MATCH_PARENT;
            int screenHeight = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = screenWidth;
            lp.height = screenHeight;
            this.getWindow().setAttributes(lp);

            saveImageView = (ImageView) this.findViewById(R.id.save_imageView);
            backImageView = (ImageView) this.findViewById(R.id.back_imageView);
            sizeSeekBar = (SeekBar) this.findViewById(R.id.size_seekBar);
            redColorButton = (ImageButton) this.findViewById(R.id.color_red_button);
            blackColorButton = (ImageButton) this.findViewById(R.id.color_black_button);
            greenColorButton = (ImageButton) this.findViewById(R.id.color_green_button);
            blueColorButton = (ImageButton) this.findViewById(R.id.color_blue_button);
            clearButton = (Button) this.findViewById(R.id.clear_button);

            signaturePad = (SignaturePad) this.findViewById(R.id.signaturePad);
            // Starting minimum stroke width before the seek bar has been touched.
            signaturePad.setMinWidth(1 / 15.0F);

            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only records the value; resizing the pen on every step of a drag is avoided
                    // by waiting for onStopTrackingTouch.
                    strokeSize = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Width grows with progress over a band 7 wide; for example, progress 30 gives
                    // a minimum of 2.0 and a maximum of 9.0.
                    signaturePad.setMinWidth(strokeSize / 15.0F);
                    signaturePad.setMaxWidth(strokeSize / 15.0F + 7.0F);
                }
            });
            blackColorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    penColor = Color.BLACK;
                    // Each colour button repeats the same steps: repaint the existing drawing in
                    // the new colour, reload it into the pad, then switch the pen so new strokes
                    // match.
                    Bitmap mainBitmap = signaturePad.getSignatureBitmap();
                    Bitmap backup = recolorSignature(mainBitmap, penColor, false);
                    // The pad is cleared before the recoloured bitmap is loaded back, so the
                    // recoloured image replaces the old strokes instead of stacking on them.
                    signaturePad.clear();
                    signaturePad.setSignatureBitmap(backup);
                    signaturePad.setPenColor(penColor);
                }
            });
            blueColorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    penColor = Color.BLUE;
                    Bitmap mainBitmap = signaturePad.getSignatureBitmap();
                    Bitmap backup = recolorSignature(mainBitmap, penColor, false);
                    signaturePad.clear();
                    signaturePad.setSignatureBitmap(backup);
                    signaturePad.setPenColor(penColor);
                }
            });
            greenColorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    penColor = Color.GREEN;
                    Bitmap mainBitmap = signaturePad.getSignatureBitmap();
                    Bitmap backup = recolorSignature(mainBitmap, penColor, false);
                    signaturePad.clear();
                    signaturePad.setSignatureBitmap(backup);
                    signaturePad.setPenColor(penColor);
                }
            });
            redColorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    penColor = Color.RED;
                    Bitmap mainBitmap = signaturePad.getSignatureBitmap();
                    Bitmap backup = recolorSignature(mainBitmap, penColor, false);
                    signaturePad.clear();
                    signaturePad.setSignatureBitmap(backup);
                    signaturePad.setPenColor(penColor);
                }
            });
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signaturePad.clear();
                }
            });
            saveImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The save branch runs only when the pad holds a signature. The toast
                    // shows when the pad is empty.
                    if (!signaturePad.isEmpty()) {

                        Bitmap mainBitmap = signaturePad.getSignatureBitmap();
                        // The colour argument is ignored in transparent mode; only white pixels
                        // change, to 0.
                        Bitmap backup = recolorSignature(mainBitmap, 0, true);
                        LogSender.logEvent("insertSignatureDialog", "showDialog",
                                "initialize Data", "saveImageView  setOnClickListener  save correspondence signature ", "Information");
                        // A new random UUID names each saved image, so repeated saves never reuse
                        // a file path.
                        UUID image_uuid = UUID.randomUUID();
                        String fullImagePath = DataBaseManager.getInternalSignatureDirectory(image_uuid.toString());
                        DataBaseManager.saveSignatureBitmap(fullImagePath, backup);
                        // The dialog is dismissed before the callback runs; the callback always
                        // receives true, 1 and the uid given to the constructor.
                        dismiss();
                        resultCallback.onIndexedStatus(true ,1,uid);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.title_please_enter_signature), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // An exception at any step of setup is logged here, and listeners after the failing
            // step are left unattached.
            LogSender.logEvent("insertSignatureDialog", "showDialogs",
                    "Exception", e.getMessage(), "Exception");
        }

    }


}
