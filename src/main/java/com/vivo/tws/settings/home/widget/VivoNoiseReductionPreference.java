/*
 * Draws a three-item mode selector: one row of item views with an icon, a title and a selection
 * indicator, plus an explanation row below that can be tapped. The item for currentMode (2 =
 * first, 1 = second, 0 = third) is coloured as selected. A switch throttles repeated taps,
 * cross-fades the colours of the old and new items with tracked animators and rebuilds the
 * explanation titles. It then posts a delayed message to the main-thread handler. Tapping the
 * explanation row opens one of two reusable bottom-sheet list dialogs, filled from per-scene lists
 * of NoiseConfigBean entries; the dialog callbacks then report the choice. onBindViewHolder must
 * run before any click or touch, because every view field is null until the first bind.
 */
package com.vivo.tws.settings.home.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.LogJoiner;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.BasePreference;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.divider.VDivider;
import com.vivo.commonbase.widget.MaterialTextView;
import com.vivo.tws.settings.home.bean.NoiseConfigBean;

import app.handler2.MultiTypeHolder;
import common.CommonUtils;
import app.compat.AnimationUtils2;
import app.compat.ResUtils;
import app.compat.ViewUtils;
import content.ContentHolder;
import core.AppContextHolder;
import app.delegate2.DelegatingHandler;
import app.dispatch.MultiTargetHandler;
import app.earbud3.EarUtils;
import app.holder.DispatchHelper;
import logutil.TwsLogUtils;
import app.noise.NoiseListBottomDialog;
import app.database.schema.TypedDelegate;
import app.sheet.BottomSheetDialog;
import app.ui.widget2.StateAnimationListener;
import app.util3.ColorEvaluator;
import app.webview.TaggedHolder;
import app.wrapper.ClientCertRequestAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Acts as its own click and touch listener for the item views and the explanation row. It is also
 * the colour callback handed to SystemStyleConfig.k and a lifecycle observer that repeats that
 * call on resume.
 */
public class VivoNoiseReductionPreference extends BasePreference implements View.OnClickListener, View.OnTouchListener,
        VThemeIconUtils.ISystemColorRom14, LifecycleEventObserver {
    public static final int DEFAULT_MODE;
    /**
     * Wall-clock milliseconds of the last item click that passed the 2000 ms double-click guard in
     * onClick. It starts at 0, so the first click always passes.
     */
    public long lastClickTime; //上一次点击的时间
    /**
     * Both dialogs are created once in the constructor and reused for every showing. Each is
     * cancelled if showing, or reset, on every bind and whenever the mode moves away from the item
     * that owns it.
     */
    public final NoiseListBottomDialog noiseReductionDialog;
    public final NoiseListBottomDialog garraRoDialog; //透传
    /**
     * Text for the explanation row in mode 2, rebuilt from garraRoMode by
     * updateSelectedTransTitle; the getGarraRoTag fallback can also overwrite it.
     */
    public String transparentTitle;
    /**
     * Text for the explanation row in mode 0, rebuilt from noiseReductionMode by
     * updateSelectedNoiseTitle; the getNoiseReductionTag fallback can also overwrite it.
     */
    public String noiseTitle;
    /**
     * noiseReductionMode and garraRoMode hold NoiseConfigBean keys: 0 to 7 for noise and
     * 0 to 3 for transparency.
     */
    public int noiseReductionMode;
    public int garraRoMode;
    /**
     * Selected item: 0 for the third item view, 1 for the second and 2 for the first, as the
     * setIconColorFilter calls in onBindViewHolder pair them. The value starts at 1.
     */
    public int currentMode;

    public final Context context;
    /**
     * Fixed to 1 by the constructor. The list builders, tag fallbacks, explanation row and dialog
     * choice in onClick all branch on it.
     */
    public final int sceneType;

    /**
     * These four colours start from theme resources and are overwritten by the ISystemColorRom14
     * callbacks. Later binds and colour animations read them.
     */
    public int selectedColor;
    public int backgroundColor;
    public int selectedIndicatorColor;
    public int selectedIconColor;
    /**
     * Final, so theme callbacks never change the unselected text, icon or indicator colours.
     */
    public final int unselectColor;
    public final int unselectIndicatorColor;

    /**
     * First, second and third stand for the transparency, ambient and noise item views (ids
     * slide_item_ohone_transparent_mode, slide_item_ambient_sound_dimensionality and
     * slide_item_noise_reduction_mode), bound in onBindViewHolder.
     */
    public View firstItemView;
    public View secondItemView;
    public View thirdItemView;
    public ImageView firstItemIcon;
    public ImageView secondItemIcon;
    public ImageView thirdItemIcon;

    public TextView firstItemTitle;
    public TextView secondItemTitle;
    public TextView thirdItemTitle;
    public ImageView firstItemIndicator;
    public ImageView secondItemIndicator;
    public ImageView thirdItemIndicator;

    public VDivider firstDivider;
    public VDivider secondDivider;

    public LinearLayout reductionTitleLayout;  // 降噪模式补充说明标题
    public TextView reductionSubtitleText;
    public MaterialTextView reductionTitleText;
    /**
     * Bound to the main looper. delayNoiseReductionPreferenceChange posts what = 1 to it with the
     * new mode in arg1, 250 ms later.
     */
    public final MultiTargetHandler handler;
    public ImageView headerIcon;

    public RelativeLayout firstItemLayout;
    public RelativeLayout secondItemLayout;
    public RelativeLayout thirdItemLayout;
    /**
     * Shared by the press fade (200 ms) and the release fade (250 ms) so both use the same easing
     * curve.
     */
    public final PathInterpolator interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);

    /**
     * Time of the last mode switch that got past the 250 ms guard in
     * delayNoiseReductionPreferenceChange.
     */
    public long lastSwitchTime;
    /**
     * Action of the previous touch event on an item. onTouch stores it after handleTouchAnimation,
     * so during ACTION_UP it still holds the action that came before.
     */
    public int mLastTouchAction;
    /**
     * A Vector, so adds and clears are synchronized. It holds every colour animator started by
     * startColorAnimator until a mode switch or a bind cancels and clears them all.
     */
    public final Vector runningAnimators = new Vector();

    static {
        DEFAULT_MODE = 0;
    }

    public VivoNoiseReductionPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0, 0);
        // The preference starts with the second item (mode 1) selected and both sub-modes at key
        // 0.
        this.currentMode = 1;
        this.sceneType = 1;
        this.garraRoMode = 0;
        this.noiseReductionMode = 0;
        this.context = context;
        setLayoutResource(R.layout.preference_vivo_noise_reduction);
        setPersistent(false);
        CommonUtils.getInstance();
        // Selected colour comes from the light-blue resource on ViewUtils.isVersion15OrAbove,
        // otherwise from the plain one; setViewDefaultColor and setMyDynamicColor repeat this
        // choice.
        if (ViewUtils.isVersion15OrAbove()) {
            this.selectedColor = context.getColor(R.color.tws_ui_ear_touch_mode_normal_color_new_lightblue);
        } else {
            this.selectedColor = context.getColor(R.color.tws_ui_ear_touch_mode_normal_color_new);
        }
        this.backgroundColor = ResUtils.getThemeColor(R.color.tws_ui_popup_item_press);
        this.selectedIndicatorColor = ResUtils.getThemeColor(2131099765);
        this.selectedIconColor = ResUtils.getThemeColor(R.color.tws_ui_earphone_settings_12c_link_color);
        this.unselectColor = ResUtils.getThemeColor(2131099774);
        this.unselectIndicatorColor = ResUtils.getThemeColor(R.color.tws_ui_earphone_settings_12c_background_color_selected);
        this.handler = new MultiTargetHandler(this, Looper.getMainLooper(), 10);
        // Passes this preference, which implements ISystemColorRom14, with the context;
        // onStateChanged repeats the same call on every ON_RESUME.
        com.torviria.core.utils.SystemStyleConfig.k(context, true, this, 0);
        this.noiseReductionDialog = NoiseListBottomDialog.newInstance();
        this.garraRoDialog = NoiseListBottomDialog.newInstance();
    }

    /**
     * Static helper that takes the preference as an argument. It does nothing when no
     * OnPreferenceChangeListener is set. Otherwise it sends a map whose payload is int[] {mode,
     * noiseReductionTag, garraRoTag}; for example mode 0, noise tag 2 and transparency tag 1 give
     * {0, 2, 1}, and extra goes in as dismissReason.
     */
    public static void notifyPreferenceChange(VivoNoiseReductionPreference vivoNoiseReductionPreference, int mode, int noiseReductionTag, int garraRoTag, int extra) {
        if (vivoNoiseReductionPreference.getOnPreferenceChangeListener() != null) {
            TwsLogUtils.logInfo("VivoNoiseReductionPreference", "onListItemClick onPreferenceChange noiseReductionTag == " + noiseReductionTag + " , garraRoTag = " + garraRoTag);
            int[] iArr = new int[]{mode, noiseReductionTag, garraRoTag};
            HashMap hashMap = new HashMap(2);
            hashMap.put("payload", iArr);
            hashMap.put("dismissReason", extra);
            vivoNoiseReductionPreference.getOnPreferenceChangeListener().onPreferenceChange(vivoNoiseReductionPreference, hashMap);
        }
    }

    // Searches the nested scene lists first, then the item itself
    public static NoiseConfigBean findNoiseConfig(int i, List list) {
        // A null or empty list, including a bean with no nested scene list, ends the recursion
        // with null.
        if (list != null && list.size() != 0) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                NoiseConfigBean noiseConfigBean = (NoiseConfigBean) it.next();
                // Example with the scene-5 list from getNoiseReductionList (keys 3, 1, 0, 2, where
                // key 2 nests keys 2, 5, 6, 7). Looking up 6 misses 3, 1 and 0, then finds the
                // nested key 6 under key 2. Looking up 2 returns the nested standard entry, not
                // the outer key-2 entry.
                NoiseConfigBean found = findNoiseConfig(i, noiseConfigBean.getSceneNoise());
                if (found != null) {
                    return found;
                }
                if (noiseConfigBean.getKey().intValue() == i) {
                    return noiseConfigBean;
                }
            }
        }
        return null;
    }

    /**
     * Only ON_RESUME acts here, re-applying the system colour setup so colours follow theme
     * changes made while paused.
     */
    @Override // androidx.lifecycle.LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            com.torviria.core.utils.SystemStyleConfig.k(this.context, true, this, 0);
        }
    }

    /**
     * Builds a fresh list on each call, so dialog entries always reflect the current context
     * strings. Scene 6 gets keys 4 and 1; every other scene gets keys 3, 1, 0 and 2 in that order.
     * A null context gives an empty list.
     */
    public final ArrayList getNoiseReductionList() {
        ArrayList<NoiseConfigBean> arrayList = new ArrayList<>();
        Context context = this.context;
        if (context == null) {
            return arrayList;
        }
        if (this.sceneType == 6) {
            NoiseConfigBean noiseConfigBean = new NoiseConfigBean(4);
            noiseConfigBean.setTitle(context.getString(R.string.vivo_tws_6d_noise_model_extreme_mode_title));
            noiseConfigBean.setSubtitle(context.getString(R.string.vivo_tws_noise_model_extreme_mode_subtitle));
            arrayList.add(noiseConfigBean);
            NoiseConfigBean noiseConfigBean2 = new NoiseConfigBean(1);
            noiseConfigBean2.setTitle(context.getString(R.string.vivo_tws_noise_model_off_title));
            noiseConfigBean2.setSubtitle(context.getString(R.string.vivo_tws_noise_model_off_subtitle));
            arrayList.add(noiseConfigBean2);
        } else {
            NoiseConfigBean noiseConfigBean3 = new NoiseConfigBean(3);
            noiseConfigBean3.setTitle(context.getString(2131820618));
            noiseConfigBean3.setSubtitle(context.getString(R.string.vivo_tws_noise_model_mi_subtitle));
            arrayList.add(noiseConfigBean3);
            NoiseConfigBean noiseConfigBean4 = new NoiseConfigBean(1);
            noiseConfigBean4.setTitle(context.getString(R.string.vivo_tws_noise_model_off_title));
            noiseConfigBean4.setSubtitle(context.getString(R.string.vivo_tws_noise_model_off_subtitle));
            arrayList.add(noiseConfigBean4);
            NoiseConfigBean noiseConfigBean5 = new NoiseConfigBean(0);
            noiseConfigBean5.setTitle(context.getString(R.string.vivo_tws_noise_model_on_title));
            noiseConfigBean5.setSubtitle(context.getString(R.string.vivo_tws_noise_model_on_subtitle));
            arrayList.add(noiseConfigBean5);
            NoiseConfigBean noiseConfigBean6 = new NoiseConfigBean(2);
            noiseConfigBean6.setTitle(context.getString(R.string.vivo_tws_noise_model_moderate_noise_removal_title));
            noiseConfigBean6.setSubtitle(context.getString(R.string.vivo_tws_noise_model_moderate_noise_removal_subtitle));
            // Only scene 5 gives the key-2 entry nested scene entries, which findNoiseConfig and
            // updateSelectedNoiseTitle then also search.
            if (this.sceneType == 5) {
                noiseConfigBean6.setSceneNoise(getSceneNoiseList());
            }
            arrayList.add(noiseConfigBean6);
        }
        return arrayList;
    }

    /**
     * Returns the key of the noiseReductionMode entry if the scene's list holds it, nested entries
     * included. Otherwise it may change noiseReductionMode and noiseTitle as a side effect.
     * Example: mode 4 in scene 1 is not among keys 3, 1, 0, 2, so the mode becomes 2 with the
     * moderate title, and 2 is returned.
     */
    public final int getNoiseReductionTag() {
        TwsLogUtils.logInfo("VivoNoiseReductionPreference", "getNoiseReductionTag()--->" + this.noiseTitle);
        ArrayList<NoiseConfigBean> list = getNoiseReductionList();
        NoiseConfigBean bean = findNoiseConfig(this.noiseReductionMode, list);
        if (bean != null) {
            return bean.getKey();
        }
        // The fallback writes mode and title only when both the dialog and the context exist; the
        // return value below does not depend on that.
        NoiseListBottomDialog noiseListBottomDialog = this.noiseReductionDialog;
        if (noiseListBottomDialog != null) {
            Context context = this.context;
            if (context != null) {
                if (this.sceneType == 6) {
                    this.noiseReductionMode = 4;
                    this.noiseTitle = context.getString(R.string.vivo_tws_6d_noise_model_extreme_mode_title);
                } else {
                    this.noiseReductionMode = 2;
                    this.noiseTitle = context.getString(R.string.vivo_tws_noise_model_moderate_noise_removal_title);
                }
            }
        }
        int i = this.sceneType;
        if (i == 6){
            return 4;
        }
        // Scene 6 has already returned 4, so this branch covers scene 4 and scenes 7 and up. They
        // are forced to key 3; scenes up to 3 and scene 5 get 2.
        if (i >= 4 && i != 5) {
            this.noiseReductionMode = 3;
            return 3;
        }
        return 2;
    }

    /**
     * Only scene 5 has scene sub-entries: keys 2, 5, 6 and 7, each with a title and icon. Other
     * scenes get null, which findNoiseConfig treats as nothing to search.
     */
    public final ArrayList getSceneNoiseList() {
        if (this.sceneType != 5) {
            return null;
        }
        ArrayList<NoiseConfigBean> arrayList = new ArrayList<>();
        NoiseConfigBean noiseConfigBean = new NoiseConfigBean(2);
        Context context = this.context;
        noiseConfigBean.setTitle(context.getString(R.string.vivo_tws_earphone_settings_scene_standard));
        noiseConfigBean.setIconRes(R.drawable.vivo_tws_wirss_moderationseting_standard);
        arrayList.add(noiseConfigBean);
        NoiseConfigBean noiseConfigBean2 = new NoiseConfigBean(5);
        noiseConfigBean2.setTitle(context.getString(R.string.vivo_tws_earphone_settings_scene_gentle));
        noiseConfigBean2.setIconRes(R.drawable.vivo_tws_wirss_moderationseting_introduce);
        arrayList.add(noiseConfigBean2);
        NoiseConfigBean noiseConfigBean3 = new NoiseConfigBean(6);
        noiseConfigBean3.setTitle(context.getString(R.string.vivo_tws_earphone_settings_scene_music));
        noiseConfigBean3.setIconRes(R.drawable.vivo_tws_wirss_moderationseting_music);
        arrayList.add(noiseConfigBean3);
        NoiseConfigBean noiseConfigBean4 = new NoiseConfigBean(7);
        noiseConfigBean4.setTitle(context.getString(R.string.vivo_tws_earphone_settings_scene_listen_music));
        noiseConfigBean4.setIconRes(R.drawable.vivo_tws_wirss_moderationseting_studio);
        arrayList.add(noiseConfigBean4);
        return arrayList;
    }

    /**
     * Transparency entries per scene: scenes 2 and 5 get keys 1 and 2, scene 3 gets keys 1 and 3,
     * every other scene gets an empty list. A null context also yields an empty list.
     */
    public final ArrayList getGarraRoList() {
        ArrayList<NoiseConfigBean> arrayList = new ArrayList<>();
        Context context = this.context;
        if (context == null) {
            return arrayList;
        }
        int i = this.sceneType;
        if (i == 2 || i == 5) {
            NoiseConfigBean noiseConfigBean = new NoiseConfigBean(1);
            noiseConfigBean.setTitle(context.getString(R.string.vivo_tws_transparent_model_off_title));
            arrayList.add(noiseConfigBean);
            NoiseConfigBean noiseConfigBean2 = new NoiseConfigBean(2);
            noiseConfigBean2.setTitle(context.getString(R.string.vivo_tws_transparent_model_standard_title));
            noiseConfigBean2.setSubtitle(context.getString(R.string.vivo_tws_transparent_model_standard_subtitle));
            arrayList.add(noiseConfigBean2);
        } else if (i == 3) {
            NoiseConfigBean noiseConfigBean3 = new NoiseConfigBean(1);
            noiseConfigBean3.setTitle(context.getString(R.string.vivo_tws_transparent_model_off_title));
            arrayList.add(noiseConfigBean3);
            NoiseConfigBean noiseConfigBean4 = new NoiseConfigBean(3);
            noiseConfigBean4.setTitle(context.getString(R.string.vivo_tws_transparent_model_ambient_sound_title));
            noiseConfigBean4.setSubtitle(context.getString(R.string.vivo_tws_transparent_model_ambient_sound_subtitle));
            arrayList.add(noiseConfigBean4);
        }
        return arrayList;
    }

    /**
     * Returns the key of the current transparency mode if the scene's list has it. Otherwise the
     * mode falls back to 0 for scenes up to 1 and from 4 on except 5, and to 1 for scenes 2, 3 and
     * 5. The title is reset to the "off" string in both cases. Calling it can therefore change
     * garraRoMode.
     */
    public final int getGarraRoTag() {
        TwsLogUtils.logInfo("VivoNoiseReductionPreference", "getGarraRoTag()--->" + this.transparentTitle);
        ArrayList<NoiseConfigBean> list = getGarraRoList();
        // In scene 1 the list is empty, so the lookup always misses and the method always ends on
        // the fallback; with scene 1 that returns 0 and sets garraRoMode to 0.
        NoiseConfigBean bean = findNoiseConfig(this.garraRoMode, list);
        if (bean != null) {
            return bean.getKey();
        }
        if (this.garraRoDialog != null) {
            Context context = this.context;
            if (context != null) {
                this.garraRoMode = 1;
                this.transparentTitle = context.getString(R.string.vivo_tws_transparent_model_off_title);
            }
        }
        int i = this.sceneType;
        if ((i <= 1 || i >= 4) && i != 5) {
            this.garraRoMode = 0;
            return 0;
        }
        this.garraRoMode = 1;
        return 1;
    }

    public final void handleTouchAnimation(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Compares raw MotionEvent action codes: 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is
        // ACTION_CANCEL. Every other action, such as MOVE (2), is ignored.
        if (action != 0) {
            if (action != 1) {
                if (action != 3) {
                    return;
                }
                startReleaseAnimation(view);
                return;
            } else if (this.mLastTouchAction == 3) {
                TwsLogUtils.logInfo("VivoNoiseReductionPreference", "mLastTouchAction == MotionEvent.ACTION_CANCEL");
                return;
            } else {
                startReleaseAnimation(view);
                return;
            }
        }
        // Press feedback fades the item from full alpha to 0.3 over 200 ms; startReleaseAnimation
        // brings it back.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.3f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200L);
        animatorSet.setInterpolator(this.interpolator);
        animatorSet.playTogether(ofFloat);
        animatorSet.start();
    }

    /**
     * Starts three 200 ms colour animators for item i, tagged 1 to 3 for title, icon and
     * indicator, with listener kinds 0 to 2. With z true each runs from the unselected colour to
     * the selected one; with z false it runs the reverse. Example: selecting mode 1 fades the
     * second item's title from unselectColor to selectedColor.
     */
    public final void animateItemColor(int i, boolean z) {
        int unselectColor = this.unselectColor;
        startColorAnimator(z ? unselectColor : this.selectedColor, z ? this.selectedColor : unselectColor, new NoiseItemColorListener(this, i, 0), i, 1);
        startColorAnimator(z ? unselectColor : this.selectedIconColor, z ? this.selectedIconColor : unselectColor, new NoiseItemColorListener(this, i, 1), i, 2);
        int unselectIndicatorColor = this.unselectIndicatorColor;
        // The indicator animates between unselectIndicatorColor and selectedColor, not
        // selectedIconColor, unlike the icon line above.
        startColorAnimator(z ? unselectIndicatorColor : this.selectedColor, z ? this.selectedColor : unselectIndicatorColor, new NoiseItemColorListener(this, i, 2), i, 3);
    }

    /**
     * Titles, texts and dividers take the view alpha directly, but icons take an image alpha from
     * 0 to 255, so f is scaled. Example: f = 0.3 gives 255 × 0.3 = 76.5, truncated to 76. Each
     * view is checked for null because this can run before binding completes.
     */
    public final void setItemsAlpha(float f) {
        View view = this.firstItemTitle;
        if (view != null) {
            view.setAlpha(f);
        }
        ImageView imageView = this.firstItemIcon;
        if (imageView != null) {
            imageView.setImageAlpha((int) (255.0f * f));
        }
        View view2 = this.secondItemTitle;
        if (view2 != null) {
            view2.setAlpha(f);
        }
        ImageView imageView2 = this.secondItemIcon;
        if (imageView2 != null) {
            imageView2.setImageAlpha((int) (255.0f * f));
        }
        View view3 = this.thirdItemTitle;
        if (view3 != null) {
            view3.setAlpha(f);
        }
        ImageView imageView3 = this.thirdItemIcon;
        if (imageView3 != null) {
            imageView3.setImageAlpha((int) (255.0f * f));
        }
        View view4 = this.reductionSubtitleText;
        if (view4 != null) {
            view4.setAlpha(f);
        }
        View view5 = this.reductionTitleText;
        if (view5 != null) {
            view5.setAlpha(f);
        }
        View view6 = this.firstDivider;
        if (view6 != null) {
            view6.setAlpha(f);
        }
        View view7 = this.secondDivider;
        if (view7 != null) {
            view7.setAlpha(f);
        }
        ImageView imageView4 = this.headerIcon;
        if (imageView4 != null) {
            imageView4.setImageAlpha((int) (f * 255.0f));
        }
    }

    /**
     * Always starts from 0.3, not from the current alpha, so a release during a half-finished
     * press fade jumps to 0.3 before rising to 1 over 250 ms.
     */
    public final void startReleaseAnimation(View view) {
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(250L);
        animatorSet.setInterpolator(this.interpolator);
        animatorSet.playTogether(ofFloat);
        animatorSet.addListener(new StateAnimationListener(3, view));
        animatorSet.start();
    }

    /**
     * Shows, collapses or retitles the explanation row for currentMode. It does nothing until
     * onBindViewHolder has found the row and its title. In scene 4 the row stays invisible with
     * zero height whatever the mode.
     */
    public final void updateReductionTitle() {
        View view = this.reductionTitleLayout;
        if (view != null && this.reductionTitleText != null) {
            int i = this.sceneType;
            if (i == 4) {
                view.setVisibility(View.INVISIBLE);
                this.reductionTitleLayout.getLayoutParams().height = 0;
                return;
            }
            TwsLogUtils.logInfo("VivoNoiseReductionPreference", "updateReductionTitle:");
            int i2 = this.currentMode;
            Context context = this.context;
            if (i2 == 0) {
                // A visibility of 0 is View.VISIBLE. When the row is already fully shown, only a
                // title that differs from noiseTitle triggers a fade-out, with the DispatchHelper
                // callback; the same title is left as is.
                if (this.reductionTitleLayout.getVisibility() == 0 && this.reductionTitleLayout.getAlpha() >= 1.0f) {
                    if (!TextUtils.equals(this.reductionTitleText.getText(), this.noiseTitle)) {
                        AnimationUtils2.fadeOut(this.reductionTitleLayout, false, new DispatchHelper(21, this));
                        return;
                    }
                    return;
                }
                // The row is hidden or part-faded here, so it is made opaque, filled with
                // noiseTitle and its subtitle, then grown from 0 to the height
                // CommonUtilsAliases.r returns for 40.
                this.reductionTitleLayout.setVisibility(View.VISIBLE);
                this.reductionTitleLayout.setAlpha(1.0f);
                this.reductionTitleText.setText(this.noiseTitle);
                this.reductionSubtitleText.setText(context.getString(2131822407));
                AnimationUtils2.animateHeight(this.reductionTitleLayout, 0, com.bumptech.glide.CommonUtilsAliases.r(40.0f), null);
            } else if (i2 == 1) {
                // Mode 1 has no explanation. A fully shown row is collapsed to 0 by animation with
                // a TaggedHolder callback; otherwise it is cleared and hidden at once with zero
                // height.
                if (this.reductionTitleLayout.getVisibility() == 0 && this.reductionTitleLayout.getAlpha() >= 1.0f) {
                    AnimationUtils2.animateHeight(this.reductionTitleLayout, com.bumptech.glide.CommonUtilsAliases.r(40.0f), 0, new TaggedHolder(19, this));
                    return;
                }
                this.reductionTitleText.setText("");
                this.reductionSubtitleText.setText("");
                this.reductionTitleLayout.setVisibility(View.INVISIBLE);
                this.reductionTitleLayout.getLayoutParams().height = 0;
            } else if (i2 == 2) {
                // The transparency row appears only when garraRoMode is not 0 and the scene is 2,
                // 3 or 5, the scenes whose getGarraRoList is not empty. Otherwise a visible row is
                // collapsed.
                if (this.garraRoMode == 0 || !(i > 1 && i < 4 || i == 5)) {
                    if (this.reductionTitleLayout.getVisibility() == 0) {
                        AnimationUtils2.animateHeight(this.reductionTitleLayout, com.bumptech.glide.CommonUtilsAliases.r(40.0f), 0, new DelegatingHandler(19, this));
                        return;
                    }
                    return;
                }
                // Same pattern as mode 0 with transparentTitle: expand a hidden or half-faded row,
                // or fade out a fully shown row whose title no longer matches.
                if (this.reductionTitleLayout.getVisibility() != 0 || !(this.reductionTitleLayout.getAlpha() >= 1.0f)) {
                    this.reductionTitleLayout.setVisibility(View.VISIBLE);
                    this.reductionTitleLayout.setAlpha(1.0f);
                    this.reductionTitleText.setText(this.transparentTitle);
                    this.reductionSubtitleText.setText(context.getString(R.string.vivo_tws_transparent_model_original_subtitle));
                    AnimationUtils2.animateHeight(this.reductionTitleLayout, 0, com.bumptech.glide.CommonUtilsAliases.r(40.0f), null);
                } else if (!TextUtils.equals(this.reductionTitleText.getText(), this.transparentTitle)) {
                    AnimationUtils2.fadeOut(this.reductionTitleLayout, false, new TypedDelegate(21, this));
                    return;
                }
            }
        }
    }

    /**
     * Applies the static selected or unselected colours to one item and returns early if the
     * context, title or icon is missing. onBindViewHolder calls it once per item after cancelling
     * any running colour animators.
     */
    public final void setIconColorFilter(Context context, View view, TextView textView, ImageView imageView, ImageView imageView2, boolean z) {
        if (context == null || textView == null || imageView == null) {
            return;
        }
        // Resets the item layout to full alpha, clearing any press fade left by
        // handleTouchAnimation before the rebind.
        view.setAlpha(1.0f);
        if (z) {
            textView.setTextColor(this.selectedColor);
            imageView.setColorFilter(this.selectedIconColor);
            // A selected item's indicator takes selectedColor while the preference is enabled and
            // selectedIndicatorColor while it is disabled.
            imageView2.setColorFilter(isEnabled() ? this.selectedColor : this.selectedIndicatorColor);
        } else {
            textView.setTextColor(this.unselectColor);
            imageView.setColorFilter(this.unselectColor);
            TwsLogUtils.logDebug("VivoNoiseReductionPreference", "setIconColorFilter, mUnselectColor: " + String.format("#%08X", Integer.valueOf(this.unselectColor)) + " , title: " + ((Object) textView.getText()));
            // The unselected indicator colour is read from the resource on each call, so theme
            // callbacks do not affect it.
            imageView2.setColorFilter(this.context.getResources().getColor(R.color.tws_ui_earphone_settings_12c_background_color_selected));
        }
    }

    /**
     * Maps noiseReductionMode to noiseTitle: 4 gives the extreme title, 0 the on title, 1 the off
     * title, 3 the string 2131820618, and 2, 5, 6 and 7 the moderate title. Any other value also
     * falls back to the plain moderate title. A null context leaves the title unchanged.
     */
    public final void updateSelectedNoiseTitle() {
        Context context = this.context;
        if (context == null) {
            return;
        }
        LogJoiner.n(new StringBuilder("updateSelectedNoiseTitle, mode: "), this.noiseReductionMode, "VivoNoiseReductionPreference");
        int i = this.noiseReductionMode;
        if (i == 4) {
            this.noiseTitle = context.getString(R.string.vivo_tws_6d_noise_model_extreme_mode_title);
        } else if (i == 0) {
            this.noiseTitle = context.getString(R.string.vivo_tws_noise_model_on_title);
        } else if (i != 1) {
            if (i != 2 && i != 5 && i != 6 && i != 7) {
                if (i != 3) {
                    this.noiseTitle = context.getString(R.string.vivo_tws_noise_model_moderate_noise_removal_title);
                } else {
                    this.noiseTitle = context.getString(2131820618);
                }
            } else {
                StringBuilder sb = new StringBuilder(context.getString(R.string.vivo_tws_noise_model_moderate_noise_removal_title));
                // Only in scene 5 is a suffix added, the title of the matching scene entry in
                // brackets. Example: mode 6 gives the moderate title followed by "(", the title of
                // scene entry key 6, and ")". In other scenes modes 5 to 7 show the plain moderate
                // title.
                if (this.sceneType == 5) {
                    ArrayList sceneList = getSceneNoiseList();
                    if (sceneList != null) {
                        Iterator it = sceneList.iterator();
                        while (it.hasNext()) {
                            NoiseConfigBean noiseConfigBean = (NoiseConfigBean) it.next();
                            if (i == noiseConfigBean.getKey().intValue()) {
                                sb.append("(");
                                sb.append(noiseConfigBean.getTitle());
                                sb.append(")");
                            }
                        }
                    }
                }
                this.noiseTitle = sb.toString();
            }
        } else {
            this.noiseTitle = context.getString(R.string.vivo_tws_noise_model_off_title);
        }
    }

    @Override 
    public void onClick(View view) {
        // Taps on the explanation row or its title open a sub-mode dialog. They never switch items
        // and bypass the 2000 ms guard below.
        if (view.getId() == R.id.noise_reduction_explain_layout || view.getId() == R.id.noise_reduction_title_text) {
            int i = this.currentMode;
            Context context = this.context;
            int i2 = this.sceneType;
            // The transparency dialog is offered only in the scenes where getGarraRoList
            // is not empty (2, 3, 5). The context must be a FragmentActivity for the cast in
            // show().
            if (i == 2 && (i2 == 2 || i2 == 3 || i2 == 5)) {
                if (context != null) {
                    NoiseListBottomDialog noiseListBottomDialog = this.garraRoDialog;
                    if (noiseListBottomDialog == null) {
                        TwsLogUtils.logInfo("VivoNoiseReductionPreference", "showGarraRoAlert is null");
                        return;
                    } else if (noiseListBottomDialog.isDialogShowing()) {
                        TwsLogUtils.logInfo("VivoNoiseReductionPreference", "showGarraRoAlert is showing");
                        return;
                    } else {
                        TwsLogUtils.logInfo("VivoNoiseReductionPreference", "showGarraRoAlert");
                        String string = context.getString(R.string.vivo_tws_transparent_model_original_subtitle);
                        noiseListBottomDialog.title = string;
                        if (noiseListBottomDialog.bottomSheetDialog != null && !TextUtils.isEmpty(string)) {
                            BottomSheetDialog sheetDialog = noiseListBottomDialog.bottomSheetDialog;
                            String text = string.toString();
                            ContentHolder titleConfig = sheetDialog.contentHolder;
                            titleConfig.title = text;
                            titleConfig.gravity = 17;
                        }
                        noiseListBottomDialog.setNoiseList(getGarraRoList());
                        // getGarraRoTag runs once for the log and again below. A
                        // fallback reset done by the first call leaves the same result for the
                        // second, so the extra call does not change the selection.
                        TwsLogUtils.logDebug("VivoNoiseReductionPreference", "getGarraRoTag: key = " + getGarraRoTag());
                        noiseListBottomDialog.setSelectedInternal(getGarraRoTag(), true);
                        noiseListBottomDialog.callback = new ClientCertRequestAdapter(20, this);
                        noiseListBottomDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "TransparencyEffect_NoiseListBottomDialog");
                        return;
                    }
                } else {
                    return;
                }
            }
            // The noise dialog opens only in mode 0 and never in scene 4, where
            // updateReductionTitle keeps the row hidden. A dialog already showing is not opened
            // twice.
            if (i == 0 && !(this.sceneType == 4) && context != null) {
                NoiseListBottomDialog noiseListBottomDialog2 = this.noiseReductionDialog;
                if (noiseListBottomDialog2 == null) {
                    TwsLogUtils.logInfo("VivoNoiseReductionPreference", "showNoiseReductionAlert mDiffVersionRemindAlert is null");
                    return;
                } else if (noiseListBottomDialog2.isDialogShowing()) {
                    TwsLogUtils.logInfo("VivoNoiseReductionPreference", "showNoiseReductionAlert mDiffVersionRemindAlert is showing");
                    return;
                } else {
                    TwsLogUtils.logInfo("VivoNoiseReductionPreference", "showNoiseReductionAlert");
                    String string = context.getString(2131822407);
                    noiseListBottomDialog2.title = string;
                    // The sheet title is centred (gravity 17 is Gravity.CENTER) only when the
                    // sheet already exists and the title is not empty.
                    if (noiseListBottomDialog2.bottomSheetDialog != null && !TextUtils.isEmpty(string)) {
                        BottomSheetDialog sheetDialog = noiseListBottomDialog2.bottomSheetDialog;
                        String text = string.toString();
                        ContentHolder titleConfig = sheetDialog.contentHolder;
                        titleConfig.title = text;
                        titleConfig.gravity = 17;
                    }
                    noiseListBottomDialog2.setNoiseList(getNoiseReductionList());
                    // getNoiseReductionTag may correct noiseReductionMode and noiseTitle before
                    // the dialog marks the selected entry, so the dialog never preselects a key
                    // missing from its list.
                    noiseListBottomDialog2.setSelectedInternal(getNoiseReductionTag(), true);
                    noiseListBottomDialog2.callback = new MultiTypeHolder(21, this);
                    noiseListBottomDialog2.show(((FragmentActivity) context).getSupportFragmentManager(), "NoiseReduction_NoiseListBottomDialog");
                    return;
                }
            }
            return;
        }
        // Example: an accepted click at 10000 ms and another at 10800 ms give j = 800, which is
        // blocked. lastClickTime stays 10000, so a click at 12100 ms (j = 2100) passes. A j of 0
        // or less also passes.
        long currentTimeMillis = System.currentTimeMillis();
        long j = currentTimeMillis - this.lastClickTime;
        TwsLogUtils.logDebug("VivoNoiseReductionPreference", "isFastDoubleClick timeD: " + j);
        if (0 < j && j < 2000) {
            TwsLogUtils.logError("VivoNoiseReductionPreference", "onClick isFastDoubleClick, gapTime: " + (System.currentTimeMillis() - this.lastClickTime));
            return;
        }
        this.lastClickTime = currentTimeMillis;
        // Each item id maps to its mode: the second item asks for 1, the first for 2 and the third
        // for 0.
        if (view.getId() == R.id.slide_item_ambient_sound_dimensionality) {
            delayNoiseReductionPreferenceChange(1);
        } else if (view.getId() == R.id.slide_item_ohone_transparent_mode) {
            delayNoiseReductionPreferenceChange(2);
        } else if (view.getId() == R.id.slide_item_noise_reduction_mode) {
            delayNoiseReductionPreferenceChange(0);
        }
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Press feedback runs only on an item that is not already selected, mirroring the
        // id-to-mode mapping in onClick.
        if (view.getId() == R.id.slide_item_ambient_sound_dimensionality && this.currentMode != 1) {
            handleTouchAnimation(this.secondItemLayout, motionEvent);
        } else if (view.getId() == R.id.slide_item_noise_reduction_mode && this.currentMode != 0) {
            handleTouchAnimation(this.thirdItemLayout, motionEvent);
        } else if (view.getId() == R.id.slide_item_ohone_transparent_mode && this.currentMode != 2) {
            handleTouchAnimation(this.firstItemLayout, motionEvent);
        }
        // Stored after handling, so the next event can see whether the one before it was a CANCEL.
        this.mLastTouchAction = motionEvent.getAction();
        // Returning false leaves the event unconsumed, so the view still gets its click and
        // onClick runs.
        return false;
    }

    /**
     * Maps garraRoMode to transparentTitle: 2 gives the standard title, 3 the ambient-sound title,
     * and 1 or any other value the off title. A null context leaves the title unchanged.
     */
    public final void updateSelectedTransTitle() {
        Context context = this.context;
        if (context == null) {
            return;
        }
        LogJoiner.n(new StringBuilder("updateSelectedTransTitle, mode: "), this.garraRoMode, "VivoNoiseReductionPreference");
        int i = this.garraRoMode;
        if (i == 1) {
            this.transparentTitle = context.getString(R.string.vivo_tws_transparent_model_off_title);
        } else if (i != 2) {
            if (i != 3) {
                this.transparentTitle = context.getString(R.string.vivo_tws_transparent_model_off_title);
            } else {
                this.transparentTitle = context.getString(R.string.vivo_tws_transparent_model_ambient_sound_title);
            }
        } else {
            this.transparentTitle = context.getString(R.string.vivo_tws_transparent_model_standard_title);
        }
    }

    /**
     * ofInt with a ColorEvaluator interpolates packed ARGB colours rather than raw integers over
     * 200 ms. The NoiseColorAnimatorListener gets the item, the tag, the end colour and the
     * animator. Registering the animator in runningAnimators lets a later switch or bind cancel
     * it.
     */
    public final void startColorAnimator(int i, int i2, ValueAnimator.AnimatorUpdateListener animatorUpdateListener, int i3, int i4) {
        ValueAnimator ofInt = ValueAnimator.ofInt(i, i2);
        ofInt.setDuration(200L);
        ofInt.setEvaluator(new ColorEvaluator());
        ofInt.addUpdateListener(animatorUpdateListener);
        ofInt.addListener(new NoiseColorAnimatorListener(this, i3, i4, i2, ofInt));
        this.runningAnimators.add(ofInt);
        ofInt.start();
    }

    /**
     * Synchronized, so two callers cannot interleave the time checks and mode updates.
     */
    public final synchronized void delayNoiseReductionPreferenceChange(int i) {
        // Only a request for mode 1 gets past this point; requests for 0 and 2 return without any
        // change.
        if (i != 1) {
            return;
        }
        // Example: a switch at 5000 ms followed by one at 5200 ms gives an interval of 200, which
        // is rejected, and lastSwitchTime stays 5000. Note that lastSwitchTime is updated before
        // the same-mode check, so re-tapping the current item also restarts the window.
        long currentTimeMillis = System.currentTimeMillis() - this.lastSwitchTime;
        if (currentTimeMillis < 250) {
            TwsLogUtils.logError("VivoNoiseReductionPreference", "Click too fast, interval: " + currentTimeMillis);
            return;
        }
        this.lastSwitchTime = System.currentTimeMillis();
        TwsLogUtils.logDebug("VivoNoiseReductionPreference", "delayNoiseReductionPreferenceChange, tempModel: " + i + ", mCurrentClick: " + this.currentMode);
        int i2 = this.currentMode;
        if (i == i2 || i == -1) {
            return;
        }
        NoiseListBottomDialog noiseListBottomDialog = this.garraRoDialog;
        NoiseListBottomDialog noiseListBottomDialog2 = this.noiseReductionDialog;
        if (i2 != i) {
            // Cancels unfinished colour fades from the previous switch before new ones start, so
            // two animators never drive the same view.
            Vector vector = this.runningAnimators;
            for (int i3 = 0; i3 < vector.size(); i3++) {
                Animator animator = (Animator) vector.get(i3);
                if (animator != null) {
                    animator.cancel();
                }
            }
            vector.clear();
            // The new item animates toward selected here, and the old item away from it further
            // down. That second call must come before currentMode is overwritten, or the old item
            // could not be identified.
            animateItemColor(i, true);
            // Leaving mode 0 closes or resets the noise dialog, and leaving mode 2 does the same
            // for the transparency dialog, so neither shows choices for an item that is no longer
            // selected.
            if (i != 0 && noiseListBottomDialog2 != null) {
                if (noiseListBottomDialog2.isDialogShowing()) {
                    noiseListBottomDialog2.cancelDialog();
                } else {
                    noiseListBottomDialog2.reset();
                }
            }
            if (i != 2 && noiseListBottomDialog != null) {
                if (noiseListBottomDialog.isDialogShowing()) {
                    noiseListBottomDialog.cancelDialog();
                } else {
                    noiseListBottomDialog.reset();
                }
            }
            animateItemColor(this.currentMode, false);
        }
        // Titles are rebuilt after currentMode changes because updateReductionTitle reads the new
        // mode together with both freshly built titles.
        this.currentMode = i;
        updateSelectedNoiseTitle();
        updateSelectedTransTitle();
        updateReductionTitle();
        // Dropping a pending what = 1 message means rapid switches post only the latest mode, 250
        // ms after the last one.
        this.handler.removeMessages(1);
        Message obtain = Message.obtain(this.handler, 1);
        obtain.arg1 = i;
        this.handler.sendMessageDelayed(obtain, 250L);
        // Reports the new item mode together with both sub-modes. The first argument is null.
        EarUtils.reportModeSelect(null, this.currentMode, this.noiseReductionMode, this.garraRoMode);
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setMyDynamicColor() {
        AppContextHolder.getInstance();
        boolean dynamicColorFlag = com.torviria.core.utils.SystemStyleConfig.a;
        this.selectedColor = ViewUtils.isVersion15OrAbove() ? this.context.getColor(R.color.tws_ui_ear_touch_mode_normal_color_new_lightblue) : this.context.getColor(R.color.tws_ui_ear_touch_mode_normal_color_new);
        AppContextHolder.getInstance();
        this.backgroundColor = ResUtils.getThemeColor(R.color.tws_ui_popup_item_press);
        n();
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorByDayModeRom14(int[] iArr) {
        // Needs at least 14 entries: index 2 drives the selected and indicator colours, and index
        // 13 the background. If the selected colour is white, per ViewUtils.isWhiteColor, icons
        // turn black so they stay visible.
        int i = iArr[2];
        this.selectedColor = i;
        this.selectedIndicatorColor = i;
        this.backgroundColor = iArr[13];
        this.selectedIconColor = ViewUtils.isWhiteColor(i) ? Color.parseColor("#000000") : ResUtils.getThemeColor(R.color.tws_ui_earphone_settings_12c_link_color);
        n();
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorNightModeRom14(int[] iArr) {
        // Night variant of the day callback: index 1 gives the selected colours and index 5 the
        // background, so at least 6 entries are needed.
        int i = iArr[1];
        this.selectedColor = i;
        this.selectedIndicatorColor = i;
        this.backgroundColor = iArr[5];
        this.selectedIconColor = ViewUtils.isWhiteColor(i) ? Color.parseColor("#000000") : ResUtils.getThemeColor(R.color.tws_ui_earphone_settings_12c_link_color);
        n();
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorRom13AndLess(float f) {
        // When SystemStyleConfig.h() is true, selectedColor comes from SystemStyleConfig.d after
        // e() runs; otherwise the default colours apply. The float argument is not read.
        if (com.torviria.core.utils.SystemStyleConfig.h()) {
            com.torviria.core.utils.SystemStyleConfig.e();
            this.selectedColor = com.torviria.core.utils.SystemStyleConfig.d;
            this.backgroundColor = ResUtils.getThemeColor(R.color.tws_ui_popup_item_press);
            n();
            return;
        }
        setViewDefaultColor();
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setViewDefaultColor() {
        // Same version-based colour choice as the constructor; tablets take a different
        // pressed-background colour. Each colour callback, this one included, ends with n().
        if (ViewUtils.isVersion15OrAbove()) {
            this.selectedColor = this.context.getColor(R.color.tws_ui_ear_touch_mode_normal_color_new_lightblue);
        } else {
            this.selectedColor = this.context.getColor(R.color.tws_ui_ear_touch_mode_normal_color_new);
        }
        this.selectedIconColor = ResUtils.getThemeColor(R.color.tws_ui_earphone_settings_12c_link_color);
        if (ViewUtils.isTabletMode()) {
            this.backgroundColor = ResUtils.getThemeColor(R.color.tws_ui_dialog_bottom_btn_bg_pressed);
        } else {
            this.backgroundColor = ResUtils.getThemeColor(R.color.tws_ui_popup_item_press);
        }
        n();
    }

    @Override // androidx.preference.BasePreference
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        Context context = this.context;
        if (context != null) {
            TwsLogUtils.logInfo("VivoNoiseReductionPreference", "onBindView(). RingerModePreference, mRingerMode = " + this.currentMode);

            this.firstItemView = holder.findViewById(R.id.slide_item_ohone_transparent_mode);
            this.secondItemView = holder.findViewById(R.id.slide_item_ambient_sound_dimensionality);
            this.thirdItemView = holder.findViewById(R.id.slide_item_noise_reduction_mode);
            this.firstDivider = (VDivider) holder.findViewById(R.id.first_divider);
            this.secondDivider = (VDivider) holder.findViewById(R.id.second_divider);
            this.headerIcon = (ImageView) holder.findViewById(R.id.header_icon);

            View backgroundView = holder.findViewById(R.id.linear_layout);
            VDivider vDivider = (VDivider) holder.findViewById(R.id.half_divider);
            // The half divider stays hidden except in tablet mode, where the background loses its
            // side margins instead of taking the horizontal button padding.
            vDivider.setVisibility(View.INVISIBLE);
            if (backgroundView != null) {
                if (!ViewUtils.isTabletMode()) {
                    backgroundView.setBackgroundColor(this.backgroundColor);
                } else {
                    ViewUtils.applyViewBackgroundColor(backgroundView);
                }
                ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();
                ViewUtils.isFoldableDevice();
                if (ViewUtils.isTabletMode()) {
                    ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
                    vDivider.setVisibility(View.VISIBLE);
                } else {
                    ((LinearLayout.LayoutParams) layoutParams).setMarginStart(ViewUtils.getDimenPixelSize(context,
                            R.dimen.tws_ui_button_horizontal_padding));
                    ((LinearLayout.LayoutParams) layoutParams).setMarginEnd(ViewUtils.getDimenPixelSize(context,
                            R.dimen.tws_ui_button_horizontal_padding));
                }
            }
            // The item layouts are the views that press fades and setIconColorFilter act on; the
            // item views themselves receive the listeners.
            this.firstItemLayout = (RelativeLayout) this.firstItemView.findViewById(R.id.item_layout);
            this.secondItemLayout = (RelativeLayout) this.secondItemView.findViewById(R.id.item_layout);
            this.thirdItemLayout = (RelativeLayout) this.thirdItemView.findViewById(R.id.item_layout);

            RelativeLayout relativeLayout = (RelativeLayout) this.firstItemView.findViewById(R.id.header_layout);
            RelativeLayout relativeLayout2 = (RelativeLayout) this.secondItemView.findViewById(R.id.header_layout);
            RelativeLayout relativeLayout3 = (RelativeLayout) this.thirdItemView.findViewById(R.id.header_layout);

            this.firstItemTitle = (TextView) this.firstItemView.findViewById(R.id.slide_item_text);
            this.secondItemTitle = (TextView) this.secondItemView.findViewById(R.id.slide_item_text);
            this.thirdItemTitle = (TextView) this.thirdItemView.findViewById(R.id.slide_item_text);
            this.firstItemTitle.setText(context.getString(R.string.vivo_tws_noise_reduction_title));
            this.secondItemTitle.setText(context.getString(2131822022));
            this.thirdItemTitle.setText(context.getString(2131822026));

            LinearLayout linearLayout = (LinearLayout) holder.findViewById(R.id.noise_reduction_explain_top_layout);
            // The explanation row and its texts are looked up only while reductionTitleLayout is
            // null, so only the first bind fills them and runs updateReductionTitle. Later binds
            // keep the first references.
            if (this.reductionTitleLayout == null) {
                this.reductionTitleLayout = (LinearLayout) holder.findViewById(R.id.noise_reduction_explain_layout);
                this.reductionTitleLayout.getMeasuredHeight();
                this.reductionTitleText = (MaterialTextView) holder.findViewById(R.id.noise_reduction_title_text);
                this.reductionSubtitleText = (TextView) holder.findViewById(R.id.noise_reduction_content_text);
                this.reductionTitleText.setHorizontalScrollBarEnabled(false);
                this.reductionTitleText.setVerticalScrollBarEnabled(false);
                this.reductionSubtitleText.setHorizontalScrollBarEnabled(false);
                this.reductionSubtitleText.setVerticalScrollBarEnabled(false);
                updateReductionTitle();
            }
            CommonUtils.getInstance();
            // The explanation title always uses the current selectedColor, so a bind after a theme
            // callback picks up the new colour.
            this.reductionTitleText.setTextColor(this.selectedColor);
            // When the system language string has no "zh", item titles shrink to 12 in unit 1
            // (TypedValue.COMPLEX_UNIT_DIP). The two explanation texts below are set in pixels
            // (unit 0) from spToPx.
            if (!EarUtils.getSystemLanguage().contains("zh")) {
                this.firstItemTitle.setTextSize(1, 12.0f);
                this.secondItemTitle.setTextSize(1, 12.0f);
                this.thirdItemTitle.setTextSize(1, 12.0f);
            }
            this.reductionSubtitleText.setTextSize(0, ViewUtils.spToPx(context, 13.0f));
            this.reductionTitleText.setTextSize(0, ViewUtils.spToPx(context, 12.0f));
            this.firstItemIcon = (ImageView) this.firstItemView.findViewById(R.id.icon_img);
            this.secondItemIcon = (ImageView) this.secondItemView.findViewById(R.id.icon_img);
            this.thirdItemIcon = (ImageView) this.thirdItemView.findViewById(R.id.icon_img);
            this.firstItemIndicator = (ImageView) this.firstItemView.findViewById(R.id.selected_indicator);
            this.secondItemIndicator = (ImageView) this.secondItemView.findViewById(R.id.selected_indicator);
            this.thirdItemIndicator = (ImageView) this.thirdItemView.findViewById(R.id.selected_indicator);
            this.firstItemIcon.setImageResource(R.drawable.vivo_tws_earphone_settings_penetration_icon);
            this.secondItemIcon.setImageResource(R.drawable.vivo_tws_earphone_settings_ambient_sound_icon);
            this.thirdItemIcon.setImageResource(R.drawable.vivo_tws_earphone_settings_noise_reduction_icon);

            this.firstItemView.setOnClickListener(this);

            this.secondItemView.setOnClickListener(this);
            this.thirdItemView.setOnClickListener(this);
            this.reductionTitleLayout.setOnClickListener(this);
            this.reductionTitleText.setOnClickListener(this);

            this.firstItemView.setOnTouchListener(this);
            this.secondItemView.setOnTouchListener(this);
            this.thirdItemView.setOnTouchListener(this);

            // Cancels and clears all tracked colour animators before the static colours are
            // applied, so an animator still running cannot repaint an item afterwards.
            int i2 = 0;
            Vector vector;
            while (true) {
                vector = this.runningAnimators;
                if (i2 >= vector.size()) {
                    break;
                }
                Animator animator = (Animator) vector.get(i2);
                if (animator != null) {
                    animator.cancel();
                }
                i2++;
            }
            vector.clear();

            // Exactly one item is coloured as selected, following the mode mapping 2 to the first,
            // 1 to the second and 0 to the third.
            setIconColorFilter(this.context, this.firstItemLayout, this.firstItemTitle, this.firstItemIcon, this.firstItemIndicator, this.currentMode == 2);
            setIconColorFilter(this.context, this.secondItemLayout, this.secondItemTitle, this.secondItemIcon, this.secondItemIndicator, this.currentMode == 1);
            setIconColorFilter(this.context, this.thirdItemLayout, this.thirdItemTitle, this.thirdItemIcon, this.thirdItemIndicator, this.currentMode == 0);

            // A rebind closes a showing dialog or resets an idle one, so no dialog outlives the
            // views it was opened from.
            NoiseListBottomDialog noiseListBottomDialog = this.noiseReductionDialog;
            if (noiseListBottomDialog != null) {
                if (noiseListBottomDialog.isDialogShowing()) {
                    noiseListBottomDialog.cancelDialog();
                } else {
                    noiseListBottomDialog.reset();
                }
            }
            NoiseListBottomDialog noiseListBottomDialog2 = this.garraRoDialog;
            if (noiseListBottomDialog2 != null) {
                if (noiseListBottomDialog2.isDialogShowing()) {
                    noiseListBottomDialog2.cancelDialog();
                } else {
                    noiseListBottomDialog2.reset();
                }
            }
            // A disabled preference dims titles, icons, texts and dividers to 0.3 (76 of 255 for
            // image alpha).
            if (isEnabled()) {
                setItemsAlpha(1.0f);
            } else {
                setItemsAlpha(0.3f);
            }
            this.firstDivider.setVisibility(View.GONE);
            this.secondDivider.setVisibility(View.GONE);

            ((LinearLayout.LayoutParams) holder.findViewById(R.id.reduction_header_icon).getLayoutParams()).setMarginStart(0);
            ((LinearLayout.LayoutParams) holder.findViewById(R.id.reduction_header_icon).getLayoutParams()).setMarginEnd(0);
            ((LinearLayout.LayoutParams) holder.findViewById(R.id.reduction_header_line).getLayoutParams()).setMarginStart(0);
            ((LinearLayout.LayoutParams) holder.findViewById(R.id.reduction_header_line).getLayoutParams()).setMarginEnd(0);
            ((LinearLayout.LayoutParams) holder.findViewById(2131362803).getLayoutParams()).setMarginStart(0);
            ((LinearLayout.LayoutParams) holder.findViewById(2131362803).getLayoutParams()).setMarginEnd(0);

            // Overrides the background with the primary colour only when both GlobalThemeUtils.f
            // and WidgetUtils.h0 are true.
            int primaryColor = ViewUtils.getPrimaryColor();
            if (com.torviria.core.utils.GlobalThemeUtils.f(context) && com.torviria.core.utils.WidgetUtils.h0(primaryColor)) {
                backgroundView.setBackgroundColor(primaryColor);
            }
        }
    }
}
