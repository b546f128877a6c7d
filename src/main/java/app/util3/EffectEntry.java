package app.util3;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.vivo.weldezo.home.privacy.UserInfoCollectListActivity;

/**
 * The personal information link of the first-launch text: opens the list of what is collected.
 * owner is the screen that shows the text.
 */
public final class EffectEntry extends ClickableSpan {
    public final Object owner;

    public EffectEntry(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(widget.getContext(), UserInfoCollectListActivity.class);
        intent.setPackage(widget.getContext().getPackageName());
        widget.getContext().startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
