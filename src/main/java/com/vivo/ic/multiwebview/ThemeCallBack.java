/*
 * Logs the arguments of either callback form under the tag themeCallBack, joined by spaces, and
 * does nothing else.
 */
package com.vivo.ic.multiwebview;

public final class ThemeCallBack implements CallBack2 {

    @Override
    public void onCallBack(String s, String s2, String s3) {
        LogUtils.i("themeCallBack", "data：" + s + " " + s2+ " " + s3);
    }

    @Override
    public void onCallBack(String s, String s2) {
        LogUtils.i("themeCallBack", "data：" + s + " " + s2+" ");
    }
}
