/*
 * Robolectric tests for small vipc helpers. They check ProjectionMap column order, CipherHolder
 * round trips, and SomeArgs coming back empty after recycle, plus a few RuleUtil id checks.
 */
package com.vivo.vipc;

import android.app.Application;
import android.content.Context;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.internal.crypt.CipherHolder;
import com.vivo.vipc.internal.utils.SomeArgs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The vipc tables read the columns they were built with and keep marked columns encrypted at
 * rest; handler arguments come back cleared; the analytics ids the app reports under pass the
 * event rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipcDataTest {

    @Test
    public void projectionKeepsOrderOnce() {
        // Four adds with "_id" twice give three names; the repeat is dropped and the first
        // position is kept.
        ProjectionMap map = ProjectionMap.builder().add("_id").add("pkg_name").add("_id").add("module_path").build();
        assertArrayEquals(new String[]{"_id", "pkg_name", "module_path"}, map.getColumnNames());
    }

    @Test
    public void encryptedColumnReadsBack() {
        Context context = RuntimeEnvironment.getApplication();
        // Both encrypt and decrypt take the application context.
        String stored = CipherHolder.encrypt(context, "/data/bbkcore/card.xml");
        assertNotEquals("/data/bbkcore/card.xml", stored);
        // decrypt must invert encrypt exactly.
        assertEquals("/data/bbkcore/card.xml", CipherHolder.decrypt(context, stored));
        // A row written before encryption reads as it was stored.
        assertEquals("plain", CipherHolder.decrypt(context, "plain"));
    }

    @Test
    public void recycledArgsComeBackEmpty() {
        SomeArgs args = SomeArgs.obtain();
        args.arg1 = "com.example";
        args.argi1 = 5103;
        // After recycle, whichever object the next obtain returns must hold no earlier values.
        args.recycle();
        SomeArgs again = SomeArgs.obtain();
        assertNull(again.arg1);
        // Both the object field and the int field are reset, to null and 0.
        assertEquals(0, again.argi1);
    }

    @Test
    public void appEventIdsAreLegal() {
        assertTrue(RuleUtil.isLegalModuleId("A102"));
        // Ids with one and with three '|' separators are both legal.
        assertTrue(RuleUtil.isLegalEventId("A102|10008"));
        assertTrue(RuleUtil.isLegalEventId("A102|1|3|257"));
        // A space makes a module id illegal.
        assertFalse(RuleUtil.isLegalModuleId("A 102"));
        // A file size of 0 is rejected.
        assertFalse(RuleUtil.isLegalFileSize(0));
    }
}
