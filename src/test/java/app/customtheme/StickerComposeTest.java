/*
 * Runs a DynamicComposeTask on a three-byte file registered as a video, on the test thread, then
 * drains the main looper. It checks that the theme's thumbnail path and the path handed to the
 * completion callback both equal resId.jpg in the same cache directory.
 */
package app.customtheme;

import android.app.Application;
import android.media.MediaFormat;
import android.os.Looper;

import app.database.AnimationHost;
import callback.Callback;
import customtheme.CustomTheme;
import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A composed sticker theme replaces the theme's files and reports what it made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerComposeTest {

    @Test
    public void aComposedVideoReportsItsNewThumbnail() throws Exception {
        File themes = RuntimeEnvironment.getApplication().getCacheDir();
        File composed = new File(themes, "resId.mp4");
        Files.write(composed.toPath(), new byte[]{1, 2, 3});
        // Robolectric's extractor shadow reads tracks registered for a data source, so this 16x16
        // AVC track is what the task sees when it opens the three-byte file.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(composed.getPath()),
                MediaFormat.createVideoFormat("video/avc", 16, 16), new byte[]{1, 2, 3});
        // The old theme directory is created under the cache, and the task's last argument names
        // theme.mp4 inside it.
        File old = new File(themes, "old");
        old.mkdirs();
        CustomTheme theme = new CustomTheme(CustomTheme.Type.ENTRY);
        AnimationHost manager = new AnimationHost();
        manager.refreshAction = (Callback<Object>) () -> null;
        // A one-element array lets the callback lambda hand the path out, since a lambda can
        // capture only effectively final locals.
        String[] reported = new String[1];
        // run() is called directly, so the task's own work happens on the test thread before the
        // looper is drained.
        new DynamicComposeTask(composed.getPath(), (path, error, failed) -> {
            reported[0] = path;
            return Unit.INSTANCE;
        }, old, themes.getPath(), theme, manager, new File(old, "theme.mp4").getPath()).run();
        // idle() runs every message pending on the main looper, so anything the task posted there
        // has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected thumbnail keeps the video's base name, resId, swaps the extension to .jpg
        // and stays in the video's directory.
        assertEquals(new File(themes, "resId.jpg").getPath(), theme.getThumbPath());
        assertEquals(theme.getThumbPath(), reported[0]);
    }
}
