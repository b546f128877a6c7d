/*
 * Mutable progress holder whose title and subtitle start as empty strings.
 */
package log.upload;

public final class LogUploadText {
    public int progress;
    public String title = "";
    public String subtitle = "";
}
