/*
 * Holds the layout and styling of one user-editable text block: area size, text size, alignment,
 * fill, stroke, shadow, background, style and the text itself. On read, it turns the stored hex
 * colour strings and the "x y" offset string into ints. Alignment can be given as strings or as
 * the int codes declared below, and the int constructor maps those codes to the same strings.
 * Colour getters parse through HexString2Int and force full alpha, except the background colour,
 * which may keep its own alpha. setBackgroundColor writes a string that getBackgroundColor parses
 * back to the same int.
 */
package com.vivo.videoeditorsdk.effect;

import com.vivo.videoeditorsdk.utils.Logger;

/**
 * 文字模板信息类
 */
public class UserTextInfo {

    /**
     * The int alignment codes share values across axes: 1 means left horizontally and top
     * vertically, 2 means right or bottom, and 0 means center on both.
     */
    public final static int AlignCenter = 0x0;
    public final static String AlignCenterString = "center";
    public final static int AlignLeft = 0x1;
    public final static String AlignLeftString = "left";
    public final static int AlignTop = AlignLeft;
    public final static String AlignTopString = "top";
    public final static String AlignRightString = "right";

    public final static int AlignRight = 0x2;
    public final static int AlignBottom = 0x2;
    public final static String AlignBottomString = "bottom";
    String TAG = "UserTextInfo";
    int width;                  // 限定文字宽度
    int height;                 // 限定文字高度

    int textsize;
    String texthalign;          // Align["left", "center", "right"]
    String textvalign;          // Align["top", "center", "bottom"]

    float mTextScale = 0;

    boolean singleline;                 // 是否为单行文本

    boolean fill;
    String fillcolor;           // #FFFFFF

    boolean stroke;
    String strokecolor;         // #000000
    int textstrokewidth;

    boolean shadow;
    String shadowcolor;         // #FFFFFF
    String shadowoffset;        // x y
    int shadowradius;

    String typeface;
    boolean autosize;           // Auto fit
    String usertext;         // user text
    boolean verticaldisplay;


    String textstyle;           // normal, bold
    float letterspacing;

    /**
     * setBackgroundColor sets this to true, and getIsBackgroundColor reports it.
     */
    boolean isBackgroundColor = false;
    String backgroundColor;        //#FFFFFF

    String textureid;
    int TextSizeLimit = 0;

    public UserTextInfo(int width, int height, int textsize, String hAlign, String vAlign) {
        this.width = width;
        this.height = height;
        this.textsize = textsize;
        this.texthalign = hAlign;
        this.textvalign = vAlign;
    }

    /**
     * Maps the int codes to alignment strings. For hAlign, 0, 1 and 2 give center, left and right,
     * and any other value gives left. For vAlign, 1 gives top, 2 gives bottom, and any other
     * value, including 0, gives center.
     */
    public UserTextInfo(int width, int height, int textsize, int hAlign, int vAlign) {
        this.width = width;
        this.height = height;
        this.textsize = textsize;

        switch (hAlign) {
            case AlignCenter: {
                this.texthalign = AlignCenterString;
            }
            break;

            case AlignLeft: {
                this.texthalign = AlignLeftString;
            }
            break;

            case AlignRight: {
                this.texthalign = AlignRightString;
            }
            break;

            default: {
                this.texthalign = AlignLeftString; /* default to left */
            }
            break;
        }

        switch (vAlign) {
            case AlignTop: {
                this.textvalign = AlignTopString;
            }
            break;

            // AlignRight and AlignBottom are both 2, so this case is the bottom alignment.
            case AlignRight: {
                this.textvalign = AlignBottomString;
            }
            break;

            default: {
                this.textvalign = AlignCenterString; /* default to center */
            }
            break;
        }
    }

    /**
     * Strips an optional 0x or # prefix (matched case-insensitively) and parses the rest as hex
     * into a long, then keeps the low 32 bits. An 8-digit ARGB value above Integer.MAX_VALUE
     * therefore becomes a negative int: "#80FF0000" gives 0x80FF0000. Non-hex text throws
     * NumberFormatException, and a null argument throws NullPointerException from toLowerCase.
     */
    public static int HexString2Int(String num) {
        long value = 0;
        if (num.toLowerCase().startsWith("0x")) {
            value = Long.parseLong(num.substring(2), 16); // hex
        } else if (num.toLowerCase().startsWith("#")) {

            value = Long.parseLong(num.substring(1), 16); // hex
        } else {
            value = Long.parseLong(num, 16); // hex
        }

        return (int) value;
    }

    /**
     * Returns 0 when no background colour is stored or it fails to parse. A value that fits in 24
     * bits gets alpha 0xFF added. A larger value, compared unsigned so negative ints count as
     * large, is treated as carrying its own alpha and returned unchanged. For example, 0x00FF00
     * becomes 0xFF00FF00, while 0x80FF0000 is returned as is.
     */
    public int getBackgroundColor() {
        int color = 0;
        if (backgroundColor != null) {
            try {
                color = HexString2Int(backgroundColor);
            } catch (Exception ex) {
                ex.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }

        if (Integer.compareUnsigned(color, 0xffffff) > 0)
            return color;

        return color | (0xff << 24);
    }

    /**
     * Returns opaque white when unset and always forces alpha to 0xFF. Parse errors are not caught
     * here, so a malformed string throws out of this method.
     */
    public int getFillColor() {
        if (fillcolor == null)
            return 0xFFFFFFFF;

        return HexString2Int(fillcolor) | (0xff << 24);
    }

    public boolean isAutoSize() {
        return autosize;
    }

    public boolean isFill() {
        return fill;
    }

    public boolean getIsBackgroundColor() {
        return isBackgroundColor;
    }

    public float getLetterSpacing() {
        return letterspacing;
    }

    /**
     * Returns 0 when unset or unparsable; otherwise alpha is forced to 0xFF, so "#80FF0000" reads
     * as 0xFFFF0000.
     */
    public int getShadowColor() {
        int color = 0;
        if (shadowcolor != null) {
            try {
                color = HexString2Int(shadowcolor);
            } catch (Exception wx) {
                return 0;
            }
        } else {
            return 0;
        }

        return color| (0xff << 24);
    }

    /**
     * Splits on single spaces and needs exactly two tokens: "3 -2" gives X 3. Any other token
     * count, such as a double space that yields three tokens, or a non-integer token, gives 0.
     */
    public int getShadowOffsetX() {
        if (shadowoffset == null)
            return 0;

        try {
            String[] tokens = shadowoffset.split(" ");
            if (tokens != null && tokens.length == 2) {
                return Integer.valueOf(tokens[0]);
            }
        } catch (Exception ex) {
        }

        return 0;
    }

    /**
     * Uses the same parsing as getShadowOffsetX but returns the second token, so "3 -2" gives -2.
     */
    public int getShadowOffsetY() {
        if (shadowoffset == null)
            return 0;

        try {
            String[] tokens = shadowoffset.split(" ");
            if (tokens != null && tokens.length == 2) {
                return Integer.valueOf(tokens[1]);
            }
        } catch (Exception ex) {
        }

        return 0;
    }

    public int getShadowRadius() {
        return shadowradius;
    }

    public boolean isEnableShadow() {
        return shadow;
    }

    public boolean isEnableStroke() {
        return stroke;
    }

    /**
     * Follows the same rule as getShadowColor: 0 when missing or unparsable, otherwise alpha
     * forced to 0xFF.
     */
    public int getStrokeColor() {
        int color = 0;
        if (strokecolor != null) {
            try {
                color = HexString2Int(strokecolor);
            } catch (Exception wx) {
                return 0;
            }
        } else {
            return 0;
        }

        return color| (0xff << 24);
    }

    public int getStrokeWidth() {
        return textstrokewidth;
    }

    public int getTextAreaHeight() {
        return height;
    }

    public int getTextAreaWidth() {
        return width;
    }

    public String getTextHAlign() {
        return texthalign;
    }

    public float getTextScale() {
        return mTextScale;
    }

    public int getTextSize() {
        return textsize;
    }

    public int getTextSizeLimit() {
        return TextSizeLimit;
    }

    /**
     * Maps the style string to 0 for normal, 1 for bold, 2 for italic and 3 for bold_italic. The
     * match is case-sensitive, and null or any other string gives 0.
     */
    public int getTextStyle() {
        if (textstyle == null) {
            return 0;
        }

        switch (textstyle) {
            case TextStyle_Normal: {
                return 0;
            }

            case TextStyle_Bold: {
                return 1;
            }

            case TextStyle_Italic: {
                return 2;
            }

            case TextStyle_BoldItalic: {
                return 3;
            }

            default:
                return 0;
        }
    }

    public String getTextVAlign() {
        return textvalign;
    }

    public String getUserText() {
        return usertext;
    }

    public String getUserTextID() {
        return textureid;
    }

    public boolean isSingleLine() {
        return singleline;
    }

    public void setAutoSize(boolean bAutoSize) {
        this.autosize = bAutoSize;
    }

    /**
     * Stores the colour as text through %#06X, so 0xFF0000 becomes "0XFF0000" and small values are
     * zero-padded (0xFF gives "0X00FF"). HexString2Int accepts the uppercase 0X because it
     * compares in lowercase, so the same int comes back. For example, -1 is written as
     * "0XFFFFFFFF", and getBackgroundColor returns -1.
     */
    public void setBackgroundColor(int color) {
        isBackgroundColor = true;

        backgroundColor = String.format("%#06X", color);

        Logger.d(TAG,"backgroundColor is " + backgroundColor + " color " + color);
    }

    public void setTextAreaHeight(int height) {
        this.height = height;
    }

    public void setTextAreaWidth(int width) {
        this.width = width;
    }

    public void setTextHAlign(String hAlign) {
        this.texthalign = hAlign;
    }

    public void setTextScale(float scale) {
        mTextScale = scale;
    }

    public void setTextSize(int textsize) {
        this.textsize = textsize;
    }

    public void setTextSizeLimit(int limit) {
        TextSizeLimit = limit;
        Logger.d(TAG, "setTextSizeLimit" + TextSizeLimit);
    }

    public void setTextVAlign(String vAlign) {
        this.textvalign = vAlign;
    }

    public void setUserText(String text) {
        this.usertext = text;
    }

    public void setUserTextID(String ID) {
        this.textureid = ID;
    }

    /**
     * Case-sensitive style keys matched by getTextStyle.
     */
    static final String TextStyle_Normal = "normal";
    static final String TextStyle_Bold = "bold";
    static final String TextStyle_Italic = "italic";
    static final String TextStyle_BoldItalic = "bold_italic";

    @Override
    public String toString() {
        return "UserTextInfo{" +
                ", textsize=" + textsize +
                ", height=" + height +
                ", width=" + width +
                ", mTextScale=" + mTextScale +
                ", texthalign='" + texthalign + '\'' +
                ", textvalign='" + textvalign + '\'' +
                ", singleline=" + singleline +
                ", fill=" + fill +
                ", fillcolor='" + fillcolor + '\'' +
                ", stroke=" + stroke +
                ", strokecolor='" + strokecolor + '\'' +
                ", textstrokewidth=" + textstrokewidth +
                ", shadow=" + shadow +
                ", shadowcolor='" + shadowcolor + '\'' +
                ", shadowoffset='" + shadowoffset + '\'' +
                ", shadowradius=" + shadowradius +
                ", typeface='" + typeface + '\'' +
                ", autosize=" + autosize +
                ", usertext='" + usertext + '\'' +
                ", verticaldisplay=" + verticaldisplay +
                ", textstyle='" + textstyle + '\'' +
                ", letterspacing=" + letterspacing +
                ", isBackgroundColor=" + isBackgroundColor +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", TextSizeLimit=" + TextSizeLimit +
                '}';
    }

}
