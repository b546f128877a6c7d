/*
 * Checks how the choice-dialog radio button draws. One test opens the traffic-download dialog from
 * the settings screen and compares the centre pixel of the checked radio with the theme's accent
 * colour. The other forces a low ROM version and checks that the widget falls back to the platform
 * radio. Native graphics mode is set so that drawing gives real pixels to compare.
 */
package com.vivo.weldezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;

import com.torviria.widget.selection.VRadioButton;
import com.vivo.ai.skillkit.client.ClientUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The radio buttons of a choice dialog, as the settings screen shows them. */
@RunWith(ProgramTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadioJobsTest {

    @Test
    public void theTrafficChoiceDialogShowsItsCheckedRadioInTheAccentColour() throws Exception {
        // Clears the static prefs of CommonUtils before the screen opens, so a value kept from an
        // earlier test is not read as the stored choice.
        app.json.CommonUtils.prefs = null;
        new MainScreenJobsTest().grantBluetooth();
        Activity settings = SettingsJobsTest.openSettings();
        SettingsJobsTest.row(settings, R.id.download_on_traffic_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = SettingsJobsTest.find(dialog.getWindow().getDecorView(), ListView.class);
        // The stored choice is the first option, "always".
        VRadioButton radio = SettingsJobsTest.find(options.getChildAt(0), VRadioButton.class);
        assertTrue(radio.isChecked());

        // Draws the radio into a bitmap of its own size, so its centre pixel is the centre of the
        // drawn button.
        Bitmap bitmap = Bitmap.createBitmap(radio.getWidth(), radio.getHeight(), Bitmap.Config.ARGB_8888);
        radio.draw(new Canvas(bitmap));
        assertShows(themeColour(radio.getContext(), android.R.attr.colorAccent), bitmap.getPixel(radio.getWidth() / 2, radio.getHeight() / 2));
    }

    /** Where the ROM reads below 13 and has no radio picture of its own, the platform's radio shows as is. */
    @Test
    public void belowRom13TheCheckedRadioIsThePlatformRadio() {
        // The static ROM version is saved here and put back in finally, so later tests in the same
        // sandbox see the real value.
        float kept = ClientUtils.sMergedRomVersion;
        // -1 is below 13, which turns on useSystemRadio in the widget's constructor.
        ClientUtils.sMergedRomVersion = -1f;
        try {
            VRadioButton radio = new VRadioButton(Robolectric.buildActivity(Activity.class).setup().get(), null);
            assertTrue(radio.useSystemRadio);
            radio.setChecked(false);
            // Unchecked, the centre pixel is fully transparent.
            assertEquals(0, Color.alpha(SelectionColoursTest.centrePixel(radio)));
            radio.setChecked(true);
            // The widget clears the tint, so the platform picture keeps its own black.
            assertShows(Color.BLACK, SelectionColoursTest.centrePixel(radio));
        } finally {
            ClientUtils.sMergedRomVersion = kept;
        }
    }

    private static int themeColour(Context context, int attr) {
        // Reads the attribute from the context's theme. A missing attribute gives TRANSPARENT,
        // which assertShows then rejects.
        TypedArray theme = context.obtainStyledAttributes(new int[]{attr});
        int colour = theme.getColor(0, Color.TRANSPARENT);
        theme.recycle();
        return colour;
    }

    private static void assertShows(int colour, int pixel) {
        // Guards against passing by comparing two transparent colours.
        assertNotEquals(0, Color.alpha(colour));
        // Compared as hex strings, so a failure message shows both colours, such as ff000000 for
        // black.
        assertEquals(Integer.toHexString(colour), Integer.toHexString(pixel));
    }
}
