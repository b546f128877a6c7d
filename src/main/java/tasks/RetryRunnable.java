package tasks;

import java.io.File;

import app.animation5.TransactionBatchScheduler;
import app.jovi.FileUtils2;
import securitykey.CipherLog;

/**
 * A background or main-thread job chosen by kind: 2 creates the batch scheduler on the main
 * thread for a waiting background caller, 5 logs where the security key library was found, 6
 * removes the earbud log files once logging is switched off.
 */
public final class RetryRunnable implements Runnable {
    public final int kind;

    public RetryRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 2:
                // Runs on the main thread, where getInstance() creates the scheduler and wakes
                // the thread waiting for it.
                TransactionBatchScheduler.getInstance();
                return;
            case 5: {
                String[] libraryPaths = CipherLog.getLibrarySearchPaths();
                if (libraryPaths == null) {
                    return;
                }
                for (String libraryPath : libraryPaths) {
                    File soFile = new File(libraryPath, "libvivoseckey.so");
                    if (soFile.exists()) {
                        CipherLog.logDebug("SecurityKey", "so load info: fileLen=" + soFile.length() + ",soFile=" + soFile.getAbsolutePath());
                        return;
                    }
                }
                return;
            }
            case 6:
                FileUtils2.deleteRecursively(new File("data/bbklog" + File.separator + "tws"));
                return;
            default:
                return;
        }
    }
}
