/*
 * A two-state preference whose checked value lives in n1, is persisted as a boolean, and is
 * mirrored onto a VLoadingMoveBoolButton switch inside a VListContent row. Y1 binds the row and
 * the switch and installs the checked-change listener. Clicks arrive through onClick or that
 * listener and pass through a2 and b2. They end in d2, e2 or f2, which store and persist the value
 * and then either animate the switch or call notifyChanged. A wait mode lets the switch hold a
 * loading state: the wait listener and wait type are kept both in fields and as tags on the
 * detached view v1, c2 maps them onto the switch, and m2, T1 and n2 start and end loading. C1
 * tracks the latest clicked value so the D1 handler can replay it after rapid clicks while j0 is
 * set.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.LogUtils;
import com.torviria.core.utils.ResourceIdUtils;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.RomUtils;
import com.torviria.core.utils.SystemUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.components.switches.MoveBoolButtonUtil;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

public abstract class TwoStatePreference extends TwoStateCompat {
    /**
     * Summary shown by o2 while checked; k2 sets it.
     */
    private CharSequence w1;
    /**
     * False until d2, e2 or f2 first stores a value, so the first d2 or e2 call persists even when
     * the value is unchanged.
     */
    private boolean y1;
    /**
     * When true, shouldDisableDependents inverts its test, so dependents are disabled while
     * checked rather than while unchecked.
     */
    private boolean z1;
    /**
     * Mirrors the not-wait flag that c2 last pushed to the switch; onClick reads it to decide
     * whether to commit the new value at once.
     */
    private boolean B1;
    /**
     * Latest checked value from a click or setter; the D1 handler replays it and Y1 compares it
     * with the switch to decide whether to resync.
     */
    protected boolean C1;
    /**
     * Summary shown by o2 while unchecked; j2 sets it.
     */
    private CharSequence x1;
    /**
     * Fallback wait listener, returned by W1 only when no listener is stored as a tag on v1.
     */
    private VMoveBoolButton.OnWaitListener A1;

    public TwoStatePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // A fresh view not placed in any layout here; W1, X1, i2 and l2 use it only as a holder
        // for tags.
        this.v1 = new View(context);
    }

    @Override
    protected void C(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.C(context, attrs, defStyleAttr, defStyleRes);
        // Resolves the on and off state strings by name from the platform "android" package; a2
        // announces them and the accessibility node info uses them as state descriptions.
        this.o1 = ResourceUtils.getString(context, ResourceIdUtils.getIdentifier(this.u0, "accessibility_shortcut_menu_item_status_on", "string", "android"));
        this.p1 = ResourceUtils.getString(context, ResourceIdUtils.getIdentifier(this.u0, "accessibility_shortcut_menu_item_status_off", "string", "android"));
        if (!SystemUtils.isNewRomVersion()) {
            VLoadingMoveBoolButton.setCompatible(true);
        }
        t1 = true;
    }

    @Override
    protected void J0() {
        super.J0();
        if (LogUtils.debugEnabled) {
            LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", getTitle() + " ContentObserver onChange ");
        }
        // The delayed R1 call is posted on the row view's queue, 500 ms later, and is skipped when
        // k is still null, as it is before Y1 binds a row.
        View view = this.k;
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TwoStatePreference.this.R1();
                }
            }, 500L);
        }
    }

    @Override
    public boolean shouldDisableDependents() {
        // Example: with z1 false and n1 false the first operand is true, so dependents are
        // disabled while unchecked; with z1 true they are disabled while checked. A true result
        // from the superclass disables them either way.
        return (this.z1 ? this.n1 : !this.n1) || super.shouldDisableDependents();
    }

    @Override
    protected void onClick() {
        super.onClick();
        if (LogUtils.debugEnabled) {
            LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", getTitle() + ",onClick mTempItemClick=" + this.q1 + ",mVLoadingMoveBoolButton=" + this.l1 + ",mIsNotWait=" + this.B1);
        }
        // Handling runs only when q1 is set or SystemUtils.isNewRomVersion() is true; otherwise
        // only super.onClick has any effect.
        if (this.q1 || SystemUtils.isNewRomVersion()) {
            VLoadingMoveBoolButton vLoadingMoveBoolButton = this.l1;
            // A click while the switch shows its loading state is dropped, so a pending wait
            // cannot be toggled again before it ends.
            if (vLoadingMoveBoolButton != null && vLoadingMoveBoolButton.isLoading() && SystemUtils.isNewRomVersion()) {
                LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "mVLoadingMoveBoolButton is loading");
                return;
            }
            boolean newValue = !Z1();
            boolean listenerCalled = false;
            VLoadingMoveBoolButton vLoadingMoveBoolButton2 = this.l1;
            if (vLoadingMoveBoolButton2 != null && vLoadingMoveBoolButton2.getMoveBoolButton() != null) {
                // The switch is clicked instead of writing n1 directly; n1 is written in this
                // branch only in the case below.
                this.l1.getMoveBoolButton().performClick();
                if (SystemUtils.isNewRomVersion() && this.c0) {
                    this.l1.getMoveBoolButton().vibrate();
                }
                // The value is stored at once only when no wait type is set (m1 of -1) or the
                // switch is in not-wait mode; in wait mode n1 stays put until the wait ends, for
                // example through n2.
                if (this.m1 == -1 || this.B1) {
                    this.n1 = newValue;
                    this.C1 = newValue;
                }
            } else {
                // Without a switch, the change listener decides and d2 stores the value.
                listenerCalled = true;
                if (callChangeListener(newValue)) {
                    d2(newValue);
                }
            }
            // Keeps a platform Switch found inside j1 in step with the new value. If the listener
            // already ran, the stored value is used. Otherwise the listener is asked now and, if
            // it refuses, the Switch gets the inverse, e.g. newValue true and a refusal give
            // setChecked(false).
            View view = this.j1;
            if (view != null) {
                View mSwitchView = view.findViewById(16908352);
                if (mSwitchView instanceof Switch) {
                    LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "mGoogleItemView view sync");
                    Switch mSwitch = (Switch) mSwitchView;
                    if (listenerCalled) {
                        newValue = Z1();
                    } else if (!callChangeListener(newValue)) {
                        newValue = newValue ? false : true;
                    }
                    mSwitch.setChecked(newValue);
                }
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // A missing attribute reads as false.
        return Boolean.valueOf(a.getBoolean(index, false));
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Node info is filled only when x is set, and then only if f0 is set or RomUtils reports
        // 12 or above.
        if (this.x) {
            if (this.f0 || RomUtils.getRomVersion() >= 12.0f) {
                info.setStateDescription(Z1() ? this.o1 : this.p1);
                if (this.r1 == null) {
                    // r1 is reused across calls and cleared with setLength(0) after use; without
                    // that, descriptions would pile up. Example: title "Sound" and a_5 "Loud" give
                    // "Sound.Loud"; an empty a_5 gives just "Sound".
                    this.r1 = new StringBuilder();
                }
                this.r1.append(getTitle());
                if (!TextUtils.isEmpty(this.a_5)) {
                    this.r1.append(".");
                    this.r1.append(this.a_5);
                }
                info.setContentDescription(this.r1.toString());
                // Reporting the Switch class name with checkable and checked lets accessibility
                // services present the row as a switch.
                info.setClassName(Switch.class.getName());
                info.setCheckable(true);
                info.setChecked(Z1());
                this.r1.setLength(0);
            }
        }
    }

    public void T1() {
        VLoadingMoveBoolButton vLoadingMoveBoolButton = this.l1;
        // Loading is ended only when the switch exists and is loading; exceptions from endLoading
        // are logged and swallowed.
        if (vLoadingMoveBoolButton != null && vLoadingMoveBoolButton.isLoading()) {
            try {
                this.l1.endLoading();
            } catch (Exception e) {
                LogUtils.error("vandroidxpreference_6.0.1.1_VTwoStatePreference", "endLoading error:" + e);
            }
        }
    }

    public CharSequence U1() {
        return this.x1;
    }

    // Replays the last clicked state once frequent refreshes have settled
    protected final Handler D1 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1024 is handled; it passes the switch and C1 to a2 as if the switch had
            // reported that state. Pending messages are removed before each post, so a burst of
            // clicks within 250 ms ends in one call carrying the last C1.
            if (msg.what == 1024) {
                TwoStatePreference.this.a2(TwoStatePreference.this.l1, TwoStatePreference.this.C1);
            }
        }
    };

    @Override
    protected void V0() {
        super.V0();
        // Guarded because Y1 sets l1 only for the built-in switch, returning earlier when q() is
        // true.
        VLoadingMoveBoolButton vLoadingMoveBoolButton = this.l1;
        if (vLoadingMoveBoolButton != null) {
            vLoadingMoveBoolButton.removeAnimation();
        }
    }

    public CharSequence V1() {
        return this.w1;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // An exact class match is required, so a null state or any other state class goes to the
        // superclass unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // The restored value goes through d2, so it is persisted and, when it differs, the switch
        // or view is updated as d2 decides.
        d2(myState.a);
    }

    public Object W1() {
        // The tag on v1 takes precedence over A1; i2 writes both together.
        Object waitListener = ViewUtils.getTag(this.v1, R.id.torviria_switch_waitlistener_rom14);
        if (waitListener instanceof VMoveBoolButton.OnWaitListener) {
            if (LogUtils.debugEnabled) {
                LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "getWaitListener waitListener=" + waitListener);
            }
            return (VMoveBoolButton.OnWaitListener) waitListener;
        }
        if (LogUtils.debugEnabled) {
            LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "getWaitListener mOnWaitListener=" + this.A1);
        }
        return this.A1;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Persistent preferences regain their value from storage through onSetInitialValue, so
        // only non-persistent ones carry the checked flag in SavedState.
        if (isPersistent()) {
            return superState;
        }
        SavedState myState = new SavedState(superState);
        myState.a = Z1();
        return myState;
    }

    public int X1() {
        // A tag written by l2 overwrites m1; an absent or non-Integer tag leaves m1 as it was.
        Object waitType = ViewUtils.getTag(this.v1, R.id.torviria_switch_waittype_rom14);
        if (waitType instanceof Integer) {
            this.m1 = ((Integer) waitType).intValue();
            if (LogUtils.debugEnabled) {
                LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", getTitle() + " getWaitType mWaitType=" + this.m1);
            }
        }
        return this.m1;
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        boolean realChecked;
        Boolean valueOf;
        // A null default counts as false. getPersistedBoolean returns the stored value when there
        // is one, else this default. d2 then stores the result, which persists even an unchanged
        // value while y1 is still false.
        if (defaultValue == null) {
            valueOf = false;
        } else {
            valueOf = (Boolean) defaultValue;
        }
        realChecked = getPersistedBoolean(valueOf.booleanValue());
        d2(realChecked);
    }

    protected void Y1(View view) {
        R1();
        // The bound view must be a VListContent; any other view throws ClassCastException here.
        VListContent listContent = (VListContent) view;
        this.k = listContent;
        listContent.setOnClickListener(this.k1);
        int iconSize = this.y_3;
        if (iconSize != -1) {
            this.k.setIconSize(iconSize);
        }
        this.k.setIcon(this.q ? getIcon() : null);
        // With icons enabled but none set and an explicit size y_3, the icon view's visibility
        // follows isIconSpaceReserved: 4 when reserved, 8 when not.
        if (this.q && getIcon() == null && this.y_3 != -1) {
            VListContent vListContent = this.k;
            vListContent.getIconView().setVisibility(isIconSpaceReserved() ? 4 : 8);
        }
        this.k.setTitle(getTitle());
        if (!q()) {
            this.k.setWidgetType(3);
        }
        this.k.setBadgeVisible(this.e);
        if (this.q1) {
            u1(this.k, true);
            // When c is set and p() returns -1, the row gets a background resolved through
            // ResourceIdUtils.getIdentifierOrDefault, with the given color resource as the other
            // choice.
            if (this.c && p() == -1) {
                VListContent vListContent2 = this.k;
                Context context = this.u0;
                vListContent2.setBackground(ResourceUtils.getDrawable(context, ResourceIdUtils.getIdentifierOrDefault(context, com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_background_rom13_5, true, "minelin_preference_unround_light", "drawable", "vivo")));
            }
        }
        o1(view, A0());
        LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "initSwitchButtonRom14");
        // With q() true the row keeps its own switch, so l1, s1 and the checked listener below are
        // not set up by this method.
        if (q()) {
            LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "SwitchButton Custom");
            return;
        }
        View switchView = this.k.getSwitchView();
        VLoadingMoveBoolButton vLoadingMoveBoolButton = (VLoadingMoveBoolButton) switchView;
        // Empty listeners are in place while the switch is configured; the working checked-change
        // listener is installed only at the end of this method, after the state is synced.
        vLoadingMoveBoolButton.setComptCheckedChangedListener(new VLoadingMoveBoolButton.ComptCheckedChangedListener() {
            @Override
            public void onCheckedChanged(View view2, boolean isChecked) {
            }
        });
        vLoadingMoveBoolButton.setOnBBKCheckedChangeListener(new VMoveBoolButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(VMoveBoolButton button, boolean isChecked) {
            }
        });
        this.l1 = (VLoadingMoveBoolButton) switchView;
        if (this.x) {
            // The row speaks for the switch: its delegate reports Switch, checkable and the on or
            // off state, while the switch itself is made non-focusable.
            this.k.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // setStateDescription on the platform node info is called only at SDK level 30
                    // or above.
                    if (Build.VERSION.SDK_INT >= 30) {
                        info.setStateDescription(TwoStatePreference.this.Z1() ? TwoStatePreference.this.o1 : TwoStatePreference.this.p1);
                    }
                    if (TwoStatePreference.this.r1 == null) {
                        TwoStatePreference.this.r1 = new StringBuilder();
                    }
                    TwoStatePreference.this.r1.append(TwoStatePreference.this.getTitle());
                    if (!TextUtils.isEmpty(TwoStatePreference.this.a_5)) {
                        TwoStatePreference.this.r1.append(".");
                        TwoStatePreference.this.r1.append(TwoStatePreference.this.a_5);
                    }
                    info.setContentDescription(TwoStatePreference.this.r1.toString());
                    info.setClassName(Switch.class.getName());
                    info.setCheckable(true);
                    TwoStatePreference.this.r1.setLength(0);
                }
            });
            this.l1.setFocusable(false);
            this.l1.setFocusableInTouchMode(false);
            this.l1.setImportantForAccessibility(2);
        }
        this.s1 = vLoadingMoveBoolButton.getMoveBoolButton();
        this.l1.enableFollowSystemColor(VThemeIconUtils.isFollowSystemColor());
        // This is the same wait setup as the start of c2; when a listener exists, c2 is then
        // called to apply the wait type for the current value.
        if (W1() != null && this.l1 != null) {
            this.l1.setCheckedCallBack(true);
            this.l1.setNotWait(false);
            this.l1.setOnWaitListener(W1());
            this.t1 = false;
            c2(Z1());
        } else {
            VLoadingMoveBoolButton vLoadingMoveBoolButton2 = this.l1;
            if (vLoadingMoveBoolButton2 != null) {
                vLoadingMoveBoolButton2.setCheckedCallBack(false);
                this.l1.setNotWait(true);
                this.l1.setOnWaitListener(null);
                this.t1 = false;
            }
        }
        if (SystemUtils.isNewRomVersion()) {
            this.l1.setTouchIntercept(false);
        }
        this.l1.setCallbackType(1);
        LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", getTitle() + ":initSwitchButtonRom14 isChecked()=" + Z1() + ",mVLoadingMoveBoolButton.isChecked()=" + this.l1.isChecked() + ",mTempChecked=" + this.C1);
        // Resync happens when C1 disagrees with the switch, and the switch is then set straight to
        // n1, not C1. Example: C1 true with the switch unchecked sets the switch to whatever n1
        // holds.
        if (this.C1 != this.l1.isChecked()) {
            this.l1.setCheckedDirectly(Z1());
        }
        vLoadingMoveBoolButton.setColorFromSystem();
        vLoadingMoveBoolButton.setComptCheckedChangedListener(new VLoadingMoveBoolButton.ComptCheckedChangedListener() {
            @Override
            public void onCheckedChanged(View view2, boolean isChecked) {
                // While j0 is set, changes are not handled here; the D1 handler replays them after
                // its delay instead.
                if (TwoStatePreference.this.j0) {
                    return;
                }
                LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "onCheckedChanged isChecked=" + isChecked + ",isChecked()=" + TwoStatePreference.this.Z1() + ",mTempItemClick=" + TwoStatePreference.this.q1);
                TwoStatePreference.this.a2(view2, isChecked);
            }

            @Override
            public void onPerformClickCheckedChanged(boolean isChecked) {
                LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", TwoStatePreference.this.getTitle() + " onPerformClickCheckedChanged isChecked=" + isChecked + ",mFrequentRefresh=" + TwoStatePreference.this.j0);
                // C1 is recorded on every click so the delayed replay sees the newest value.
                TwoStatePreference.this.C1 = isChecked;
                if (TwoStatePreference.this.j0) {
                    // Coalesce rapid clicks into a single delayed update
                    TwoStatePreference.this.D1.removeCallbacksAndMessages(null);
                    TwoStatePreference.this.D1.sendEmptyMessageDelayed(1024, 250L);
                }
            }
        });
    }

    public boolean Z1() {
        return this.n1;
    }

    protected void a2(View buttonView, boolean isChecked) {
        LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "onPerformCheckedChanged isChecked=" + isChecked);
        if (isChecked) {
            buttonView.announceForAccessibility(this.o1);
        } else {
            buttonView.announceForAccessibility(this.p1);
        }
        // Without q1 the change goes through b2, which may refuse and revert the switch, and c2
        // then reapplies the wait settings. With q1 a refusal stores the opposite value through
        // f2, e.g. a refused true stores false; acceptance stores isChecked and reapplies the wait
        // settings.
        if (!this.q1) {
            b2(isChecked);
            c2(isChecked);
            return;
        }
        if (LogUtils.debugEnabled) {
            LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "onCheckedChanged callChangeListener");
        }
        if (!callChangeListener(isChecked)) {
            f2(isChecked ? false : true);
            return;
        }
        f2(isChecked);
        c2(isChecked);
    }

    public void b2(boolean isChecked) {
        // On refusal the switch is set straight back to the opposite of isChecked and n1 is left
        // as it was; super.a1() runs in both cases.
        if (callChangeListener(isChecked)) {
            d2(isChecked);
        } else {
            this.l1.setCheckedDirectly(!isChecked);
        }
        super.a1();
    }

    public void c2(boolean isChecked) {
        // With a wait listener the switch waits on it; without one it runs in not-wait mode.
        if (W1() != null && this.l1 != null) {
            this.l1.setCheckedCallBack(true);
            this.l1.setNotWait(false);
            this.l1.setOnWaitListener(W1());
        } else {
            VLoadingMoveBoolButton vLoadingMoveBoolButton = this.l1;
            if (vLoadingMoveBoolButton != null) {
                vLoadingMoveBoolButton.setCheckedCallBack(false);
                this.l1.setNotWait(true);
                this.l1.setOnWaitListener(null);
            }
        }
        LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "resetNotWaitChange isChecked=" + isChecked + ",mWaitType=" + this.m1 + ",mVLoadingMoveBoolButton=" + this.l1);
        // Type 0 sets not-wait to !isChecked, type 1 to isChecked, type 2 to false, and any other
        // type, -1 included, to true. Example: type 1 with isChecked false gives
        // setNotWait(false). B1 takes the same value, except when the switch is null in the type
        // 0, type 1 and other-type branches.
        int waitType = X1();
        if (waitType != 0) {
            if (waitType != 1) {
                if (waitType == 2) {
                    this.B1 = false;
                    this.l1.setNotWait(false);
                    return;
                } else {
                    VLoadingMoveBoolButton vLoadingMoveBoolButton2 = this.l1;
                    if (vLoadingMoveBoolButton2 != null) {
                        this.B1 = true;
                        vLoadingMoveBoolButton2.setNotWait(true);
                        return;
                    }
                    return;
                }
            }
            VLoadingMoveBoolButton vLoadingMoveBoolButton3 = this.l1;
            if (vLoadingMoveBoolButton3 != null) {
                this.B1 = isChecked;
                vLoadingMoveBoolButton3.setNotWait(isChecked);
                return;
            }
            return;
        }
        VLoadingMoveBoolButton vLoadingMoveBoolButton4 = this.l1;
        if (vLoadingMoveBoolButton4 != null) {
            this.B1 = !isChecked;
            vLoadingMoveBoolButton4.setNotWait(!isChecked);
        }
    }

    public void d2(boolean isChecked) {
        if (LogUtils.debugEnabled) {
            LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", getTitle() + " setChecked checked=" + isChecked + ",mChecked=" + this.n1);
        }
        // Work happens when the value changes or on the first store while y1 is false; an
        // unchanged first store only persists, with no notify.
        boolean changed = this.n1 != isChecked;
        if (changed || !this.y1) {
            this.n1 = isChecked;
            this.C1 = isChecked;
            this.y1 = true;
            persistBoolean(isChecked);
            // When the switch is absent or readAccessibilityServicesStatus reports false,
            // dependents and the view are refreshed. Otherwise the switch is animated through
            // setChecked and c2 reapplies the wait settings, with no notifyChanged or dependency
            // update.
            if ((changed && !MoveBoolButtonUtil.readAccessibilityServicesStatus(this.u0)) || (changed && this.l1 == null)) {
                if (LogUtils.debugEnabled) {
                    LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "setChecked notifyChanged");
                }
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
                return;
            }
            if (changed && MoveBoolButtonUtil.readAccessibilityServicesStatus(this.u0) && this.l1 != null) {
                if (LogUtils.debugEnabled) {
                    LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "setChecked VLoadingMoveBoolButton Anim");
                }
                this.l1.setChecked(isChecked);
                c2(isChecked);
                return;
            }
            if (changed) {
                if (LogUtils.debugEnabled) {
                    LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "setChecked");
                }
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }
        }
    }

    public void e2(boolean isChecked, boolean isAnimation) {
        LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "setChecked checked=" + isChecked + ",mChecked=" + this.n1);
        // Like d2, but the caller picks the path. A change with q1 unset,
        // readAccessibilityServicesStatus false and no animation notifies as usual. With
        // isAnimation the switch is set and c2 runs, or notifyChanged runs when there is no
        // switch, and dependents are refreshed either way. Any other call only stores and persists
        // the value.
        boolean changed = this.n1 != isChecked;
        if (changed || !this.y1) {
            this.n1 = isChecked;
            this.C1 = isChecked;
            this.y1 = true;
            persistBoolean(isChecked);
            if (changed && !this.q1 && !MoveBoolButtonUtil.readAccessibilityServicesStatus(this.u0) && !isAnimation) {
                LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "setChecked notifyChanged");
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
                return;
            }
            if (isAnimation) {
                if (this.l1 != null) {
                    LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "setChecked Anim");
                    this.l1.setChecked(isChecked);
                    c2(isChecked);
                } else {
                    LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "setChecked Anim notify");
                    notifyChanged();
                }
                notifyDependencyChange(shouldDisableDependents());
            }
        }
    }

    protected void f2(boolean isChecked) {
        if (LogUtils.debugEnabled) {
            LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "setCheckedAlways checked=" + isChecked + ",mChecked=" + this.n1);
        }
        // Stores and persists even when the value is unchanged, then refreshes dependents on every
        // path. The switch is animated only when q1 is set, readAccessibilityServicesStatus is
        // true and a switch exists; every other case calls notifyChanged. Example: q1 set with the
        // status false calls notifyChanged.
        boolean changed = this.n1 != isChecked;
        this.n1 = isChecked;
        this.C1 = isChecked;
        this.y1 = true;
        persistBoolean(isChecked);
        if ((this.q1 || MoveBoolButtonUtil.readAccessibilityServicesStatus(this.u0)) && (!changed || this.l1 != null)) {
            if (this.q1 && MoveBoolButtonUtil.readAccessibilityServicesStatus(this.u0) && this.l1 != null) {
                if (LogUtils.debugEnabled) {
                    LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "setCheckedAlways VLoadingMoveBoolButton Anim");
                }
                notifyDependencyChange(shouldDisableDependents());
                this.l1.setChecked(isChecked);
                c2(isChecked);
                return;
            }
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
            return;
        }
        if (LogUtils.debugEnabled) {
            LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "setCheckedAlways notifyChanged");
        }
        notifyDependencyChange(shouldDisableDependents());
        notifyChanged();
    }

    public void g2(boolean isInvert) {
        // Takes effect on the next shouldDisableDependents call; nothing is notified here.
        this.z1 = isInvert;
    }

    public void h2(boolean notWait, int type) {
        VLoadingMoveBoolButton vLoadingMoveBoolButton = this.l1;
        if (vLoadingMoveBoolButton != null) {
            // B1 is not updated here, unlike in c2.
            vLoadingMoveBoolButton.setNotWait(notWait);
        }
        if (LogUtils.debugEnabled) {
            LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", getTitle() + " setNotWait status=" + type);
        }
        // The type is stored for later c2 and X1 calls; the wait settings are not reapplied now.
        l2(type);
    }

    public void i2(VMoveBoolButton.OnWaitListener onWaitListener) {
        this.A1 = onWaitListener;
        // The listener is kept in three places: A1, B, and a tag on v1, which W1 reads first.
        this.B = onWaitListener;
        ViewUtils.setTag(this.v1, R.id.torviria_switch_waitlistener_rom14, onWaitListener);
        // With a switch present the wait setup is applied at once; otherwise Y1 applies it when
        // the switch is bound.
        if (this.A1 != null && this.l1 != null) {
            this.l1.setCheckedCallBack(true);
            this.l1.setNotWait(false);
            this.l1.setOnWaitListener(this.A1);
            c2(Z1());
            return;
        }
        VLoadingMoveBoolButton vLoadingMoveBoolButton = this.l1;
        if (vLoadingMoveBoolButton != null) {
            vLoadingMoveBoolButton.setCheckedCallBack(false);
            this.l1.setNotWait(true);
            this.l1.setOnWaitListener(null);
        }
    }

    public void j2(CharSequence summary) {
        this.x1 = summary;
        // Redraws only when the off summary is the one currently shown, that is, while unchecked.
        if (!Z1()) {
            notifyChanged();
        }
    }

    public void k2(CharSequence summary) {
        this.w1 = summary;
        // Redraws only when the on summary is the one currently shown, that is, while checked.
        if (Z1()) {
            notifyChanged();
        }
    }

    @Override
    public void l1(boolean badgeVisible) {
        // Redraws only when the flag actually changes.
        if (this.e != badgeVisible) {
            this.e = badgeVisible;
            notifyChanged();
        }
    }

    public void l2(int waitType) {
        if (LogUtils.debugEnabled) {
            LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", getTitle() + " setWaitType type=" + waitType + ",mListContent=" + this.k);
        }
        this.m1 = waitType;
        // X1 reads this tag back into m1.
        ViewUtils.setTag(this.v1, R.id.torviria_switch_waittype_rom14, Integer.valueOf(waitType));
    }

    public void m2() {
        VLoadingMoveBoolButton vLoadingMoveBoolButton = this.l1;
        // Loading starts only when the switch exists and is not already loading; exceptions are
        // logged and swallowed.
        if (vLoadingMoveBoolButton != null && !vLoadingMoveBoolButton.isLoading()) {
            try {
                this.l1.startLoading();
            } catch (Exception e) {
                LogUtils.error("vandroidxpreference_6.0.1.1_VTwoStatePreference", "startLoading error:" + e);
            }
        }
    }

    public void n2(boolean isChecked, int type) {
        // Ends a wait: loading stops and the switch takes isChecked. Type 2 keeps wait mode, while
        // every other type turns on not-wait. Then e2 with animation, if the value changed or y1
        // is still false, stores and persists it, sets the switch again and lets c2 reapply the
        // wait settings.
        LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "stopWaiting isChecked=" + isChecked + ",mWaitType=" + X1());
        VLoadingMoveBoolButton vLoadingMoveBoolButton = this.l1;
        if (vLoadingMoveBoolButton != null && vLoadingMoveBoolButton.isLoading()) {
            LogUtils.debug("vandroidxpreference_6.0.1.1_VTwoStatePreference", "stopWaiting endLoading");
            this.l1.endLoading();
        }
        VLoadingMoveBoolButton vLoadingMoveBoolButton2 = this.l1;
        if (vLoadingMoveBoolButton2 != null) {
            vLoadingMoveBoolButton2.setChecked(isChecked);
        }
        if (X1() == 2) {
            h2(false, X1());
        } else {
            h2(true, X1());
        }
        e2(isChecked, true);
    }

    protected void o2(View view) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView summaryView = (TextView) view;
        boolean useDefaultSummary = true;
        // Checked rows use w1 and unchecked rows use x1 when non-empty; otherwise getSummary is
        // used. Example: checked with w1 empty and summary "Off" shows "Off".
        if (this.n1 && !TextUtils.isEmpty(this.w1)) {
            summaryView.setText(this.w1);
            useDefaultSummary = false;
        } else if (!this.n1 && !TextUtils.isEmpty(this.x1)) {
            summaryView.setText(this.x1);
            useDefaultSummary = false;
        }
        if (useDefaultSummary) {
            CharSequence summary = getSummary();
            if (!TextUtils.isEmpty(summary)) {
                summaryView.setText(summary);
                useDefaultSummary = false;
            }
        }
        // Visibility is 8 when no text was set and 0 otherwise; setVisibility is called only when
        // the value differs.
        int newVisibility = useDefaultSummary ? 8 : 0;
        if (newVisibility != summaryView.getVisibility()) {
            summaryView.setVisibility(newVisibility);
        }
    }

    protected void p2(PreferenceViewHolder holder) {
        // A missing view or a non-TextView is ignored by o2, because instanceof is false for null.
        o2(holder.findViewById(16908304));
    }

    public TwoStatePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passes 0 as defStyleRes.
        this(context, attrs, defStyleAttr, 0);
    }

    public TwoStatePreference(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, which in turn passes 0 as defStyleRes.
        this(context, attrs, 0);
    }

    /**
     * Adds the checked flag to the superclass state; onSaveInstanceState uses it only for
     * non-persistent preferences.
     */
    static class SavedState extends Preference.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        boolean a;

        SavedState(Parcel source) {
            super(source);
            // Reads the flag after the superclass fields, matching writeToParcel: 1 reads as true,
            // any other value as false.
            this.a = source.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Written after the superclass fields so the Parcel constructor reads in the same
            // order.
            dest.writeInt(this.a ? 1 : 0);
        }

        SavedState(Parcelable superState) {
            // Used by onSaveInstanceState; the flag a stays false until the caller sets it.
            super(superState);
        }
    }
}
