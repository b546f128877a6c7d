package app.bluetooth.event;

/**
 * What happened to a theme, carried by StateChangeEvent: saved, applied now or later, selected,
 * unselected, deleted, or its colors applied, and the configuration change that reloads the list.
 */
public enum ApplyType {
    SAVE,
    APPLY,
    APPLYDELAY,
    APPLIED,
    COLORSAPPLIED,
    CUSTOM,
    WORKSHOP,
    UNSELECT,
    DELETE,
    CONFIGCHANGE
}
