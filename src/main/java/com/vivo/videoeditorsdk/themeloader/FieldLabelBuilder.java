package com.vivo.videoeditorsdk.themeloader;

/**
 * A "fieldlabel" tag names a user field for the editing screen; it draws nothing, so the effect
 * keeps nothing of it.
 */
public class FieldLabelBuilder extends DummyItemBuilder {
}
