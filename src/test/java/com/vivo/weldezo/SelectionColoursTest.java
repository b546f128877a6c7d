package com.vivo.weldezo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.torviria.widget.selection.VCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The check box paints its box in the widget's own colours. */
@RunWith(ProgramTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectionColoursTest {

    @Test
    public void checkedCheckBoxFillsItsBoxWithItsBackgroundColour() {
        VCheckBox box = new VCheckBox(openActivity(), latestStyle(R.attr.checkBox_compatMode));
        assertBoxFilledOnlyWhenChecked(box, box.currentCheckBackgroundColor);
    }

    private static Activity openActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The widget's compat-mode attribute set to its latest style, the one it draws itself on any ROM. */
    private static AttributeSet latestStyle(int compatModeAttr) {
        return Robolectric.buildAttributeSet().addAttribute(compatModeAttr, String.valueOf(VCheckBox.COMPAT_LATEST)).build();
    }

    private static void assertBoxFilledOnlyWhenChecked(CompoundButton button, int backgroundColour) {
        button.setChecked(true);
        int checked = centrePixel(button);
        button.setChecked(false);
        int unchecked = centrePixel(button);

        assertNotEquals(Color.BLACK, backgroundColour);
        assertNotEquals(0, Color.alpha(backgroundColour));
        assertNotEquals(0xFF8A8A8A, backgroundColour);
        assertEquals(Integer.toHexString(backgroundColour), Integer.toHexString(checked));
        assertNotEquals(checked, unchecked);
    }

    /** The colour near the middle of the widget's picture (inside a check box, above its tick), drawn as it shows now. */
    static int centrePixel(CompoundButton button) {
        button.jumpDrawablesToCurrentState();
        Drawable drawable = button.getButtonDrawable();
        int size = drawable.getIntrinsicWidth();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(size / 2, size * 2 / 5);
    }
}
