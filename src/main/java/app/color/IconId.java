package app.color;

/**
 * Icons of the system widgets whose color follows the theme.
 */
public enum IconId {
    VTOOLBAR_ICON_SLIDE,
    VLISTITEM_ARROW,
    VDIALOG_LISTITEM_ICON,
    VLISTPOPUPWINDOW_ICON,
    VLISTHEADING_ARROW,
    VLISTHEADING_ICON,
    VBANNERTIP_CLOSE
}
