/*
 * Tab indicator state that only passes its int value to GridSystemFactory's constructor.
 */
package app.tabs.anim;

import app.grid.GridSystemFactory;

public final class TabIndicatorState extends GridSystemFactory {
    public TabIndicatorState(int value) {
        super(value);
    }
}
