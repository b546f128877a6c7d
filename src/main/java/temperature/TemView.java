/*
 * View type for TemPresenter, declaring nothing beyond BaseView.
 */
package temperature;

import ui.base.BaseView;

public interface TemView extends BaseView {
}
