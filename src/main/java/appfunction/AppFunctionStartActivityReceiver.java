/*
 * Starts an activity named in a broadcast, only for the START_ACTIVITY action and only when the
 * caller_package extra equals one of the allowedCallers names; any other caller package, or none,
 * is logged as rejected. The target class comes from target_class_name and is looked up in the
 * receiving context's package, and activity_extras_json, when present, is copied key by key into
 * the new intent's extras. Broadcasts with other actions are ignored without logging.
 */
package appfunction;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import java.util.Iterator;

import org.json.JSONObject;

import logutil.TwsLogUtils;

public final class AppFunctionStartActivityReceiver extends BroadcastReceiver {
  private static final String TAG = "AppFunctionStartActivityReceiver";
  /**
   * Package names accepted in the caller_package extra, compared by exact string match.
   */
  public static final String[] allowedCallers = new String[]{"com.vivo.tws.ui", "com.vivo.tws"};

  @Override
  public final void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if ("com.vivo.tws.appfunction.action.START_ACTIVITY".equals(action)) {
      String callerPackage = intent.getStringExtra("caller_package");
      // A missing extra skips the loop and falls through to the rejection warning.
      if (callerPackage != null) {
        for (int i = 0; i < allowedCallers.length; ++i) {
          if (allowedCallers[i].equals(callerPackage)) {
            TwsLogUtils.logDebug(TAG, "received broadcast from: " + callerPackage);
            String targetClassName = intent.getStringExtra("target_class_name");
            if (TextUtils.isEmpty(targetClassName)) {
              TwsLogUtils.logError(TAG, "target class name is null or empty");
            } else {
              LogJoiner.u("received request to start ", targetClassName, TAG);
              try {
                Intent intent2 = new Intent();
                intent2.setClassName(context, targetClassName);
                // 0x04000000 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
                intent2.addFlags(67108864);
                String extrasJson = intent.getStringExtra("activity_extras_json");
                if (!TextUtils.isEmpty(extrasJson)) {
                  try {
                    JSONObject jsonObject = new JSONObject(extrasJson);
                    Iterator<String> keys = jsonObject.keys();

                    while (keys.hasNext()) {
                      String key = keys.next();
                      Object value = jsonObject.get(key);
                      // deviceMac becomes a BluetoothDevice under the device extra only when it is
                      // a string that passes checkBluetoothAddress; an invalid string is dropped,
                      // and a non-string deviceMac falls through to the type branches under its
                      // own key.
                      if ("deviceMac".equals(key) && value instanceof String) {
                        String macAddress = (String) value;
                        if (BluetoothAdapter.checkBluetoothAddress(macAddress)) {
                          BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
                          intent2.putExtra("device", device);
                        }
                      } else if (value instanceof Integer) {
                        intent2.putExtra(key, ((Integer) value).intValue());
                      } else if (value instanceof Long) {
                        intent2.putExtra(key, ((Long) value).longValue());
                      } else if (value instanceof Boolean) {
                        intent2.putExtra(key, ((Boolean) value).booleanValue());
                      } else if (value instanceof Double) {
                        intent2.putExtra(key, ((Double) value).doubleValue());
                      } else if (value instanceof String) {
                        intent2.putExtra(key, (String) value);
                      } else {
                        intent2.putExtra(key, value.toString());
                      }
                    }
                  } catch (Exception e) {
                    // A parse failure stops copying at that point; extras already copied stay and
                    // the activity is still started.
                    TwsLogUtils.logErrorWithThrowable(TAG, "failed to parse extras json", e);
                  }
                }
                context.startActivity(intent2);
                // Reached only if startActivity returned; when it throws, the result code stays as
                // it was and the error is logged.
                setResultCode(Activity.RESULT_OK);

                TwsLogUtils.logDebug(TAG, "activity started successfully, target=" + targetClassName);
              } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "failed to start activity " + targetClassName, e);
              }
            }
            // Returns after the first matching name, so an accepted caller never reaches the
            // rejection warning, whether or not the start worked.
            return;
          }
        }
      }
      TwsLogUtils.logWarning(TAG, "rejected broadcast from unauthorized caller: " + callerPackage);
    }
  }
}
