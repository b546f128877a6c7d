/*
 * Subscribes the given UploadHelper to the FEATURES settings category, asking for delivery in the
 * background. It adds no handling of its own.
 */
package app.upload;

import app.events.ExecutionType;
import app.events.SettingsCommand;
import app.events.Subscriber2;
import app.settings3.SettingCategory;

public final class FeatureSubscriber implements Subscriber2 {
    public final UploadHelper handler;

    public FeatureSubscriber(UploadHelper manager) {
        this.handler = manager;
    }

    @Override
    public final ExecutionType getExecutionType() {
        return ExecutionType.BACKGROUND;
    }

    @Override
    public final SettingsCommand getSubscription() {
        return SettingCategory.FEATURES;
    }
}
