/*
 * Adds nothing to ViewCallback, so subclasses inherit its empty default hooks.
 */
package app.spancolor;

public abstract class AbstractViewCallback implements ViewCallback {
}
