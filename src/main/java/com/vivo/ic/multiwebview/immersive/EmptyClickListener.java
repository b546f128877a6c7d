/*
 * A click listener that does nothing, so any view holding it consumes taps.
 */
package com.vivo.ic.multiwebview.immersive;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {

    // 这个方法中不要做任何事情，空实现。作用为拦截下面的点击。
    @Override
    public void onClick(View view) {

    }


}
