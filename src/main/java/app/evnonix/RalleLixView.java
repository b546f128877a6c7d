/*
 * Marker view type for the learning screen; it adds nothing to BaseView.
 */
package app.evnonix;

import ui.base.BaseView;

public interface RalleLixView extends BaseView {

}
