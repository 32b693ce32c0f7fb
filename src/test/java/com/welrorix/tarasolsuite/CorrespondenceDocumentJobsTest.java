/*
 * Robolectric tests that drive the correspondence viewer screen through attachments, notes, pen,
 * text and signature annotations, approval online and offline, receiver cleanup and server-time
 * formatting. Navigation, polling and route reading come from the static helpers of
 * CorrespondenceJobsTest. The AppRun rule supplies taps, menu taps, waits, the next started intent
 * and a server whose records the tests read. Screens that a tap starts are built by hand from
 * AppRun.nextStarted(), so each test takes started intents in the order its taps produced them.
 * The zone test restores the process-wide default zone in a finally block, so later tests see the
 * original zone.
 */
package com.welrorix.tarasolsuite;

import static com.welrorix.tarasolsuite.CorrespondenceJobsTest.idle;
import static com.welrorix.tarasolsuite.CorrespondenceJobsTest.open;
import static com.welrorix.tarasolsuite.CorrespondenceJobsTest.openViewer;
import static com.welrorix.tarasolsuite.CorrespondenceJobsTest.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welrorix.tarasolsuite.Activities.NewDes.NewCorrespondenceActivity;
import com.welrorix.tarasolsuite.Activities.ViewAttachmentActivity;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.data.TarasolDbHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CorrespondenceDocumentJobsTest {

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void tappingAnAttachmentShowsItsPdf() {
        Activity viewer = openViewer();
        AppRun.tap(viewer.findViewById(R.id.attach_button));
        RecyclerView files = viewer.findViewById(R.id.custom_refresh_recycler_view);
        // Five idle steps give the attachment list time to fill before its first row is read;
        // getChildAt(0) returns null while the list is still empty.
        idle(5);
        AppRun.tap(files.getChildAt(0).findViewById(R.id.attach_textView));
        // The attachment screen counts as shown when it is still open after being built from the
        // intent that the row tap started.
        assertFalse(Robolectric.buildActivity(ViewAttachmentActivity.class, AppRun.nextStarted()).setup().get().isFinishing());
    }

    @Test
    public void addNoteFromTheViewerSendsTheNote() {
        Activity viewer = open("ahmad", "Complaints", "CMP-2025-0007");
        AppRun.tapMenu(viewer, R.id.add_note_item);
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.title_editText)).setText("Refund the customer today");
        AppRun.tap(note.findViewById(R.id.save_imageView));
        // Route lines join the action, the target position and the notes with single spaces, so
        // the double space sits where this note step has an empty target position.
        AppRun.waitFor(() -> route("C6").contains("Note  Refund the customer today"));
        AppRun.tapMenu(viewer, R.id.show_note_item);
        assertEquals("Refund the customer today", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.note_textView)).getText().toString());
    }

    @Test
    public void drawingTextAndSignatureThenApprovingSignsTheFile() {
        Activity viewer = open("sara", "Internal", "Procurement thresholds");
        AppRun.tap(viewer.findViewById(R.id.switch_button));
        // The twenty idle steps let the switch to annotating settle before the pen tool is tapped.
        idle(20);
        AppRun.tap(viewer.findViewById(R.id.ico_add_annotation));
        Dialog pen = ShadowDialog.getLatestDialog();
        AppRun.tap(pen.findViewById(R.id.BlueColor));
        // Cancelling closes the pen dialog once blue is picked; the test relies on blue staying
        // the colour for the stroke drawn next.
        pen.cancel();
        View page = viewer.findViewById(R.id.pdfView);
        stroke(page);
        // Rendering the page into an ARGB bitmap lets blue() check that the stroke was actually
        // drawn in the picked colour, not only recorded.
        Bitmap shown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shown));
        assertTrue("no blue stroke on the page", blue(shown));
        AppRun.tap(viewer.findViewById(R.id.ico_add_text));
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.title_editText)).setText("Seen by Finance");
        AppRun.tap(text.findViewById(R.id.save_imageView));
        // The text is placed at (100, 220) and the signature below at (60, 280), both outside the
        // stroke's area of 100..200 across by 100..150 down.
        tapPage(page, 100, 220);
        AppRun.tap(viewer.findViewById(R.id.id_add_signature));
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.signature_user));
        tapPage(page, 60, 280);
        AppRun.tapMenu(viewer, R.id.approve_item);
        // Three Sign steps are expected for the memo's file, matching the three annotations placed
        // above.
        AppRun.waitFor(() -> route("C11").stream().filter("Sign  MEMO-2025-0105.pdf"::equals).count() == 3);
        // the stroke runs 100 across and 50 down the page (zoom 1); its image is the first one signed
        JsonObject drawing = app.server.records("signatures", "Doc", "C11").get(0);
        // The whole stored record is the assertion message, so a failure shows the size that was
        // actually saved.
        assertTrue(drawing.toString(), drawing.get("Width").getAsInt() >= 100 && drawing.get("Height").getAsInt() >= 50);
    }

    @Test
    public void backAfterAddingATextOffersToSaveIt() throws Exception {
        Activity viewer = viewerWithText("Seen by Finance");
        // Pressing back with an unsaved text is expected to open a dialog whose save button stores
        // the text and closes the viewer; the local row is read only after the viewer finishes.
        viewer.onBackPressed();
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.save_btn));
        AppRun.waitFor(viewer::isFinishing);
        assertEquals("Seen by Finance", TarasolDbHelper.getInstance(viewer).getTextSignatures("C11").getJSONObject(0).getString("Column_TextSignature_Value"));
    }

    @Test
    public void approvingOfflineStoresATextAtItsSize() throws Exception {
        Activity viewer = viewerWithText("Checked offline");
        // commit() writes the offline flag synchronously, so the approve tap below already sees
        // NOT_CONNECT.
        AppSettings.getTarasolPrefs().edit().putString("ConnectionStatus", "NOT_CONNECT").commit();
        AppRun.tapMenu(viewer, R.id.approve_item);
        // the approve screen opens once the annotations are stored
        AppRun.nextStarted();
        JSONObject row = TarasolDbHelper.getInstance(viewer).getTextSignatures("C11").getJSONObject(0);
        assertEquals("Checked offline", row.getString("Column_TextSignature_Value"));
        // the size the text was written in, less the unit the conversion to and from the screen may lose
        assertEquals(AppSettings.getSignatureTextSize(), row.getInt("Column_TextSignature_FontSize"), 1);
    }

    @Test
    public void closingADocumentReleasesItsReceivers() throws Exception {
        Activity viewer = openViewer();
        // The count is taken while the first viewer is open. A second viewer is then opened for
        // the same intent and fully destroyed. An equal count afterwards shows that every receiver
        // the second viewer registered was unregistered.
        int held = documentReceivers();
        ActivityController<NewCorrespondenceActivity> again = Robolectric.buildActivity(NewCorrespondenceActivity.class, viewer.getIntent()).setup();
        idle(100);
        again.pause().stop().destroy();
        assertEquals(held, documentReceivers());
    }

    @Test
    public void signDatesTellAfternoonFromMorning() {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now 15:00 to 15:59
        int hour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // Example: at 03:xx UTC, floorMod(21, 24) - 9 gives UTC+12, so the local time is 15:xx; at
        // 20:xx UTC, floorMod(4, 24) - 9 gives UTC-5, again 15:xx. The +9 and -9 shift keeps
        // offsets within -9..+14, a range ZoneOffset accepts.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(15 - hour + 9, 24) - 9)));
        try {
            // Characters 11 and 12 are read as the hour. At 15:xx a 24-hour clock gives 15 and
            // passes, while a 12-hour clock gives 03 and fails the >= 13 check.
            assertTrue(Integer.parseInt(AppUtils.formatServerTime(null).substring(11, 13)) >= 13);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The receivers that document screens hold with the local broadcast manager. */
    private static int documentReceivers() throws Exception {
        // Reads LocalBroadcastManager's private receiver map by reflection; only its keys, the
        // registered receivers, are counted.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        int count = 0;
        for (Object receiver : ((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).keySet())
            if (receiver.getClass().getEnclosingClass() == NewCorrespondenceActivity.class) count++;
        return count;
    }

    /** Opens sara's "Procurement thresholds" memo, switches to annotating and places a text on the page. */
    private Activity viewerWithText(String value) {
        Activity viewer = open("sara", "Internal", "Procurement thresholds");
        AppRun.tap(viewer.findViewById(R.id.switch_button));
        idle(20);
        AppRun.tap(viewer.findViewById(R.id.ico_add_text));
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.title_editText)).setText(value);
        AppRun.tap(text.findViewById(R.id.save_imageView));
        // Tapping at (100, 220) places the saved text on the page, the same spot the drawing test
        // uses.
        tapPage(viewer.findViewById(R.id.pdfView), 100, 220);
        return viewer;
    }

    private static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        // All four events share the down time t and the event time t + 10, with meta state 0. The
        // path runs from (100,100) through (150,150) to (200,120), so it spans 100 across and 50
        // down.
        for (int[] p : new int[][]{{MotionEvent.ACTION_DOWN, 100, 100}, {MotionEvent.ACTION_MOVE, 150, 150}, {MotionEvent.ACTION_MOVE, 200, 120}, {MotionEvent.ACTION_UP, 200, 120}})
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, p[0], p[1], p[2], 0));
        idle(5);
    }

    private static void tapPage(View page, int x, int y) {
        // A down and then an up at the same point, 50 ms apart, make a single tap rather than a
        // drag.
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(5);
    }

    private static boolean blue(Bitmap b) {
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) {
                int c = b.getPixel(x, y);
                // A pixel counts as blue when blue exceeds red by more than 100 and green by more
                // than 60. Pure blue (0,0,255) passes, while grey (128,128,128) and cyan
                // (0,255,255) fail. The scan stops at the first pixel that passes.
                if (Color.blue(c) > Color.red(c) + 100 && Color.blue(c) > Color.green(c) + 60) return true;
            }
        return false;
    }

    static List<EditText> edits(View v, List<EditText> out) {
        // Collects EditText views depth-first in child order, appending to out and returning that
        // same list, so a caller can pass in a list that already holds views.
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) edits(((android.view.ViewGroup) v).getChildAt(i), out);
        return out;
    }
}
