package tonedata;

/**
 * The theme tone waiting to be applied: its id, the resource id reported in notifications, the
 * path it came from and the bytes sent with the apply command.
 */
public final class ApplyToneData {
    public long id;
    public int resId;
    public int path;
    public byte[] data;
}
