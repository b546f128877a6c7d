/*
 * Subscribes to SettingCategory.HANDOVER and always asks to run in the background. It keeps its
 * kind and payload unchanged after construction.
 */
package gaia;

import app.events.ExecutionType;
import app.events.SettingsCommand;
import app.events.Subscriber2;
import app.settings3.SettingCategory;

public final class EventSubscriber implements Subscriber2 {
    public final int kind;
    public final Object payload;

    public EventSubscriber(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final ExecutionType getExecutionType() {
        // Every branch returns BACKGROUND, so kind does not affect the result.
        switch (kind) {
            case 0:
                return ExecutionType.BACKGROUND;
            case 1:
                return ExecutionType.BACKGROUND;
            default:
                return ExecutionType.BACKGROUND;
        }
    }

    @Override
    public SettingsCommand getSubscription() {
        return SettingCategory.HANDOVER;
    }
}
