package text.indent;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.android.vivo.tws.weldezo.earphonelog.UploadResultCallback;

import adapter.RecommendItemCallback;

/**
 * A callback that needs no answer: it is handed where a listener must be given but nothing is
 * to be done with the result, and serves as a plain lock and link object for the GAIA plugins.
 */
public final class Connection implements UploadResultCallback, AccessibilityViewCommand, RecommendItemCallback {

    @Override
    public void onUploadResult(String logName, boolean success) {
    }

    /** Leaves the action to the view's own handling (a long click). */
    @Override
    public boolean perform(View view, CommandArguments arguments) {
        return false;
    }
}
