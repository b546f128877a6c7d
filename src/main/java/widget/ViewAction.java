package widget;

/**
 * An action done on a view once its animation has ended.
 */
public interface ViewAction {
    void perform();
}
