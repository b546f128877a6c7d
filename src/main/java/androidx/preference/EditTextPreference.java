/*
 * Provides a preference whose value is a string edited in a popup dialog holding an EditText, and
 * saves and restores that text with instance state. Construction reads styled attributes in the
 * constructor and then in C, which stores the title, button text, hint, input type and
 * outside-touch flag that ensureDialog uses later. P0 builds the dialog through ensureDialog,
 * shows it, and registers a color callback that tints the cursor, selection handles, stroke and
 * text. The dismiss listener saves the text only after the positive button, then clears the dialog
 * and EditText so the next show rebuilds both. On older platforms the keyboard is opened by a
 * timed retry loop driven by focusRequestTime.
 */
package androidx.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torviria.core.utils.DrawableTintUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.VButton;

/**
 * A {@link Preference} that shows a dialog with an {@link android.widget.EditText} for editing
 * a string value.
 *
 * @attr ref R.styleable#EditTextPreference_useSimpleSummaryProvider
 * @see SimpleSummaryProvider
 */
public class EditTextPreference extends DialogPreference {

    private static final String TAG = "vandroidxpreference_6.0.1.1";
    /**
     * Defaults to a plain text class and is replaced in C only when the android:inputType
     * attribute is present; it is applied to the EditText each time the dialog is built.
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;
    /**
     * Kept as one instance so showKeyboardIfNeeded can remove a queued retry before posting a new
     * one, which stops retries from stacking on the view.
     */
    private final Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            showKeyboardIfNeeded();
        }
    };
    private Context context;
    private String text;
    private CharSequence buttonText, hint;
    private androidx.preference.b_2 dialogBuilder;
    /**
     * Non-null only while a dialog built by ensureDialog exists; the dismiss listener sets it back
     * to null.
     */
    private EditText editText;
    /**
     * Records which dialog button was pressed; P0 resets it to 0 before showing, and only
     * DialogInterface.BUTTON_POSITIVE makes the dismiss listener save the text.
     */
    private int dialogResult;
    private CharSequence title;
    /**
     * Cached dialog; ensureDialog builds a new one only when this is null, and dismissal clears
     * it.
     */
    private Dialog dialog;

    /**
     * Cursor color kept for setViewDefaultColor, which fills it from a resource when it is null or
     * opaque white and reuses it on later shows.
     */
    private ColorStateList cursorColorState;
    private int editTextStyle;
    /**
     * Default color of the last cursor tint applied, or -1 after a null tint; setCursorTint skips
     * a tint whose default color equals it, and dismissal resets it to 0 so a fresh EditText is
     * tinted again.
     */
    private int cursorColorValue;
    private boolean cancelOnTouchOutside;
    /**
     * Start time of the pending keyboard request, or -1 when none is pending.
     */
    private long focusRequestTime = -1L;

    /**
     * Set from RomVersionHelper.g(context); it chooses between the 5 and 1 stroke widths and
     * between the rom16 and plain text backgrounds.
     */
    private boolean isRom16 = false;




    /**
     * The summary attribute array is recycled before C runs, since C obtains its own styled array
     * from the same attrs and style values.
     */
    public EditTextPreference(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        isRom16 = com.torviria.core.utils.RomVersionHelper.g(context);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextPreference,
                defStyleAttr, defStyleRes);
        // The shared SimpleSummaryProvider instance is passed to E1 only when this attribute check
        // returns true, with false as the fallback argument.
        if (A_2.b(a, R.styleable.EditTextPreference_useSimpleSummaryProvider,
                R.styleable.EditTextPreference_useSimpleSummaryProvider, false)) {
            E1(SimpleSummaryProvider.getInstance());
        }
        a.recycle();
        C(context, attrs, defStyleAttr, defStyleRes);
    }

    public EditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        // A defStyleRes of 0 supplies no style resource beyond the style attribute.
        this(context, attrs, defStyleAttr, 0);
    }

    public EditTextPreference(Context context, AttributeSet attrs) {
        // The default style attribute is resolved by A_2.a from this library's
        // editTextPreferenceStyle and the platform attribute of the same name.
        this(context, attrs, A_2.a(context, R.attr.editTextPreferenceStyle,
                android.R.attr.editTextPreferenceStyle));
    }

    private void setFocusRequestTime(boolean change) {
        // Passing true stamps the current time and opens a request; false sets -1, which ends any
        // pending request.
        focusRequestTime = change ? SystemClock.currentThreadTimeMillis() : -1L;
    }

    /**
     * Example: a request stamped at 5000 stays pending while SystemClock.currentThreadTimeMillis()
     * returns less than 6000, and stops being pending from 6000 on.
     */
    private boolean isFocusRequestPending() {
        if (focusRequestTime == -1L) {
            return false;
        }

        // A request stays pending for up to one second
        return focusRequestTime + 1000L > SystemClock.currentThreadTimeMillis();
    }

    /**
     * Expects the EditText background to be a LayerDrawable whose first layer is a
     * GradientDrawable, as set in ensureDialog; any other background, or a null EditText, throws
     * inside the try and is only logged, leaving the stroke unchanged.
     */
    private void setEditTextStrokeColor(int color) {
        try {
            LayerDrawable bg = ((LayerDrawable) editText.getBackground());
            GradientDrawable strokeDrawable = ((GradientDrawable) bg.getDrawable(0));
            // The stroke width comes from DpConverter.a applied to 5 when isRom16 is set and to 1
            // otherwise.
            strokeDrawable.setStroke(com.torviria.core.utils.DpConverter.a(isRom16 ? 5f : 1f), color);
            editText.setBackground(bg);
        }catch (Exception e){
            com.torviria.core.utils.PreferenceLogUtils.f(TAG, "setEditTextBackground======", e);
        }
    }

    /**
     * Acts only on API 29 and above, where the text cursor drawable can be read and replaced.
     * Example: if the last tint had default color 0xFF0000FF and the same color arrives again, the
     * method returns before touching the drawable; a null list always passes this check and
     * records -1.
     */
    private void setCursorTint(ColorStateList colorStateList, PorterDuff.Mode mode, boolean cache) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (colorStateList != null && colorStateList.getDefaultColor() == cursorColorValue) {
                return;
            }
            if (editText != null) {
                Drawable drawable = editText.getTextCursorDrawable();
                drawable = DrawableTintUtils.t1(drawable, colorStateList, mode);
                editText.setTextCursorDrawable(drawable);
                if (cache) {
                    // The cache flag decides whether this tint also becomes cursorColorState.
                    cursorColorState = colorStateList;
                }
                cursorColorValue = colorStateList == null ? -1 : colorStateList.getDefaultColor();
            }
        }
    }

    /**
     * Each of the three selection handle drawables is tinted with SRC_IN only if the EditText
     * returns one, so a missing handle stays unset; like setCursorTint, this needs API 29.
     */
    private void setSelectHandleTint(ColorStateList colorStateList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable left = editText.getTextSelectHandleLeft();
            Drawable right = editText.getTextSelectHandleRight();
            Drawable center = editText.getTextSelectHandle();
            if (left != null) {
                left = DrawableTintUtils.t1(left, colorStateList, PorterDuff.Mode.SRC_IN);
                editText.setTextSelectHandleLeft(left);
            }
            if (right != null) {
                right = DrawableTintUtils.t1(right, colorStateList, PorterDuff.Mode.SRC_IN);
                editText.setTextSelectHandleRight(right);
            }
            if (center != null) {
                center = DrawableTintUtils.t1(center, colorStateList, PorterDuff.Mode.SRC_IN);
                editText.setTextSelectHandle(center);
            }
        }
    }

    @Override
    protected void C(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The superclass runs first, then a fresh dialog builder replaces any existing one, and
        // the dialog attributes are read from the VPreference styleable.
        super.C(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        dialogBuilder = new androidx.preference.b_2();
        final TypedArray attributes =
                context.obtainStyledAttributes(attrs, R.styleable.VPreference, defStyleAttr, defStyleRes);
        editTextStyle = attributes.getResourceId(R.styleable.VPreference_veditTextPreferenceStyle, -1);
        title = attributes.getText(R.styleable.VPreference_veditTextTitle);
        buttonText = attributes.getText(R.styleable.VPreference_veditTextButton);
        cancelOnTouchOutside = attributes.getBoolean(R.styleable.VPreference_veditDialogOutSideCancel, false);
        // hint and inputType keep their previous values unless their attribute is present.
        if (attributes.hasValue(R.styleable.VPreference_android_hint)) {
            hint= attributes.getText(R.styleable.VPreference_android_hint);
        }
        if (attributes.hasValue(R.styleable.VPreference_android_inputType)) {
            inputType= attributes.getInt(R.styleable.VPreference_android_inputType, InputType.TYPE_CLASS_TEXT);
        }
        attributes.recycle();
    }

    /**
     * Returns the current text.
     *
     * @return The current text
     * @see #setText(String)
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the text and notifies about the change.
     *
     * @param text The text to set
     */
    public void setText(String text) {
        // L1 is sampled before and after the change so that H0 runs only when the result flips;
        // for example, with super.L1() false, changing the text from empty to "abc" moves L1 from
        // true to false and H0(false) is called.
        final boolean wasBlocking = L1();

        this.text = text;

        e1(text);

        final boolean isBlocking = L1();
        if (isBlocking != wasBlocking) {
            H0(isBlocking);
        }
        // Text has changed
        G0();

    }

    /**
     * TextUtils.isEmpty treats null the same as an empty string here.
     */
    @Override
    public boolean L1() {
        // Also true while the text is empty
        return TextUtils.isEmpty(text) || super.L1();
    }

    @Override
    public void O0(View p) {
        super.O0(p);

        /*view request badge hidden*/
        if (k != null) {
            k.setBadgeVisible(false);
        }
    }

    @Override
    protected void P0() {
        // When j is set the superclass handles the click; otherwise the dialog is built here, its
        // button result is reset, and then it is shown.
        if (j) {
            super.P0();
        } else {
            // Initialize with a null value (not using the dialog fragment)
            ensureDialog(null);

            // Reset the dialog button result
            dialogResult = 0;

            if(dialog != null) {
                dialog.show();
                // The callback registered here picks the colors after the dialog is shown; which
                // of its methods runs is decided inside VThemeIconUtils.K.
                VThemeIconUtils.K(this.dialog.getContext(), VThemeIconUtils.n(), new VThemeIconUtils.ISystemColorRom14() {
                    //白天和黑夜都支持
                    @Override
                    public void setMyDynamicColor() {
                        com.torviria.core.utils.PreferenceLogUtils.a("setMyDynamicColor");
                        // In day mode the cursor, selection handles and stroke all get the same
                        // dynamic color, while the hint and text colors use separate lookups.
                        setCursorTint(ColorStateList.valueOf(VThemeIconUtils.p(context, VThemeIconUtils.w, VThemeIconUtils.F)), PorterDuff.Mode.SRC_IN, false);
                        setSelectHandleTint(ColorStateList.valueOf(VThemeIconUtils.p(context, VThemeIconUtils.w, VThemeIconUtils.F)));
                        setEditTextStrokeColor(VThemeIconUtils.p(context, VThemeIconUtils.w, VThemeIconUtils.F));
                        if (editText != null) {
                            editText.setHintTextColor(ColorStateList.valueOf(VThemeIconUtils.p(context, VThemeIconUtils.z, VThemeIconUtils.I)));
                            editText.setTextColor(VThemeIconUtils.p(context, VThemeIconUtils.z, VThemeIconUtils.C));
                        }
                    }

                    @Override
                    public void setMyDynamicColorNightMode() {
                        com.torviria.core.utils.PreferenceLogUtils.a("setMyDynamicColorNightMode");
                        // The night variant differs only in the constants passed to
                        // VThemeIconUtils.p for the accent and text colors; the hint lookup is the
                        // same as in day mode.
                        setCursorTint(ColorStateList.valueOf(VThemeIconUtils.p(context, VThemeIconUtils.w, VThemeIconUtils.J)), PorterDuff.Mode.SRC_IN, false);
                        setSelectHandleTint(ColorStateList.valueOf(VThemeIconUtils.p(context, VThemeIconUtils.w, VThemeIconUtils.J)));
                        setEditTextStrokeColor(VThemeIconUtils.p(context, VThemeIconUtils.w, VThemeIconUtils.J));
                        if (editText != null) {
                            editText.setHintTextColor(ColorStateList.valueOf(VThemeIconUtils.p(context, VThemeIconUtils.z, VThemeIconUtils.I)));
                            editText.setTextColor(VThemeIconUtils.p(context, VThemeIconUtils.z, VThemeIconUtils.K));
                        }
                    }

                    //只适用于rom14的版本
                    @Override
                    public void setSystemColorByDayModeRom14(int[] color) {
                        // Day mode takes the third entry of the color array and night mode the
                        // second; only the cursor and handles are tinted, so the stroke and text
                        // colors keep their earlier values.
                        setCursorTint(ColorStateList.valueOf(color[2]), PorterDuff.Mode.SRC_IN, false);
                        setSelectHandleTint(ColorStateList.valueOf(color[2]));
                    }

                    @Override
                    public void setSystemColorNightModeRom14(int[] color) {
                        setCursorTint(ColorStateList.valueOf(color[1]), PorterDuff.Mode.SRC_IN, false);
                        setSelectHandleTint(ColorStateList.valueOf(color[1]));
                    }

                    //只适用于rom13及以下的版本
                    @Override
                    public void setSystemColorRom13AndLess(float brightness) {

                        // A value of -1 means no global color is available, and the cursor and
                        // handles are then left as they are.
                        int mGlobalThemeColorRom13AndLess = VThemeIconUtils.v();
                        if (mGlobalThemeColorRom13AndLess != -1) {
                            setCursorTint(ColorStateList.valueOf(mGlobalThemeColorRom13AndLess), PorterDuff.Mode.SRC_IN, false);
                            setSelectHandleTint(ColorStateList.valueOf(mGlobalThemeColorRom13AndLess));
                        }
                    }

                    @Override
                    public void setViewDefaultColor() {
                        // The resource color is loaded when nothing is cached or the cached color
                        // is opaque white; RomVersionHelper.c returning 15 or more picks the rom15
                        // color, and a lower value picks the rom13_5 color.
                        if (cursorColorState == null || cursorColorState.getDefaultColor() == 0xFFFFFFFF) {
                            if (com.torviria.core.utils.RomVersionHelper.c(context) >= 15) {
                                cursorColorState = ColorStateList.valueOf(y.a_2.c(context, R.color.torviria_preference_edit_text_cursor_color_rom15));
                            } else {
                                cursorColorState = ColorStateList.valueOf(y.a_2.c(context, R.color.torviria_preference_edit_text_cursor_color_rom13_5));
                            }
                        }
                        setCursorTint(cursorColorState, PorterDuff.Mode.SRC_IN, false);
                        setSelectHandleTint(cursorColorState);
                    }
                });
            }
        }
    }

    @Override
    protected Object S0(TypedArray a, int index) {
        // The default value declared in XML is read with getString at the given index.
        return a.getString(index);
    }

    @Override
    protected void W0(Parcelable state) {
        // The class is compared exactly, so any other Parcelable goes wholly to the superclass.
        // For this preference's own state, the superclass first gets the wrapped state, and then
        // setText restores the text and runs its change handling.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Not state saved by this preference
            super.W0(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.W0(myState.getSuperState());
        setText(myState.text);
    }

    @Override
    protected Parcelable X0() {
        // When C0() returns true, only the superclass state is returned and the text is not saved;
        // otherwise the text is wrapped around the superclass state.
        final Parcelable superState = super.X0();
        if (C0()) {
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.text = getText();
        return myState;
    }

    @Override
    protected void Y0(Object defaultValue) {
        // The default value is cast to String, so a non-string default throws ClassCastException;
        // the value passes through o0 before reaching setText.
        setText(o0((String) defaultValue));
    }

    DialogHost getDialogHost() {
        // Always null in this class.
        return null;
    }

    // No callback is ever set, so the edit button click has no effect
    DialogCallback getDialogCallback() {
        return null;
    }

    public int getInputType() {
        return inputType;
    }

    public CharSequence getHint() {
        return hint;
    }

    /**
     * Declares no methods.
     */
    public interface DialogHost {
    }

    public interface DialogCallback {
    }

    /**
     * A non-null argument replaces the cached dialog and skips the build; with null, the cached
     * dialog is reused, and a new one is built only when none exists. Every call then moves the
     * cursor to the end, asks for the keyboard and sets the soft input mode, so this both builds
     * the dialog and prepares it for showing.
     */
    public Dialog ensureDialog(Dialog mDialog) {

        if (mDialog != null) {
            dialog = mDialog;
        }

        if (dialog == null) {
            if (dialogBuilder == null) {
                dialogBuilder = new androidx.preference.b_2();
            }
            dialogBuilder.s(2);
            dialogBuilder.l(U1());
            dialogBuilder.m(W1());
            dialogBuilder.p(X1());
            // The negative listener records the result and closes the dialog itself.
            dialogBuilder.n(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogResult = DialogInterface.BUTTON_NEGATIVE;
                    dialog.dismiss();
                }
            });

            // The positive listener only records the result; the dismiss listener reads it to
            // decide whether to save the text.
            dialogBuilder.q(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogResult = DialogInterface.BUTTON_POSITIVE;
                }
            });

            final LayoutInflater layoutInflater = LayoutInflater.from((context));
            View view = layoutInflater.inflate(R.layout.minelin_preference_dialog_layout, null);
            // The title and the button are each filled in and made visible only when their text is
            // non-empty and their view is found.
            if (!TextUtils.isEmpty(title)) {
                TextView messageTextView = view.findViewById(R.id.message_title);
                if (messageTextView != null) {
                    messageTextView.setText(title);
                    messageTextView.setVisibility(View.VISIBLE);
                }
            }

            if (!TextUtils.isEmpty(buttonText)) {

                VButton editButton = (VButton) view.findViewById(R.id.edit_text_button);
                if (editButton != null) {
                    editButton.setText(buttonText);
                    editButton.setVisibility(View.VISIBLE);
                }
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDialogCallback();
                    }
                });

            }

            dialogBuilder.t(view);

            // The dismiss listener is attached to the built dialog before it is ever shown,
            // because that listener is where edited text gets saved.
            dialog = androidx.preference.Keep.a(context, dialogBuilder).b();
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Text is saved only after the positive button and only while the EditText
                    // still exists; after the negative button, or an outside touch following P0's
                    // reset to 0, the stored text stays as it was.
                    if (dialogResult == DialogInterface.BUTTON_POSITIVE && editText != null) {

                        setText(editText.getText().toString());
                        R(editText.getText().toString());
                    }

                    if (editText != null) {
                        if (z) {
                            editText.setText(getText());
                        }
                    }

                    if (t() != null) {
                        // An accessibility event is posted 100 ms after dismissal, once the dialog
                        // window has gone.
                        t().postDelayed(new Runnable() {
                            public void run() {
                                t().sendAccessibilityEvent(128);
                            }
                        }, 100);
                    }

                    // Clearing both references makes the next ensureDialog build a new dialog and
                    // EditText, and resetting cursorColorValue lets setCursorTint tint that new
                    // EditText even with the same color as before.
                    EditTextPreference.this.dialog = null;
                    editText = null;
                    cursorColorValue = 0;

                }
            });


            editText = (EditText) view.findViewById(R.id.edit);
            if (editText != null) {
                // The field starts with the stored text, so an edit dismissed without the positive
                // button is lost when the next dialog is built from getText().
                editText.setText(getText());
                //文字颜色跟随系统
                if (c) {
                    editText.setTextColor(com.torviria.core.utils.WidgetViewUtils.d(Z(), com.torviria.core.utils.TypefaceWeightUtils.d(Z(), R.color.minelin_preference_dialog_message_text_color,true, "text_menu_color", "color", "vivo")));
                }
                editText.setHint(getHint());
                // The hint color is set only when GlobalThemeDetector.u() returns false. A value
                // above 14 picks the rom15_0 color, and anything else picks the rom13_5 color.
                if (!com.torviria.core.utils.GlobalThemeDetector.u()) {
                    //提示文字颜色跟随系统
                    editText.setHintTextColor(com.torviria.core.utils.RomVersionHelper.c(Z()) > 14.0f ? Z().getResources().getColor(R.color.torviria_minelin_preference_edit_hint_text_color_rom15_0) : Z().getResources().getColor(R.color.torviria_minelin_preference_edit_hint_text_color_rom13_5));
                }
                editText.setInputType(getInputType());
                // Focus is requested here because showKeyboardIfNeeded sends the keyboard request
                // only while the EditText is focused.
                editText.requestFocus();
                editText.setTypeface(Typeface.DEFAULT);
                // This background is what setEditTextStrokeColor later expects to find as a
                // LayerDrawable.
                editText.setBackground(context.getResources().getDrawable(isRom16 ? R.drawable.minelin_preference_dialog_text_background_rom16 : R.drawable.minelin_preference_dialog_text_background));
                if (com.torviria.core.utils.RomVersionHelper.g(context)) {
                    // The cursor is shown only while the input method inset is visible, a check
                    // made only on API 30 and above; the insets are returned unchanged so other
                    // listeners still receive them.
                    editText.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                boolean isKeyboardVisible = insets.isVisible(WindowInsets.Type.ime());
                                editText.setCursorVisible(isKeyboardVisible);
                                com.torviria.core.utils.PreferenceLogUtils.i(TAG, " inputMethodVisible  = " + isKeyboardVisible + ";");
                            }
                            return insets;
                        }
                    });

                }
            }

        }

        // Places the cursor after the last character, so the text "wifi" gives selection 4; an
        // exception here is logged and the dialog is still returned.
        if (dialog != null && !TextUtils.isEmpty(getText())) {
            try {
                editText.setSelection(getText().length());
            } catch (Exception e) {
                com.torviria.core.utils.PreferenceLogUtils.f(TAG, "setSelection error:", e);
            }
        }

        final Dialog dialog = this.dialog;
        if(dialog != null){
            Window dialogWindow = dialog.getWindow();
            // API 30 and above pass the window to s_2.a_2.a, while older versions use the timed
            // retry in showKeyboardLegacy.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                s_2.a_2.a(dialogWindow);
            } else {
                showKeyboardLegacy();
            }
        }

        // Asks for the keyboard to stay visible and for the window not to be resized or panned
        // when it opens.
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return this.dialog;
    }

    protected void showKeyboardLegacy() {
        // Stamping the time first opens the one-second window in which showKeyboardIfNeeded may
        // retry.
        setFocusRequestTime(true);
        showKeyboardIfNeeded();
    }

    /**
     * Retries every 50 ms while the request is pending and the EditText holds focus, so a request
     * stamped at time T stops retrying once T + 1000 is reached, even if showSoftInput never
     * succeeds.
     */
    void showKeyboardIfNeeded() {
        if (!isFocusRequestPending()) {
            return;
        }
        final View view = editText;
        if (view != null && view.isFocused()) {
            final InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Check if the request succeeded.
            if (inputMethodManager.showSoftInput(view, 0)) {
                // Successfully sent the request to open IME.
                setFocusRequestTime(false);
            } else {
                // The request did not reach the input method service, retry shortly.
                view.removeCallbacks(showKeyboardRunnable);
                view.postDelayed(showKeyboardRunnable, 50);
            }
        } else {
            // The edit text is gone or lost focus. Cancel the request.
            setFocusRequestTime(false);
        }
    }


    /**
     * A simple {@link Preference.g_2} implementation for an
     * {@link EditTextPreference}. If no value has been set, the summary displayed will be 'Not
     * set', otherwise the summary displayed will be the value set for this preference.
     */
    public static final class SimpleSummaryProvider implements Preference.g_2 {
        /**
         * Created on the first getInstance call and then shared by every preference that uses it.
         */
        private static SimpleSummaryProvider sSimpleSummaryProvider;

        private SimpleSummaryProvider() {
        }

        public static SimpleSummaryProvider getInstance() {
            if (sSimpleSummaryProvider == null) {
                sSimpleSummaryProvider = new SimpleSummaryProvider();
            }
            return sSimpleSummaryProvider;
        }

        /**
         * 调用Preference类中a方法获取显示内容
         * 默认类型下getSummary设置文字显示，自定义CharSquence设置可变化文字
         */
        @Override
        public CharSequence a(Preference preference) {
            // The preference is cast, so passing any other Preference type throws
            // ClassCastException.
            return getSummary((EditTextPreference) preference);
        }

        public CharSequence getSummary(EditTextPreference preference) {
            // Null and empty text both produce the not_set string resource, looked up through
            // preference.Z(); any other text is returned as it is.
            if (TextUtils.isEmpty(preference.getText())) {  // getSummary设置文字显示
                return preference.Z().getString(R.string.not_set);
            } else {
                return preference.getText();  // 设置可变化文字
            }
        }
    }

    /**
     * Carries the text alongside the superclass state so it survives instance state saving and
     * restoring.
     */
    private static class SavedState extends BaseSavedState {
        String text;

        SavedState(Parcel source) {
            super(source);
            text = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The text is written after the superclass data, matching the read order in the Parcel
            // constructor; changing one order without the other would misread the parcel.
            super.writeToParcel(dest, flags);
            dest.writeString(text);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Parcelable requires this creator to rebuild a SavedState from a parcel, which it does
         * through the Parcel constructor.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
