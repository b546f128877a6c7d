/*
 * Callback for a custom theme screen's main and delete button clicks.
 */
package app.customtheme;

import android.view.View;

public interface ButtonClickListener {
    void onButtonClick(View view);

    void onDeleteButtonClick(View view);
}
