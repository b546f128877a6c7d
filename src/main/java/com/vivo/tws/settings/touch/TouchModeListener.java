/*
 * Callback that receives the newly chosen OptionItem and a flag saying whether to animate the
 * change.
 */
package com.vivo.tws.settings.touch;

public interface TouchModeListener {
    void onTouchModeChanged(OptionItem optionItem, boolean isAnim);
}
