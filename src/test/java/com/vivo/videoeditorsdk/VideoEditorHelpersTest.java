package com.vivo.videoeditorsdk;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.superresolution.StringJoinUtils;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The string joins keep the callers' argument orders.
 */
public class VideoEditorHelpersTest {

    @Test
    public void joinsFollowCallerOrder() {
        assertEquals("/a/learning/normal", StringUtils2.joinPath("/a/learning", "/", "normal"));
        assertEquals("05", StringUtils2.withPrefix(5, "0"));
        assertEquals("imei=X&vercode=7&device=", StringUtils2.newQueryBuilder("imei=", 7, "X", "&vercode=", "&device=").toString());
        assertEquals("Item{v='x'}", StringUtils2.appendAndBuild(new StringBuilder("Item{v='"), "x", "'}"));
        assertEquals("***@mail.com", StringUtils2.appendFrom(4, new StringBuilder("***"), "user@mail.com"));
        assertEquals("c", StringUtils2.getFromEnd(1, Arrays.asList("a", "b", "c")));
        assertEquals("model_3", StringJoinUtils.d(3, "model_"));
        assertEquals("pkg = p, action = ", StringJoinUtils.k("pkg = ", "p", ", action = ").toString());
        assertTrue(StringUtils2.isBlank("  "));
    }
}
