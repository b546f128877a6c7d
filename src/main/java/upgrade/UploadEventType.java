/*
 * Plain enum of four upload event kinds, with no fields.
 */
package upgrade;

public enum UploadEventType {
    UPLOAD_PROGRESS,
    STATE,
    CONFIRMATION,
    END;

    UploadEventType() {
    }
}
