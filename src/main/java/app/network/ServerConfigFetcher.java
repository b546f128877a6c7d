/*
 * Runs on its own thread, either as a plain worker for a wrapped runnable or as a one-shot fetch
 * of remote settings. In fetch mode it sends a GET to a URL built from the app context, parses the
 * JSON reply, and writes an app id and a boolean switch into the SharedPreferences held by
 * V5CoreHelper.configHolder. Nothing is fetched unless both configHolder and appContext are set.
 * Every failure is caught and printed rather than thrown.
 */
package app.network;

import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util3.CommonUtils;

import temperature.ChartCallbacks;

import app.trace.V5CoreHelper;

import device2.TwsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerConfigFetcher extends Thread {
    // 0: runs the wrapped runnable at background priority, 1: fetches the server config
    public final int mode;

    /**
     * No runnable is given, so super.run() in fetch mode does nothing and only the fetch runs.
     */
    public ServerConfigFetcher() {
        super();
        this.mode = 1;
    }

    public ServerConfigFetcher(Runnable r) {
        super(r);
        this.mode = 0;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Sets this thread's priority to 9 before running the wrapped task.
                Process.setThreadPriority(9);
                super.run();
                return;
            default:
                super.run();
                if (V5CoreHelper.configHolder != null && V5CoreHelper.appContext != null) {
                    HttpURLConnection urlConnection = null;
                    InputStream inputStream = null;
                    try {
                        urlConnection = (HttpURLConnection) new URL(TwsUtils.buildDeviceInfo(V5CoreHelper.appContext)).openConnection();
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setConnectTimeout(5000);
                        urlConnection.connect();
                        int respCode = urlConnection.getResponseCode();
                        // Any status other than 200 skips parsing and leaves the stored
                        // preferences unchanged.
                        if (respCode == HttpURLConnection.HTTP_OK) {
                            inputStream = urlConnection.getInputStream();
                            // Reads the whole body in 16 KB chunks; toString then decodes it with
                            // the platform default charset.
                            byte[] buf = new byte[16384];
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int bytesRead;
                            while ((bytesRead = inputStream.read(buf)) != -1) {
                                baos.write(buf, 0, bytesRead);
                            }

                            JSONObject jObj = new JSONObject(baos.toString());
                            // getInt throws JSONException when retcode is missing, and the outer
                            // catch handles it.
                            int retCode = jObj.getInt("retcode");
                            if (retCode != 0) {
                                CommonUtils.i("ServerConfigs", "server data error resultCode != 0");
                            } else {
                                JSONArray ax = jObj.getJSONArray("data");
                                if (ax.length() > 0) {
                                    // Only the first element of data is used, and any others are
                                    // ignored.
                                    jObj = (JSONObject) ax.get(0);
                                    String appid = null;
                                    try {
                                        if (jObj != null && !TextUtils.isEmpty("appId") && !jObj.isNull("appId")) {
                                            appid = jObj.getString("appId");
                                        }
                                    } catch (JSONException ignored) {
                                    }
                                    // appId stays -1 when it is missing, JSON null, the text
                                    // "null", or not an integer; for example "42" becomes 42 and
                                    // "abc" gives -1.
                                    int appid_ = -1;
                                    if (!TextUtils.isEmpty(appid) && !"null".equals(appid)) {
                                        try {
                                            appid_ = Integer.parseInt(appid);
                                        } catch (NumberFormatException ignored) {
                                        }
                                    }

                                    // The switch defaults to false when it is missing, null or not
                                    // convertible to a boolean.
                                    boolean _switch = false;
                                    try {
                                        if (jObj != null && !TextUtils.isEmpty("switch") && !jObj.isNull("switch")) {
                                            _switch = jObj.getBoolean("switch");
                                        }
                                    } catch (JSONException ignored) {
                                    }

                                    // Reading the static into a local keeps the null check and the
                                    // use on the same object. A target that is not a
                                    // SharedPreferences throws ClassCastException, which is caught
                                    // below.
                                    ChartCallbacks holder = V5CoreHelper.configHolder;
                                    if (holder != null) {
                                        SharedPreferences prefs = (SharedPreferences) holder.target;
                                        if (prefs != null) {
                                            // commit persists the value synchronously before
                                            // continuing, so both keys are stored by the time the
                                            // log line runs.
                                            prefs.edit().putInt("v5_host_app_id", appid_).commit();
                                        }
                                        SharedPreferences switchPrefs = (SharedPreferences) holder.target;
                                        if (switchPrefs != null) {
                                            switchPrefs.edit().putBoolean("v5_core_switch_bool", _switch).commit();
                                        }
                                    }
                                    CommonUtils.d("ServerConfigs", "updateConfigFromServerSync " + jObj.toString());
                                } else {
                                    CommonUtils.i("ServerConfigs", "server data error data[] is empty!");
                                }
                            }
                        }
                        // Disconnects on every path that does not throw, including non-200 replies
                        // and a nonzero retcode.
                        urlConnection.disconnect();
                    } catch (Exception e) {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }

                        e.printStackTrace();
                    } finally {
                        // The stream is closed whether parsing succeeded or failed; an error while
                        // closing is only printed.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception closeException) {
                                closeException.printStackTrace();
                            }
                        }

                    }
                }
        }
    }
}
