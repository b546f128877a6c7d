/*
 * Describes a window's size class and builds its GridLayout. computeGridSystem picks a width tier
 * from dp thresholds (under 200, under the compact breakpoint, under 920, or larger) with 2, 4, 8
 * or 12 columns. It fills margins from GridSystemFactory.computeMargins or the per-tier defaults,
 * then sets the height tier from windowHeight at 480 and 920 dp.
 */
package app.grid;

import android.content.Context;
import android.view.Display;

import com.vivo.ai.skillkit.client.ClientUtilsShortcuts;

public final class ResponsiveState {
    public GridLayout gridSystem;
    public Display display;
    public int screenWidth;
    public int screenHeight;
    public int windowWidth;
    public int windowHeight;
    public int window;
    public int device;
    public int rotation;
    public int orientation;

    /**
     * A device of zero or less matches any mask; otherwise every bit of i must be set in device.
     * With device 6, i = 2 matches but i = 3 does not.
     */
    public final boolean matchesDevice(int i) {
        return this.device <= 0 || (i & this.device) == i;
    }

    public final void computeGridSystem(Context context, int width) {
        this.windowWidth = width;
        // Creates the shared GridSystemFactory once, using double-checked locking.
        if (GridSystemFactory.instance == null) {
            synchronized (GridSystemFactory.class) {
                if (GridSystemFactory.instance == null) {
                    GridSystemFactory.instance = new GridSystemFactory(0);
                }
            }
        }
        // Despite its name, this local holds windowHeight, which picks the height tier below.
        int windowWidth = this.windowHeight;
        // When window is 256 and ClientUtilsShortcuts.L(context) is false, the compact grid is used
        // regardless of width and margins.
        boolean flag = (ClientUtilsShortcuts.L(context) || this.window != 256) ? false : true;
        // A null result makes each tier fall back to its own default margins.
        int[] margins = GridSystemFactory.computeMargins(this, context, 0);
        GridLayout db = null;
        if (flag) {
            db = new GridLayout(width, 2, CompactGridDefaults.breakpoint, 4, 8, CompactGridDefaults.margin, CompactGridDefaults.cardMargin);
        } else if (width < GridSystemFactory.dp2px(context, 200.0f)) {
            db = new GridLayout(width, 1, 200, 2, 8, 8, 8);
        } else if (width < GridSystemFactory.dp2px(context, CompactGridDefaults.breakpoint)) {
            db = new GridLayout(width, 2, CompactGridDefaults.breakpoint, 4, 8, margins == null ? CompactGridDefaults.margin : margins[0], margins == null ? CompactGridDefaults.cardMargin : margins[1]);
        } else if (width < GridSystemFactory.dp2px(context, 920.0f)) {
            db = new GridLayout(width, 4, 920, 8, 8, margins == null ? MediumGridDefaults.margin : margins[0], margins == null ? MediumGridDefaults.cardMargin : margins[1]);
        } else {
            db = new GridLayout(width, 8, 2400, 12, 8, margins == null ? LargeGridDefaults.margin : margins[0], margins == null ? LargeGridDefaults.cardMargin : margins[1]);
        }
        // windowHeight is copied in every branch; only heightLayout and maxWindowHeight differ.
        if (windowWidth < GridSystemFactory.dp2px(context, 480.0f)) {
            db.windowHeight = windowWidth;
            db.heightLayout = 2;
            db.maxWindowHeight = 480;
        } else if (windowWidth < GridSystemFactory.dp2px(context, 920.0f)) {
            db.windowHeight = windowWidth;
            db.heightLayout = 4;
            db.maxWindowHeight = 920;
        } else {
            db.windowHeight = windowWidth;
            db.heightLayout = 8;
            db.maxWindowHeight = 2400;
        }
        this.gridSystem = db;
    }

    @Override
    public final String toString() {
        // Fields of zero or less are skipped, so when window is 0 the text can start with a comma
        // right after the brace.
        StringBuffer buffer = new StringBuffer();
        buffer.append('{');
        if (this.window > 0) {
            buffer.append(" window = ");
            buffer.append(this.window);
        }
        if (this.device > 0) {
            buffer.append(", device = ");
            buffer.append(this.device);
        }
        if (this.windowWidth > 0) {
            buffer.append(", windowWidth = ");
            buffer.append(this.windowWidth);
        }
        if (this.windowHeight > 0) {
            buffer.append(", windowHeight = ");
            buffer.append(this.windowHeight);
        }
        if (this.gridSystem != null) {
            buffer.append(", gridSystem = ");
            buffer.append(this.gridSystem.toString());
        }
        buffer.append('}');
        String bufferString = buffer.toString();
        buffer.setLength(0);
        return bufferString;
    }
}
