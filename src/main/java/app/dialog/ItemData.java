/*
 * Holds one list row's title, optional summary and checked flag.
 */
package app.dialog;

public final class ItemData {
    public String title;
    public String summary;
    public boolean checked;
}
