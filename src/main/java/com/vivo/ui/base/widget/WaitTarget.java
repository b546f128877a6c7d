/*
 * Marker interface with no methods; SwitchWaitListener casts its instance to alert.TaggedHolder.
 */
package com.vivo.ui.base.widget;

public interface WaitTarget {}
