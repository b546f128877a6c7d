/*
 * A tip view that shows a resource size beside an action button and swaps the button for a
 * progress bar while a download runs. setDownloading drives both a cross-fade between the two
 * views and message 1 on a main-looper handler built with this view as its target. The message is
 * queued ten seconds after downloading starts and removed when it stops. Button clicks are
 * forwarded to the listener given through setOnClickListener.
 */
package com.vivo.tws.settings.home.widget;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;

import app.compat.AnimationUtils2;
import app.dispatch.MultiTargetHandler;

public class ResourceTipView extends FrameLayout implements View.OnClickListener {
    public final VButton button;
    /**
     * Holds the listener stored by the overridden setOnClickListener; it is invoked only for
     * clicks on the tip button.
     */
    public OnClickListener clickListener;
    public final Context context;
    /**
     * The last state passed to setDownloading; a repeated call with the same value does nothing.
     */
    public boolean downloading = false;
    public final MultiTargetHandler handler = new MultiTargetHandler(this, Looper.getMainLooper(), 9);
    public final VProgressBar progressBar;
    public final TextView textView;

    public ResourceTipView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        this.context = context;
        LayoutInflater.from(context).inflate(2131558863, this, true);
        this.progressBar = (VProgressBar) findViewById(R.id.progress);
        VButton vButton = (VButton) findViewById(R.id.resource_tip_button);
        this.button = vButton;
        this.textView = (TextView) findViewById(R.id.resource_tip_size);
        // The view itself listens to the button, so onClick can check the id before forwarding.
        vButton.setOnClickListener(this);
        com.torviria.core.utils.TypefaceWeightUtils.n(vButton.getButtonTextView(), 50);
        getContext();
        vButton.getButtonTextView();
        com.torviria.core.utils.TypefaceWeightUtils.n(this.textView, 50);
        getContext();
    }

    public void setOnAnim(boolean z) {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() != R.id.resource_tip_button || this.clickListener == null) {
            return;
        }
        this.clickListener.onClick(view);
    }

    @Override // android.view.View
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setResLength(String str) {
        this.textView.setText(this.context.getString(2131821875, com.bumptech.glide.CommonUtilsAliases.I(this.context, str)));
    }

    public void setDownloading(boolean z) {
        if (this.downloading != z) {
            this.downloading = z;
            MultiTargetHandler multiTargetHandler = this.handler;
            if (z) {
                // At most one delayed message 1 stays pending at a time.
                if (!multiTargetHandler.hasMessages(1)) {
                    multiTargetHandler.sendEmptyMessageDelayed(1, 10000L);
                }
            } else {
                multiTargetHandler.removeMessages(1);
            }
            if (z) {
                // The fade only runs when the progress bar is INVISIBLE (4). Otherwise the flag
                // changes but the views stay as they are.
                if (this.progressBar.getVisibility() == 4) {
                    this.progressBar.setAlpha(0.0f);
                    this.progressBar.setVisibility(0);
                    this.button.setAlpha(1.0f);
                    AnimationUtils2.crossFade(this.button, this.progressBar, new TipAnimCallback(this, 0), new TipAnimCallback(this, 1));
                    return;
                }
                return;
            }
            // Likewise, the reverse fade only runs when the button is GONE (8).
            if (this.button.getVisibility() == 8) {
                this.button.setAlpha(0.0f);
                this.button.setVisibility(0);
                this.progressBar.setAlpha(1.0f);
                AnimationUtils2.crossFade(this.progressBar, this.button, new TipAnimCallback(this, 2), new TipAnimCallback(this, 3));
            }
        }
    }
}
