/*
 * Installing it makes a view clickable through View.setOnClickListener, while each click runs
 * nothing.
 */
package app.sheet;

import android.view.View;

// 空的ClickListener
public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}
