/*
 * Empty marker type that bounds getEffectEditor lookups; each editor interface shown extends it.
 */
package com.vivo.videoeditorsdk.motioneffect.api.editor;

public interface IEffectEditor {
}
