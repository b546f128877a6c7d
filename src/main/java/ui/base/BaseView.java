package ui.base;

/**
 * The screen a BasePresenter drives; each screen's own view interface adds its methods.
 */
public interface BaseView {
}
