package com.vivo.videoeditorsdk.layer;

/**
 * Text helpers shared by the text layers.
 */
public class TextClip {
    /**
     * Drops the characters that draw nothing (control and format characters such as zero-width
     * joiners), keeping line breaks. A null text stays null.
     */
    public static String getVisibleString(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            int codePoint = text.codePointAt(i);
            int type = Character.getType(codePoint);
            if (codePoint == '\n' || (type != Character.CONTROL && type != Character.FORMAT)) {
                sb.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }
}
