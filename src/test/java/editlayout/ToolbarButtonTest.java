/*
 * Checks that a toolbar button's second animated text change shows the new text as soon as the
 * change is made.
 */
package editlayout;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;

import com.torviria.widget.toolbar.VToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A toolbar button's animated text change shows the text it was given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolbarButtonTest {

    @Test
    public void aSecondAnimatedTextShowsTheNewText() {
        Application context = RuntimeEnvironment.getApplication();
        ToolbarButton button = new ToolbarButton(context, new VToolbar(context));
        button.setTextColor(Color.BLACK);
        button.setTextByAnim("Edit");
        // Runs the main looper one second ahead so the first text's animation plays out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.setTextByAnim("Done");
        // Read straight after the call with no idling, so the button must show the new text at
        // once, not only when the animation ends.
        assertEquals("Done", button.getText().toString());
    }
}
