package com.vivo.weldezo;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.ui.base.thirdapp.util.ThirdAppState;
import com.vivo.ui.base.thirdapp.util.TwsConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The README's two starts, and what their first screens show. */
@RunWith(ProgramTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgramTest {

    @Test
    public void launcherShowsTheGuideWithItsNoticeAndButtons() throws Exception {
        Activity activity = StartProgram.openLauncher();

        assertEquals("com.vivo.weldezo.home.guide.ThirdAppGuideActivity", activity.getClass().getName());
        TextView notice = activity.findViewById(R.id.can_xiong_tv);
        assertEquals(activity.getString(R.string.tws_can_xiong_tong_yi), notice.getText().toString());
        assertEquals(activity.getString(R.string.cancel),
                ((TextView) activity.findViewById(R.id.cancel_button)).getText().toString());
        assertTrue(activity.findViewById(R.id.next_button).isShown());
    }

    @Test
    public void devicePageListsTheEarbudSettingsUnderThePrivacyNotice() throws Exception {
        Activity activity = StartProgram.openDevicePage();

        assertEquals("com.vivo.tws.settings.home.view.HomeActivity", activity.getClass().getName());
        assertTrue(showsText(activity.getWindow().getDecorView(), activity.getString(R.string.string_7f110087)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(android.R.id.button1).isShown());
    }

    @Test
    @Config(instrumentedPackages = "com.vivo.ui.base.thirdapp.util")
    public void theStartLoadsTheBundledEarbudsPicture() throws Exception {
        // The application's start reads the bundled earbud list and loads each model's picture,
        // which the main screen's list shows (a sandbox of its own: the start loads it once).
        TwsConfigManager manager = ThirdAppState.manager;

        FirmwareJobsTest.until(() -> manager.modelImageCache.containsKey(28));
        assertEquals(16, manager.modelImageCache.get(28).getWidth());
    }

    static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
