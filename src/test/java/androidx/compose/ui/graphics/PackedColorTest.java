package androidx.compose.ui.graphics;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Packed colours keep their ARGB in the upper half, take a new alpha in 256 steps and print their
 * components from 0 to 1; the collection helpers pick and join elements.
 */
public class PackedColorTest {

    @Test
    public void colourTextAndAlpha() {
        long color = 0xFF336699L << 32;
        assertEquals("Color(0.2, 0.4, 0.6, 1.0, sRGB IEC61966-2.1)", PackedColor.i(color));
        assertEquals(0x61FFFFFFL << 32, PackedColor.b(0.38f, PackedColor.c));
        assertTrue(PackedColor.c(color, new PackedColor(color).a));
        assertFalse(PackedColor.c(PackedColor.b, PackedColor.c));
        assertEquals(new PackedColor(color), new PackedColor(color));
    }

    @Test
    public void collectionHelpers() {
        assertEquals("(1, 2, 3)", kotlin.collections.CollectionShortcuts.I0(Arrays.asList(1, 2, 3), ", ", "(", ")", null, 24));
        assertNull(kotlin.collections.CollectionShortcuts.D0(Arrays.asList()));
        assertNull(kotlin.collections.CollectionShortcuts.S0(Arrays.asList(1, 2)));
        assertEquals(Integer.valueOf(3), kotlin.collections.CollectionShortcuts.K0(Arrays.asList(1, 2, 3)));
        assertEquals(Arrays.asList("a", "b"), kotlin.collections.ArrayShortcuts.i0(new String[]{"a", "b"}));
    }
}
