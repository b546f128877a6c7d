package options;

/**
 * One option of the update-traffic dialog: its shown title, the value stored when it is picked,
 * and whether it is the stored one.
 */
public final class VersionItem {
    public String title;
    public String value;
    public boolean checked;
}
