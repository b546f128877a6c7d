/*
 * Runnable that writes one chunk of a received earphone log packet to a log file, with the steps
 * chosen by mode. Mode 0 copies a payload that starts one byte after offset and counts the chunk
 * on the manager. Any other mode treats offset as the packet start and reads an ear code from the
 * packet. It then builds source and target paths on the manager and renames the log when its
 * folder has grown large enough. Both modes pick the earphone or TWS log writer from the manager's
 * twsSelfLog flag, and both catch and log any exception.
 */
package earphone;

import java.io.File;

import arrays.ArrayUtils;
import app.jovi.FileUtils2;
import logutil.TwsLogUtils;

public final class EarphoneLogWriter implements Runnable {
    public final int mode;
    public final int length;
    public final byte[] data;
    public final int offset;
    public final EarphoneLogManager manager;

    public EarphoneLogWriter(EarphoneLogManager logManager, int length, byte[] data, int offset, int mode) {
        this.mode = mode;
        this.length = length;
        this.data = data;
        this.offset = offset;
        this.manager = logManager;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    // Example: offset 3 and length 5 copy data[4] to data[8]; the byte at offset
                    // is skipped.
                    byte[] indexedObject = new byte[this.length];
                    ArrayUtils.copy(this.data, this.offset + 1, indexedObject, 0, this.length);
                    if (this.manager.twsSelfLog.get()) {
                        FileUtils2.writeEarphoneLog(this.manager.currentEar + ".txt", this.manager.logCode, indexedObject);
                    } else {
                        FileUtils2.writeTwsLog(this.manager.currentEar + ".txt", this.manager.logCode, indexedObject);
                    }
                    EarphoneLogManager.isLogDownloading.set(true);
                    EarphoneLogManager.setEarLogUploadState(true);
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("EarphoneLogManager", "error:", e);
                }
                // Runs after the catch, so a failed write still counts.
                this.manager.logCount++;
                break;
            default:
                int len = this.offset;
                byte[] log = this.data;
                EarphoneLogManager manager = this.manager;
                String address = manager.pendingEarAddress;
                try {
                    // Example: offset 4 and length 10 give an ear code at data[6] and 8 payload
                    // bytes from data[7]. A length below 2 throws and is only logged.
                    byte[] content = new byte[(this.length - 2)];
                    ArrayUtils.copy(log, len + 3, content, 0, content.length);
                    byte earCode = log[len + 2];
                    TwsLogUtils.logDebug("EarphoneLogManager", "receiveLiveLogFromEarphone, earCode == " + earCode);
                    // The two path builders start as address plus separator only on first use;
                    // later runs append onto the existing text.
                    if (manager.logTextBuffer == null) {
                        manager.logTextBuffer = new StringBuilder().append(address).append(File.separator);
                        manager.secondLogBuffer = new StringBuilder().append(address).append(File.separator);
                    }
                    // Ear codes other than 1 and 0 append nothing.
                    if (earCode == 1) {
                        manager.logTextBuffer.append(manager.pendingLogFile);
                        manager.secondLogBuffer.append(manager.pendingAddress);
                    } else if (earCode == 0) {
                        manager.logTextBuffer.append(manager.pendingLogName);
                        manager.secondLogBuffer.append(manager.pendingModel);
                    }
                    if (manager.twsSelfLog.get()) {
                        FileUtils2.writeEarphoneLog(manager.currentEar + ".txt", manager.logCode, content);
                    } else {
                        FileUtils2.writeTwsLog(manager.currentEar + ".txt", manager.logCode, content);
                    }
                    File file = new File(manager.logTextBuffer.toString());
                    // Renames only when the path exists and its size reaches the manager's
                    // startTimeUnused threshold.
                    if (file.exists() && FileUtils2.getFolderSize(file) >= manager.startTimeUnused) {
                        TwsLogUtils.logDebug("EarphoneLogManager", "receiveLiveLogFromEarphone, renameFile result == " + FileUtils2.renameFile(manager.logTextBuffer.toString(), manager.secondLogBuffer.toString()));
                    }
                } catch (Exception e2) {
                    TwsLogUtils.logErrorWithThrowable("EarphoneLogManager", "receiveLiveLogFromEarphone, error:", e2);
                }
                break;
        }
    }
}
