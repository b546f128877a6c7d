/*
 * Declares a public class with no fields or methods.
 */
package com.vivo.videoeditorsdk.editor.base.effect;

public class TemplateEffectInfo {
}
