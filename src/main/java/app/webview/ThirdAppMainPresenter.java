/*
 * Declares an empty abstract class with no state or behaviour.
 */
package app.webview;

public abstract class ThirdAppMainPresenter {
}
