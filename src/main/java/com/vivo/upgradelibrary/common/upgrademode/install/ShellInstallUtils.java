/*
 * Installs an APK by running the package manager's shell command in a child process and gathering
 * its exit code and output into a ShellResult. The target user comes from the context through
 * reflection, and the call blocks the calling thread until the command ends.
 */
package com.vivo.upgradelibrary.common.upgrademode.install;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;

public abstract class ShellInstallUtils {
    public static ShellResult executeInstallCommand(Context context, String path) {
        //先执行install命令
        Process process = null;
        BufferedReader bufferedReader = null;
        BufferedReader errorBufferedReader = null;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        ProcessBuilder builder = null;
        // Returned as the code when starting the process or waiting for it throws.
        int result = -1;

        int userId = -1;
        try {
            // getUserId is not part of the public Context API, so it is looked up by reflection;
            // on any failure userId stays -1.
            Method getUserId = Context.class.getDeclaredMethod("getUserId");
            userId = (Integer) getUserId.invoke(context);
        } catch (Exception e) {
            Logger2.e("ShellUtils", "getUserId for context failed:Exception:" + e, e);
        }
        Logger2.d("ShellUtils", "getUserId for context:" + userId);
        String[] args = null;
        // With user 0 the command is pm install --user 0 -r -i followed by this app's package and
        // the path; without a user the --user pair is left out. -r replaces an installed app and
        // -i names this app as the installer.
        if (userId >= 0) {
            args = new String[]{"pm", "install", "--user", String.valueOf(userId), "-r", "-i", context.getPackageName(), path};
        } else {
            args = new String[]{"pm", "install", "-r", "-i", context.getPackageName(), path};
        }
        builder = new ProcessBuilder(args);
        Logger2.d("ShellUtils", Arrays.toString(args));

        try {
            process = builder.start();
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorBufferedReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // Waits for the command to exit before reading its output.
            result = process.waitFor();
            String s;

            // Lines are appended with no separator, so multi-line output comes back joined into
            // one string.
            while ((s = bufferedReader.readLine()) != null) {
                successMsg.append(s);
            }
            while ((s = errorBufferedReader.readLine()) != null) {
                errorMsg.append(s);
            }
        } catch (IOException e) {
            Logger2.e("ShellUtils", "Exception:" + e, e);
        } catch (Exception e) {
            Logger2.e("ShellUtils", "Exception:" + e, e);
        } finally {
            // The readers are closed and the process destroyed on every path, including after
            // exceptions.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (errorBufferedReader != null) {
                    errorBufferedReader.close();
                }
            } catch (IOException e) {
                Logger2.e("ShellUtils", "Exception:" + e, e);
            }
            if (process != null) {
                process.destroy();
            }
        }
        // Messages are empty strings when nothing was read.
        return new ShellResult(result, successMsg.toString(), errorMsg.toString());
    }

}
