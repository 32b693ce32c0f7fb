package com.welrorix.tarasolsuite;

import static com.welrorix.tarasolsuite.CorrespondenceJobsTest.idle;
import static com.welrorix.tarasolsuite.CorrespondenceJobsTest.openRow;
import static com.welrorix.tarasolsuite.CorrespondenceJobsTest.openViewer;
import static com.welrorix.tarasolsuite.CorrespondenceJobsTest.texts;
import static com.welrorix.tarasolsuite.CorrespondenceJobsTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Activities.CorrespondenceListActivity;
import com.welrorix.tarasolsuite.Activities.NewDes.NewCorrespondenceActivity;
import com.welrorix.tarasolsuite.Activities.ViewAttachmentActivity;
import com.welrorix.tarasolsuite.requests.ApiRequests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CorrespondenceDocumentJobsTest {

    @Rule
    public AppRun app = new AppRun();

    /** Opens the correspondence of that subject from the home row, as taps on the row and its card do. */
    private static Activity open(String user, String row, String subject) {
        CorrespondenceListActivity list = openRow(AppRun.home(user, user + "123"), row);
        waitFor(list, R.id.correspondence_recyclerView, subject);
        RecyclerView cards = list.findViewById(R.id.correspondence_recyclerView);
        for (int i = 0; i < cards.getChildCount(); i++)
            if (texts(cards.getChildAt(i)).contains(subject)) cards.getChildAt(i).performClick();
        Activity viewer = Robolectric.buildActivity(NewCorrespondenceActivity.class, AppRun.nextStarted()).setup().get();
        idle(100);
        return viewer;
    }

    @Test
    public void tappingAnAttachmentShowsItsPdf() {
        Activity viewer = openViewer();
        viewer.findViewById(R.id.attach_button).performClick();
        RecyclerView files = viewer.findViewById(R.id.custom_refresh_recycler_view);
        idle(5);
        files.getChildAt(0).findViewById(R.id.attach_textView).performClick();
        assertFalse(Robolectric.buildActivity(ViewAttachmentActivity.class, AppRun.nextStarted()).setup().get().isFinishing());
    }

    @Test
    public void addNoteSendsTheNote() {
        Activity viewer = open("ahmad", "Complaints", "CMP-2025-0007");
        shadowOf(viewer).clickMenuItem(R.id.add_note_item);
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.title_editText)).setText("Refund the customer today");
        editor.findViewById(R.id.save_imageView).performClick();
        Object[] notes = new Object[1];
        for (int i = 0; i < 100 && notes[0] == null; i++) {
            idle(1);
            ApiRequests.loadRouteHistory("C6", false).subscribe(r -> {
                if (r.getTransactionsList().stream().anyMatch(t -> "Refund the customer today".equals(t.getNotes()))) notes[0] = r;
            }, e -> { });
            idle(1);
        }
        assertTrue(notes[0] != null);
    }
}
