/*
 * Runs under Robolectric and checks that each id held in LayoutIds, DrawableIds, StringIds,
 * AnimationIds and AttrIds resolves to the expected resource name. A renamed, removed or
 * renumbered resource fails here.
 */
package app.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedIdsTest {

    @Test
    public void numericIdsWrittenInTheFormCodeNameTheirResources() {
        // getResourceEntryName gives the bare name without package or type, and throws
        // Resources.NotFoundException for an id that matches no resource.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("color_spinner_layout", res.getResourceEntryName(LayoutIds.spinnerItemLayout));
        assertEquals("spinner_dropdown_layout", res.getResourceEntryName(LayoutIds.spinnerDropDownLayout));
        assertEquals("background_border", res.getResourceEntryName(DrawableIds.editTextBackground));
        assertEquals("searchable_spinner_background", res.getResourceEntryName(DrawableIds.spinnerBackground));
        assertEquals("error_field_required", res.getResourceEntryName(StringIds.requiredMessage));
        assertEquals("address_required", res.getResourceEntryName(StringIds.addressRequiredMessage));
        assertEquals("fade_in", res.getResourceEntryName(AnimationIds.fadeInAnimation));
        // Attribute ids go through the same lookup and give the attribute's name.
        assertEquals("formTextColor", res.getResourceEntryName(AttrIds.editTextColorAttr));
        assertEquals("formPickerColor", res.getResourceEntryName(AttrIds.pickerColorAttr));
    }
}
