package app.color;

/**
 * Icons of the system widgets whose color follows the theme. Each icon is drawn from the symbol
 * font at a font weight and a size (sp/dp), in a default icon color.
 */
public enum IconId {
    VTOOLBAR_ICON_SLIDE(400, 24, IconColor.ICON_G2),
    VLISTITEM_ARROW(400, 16, IconColor.ICON_G5),
    VDIALOG_LISTITEM_ICON(400, 24, IconColor.ICON_G2),
    VLISTPOPUPWINDOW_ICON(400, 20, IconColor.ICON_G2),
    VLISTHEADING_ARROW(400, 16, IconColor.ICON_G5),
    VLISTHEADING_ICON(400, 20, IconColor.ICON_G5),
    VBANNERTIP_CLOSE(400, 16, IconColor.ICON_G6);

    private final int weight;
    private final int size;
    private final IconColor color;

    IconId(int weight, int size, IconColor color) {
        this.weight = weight;
        this.size = size;
        this.color = color;
    }

    public final int getWeight() {
        return this.weight;
    }

    public final int getSize() {
        return this.size;
    }

    /** The size again, for callers that scale it from sp themselves. */
    public final int getResId() {
        return this.size;
    }

    public final float getSizeDp() {
        return this.size;
    }

    public final int getColorRes() {
        return this.color.getColorRes();
    }
}
