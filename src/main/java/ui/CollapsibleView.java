package ui;

/**
 * A page view that its presenter holds through ContextProvider.
 */
public interface CollapsibleView {
}
