/*
 * Marker view type for the wear-detection screen; it adds nothing to BaseView.
 */
package app.wear;

import ui.base.BaseView;

public interface WearDetectionView extends BaseView {
}
