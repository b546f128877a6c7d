package app.melrilia;

import android.graphics.Bitmap;

import toolbar.MessageBuilder;

/**
 * Holds a bitmap on display plus the state of its online replacement.
 */
public final class SettingsBitmapBean {
    public Bitmap exhibitBitmap;
    public boolean needOnlineBitmap;
    public String melriLiaName;
    public float resDownloadProgress;
    public int resVersion;
    /** Whether the device image keeps its aspect ratio when drawn. */
    public boolean keepRatio;
    /** Key and scale of the image shown, so a change to either redraws it. */
    public String imageKey;
    public float imageScale;

    /** The bitmap on display; callers read it as bitmap. */
    public Bitmap getBitmap() {
        return exhibitBitmap;
    }

    /**
     * resVersion is not part of this string; the progress value closes it with '}'.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("TwsSettingsBitmapBean{exhibit=");
        sb.append(this.exhibitBitmap);
        sb.append(", needOnlineBitmap=");
        sb.append(this.needOnlineBitmap);
        sb.append(", melriLiaLen='");
        sb.append(this.melriLiaName);
        sb.append("', resDownloadPrograss=");
        return MessageBuilder.appendAndClose(sb, this.resDownloadProgress, '}');
    }
}
