/*
 * Shows the passed string as a short Toast, displaying the text as given rather than looking it up
 * as a resource.
 */
package com.vivo.vivotwslibrary.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToastText(Context ctx, String textId) {
        Toast toastInstance = Toast.makeText(ctx, textId, Toast.LENGTH_SHORT);
        toastInstance.show();
    }

}
