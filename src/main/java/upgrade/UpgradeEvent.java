/*
 * Immutable snapshot of one upgrade notification: event type, step, progress, status, result
 * details and the device it concerns.
 */
package upgrade;

public final class UpgradeEvent {
    public final UpgradeStep stage;
    public final double progress;
    public final UploadEventType eventType;
    public final UpgradeStatus status;
    public final app.upgrade2.UpgradeResult details;
    public final DeviceType deviceType;

    public UpgradeEvent(UploadEventType uploadEventType, UpgradeStep upgradeStep, double progress,
                        UpgradeStatus upgradeStatus, app.upgrade2.UpgradeResult upgradeResult) {
        // The shorter constructor sets the device to MOBILE_PHONE.
        this(uploadEventType, upgradeStep, progress, upgradeStatus, upgradeResult, DeviceType.MOBILE_PHONE);
    }

    public UpgradeEvent(UploadEventType uploadEventType, UpgradeStep upgradeStep, double progress,
                        UpgradeStatus upgradeStatus, app.upgrade2.UpgradeResult upgradeResult, DeviceType deviceType) {
        // The parameter order differs from the field order: the event type comes first and the
        // step second.
        this.stage = upgradeStep;
        this.progress = progress;
        this.eventType = uploadEventType;
        this.status = upgradeStatus;
        this.details = upgradeResult;
        this.deviceType = deviceType;
    }
}
