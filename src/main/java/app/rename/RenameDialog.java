/*
 * Builds and runs a rename dialog: an edit field with an optional length filter, a clear button, a
 * title and an animated warning line, all inflated into one content view placed in an alert
 * dialog. The constructor wires the filter, text watcher, clear button, confirm and cancel
 * listeners, and a dismiss listener that hides the warning. show and dismiss also raise and hide
 * the soft keyboard. showWarning and hideWarning animate the warning container's height and the
 * text's alpha together over 250 ms.
 */
package app.rename;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;
import app.delegate.ClickDispatcher;
import app.media.ui.TwsDispatchTask;
import app.callbacks.EarStatusCallback;

import com.torviria.widget.button.VButton;
import com.vivo.tws.settings.home.utils.Utf8ByteLengthFilter;

import app.compat.ViewUtils;

import logutil.TwsLogUtils;

public final class RenameDialog {
    public VButton confirmButton;
    /**
     * Set by callers before confirm is pressed; while it is null, the confirm button reports
     * nothing.
     */
    public RenameDialogCallback callback;
    public final RenameDialogConfig config;
    public final View contentView;
    public final Context context;

    public final VDialog dialog;
    public final EditText inputView;
    public final TextView titleView;
    /**
     * Its height is driven by HeightAnimatorListener between 0 and a dimension resource when the
     * warning shows or hides.
     */
    public final TextView warningContainer;
    public final TextView warningView;
    public final ImageView clearButton;
    public final PathInterpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    /**
     * True only while the hide animation runs; AnimatorCallbackAdapter type 0 sets it on start and
     * clears it on end or cancel.
     */
    public boolean warningShowing = false;

    public RenameDialog(Context context, RenameDialogConfig config) {
        this.context = context;
        this.config = config;
        this.contentView = LayoutInflater.from(context).inflate(2131558523, null, false);
        this.titleView = this.contentView.findViewById(2131363287);
        this.warningView = this.contentView.findViewById(2131363576);
        this.inputView = this.contentView.findViewById(2131362242);
        this.clearButton = this.contentView.findViewById(2131362496);
        this.warningContainer = this.contentView.findViewById(2131363713);
        ViewUtils.applyEditTextStyle(this.inputView);
        String str = (String) config.hint;
        if (str != null) {
            this.inputView.setHint(str);
        }
        this.titleView.setVisibility(config.hintVisibility);
        int i = config.maxBytes;
        // A byte limit wins over a character limit: with maxBytes 30 and maxChars 10 only the byte
        // filter is set, and with both at their -1 default no filter is set.
        if (i > 0) {
            this.inputView.setFilters(new InputFilter[]{new Utf8ByteLengthFilter(i, new EarStatusCallback(3, this))});
        } else {
            int i2 = config.maxChars;
            if (i2 > 0) {
                this.inputView.setFilters(new InputFilter[]{new NameLengthFilter(this, i2)});
            }
        }
        this.inputView.addTextChangedListener(new SwitchingTextWatcher(0, this));
        this.clearButton.setOnClickListener(new ClickDispatcher(1, this));
        AlertDialogBuilder builder = new AlertDialogBuilder(context, -2);
        builder.setTitle2(context.getString(2131821956));
        builder.setPositiveButtonRes(2131821955, new RenameConfirmListener(this, 0));
        builder.setNegativeButtonRes(2131821931, new RenameConfirmListener(this, 1));
        View view = this.contentView;
        builder.flags |= 0x80000;
        if (builder.scrollView == null) {
            builder.initScrollView();
        }
        builder.contentLayout.addView(view);
        builder.setCustomView2(builder.scrollView);
        this.dialog = builder.create();
        // On dismissal this listener runs hideWarning.
        this.dialog.setOnDismissListener(new RenameDismissListener(0, this));
    }

    public final void dismiss() {
        Context context = this.context;
        if (!(context == null || this.inputView == null)) {
            // Hides the keyboard first, while the input view still has its window token, then
            // dismisses the dialog.
            InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
            if (imm != null) {
                imm.hideSoftInputFromWindow(this.inputView.getWindowToken(), 0);
            }
        }
        this.dialog.dismissDirect();
    }

    public final void hideWarning() {
        TextView textView = this.warningView;
        if (textView != null) {
            StringBuilder sb = new StringBuilder("hideWarning, getVisibility: ");
            int warningTextView = textView.getVisibility();
            sb.append(warningTextView);
            TwsLogUtils.logDebug("RenameDialog", sb.toString());
            // Skips when the text is already at visibility 4 or a hide animation is running, so
            // repeated calls do not stack animations.
            if (textView.getVisibility() != 4 && !this.warningShowing) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this.warningContainer, "height", new int[]{ViewUtils.getDimenPixelSize(this.context, 2131167454), 0});
                objectAnimator.setDuration(250);
                objectAnimator.addUpdateListener(new HeightAnimatorListener(this, 0));
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(textView, "alpha", new float[]{1.0f, 0.0f});
                objectAnimator2.setDuration(250);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setInterpolator(this.interpolator);
                // This listener sets the text to visibility 4 when the fade ends, which makes
                // later hideWarning calls do nothing until showWarning runs.
                animatorSet.addListener(new AnimatorCallbackAdapter(0, this));
                animatorSet.playTogether(new Animator[]{objectAnimator2, objectAnimator});
                animatorSet.start();
            }
        }
    }

    public final void prefillName(String str) {
        // Null or empty names are ignored; the posted task runs after this call returns, on the
        // input view's queue, and gets the name.
        if (this.inputView != null && !TextUtils.isEmpty(str)) {
            this.inputView.setText(str);
            this.inputView.post(new TwsDispatchTask(this, 5, str));
            this.inputView.requestFocus();
        }
    }

    public final void show() {
        VDialog dialog = this.dialog;
        dialog.show();
        com.bumptech.glide.FontCallbackAndHelpers.W(dialog);
        this.confirmButton = dialog.getButton(-1);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.clearFlags(131080);
            dialogWindow.setSoftInputMode(21);
        }
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService("input_method");
        if (imm != null && this.inputView != null) {
            // Focus is requested before showSoftInput, since the keyboard attaches to the focused
            // view.
            this.inputView.requestFocus();
            imm.showSoftInput(this.inputView, 0);
        }
    }

    public final void showWarning(int i) {
        TextView textView = this.warningView;
        if (textView != null) {
            // Non-positive ids keep the current text, so a warning id left at its -1 default
            // reuses whatever message was last shown.
            if (i > 0) {
                textView.setText(i);
            }
            if (textView.getVisibility() != 0) {
                // Alpha is zeroed before the view becomes visible so it fades in rather than
                // flashing at full opacity; no listener is attached, so warningShowing stays
                // untouched.
                textView.setAlpha(0.0f);
                textView.setVisibility(0);
                ObjectAnimator animator = ObjectAnimator.ofInt(this.warningContainer, "height", new int[]{0, ViewUtils.getDimenPixelSize(this.context, 2131167454)});
                animator.setDuration(250);
                animator.addUpdateListener(new HeightAnimatorListener(this, 1));
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView, "alpha", new float[]{0.0f, 1.0f});
                objectAnimator.setDuration(250);
                AnimatorSet set = new AnimatorSet();
                set.setInterpolator(this.interpolator);
                set.playTogether(new Animator[]{objectAnimator, animator});
                set.start();
            }
        }
    }
}
