/*
 * A clickable text span that opens a fixed activity in another package, passing a "key_search"
 * extra and launching through the fragment. Any failure to start it, such as the package not being
 * installed, is caught and logged. The span draws with the default link styling but without an
 * underline.
 */
package tws.features;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import logutil.TwsLogUtils;

public final class GameCubeClickSpan extends ClickableSpan {
    public final DefaultVideoFragment fragment;

    public GameCubeClickSpan(DefaultVideoFragment defaultVideoFragment) {
        this.fragment = defaultVideoFragment;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View widget) {
        try {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.vivo.gamecube", "com.vivo.gamecube.GameCubeMainActivity");
            intent.setComponent(componentName);
            intent.putExtra("key_search", "game_slide_count");
            // Launching through the fragment requires it to be attached to an activity; the
            // exception thrown if it is not is caught below.
            this.fragment.startActivity(intent);
            TwsLogUtils.logInfo("DefaultVideoFragment", "go to GameCube");
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("DefaultVideoFragment", "getStartGameCubeStr", e);
        }
    }

    @Override // android.text.style.CharacterStyle
    public final void updateDrawState(TextPaint textPaint) {
        // The default link styling is kept, and only the underline is turned off.
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
    }
}
