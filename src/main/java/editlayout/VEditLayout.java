/*
 * Hosts an edit-mode bar inside a VToolbar: a left and a right ToolbarEditButton group at the
 * edges, plus a center title between them that can be swapped for a custom title view, with an
 * optional subtitle below it. The constructor reads style attributes before building the children,
 * because the title takes its color from centerTitleColor. onMeasure measures both button groups
 * before any title, since a title's width is the available width minus twice the wider group.
 * onLayout likewise places the groups first, since a start-aligned title is positioned from the
 * left group's edges. After layout, checkIfOnlyShowNumbers may shorten the title to its number.
 * The color callbacks reapply centerTitleColor to the title only while the toolbar's
 * followSystemColor flag is set, and refreshTalkback joins the visible titles into this view's
 * content description.
 */
package editlayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.ToolbarTitleCallback;

import app.analytics.DeviceHelper;
import app.collapse.CollapseItem;
import app.collapse.CollapseUtils;
import app.util3.CommonUtils;
import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.ai.skillkit.client.ClientUtils;
import toolbar.FontLimitedTextView;
import toolbar.ToolbarCheckFrame;
import toolbar.ToolbarEditButton;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The overridden color setters below share one pattern: the title is recolored from
 * centerTitleColor only when toolbar.followSystemColor is true. Most of them also push
 * centerSubTitleColor to the subtitle unconditionally.
 */
public final class VEditLayout extends ViewGroup implements VThemeIconUtils.ISystemColorRom14{
    /**
     * Added to the vertical center of each button group in layoutChildBtn; initEditlayoutParams
     * picks its resource by a tablet check.
     */
    public int buttonTopOffset;
    public FontLimitedTextView centerTitleView;
    /**
     * Owning toolbar, queried throughout for its ROM version, responsive device state,
     * autoSizeEnabled, followSystemColor and systemColorEnabled.
     */
    final public VToolbar toolbar;
    public ToolbarEditButton rightButtonGroup;
    public Paint linePaint;
    /**
     * Rewritten by measureChild on each measure pass and read by getButtonWidth_setMaxWidth, so it
     * is current only after the first child measure of a pass.
     */
    public int toolbarRealWidth;
    /**
     * Starts from a boolean resource, falling back to false when the WidgetUtils.h0 check fails or
     * the lookup throws; the setter invalidates only on change.
     */
    public boolean showSecondTitleHorLine;
    public int secondTitleHorLineAlpha;
    public int secondTitleHorLineColor;
    /**
     * Upper bound used by setSecondTitleHorLineAlpha to scale a 0..1 alpha into
     * secondTitleHorLineAlpha.
     */
    public int secondTitleHorLineMaxAlpha;
    /**
     * Last title given to setCenterTitleText, or the number showTitleWithNumber put in its place;
     * setEditOnlyShowNumber replays it and onLayout scans it.
     */
    public CharSequence centerTitleText;
    public int subTitleTopOffset;
    public ToolbarEditButton leftButtonGroup;
    final public Context context;
    public int titleVerticalOffset;
    /**
     * When set, this takes the place of centerTitleView in layout and in refreshTalkback.
     */
    public View customTitleView;
    public FontLimitedTextView centerSubTitleView;
    /**
     * Seeded from ClientUtils.isRomCompatible before the children are built; it selects gravity 17
     * (center) or 8388611 (start) and the horizontal placement in layoutChildTitle_Sub.
     */
    public boolean titleCentered;
    /**
     * Holds only the night-mode bits so onConfigurationChanged can detect a day/night switch.
     */
    public int uiMode;
    /**
     * Null means automatic: refreshCenterTitleEllpsized picks MIDDLE or END from the title text;
     * any non-null value set by setCenterTitleEllpsizedCustom wins.
     */
    public TextUtils.TruncateAt centerTitleEllipsize;
    //centerTitle
    public int centerTitleColor=0, centerSubTitleColor=0;
    /**
     * When true, setCenterTitleText leaves the ellipsize mode alone and onLayout may replace a
     * too-wide title with the number found in it.
     */
    public boolean onlyShowNumbers = false;


    /**
     * The order of steps matters: context must be stored before initEditlayoutParams uses it,
     * titleCentered must be set before the title's gravity is chosen, and initDefStyle must fill
     * centerTitleColor before ensureChildViews_initStep0 colors the title.
     */
    public VEditLayout(Context context, AttributeSet attrs, VToolbar toolbar) {
        // Four-argument ViewGroup constructor: no default style attribute, a fixed default style
        // resource.
        super(context,attrs,0, 2131886459);
        this.context = context;
        this.toolbar=toolbar;
        // Masks to the night bits, the same mask onConfigurationChanged compares against.
        uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        titleCentered = ClientUtils.isRomCompatible(context);
        initEditlayoutParams();
        initDefStyle(attrs);
        ensureChildViews_initStep0();
    }

    private void initDefStyle(AttributeSet attrs) {
        Context context = this.context;
        //secondTitleLine
        boolean showSecondTitleHorLine;
        // Any exception from the check or the resource lookup leaves the flag false instead of
        // failing construction.
        try {
            if( WidgetUtils.h0(2131034122)){
                showSecondTitleHorLine=context.getResources().getBoolean(2131034122);
            }else {
                showSecondTitleHorLine=false;
            }
        } catch (Exception e) {
            showSecondTitleHorLine=false;
        }
        this.showSecondTitleHorLine=showSecondTitleHorLine;
        WidgetUtils.M(context, 2131166947);
        this.linePaint = new Paint();
        linePaint.setDither(true);
        linePaint.setAntiAlias(true);
        // refreshColors is false because the child views do not exist yet when this runs.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleAttrs.dividerAttrs,  2130970403,0);
        applyStyleAttrs(styledAttrs, false);
        // Recycled here because applyStyleAttrs recycles only the arrays it obtains itself.
        styledAttrs.recycle();
    }
    /**
     * 初始化自身基础属性
     */
    private void initEditlayoutParams() {
        // Tablets read a different dimension resource for the button offset.
        int dimensionPixelSize_initLayoutParams = DeviceHelper.isDeviceType("tablet") ? 2131167045 : 2131166901;
        buttonTopOffset = WidgetUtils.M(context, dimensionPixelSize_initLayoutParams);
        // Starts hidden; this class never sets it visible again.
        setVisibility(GONE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A ViewGroup skips onDraw by default, so this flag is needed for onDraw to run.
        setWillNotDraw(false);
        setId(2131362916);
        setBackground(null);
    }

    /**
     * * Apply the styles defined by the passed attributes.
     * TypedArray为了节约资源，避免重复销毁 需 recycle()
     */
    public final void applyStyleAttrs(TypedArray theme, boolean refreshColors) {
        // With a null array the method obtains its own from the default style and recycles it; an
        // array passed in stays owned by the caller.
        boolean useDefTheme = (theme == null);
        VToolbar toolbar = this.toolbar;
        TypedArray array = useDefTheme ? context.obtainStyledAttributes(null, StyleAttrs.dividerAttrs, 2130970403, 0) : theme;
        // Index 1 of the styled array supplies the title color resource, with a fixed fallback;
        // the subtitle color never comes from the array.
        centerTitleColor=ToolbarStyles.resolveTitleColor(toolbar,array.getResourceId(1, 2131100717));
        centerSubTitleColor=ToolbarStyles.resolveButtonTextColor(toolbar,2131100699);
        if ( useDefTheme) {
            array.recycle();
        }
        // Passing true pushes the new colors through ToolbarStyles.applyIconColorRom with this
        // view as the target.
        if (refreshColors) {
            ToolbarStyles.applyIconColorRom((Context) context, toolbar, this);
        }

    }

    /**
     * 单独的预处理需要在创建子View对象 优先执行的事务
     * 设置ID
     * 先执行相关初始化，再创建子View对象
     */
    private void ensureChildViews_initStep0() {
        // Adds the children in a fixed order: title, left group, right group. The subtitle is
        // added only later, on demand, by setCenterSubTitleText.
        Context context = this.context;

        // centerTitleView
        int titleTextPaddingTop = WidgetUtils.M(context, 2131166896);
        // On the version checked here, with WidgetViewUtils.j0 true, the title gets no vertical padding.
        if (ClientUtils.isVersionAtLeast16(getContext()) && WidgetUtils.j0(getContext())) {
            titleTextPaddingTop = 0;
        }

        FontLimitedTextView centerTitle = new FontLimitedTextView(context, 2130970403);
        centerTitle.layoutCallback = new CollapseItem();
        this.centerTitleView = centerTitle;
        centerTitle.setId(2131362903);
        // Gravity follows titleCentered, so setEditTitleCenter must reapply it when the flag
        // changes.
        int layoutMode = titleCentered ? Gravity.CENTER : Gravity.START;

        WidgetViewUtils.G(layoutMode, this.centerTitleView);
        VToolbar tool = this.toolbar;
        // Font scale levels are applied here and again on attach and on configuration change.
        ToolbarStyles.applyFontScaleLevels(tool, this);
        FontLimitedTextView textView = this.centerTitleView;
        Context context1 = tool.getContext();
        float romVersion = tool.getRomVersion();
        // device == 2 in the responsive state selects the responsive resource pairs, here and in
        // the subtitle and typeface code.
        boolean responsive = tool.getResponsiveState().device == 2;
        // Index 0 and index 1 each hold a size resource. Index 1 is always applied. Both are
        // passed to WidgetViewUtils.y only when the version check and toolbar.autoSizeEnabled hold. In several
        // branches the two entries are the same, so both values are equal there.
        int[] textSizes = new int[2];
        // Pairs are chosen by the domestic check, then the responsive state, then ROM version
        // thresholds. For example, a non-domestic, non-responsive toolbar at ROM 15.5 fails the
        // 16.0 test, matches the 15.0 branch, and gets the same resource in both entries.
        if(DeviceHelper.isDomesticVersion()){
            if (responsive) {
                textSizes[0] = 2131167074;
                textSizes[1] = 2131167072;
            }  else {
                if (romVersion >= 7.0) {
                    textSizes[0] = 2131167089;
                    textSizes[1] = 2131167087;
                } else {
                    textSizes[0] = 2131167092;
                    textSizes[1] = 2131167092;
                }
            }
        }else {
            if (responsive) {
                if (romVersion >= 16.0f) {
                    textSizes[0] = 2131167073;
                    textSizes[1] = 2131167071;
                } else if (romVersion >= 14.0f) {
                    textSizes[0] = 2131167076;
                    textSizes[1] = 2131167076;
                } else {
                    textSizes[0] = 2131167075;
                    textSizes[1] = 2131167075;
                }
            } else {
                if (romVersion >= 16.0f) {
                    textSizes[0] = 2131166908;
                    textSizes[1] = 2131166907;
                } else if (romVersion >= 15.0f) {
                    textSizes[0] = 2131166910;
                    textSizes[1] = 2131166910;
                } else if (romVersion >= 14.0f) {
                    textSizes[0] = 2131166909;
                    textSizes[1] = 2131166909;
                } else {
                    textSizes[0] = 2131166909;
                    textSizes[1] = 2131166909;
                }
            }

        }
        // Both sizes are looked up with the toolbar's context, not this view's.
        float[] floats = new float[]{
                WidgetUtils.M(context1, textSizes[0]),
                WidgetUtils.M(context1, textSizes[1])
        };
        WidgetViewUtils.a0(textView, floats[1]);
        if (ClientUtils.isVersionAtLeast16(context1) && tool.autoSizeEnabled) {
            WidgetViewUtils.y(textView, floats);
        }

        // Relies on centerTitleColor having been filled by initDefStyle before this method runs.
        WidgetViewUtils.X(this.centerTitleView, WidgetUtils.F(context, centerTitleColor));
        View titleChild = this.centerTitleView;
        // Keeps the existing horizontal padding and puts the same value at top and bottom.
        titleChild.setPadding(titleChild.getPaddingLeft(), titleTextPaddingTop, titleChild.getPaddingRight(), titleTextPaddingTop);
        this.centerTitleView.setMaxLines(WidgetUtils.W(context, 2131427401));
        // The title is still empty here, so no digit matches and the automatic mode is END unless
        // a custom ellipsize is set.
        refreshCenterTitleEllpsized();
        // WRAP_CONTENT params let measureChild turn the exact spec it builds into an at-most bound
        // through getChildMeasureSpec.
        ViewGroup.LayoutParams titleParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(this.centerTitleView, titleParams);

        // left button group
        this.leftButtonGroup = new ToolbarEditButton(context, tool);
        this.leftButtonGroup.setId(2131362904);
        ViewGroup.LayoutParams isLeft = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(this.leftButtonGroup, isLeft);
        // right button group
        this.rightButtonGroup = new ToolbarEditButton(context, tool);
        this.rightButtonGroup.setId(2131362905);
        ViewGroup.LayoutParams isRight = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(this.rightButtonGroup, isRight);
    }

    //Change the color of the title text
    private void setCenterTitleTextColorFinal(ColorStateList colors) {
        // After the color changes, the toolbar's title callback is notified through h().
        centerTitleView.setTextColor(colors);
        ToolbarTitleCallback titleCallBack = this.toolbar.getTitleCallBack();
        centerTitleView.getTextColors();
        titleCallBack.h();
    }

    /**
     * 确认隐藏标题后再刷新
     */
    public void setCenterTitleText(CharSequence text) {
        // The raw text is stored before anything else, so setEditOnlyShowNumber can replay it
        // later.
        centerTitleText = text;
        FontLimitedTextView textView = this.centerTitleView;
        // Blank or null text hands 8 (View.GONE) to WidgetViewUtils.d0, anything else 0
        // (View.VISIBLE).
        WidgetViewUtils.d0(CommonUtils.isBlankOrNull(text == null ? null : text.toString()) ? 8 : 0 , textView);
        // Typeface weight setup happens at most once per view, on the first text set.
        ensureCenterTitle_initStep1(this.centerTitleView);
        this.centerTitleView.setText(text);
        // In numbers-only mode the previously chosen ellipsize mode is kept, not recomputed from
        // the new text.
        if (!onlyShowNumbers) {
            refreshCenterTitleEllpsized();
        }
        // The combined content description is rebuilt after every text change.
        this.refreshTalkback();
        this.toolbar.getTitleCallBack().d();
    }

    public CharSequence getCenterTitleViewText() {
        return this.centerTitleView.getText();
    }

    /**
     * The TypefaceWeightUtils setup runs at most once per view. It is gated by the value stored under id
     * 2131362914, and WidgetViewUtils.W writes true under that id before the setup runs. The domestic check
     * wins over the size and version checks.
     */
    private void ensureCenterTitle_initStep1(TextView textView) {
        // Runs only when WidgetViewUtils.v returns true for the view.
        if (WidgetViewUtils.v(textView)) {
            if (!CommonUtils.asBoolean(WidgetViewUtils.l(2131362914, textView), false)) {
                WidgetViewUtils.W(textView, true, 2131362914);
                VToolbar toolbar = this.toolbar;
                boolean isGreaterThanSmallScreen = toolbar.getResponsiveState().device == 2;
                if (DeviceHelper.isDomesticVersion()) {
                    com.torviria.core.utils.TypefaceWeightUtils.l(textView, 500);
                } else if (isGreaterThanSmallScreen && toolbar.getRomVersion() >= 16.0f) {
                    com.torviria.core.utils.TypefaceWeightUtils.n(textView, 60);
                } else {
                    com.torviria.core.utils.TypefaceWeightUtils.l(textView, 75);
                }
            }
        }
    }
    public void setCenterTitleTextAppearance(int appearanceRes) {
        this.centerTitleView.setTextAppearance(this.context, appearanceRes);
    }
    public void setCenterTitleTextColor(int color) {
        this.setCenterTitleTextColorFinal(ColorStateList.valueOf(color));
    }
    //Set the text content of the central subtitle; an empty text removes the subtitle view
    public void setCenterSubTitleText(CharSequence s) {
        // An empty or null string counts as no subtitle.
        boolean title = TextUtils.isEmpty(s);
        int gravity = 8388611;
        Context context = this.context;
        VToolbar toolbar = this.toolbar;
        if (!title) {
            // The subtitle view is created once, on the first non-empty text, and reused
            // afterwards.
            if (this.centerSubTitleView == null) {
                FontLimitedTextView relativeCenterTitleText = new FontLimitedTextView(context, 0);
                relativeCenterTitleText.layoutCallback = new CollapseItem();
                this.centerSubTitleView = relativeCenterTitleText;
                relativeCenterTitleText.setId(2131362911);
                this.centerSubTitleView.setSingleLine();
                this.centerSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
                this.centerSubTitleView.setIncludeFontPadding(false);
                // The font limit level depends on FontCallbackAndHelpers.F(): 3 when it returns true, 4
                // otherwise.
                this.centerSubTitleView.setFontLimitedLevel(FontCallbackAndHelpers.F() ? 3 : 4);
                FontLimitedTextView textView = this.centerSubTitleView;
                int[] textSizes = new int[2];
                Context context1 = toolbar.getContext();
                // Size pairs follow the same scheme as the title: index 1 is always applied, and
                // both go to WidgetViewUtils.y only under the version and autoSizeEnabled checks.
                if (FontCallbackAndHelpers.F()) {
                    boolean bandedSubTitle = toolbar.getResponsiveState().device == 2;
                    if (bandedSubTitle) {
                        textSizes[0] = 2131167081;
                        textSizes[1] = 2131167079;
                    } else {
                        textSizes[0] = 2131167097;
                        textSizes[1] = 2131167095;
                    }
                } else {
                    textSizes[0] = 2131167096;
                    textSizes[1] = 2131167094;
                }
                float[] floats = new float[]{
                        WidgetUtils.M(context1, textSizes[0]),
                        WidgetUtils.M(context1, textSizes[1])
                };
                WidgetViewUtils.a0(textView, floats[1]);
                if (ClientUtils.isVersionAtLeast16(context1) && toolbar.autoSizeEnabled) {
                    WidgetViewUtils.y(textView, floats);
                }
            }

            FontLimitedTextView cenSubTitleV = this.centerSubTitleView;
            // 17 is Gravity.CENTER and 8388611 is Gravity.START.
            int subTitleGravity = this.titleCentered ? 17 : 8388611;
            WidgetViewUtils.G(subTitleGravity, cenSubTitleV);
            WidgetViewUtils.S(this.centerSubTitleView, 0, 0, 0, 0);
            FontLimitedTextView tview = this.centerSubTitleView;
            // As with the title, the domestic check wins; otherwise the responsive state and ROM
            // 16 choose between the two typeface calls.
            if (DeviceHelper.isDomesticVersion()) {
                com.torviria.core.utils.TypefaceWeightUtils.l(tview, 400);
            } else if (toolbar.getResponsiveState().device == 2 && toolbar.getRomVersion() >= 16.0f) {
                com.torviria.core.utils.TypefaceWeightUtils.l(tview, 40);
            } else {
                com.torviria.core.utils.TypefaceWeightUtils.n(tview, 40);
            }

            WidgetViewUtils.a(this, this.centerSubTitleView, -1, null);
        } else {
            // Also reached when no subtitle was ever created, so a null view is passed.
            WidgetViewUtils.x(this, this.centerSubTitleView);
        }

        // After an empty text the view, if it exists, keeps an empty text rather than being
        // dropped from the field.
        if (this.centerSubTitleView != null) {
            this.centerSubTitleView.setText(s);
        }
        FontLimitedTextView cenSubTitleV = this.centerSubTitleView;
        WidgetViewUtils.G(this.titleCentered ? 17 : gravity, cenSubTitleV);
        this.refreshTalkback();
        if (this.centerTitleView != null) {
            // The title keeps its font padding only while there is no subtitle, which tightens the
            // stacked pair.
            this.centerTitleView.setIncludeFontPadding(TextUtils.isEmpty(s));
        }
        if (toolbar != null) {
            ToolbarStyles.applyIconColorRom((Context)context, toolbar, this);
        }

    }
    public CharSequence getCenterSubTitleViewText() {
        return  this.centerSubTitleView==null?null:centerSubTitleView.getText();
    }

    /**
     * The title color is changed only when toolbar.followSystemColor is true; otherwise nothing changes.
     */
    @Override
    public final void setMyDynamicColor() {
        if (this.toolbar.followSystemColor) {
            this.setCenterTitleTextColorFinal(ColorStateList.valueOf(WidgetUtils.F(this.context, this.centerTitleColor)));
            WidgetViewUtils.X(this.centerSubTitleView, 0);
        }

    }
    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        if (this.toolbar.followSystemColor) {
            this.setCenterTitleTextColorFinal(ColorStateList.valueOf(WidgetUtils.F(this.context, this.centerTitleColor)));
        }

        WidgetViewUtils.Z(this.centerSubTitleView, this.centerSubTitleColor);
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        if (this.toolbar.followSystemColor) {
            int colorRes_titleColor = this.centerTitleColor;
            this.setCenterTitleTextColorFinal(ColorStateList.valueOf(WidgetUtils.F(this.context, colorRes_titleColor)));
            WidgetViewUtils.X(this.centerSubTitleView, 0);
        }

    }

    /**
     * Sets the UI mode of the left or right button group
     */
    public final void setButtonViewUIMode(int uiMode, boolean isLeft) {
        // Unlike setButtonIcon, this does not check the group for null.
        if (isLeft) {
            this.leftButtonGroup.setCurMenuViewUIMode(uiMode);
        } else {
            this.rightButtonGroup.setCurMenuViewUIMode(uiMode);
        }

    }

    /**
     * Sets the icon of the left or right button group
     */
    public final void setButtonIcon(int iconRes, boolean isLeft) {
        // A missing group makes this a no-op.
        ToolbarEditButton buttonGroup = this.getVEditButtonViewGroup(isLeft);
        if (buttonGroup == null) {
            return;
        }
        buttonGroup.setBtnIcon(iconRes);
    }

    private ToolbarEditButton getVEditButtonViewGroup(boolean isLeft) {
        // true selects the left group, false the right.
        return isLeft ? this.leftButtonGroup : this.rightButtonGroup;
    }
    /**
     * Sets the click listener of the left button group
     */
    public void setLeftButtonClickListener(View.OnClickListener listener) {
        ToolbarCheckFrame buttonGroup = this.getVEditButtonViewGroup(true);
        if (buttonGroup == null) {
        } else {
            buttonGroup.setOnClickListener(listener);
        }
    }
    public void setLeftButtonVisibility(int visibility) {
        // The visibility value is passed to WidgetViewUtils.d0 unchanged.
        WidgetViewUtils.d0(visibility, this.getVEditButtonViewGroup(true));
    }
    public void setLeftButtonText(CharSequence text) {
        this.setButtonText(text, true);
    }
    /**
     * Return the child view of the left button group
     */
    public TextView getLeftButton(){
        // The cast requires the group's child to be a TextView; otherwise a ClassCastException is
        // thrown.
        return (TextView) this.leftButtonGroup.getChildView();
    }

    /**
     * for Text
     */
    public CharSequence getLeftButtonText(){
        return this.leftButtonGroup.getButtonText();
    }


    public void setLeftButtonBackground(int backgroundRes) {
        this.leftButtonGroup.setButtonBackground(backgroundRes);
    }

    public void setLeftButtonAlpha(float alpha) {
        this.leftButtonGroup.setAlpha(alpha);
    }
    /**
     * Sets the text color of the left button
     */
    public void setLeftButtonTextColor(int color) {
        ColorStateList olc;
        // WidgetViewUtils.e turns the int into the ColorStateList the child button takes.
        olc = WidgetViewUtils.e(color);
        ((ToolbarButton)this.leftButtonGroup.childView).setButtonTextColor(olc);
    }
    public void setLeftButtonTextAppearance(int textResId) {
        this.leftButtonGroup.setButtonAppearance(textResId);
    }

    /**
     * Sets the click listener of the right button group
     */
    public void setRightButtonClickListener(View.OnClickListener listener) {
        ToolbarCheckFrame buttonGroup = this.getVEditButtonViewGroup(false);
        if (buttonGroup == null) {
           } else {
            buttonGroup.setOnClickListener(listener);
        }
    }
    public void setRightButtonAlpha(float alpha) {
        this.rightButtonGroup.setAlpha(alpha);
    }
    public void setRightButtonBackground(int backgroundRes) {
        this.rightButtonGroup.setButtonBackground(backgroundRes);
    }
    public void setRightButtonEnable(boolean enable) {
        this.rightButtonGroup.setEnabled(enable);
    }
    public void setRightButtonVisibility(int visibility) {
        WidgetViewUtils.d0(visibility, this.getVEditButtonViewGroup(false));
    }


    public void setRightButtonText(CharSequence text) {
        this.setButtonText(text, false);
    }
    /**
     * A null or blank text hides the child button. The whole group is hidden only while its UI
     * mode is 0; in any other mode the group frame stays visible.
     */
    public final void setButtonText(CharSequence text, boolean leftView) {
        ToolbarCheckFrame vEditButtonViewGroup;
        if(( vEditButtonViewGroup = this.getVEditButtonViewGroup(leftView))==null){
            return;
        }
        int viewGroupUIMode=vEditButtonViewGroup.getViewGroupUIMode();
        if(viewGroupUIMode == 0){
            WidgetViewUtils.d0(CommonUtils.isBlankOrNull(text == null ? null : text.toString()) ? 8 : 0, (View)vEditButtonViewGroup);
        }
        WidgetViewUtils.d0(CommonUtils.isBlankOrNull(text == null ? null : text.toString()) ? 8 : 0,vEditButtonViewGroup.childView);
        ((ToolbarButton)vEditButtonViewGroup.childView).setButtonText(text,true);
    }
    /**
     * The toolbar's title callback is notified through e() after each alpha change.
     */
    public void setCenterTitleViewAplha(float alpha) {

        WidgetViewUtils.c0(centerTitleView, alpha);
        this.toolbar.getTitleCallBack().e();

    }



    public void setRightButtonLoadingDrawableHeight(int height) {
        this.rightButtonGroup.setRightButtonLoadingDrawableHeight(height);
    }

    public void setRightButtonLoadingDrawableWidth(int width) {
        this.rightButtonGroup.setButtonLoadingDrawableWidth(width);
    }

    /**
     * Each group is checked for null, so this can be called for either side independently.
     */
    public void setEditButtonMarqueeCount(int marqueeCount) {
        if (this.rightButtonGroup != null) {
            this.rightButtonGroup.setEditButtonMarqueeCount(marqueeCount);
        }

        if (this.leftButtonGroup != null) {
            this.leftButtonGroup.setEditButtonMarqueeCount(marqueeCount);
        }

    }
    public void setRightButtonTextAppearance(int textResId) {
        this.rightButtonGroup.setButtonAppearance(textResId);
    }

    /**
     * Sets the text color of the right button
     */
    public void setRightButtonTextColor(int color) {
        ColorStateList orc;
        orc = WidgetViewUtils.e(color);
         ((ToolbarButton)this.rightButtonGroup.childView).setButtonTextColor(orc);
    }



    public void setMaxLines(int maxLines) {
        // Zero and negative values are ignored, so the resource-based limit set at construction
        // stays.
        if (maxLines > 0) {
            this.centerTitleView.setMaxLines(maxLines);
        }

    }
    public void setMaxEms(int maxEms) {
        this.centerTitleView.setMaxEms(maxEms);
    }

    public void setRightButtonViewUIMode(int uiMode) {
        this.setButtonViewUIMode(uiMode, false);
    }

    public void setLeftButtonViewUIMode(int uiMode) {
        this.setButtonViewUIMode(uiMode, true);
    }

    public int getLeftButtonViewUIMode() {
        return leftButtonGroup.getEditBtnViewUIMode();
    }
    public void setEditCustomTitleView(View titleView) {
        // A null view, or the same view again, does nothing. Otherwise the normal title is
        // removed, the new view added, any previous custom view removed from whatever parent it
        // has, and the description rebuilt.
        if (titleView != null && titleView != this.customTitleView) {
            //Remove the normal central title
            View original = this.centerTitleView;
            WidgetViewUtils.x(this, original);
            WidgetViewUtils.a(this, titleView, -1, null);
            if (customTitleView != null) {
                WidgetViewUtils.x(this.customTitleView.getParent(), this.customTitleView);
            }
            this.customTitleView = titleView;
            this.refreshTalkback();
            this.invalidate();
        }

    }

    public void setEditOnlyShowNumber(boolean onlyShowNumbers) {
        // The stored title is replayed so setCenterTitleText re-evaluates ellipsizing under the
        // new flag; the next onLayout may then shorten it.
        this.onlyShowNumbers = onlyShowNumbers;
        setCenterTitleText(centerTitleText);
    }
    /**
     * 设置标题与副标题居中或者按照RTL/LTR靠起始位置对齐
     *
     * @param isTitleCenter true 为居中，false 为靠起始位置
     */
    public void setEditTitleCenter(boolean isTitleCenter) {
        // An unchanged value returns without touching gravity or requesting layout.
        if (this.titleCentered == isTitleCenter) {
        } else {
            this.titleCentered = isTitleCenter;
            int titleGravity = isTitleCenter ? 17 : 8388611;
            WidgetViewUtils.G(titleGravity, this.centerTitleView);
            WidgetViewUtils.S(this.centerTitleView, 0, 0, 0, 0);
            FontLimitedTextView centerSubTitleView = this.centerSubTitleView;
            titleGravity = this.titleCentered ? 17 : 8388611;
            WidgetViewUtils.G(titleGravity, centerSubTitleView);
            WidgetViewUtils.S(this.centerSubTitleView, 0, 0, 0, 0);
            // Horizontal placement in layoutChildTitle_Sub depends on the flag, hence the
            // relayout.
            this.requestLayout();
        }

    }
    /**
     * Places a group at its edge, vertically centered and shifted by buttonTopOffset. For example,
     * with height 168, child height 96 and offset 6, the top is 6 + 36 = 42 and the bottom 138. In
     * LTR with width 1080, 24 of padding on each side and a child 200 wide, the left group spans
     * 24..224 and the right group 856..1056; RTL swaps the two sides.
     */
    private void layoutChildBtn(View child) {
        if (!ToolbarStyles.isViewAttachedTo(this, child)) {
        } else {
            int measuredWidth = this.getMeasuredWidth();
            int measuredHeight = this.getMeasuredHeight();
            int paddingLeft = this.getPaddingLeft();
            int contentRight = measuredWidth - this.getPaddingRight();//总宽度-右边 。
            int childHeight = child.getMeasuredHeight();
            int childWidth = child.getMeasuredWidth();
            Rect rect = new Rect();
            rect.top = this.buttonTopOffset + (measuredHeight - childHeight) / 2;
            rect.bottom =rect.top+childHeight;
            // Layout direction 0 is View.LAYOUT_DIRECTION_LTR.
            boolean ltr = this.getLayoutDirection() == 0;//是否从左到右

            if (child == this.leftButtonGroup) {
                rect.left = ltr ? paddingLeft : contentRight - childWidth;
                rect.right = ltr ? paddingLeft + childWidth : contentRight;
            } else if (child == this.rightButtonGroup) {
                rect.left = ltr ? contentRight - childWidth : paddingLeft;
                rect.right = ltr ? contentRight : paddingLeft + childWidth;
            }

            child.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }
    /**
     * Each call also rewrites subTitleTopOffset and titleVerticalOffset, so the last call in
     * onLayout leaves their final values. Views not attached here are skipped.
     */
    private void layoutChildTitle_Sub(View child) {
        if (!ToolbarStyles.isViewAttachedTo(this, child)) {
        } else {
            boolean hasTitle = ToolbarStyles.isViewAttachedTo(this, this.centerTitleView);
            boolean hasSubTitle = ToolbarStyles.isViewAttachedTo(this, this.centerSubTitleView);
            boolean hasCustomTitle = ToolbarStyles.isViewAttachedTo(this, this.customTitleView);
            VToolbar toolbar = this.toolbar;
            this.subTitleTopOffset = ToolbarStyles.getTitleMarginTop(toolbar, hasSubTitle);
            Context toolbarContext = toolbar.getContext();
            if(!FontCallbackAndHelpers.F()) {
                this.titleVerticalOffset=WidgetUtils.K(toolbarContext,0);
            }else {
                int offsetRes;
                if (toolbar.getRomVersion() >= 7.0) {
                    offsetRes = 2131167025;
                } else {
                    offsetRes = 2131167024;
                }
                this.titleVerticalOffset = WidgetUtils.K(toolbarContext, offsetRes);
            }
            int measuredWidth = this.getMeasuredWidth();
            int tranHeight = this.getMeasuredHeight();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            Rect rect = new Rect();
            // Two-line case: the block height is subTitleTopOffset plus the title's value t from
            // WidgetViewUtils.o, plus the subtitle's. For example, with height 168, offset 8, t 60
            // and subtitle 40, the block is 108 and the top is round(60 / 2) = 30.
            if (hasSubTitle && (hasTitle || hasCustomTitle)) {
                // A custom title, when present, is measured in place of the normal title.
                View titleView = this.customTitleView == null ? this.centerTitleView : this.customTitleView;
                int titleBlockHeight = this.subTitleTopOffset + WidgetViewUtils.o(titleView)[1];
                int subTitleHeight = WidgetViewUtils.o(this.centerSubTitleView)[1];
                int totalHeight = titleBlockHeight + subTitleHeight;
                float lineHeight = ToolbarStyles.getTextLineHeight(toolbar, titleView);
                // When the block overflows the height, the title is pulled up by 13% of a line.
                // For example, a line height of 50 gives a top of -(int) 6.5 = -6.
                if (lineHeight != 0.0F && tranHeight < totalHeight) {
                    rect.top = 0 - (int)(0.13F * lineHeight);
                } else {
                    rect.top = Math.round((float)(tranHeight - totalHeight) / 2.0F);
                }

                if (child != this.centerTitleView && child != this.customTitleView) {
                    if (child == this.centerSubTitleView) {
                        if (lineHeight != 0.0F) {
                            // On overflow, a subtitle starts at least 1.25 lines below the block
                            // top. With height 100, a subtitle of 40 and a line height of 50, it
                            // starts at -6 + max(60, 62) = 56.
                            if (tranHeight < totalHeight) {
                                rect.top += Math.max(tranHeight - subTitleHeight, (int)(1.25F * lineHeight));
                            } else {
                                // When the block fits, the subtitle sits directly under t; in the
                                // 168 example it spans 90..130 before the vertical offset is
                                // added.
                                rect.top += WidgetViewUtils.o(titleView)[1];
                            }
                        } else {
                            rect.top += WidgetViewUtils.o(titleView)[1] + this.subTitleTopOffset;
                        }

                        rect.bottom = rect.top + childHeight;
                    }
                } else {
                    rect.bottom = rect.top + childHeight;
                }

                // The whole two-line block shifts by titleVerticalOffset, which is 0-resource
                // based unless FontCallbackAndHelpers.F() holds.
                rect.offset(0, this.titleVerticalOffset);
            } else {
                // Single-line case: simply centered, for example (168 - 60) / 2 = 54.
                rect.top = Math.round((float)(tranHeight - childHeight) / 2.0F);
                rect.bottom = rect.top + childHeight;
                rect.offset(0, 0);
            }
            if (titleCentered) {
                // Centered titles ignore the button groups horizontally; for example, width 1080
                // and child 400 give 340..740.
                rect.left = Math.round(((float) measuredWidth - (float) childWidth) / 2f);
                rect.right = Math.round(((float) measuredWidth + (float) childWidth) / 2f);
            } else {
                boolean ltr = this.getLayoutDirection() == 0;
                // A start-aligned title begins at the left group's right edge in LTR and ends at
                // its left edge in RTL, so the groups must be laid out first.
                rect.left = this.leftButtonGroup.getRight();
                rect.right = rect.left + childWidth;
                if (!ltr) {
                    rect.right = this.leftButtonGroup.getLeft();
                    rect.left = rect.right - childWidth;
                }
            }
            child.layout(rect.left, rect.top, rect.right, rect.bottom );
        }
    }

    /**
     * 将可见标题的内容描述依次拼接后设为自身的内容描述，用于语音播报
     */
    public void refreshTalkback() {

        View titleView = this.customTitleView != null ? this.customTitleView : this.centerTitleView;
        // This view and both button groups get true from WidgetViewUtils.F, and the title views
        // get false.
        WidgetViewUtils.F(this, true);
        WidgetViewUtils.F(titleView, false);
        WidgetViewUtils.F(this.centerSubTitleView, false);
        WidgetViewUtils.F(this.leftButtonGroup, true);
        WidgetViewUtils.F(this.rightButtonGroup, true);

        WidgetViewUtils.J(1, this.leftButtonGroup);
        WidgetViewUtils.J(1, this.rightButtonGroup);
        WidgetViewUtils.J(2, titleView);

        CharSequence description = "";
        ArrayList views = new ArrayList();
        // A custom title is described alone; otherwise the center title and subtitle are both
        // collected.
        if (ToolbarStyles.isViewAttachedTo(this, this.customTitleView)) {
            views.add(titleView);
        } else if (ToolbarStyles.isViewAttachedTo(this, this.centerTitleView)) {
            views.add(this.centerTitleView);
            views.add(this.centerSubTitleView);
        }

        for (int index = 0; index < views.size(); ++index) {
            View view = (View) common.AppContextHolder.getAt(index, views);
            if (!ToolbarStyles.isViewAttachedTo(this, view)) {
            } else {
                CharSequence childDescription = WidgetViewUtils.m(view);
                // Blank parts are skipped and the rest joined with a comma, so "Edit" and "3
                // items" give "Edit,3 items".
                if (!CommonUtils.isBlankOrNull("" + childDescription)) {
                    if (CommonUtils.isBlankOrNull("" + description)) {
                        description = childDescription;
                    } else {
                        description = (CharSequence) description + "," + childDescription;
                    }
                }
            }
        }

        this.setContentDescription( description);
    }

    @Override
    public final void measureChild(View child, int widthMeasureSpec, int heightMeasureSpec) {
        if (!ToolbarStyles.isViewAttachedTo(this, child)) {
        } else {
            int[] horizontalPadding = WidgetViewUtils.i(this);
            int paddingTop = this.getPaddingTop();
            int paddingBottom = this.getPaddingBottom();
            int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int specHeight = View.MeasureSpec.getSize(heightMeasureSpec) ;
            int availableWidth = specWidth - horizontalPadding[0] - horizontalPadding[1];
            int availableHeight = specHeight - paddingTop - paddingBottom;
            int[] margins = WidgetViewUtils.h(this);
            int[] pad = WidgetViewUtils.i(this.toolbar);
            // Must be written before getButtonWidth_setMaxWidth reads it below.
            this.toolbarRealWidth = specWidth + margins[0] + margins[1] + pad[0] + pad[1];


            int[] childMargins = WidgetViewUtils.h(child);
            LayoutParams params = child.getLayoutParams();
            int childHeightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(availableHeight, 1073741824), 0, params.height);
            if (child != this.leftButtonGroup && child != this.rightButtonGroup) {
                if (child == this.centerTitleView || child == this.centerSubTitleView || child == this.customTitleView) {
                    // Reserving twice the wider group keeps a centered title clear of both sides.
                    // For example, available width 1032 with groups 200 and 260 leaves 1032 - 520
                    // = 512.
                    int titleWidth = availableWidth - Math.max(this.leftButtonGroup.getMeasuredWidth(), this.rightButtonGroup.getMeasuredWidth()) * 2;
                    WidgetViewUtils.O(titleWidth, child);
                    // A negative width schedules another layout pass.
                    if(titleWidth<0) requestLayoutNextFrame();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(titleWidth, 1073741824), 0, params.width);
                    child.measure(childWidthSpec, childHeightSpec);
                }
            } else {
                    // Both groups get the same cap, the larger of the two per-group results.
                    int maxWidth = this.getButtonWidth_setMaxWidth();
                    ToolbarEditButton button = (ToolbarEditButton)child;
                    button.setChildViewMaxWidth(maxWidth);
                    int buttonWidthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, 1073741824);
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(buttonWidthSpec, childMargins[0] + childMargins[1], params.width);
                    child.measure(childWidthSpec, childHeightSpec);
                // When two capped groups cannot fit side by side, another layout pass is
                // scheduled.
                if (maxWidth * 2 > availableWidth) {
                    requestLayoutNextFrame();
                }
            }

        }
    }

    private void requestLayoutNextFrame() {
        // The ViewRunnable is posted for the next animation frame only when WidgetViewUtils.v
        // returns true for this view.
        if (!WidgetViewUtils.v(this)) {
        } else {
            postOnAnimation(new ViewRunnable(this,  0));
        }

    }

    /**
     * Each attached group may take 30% of toolbarRealWidth, after subtracting its own padding
     * count and WidgetViewUtils.h's two values, plus that padding count back. For example, 1080 with 48 of
     * padding and no WidgetViewUtils.h values gives round(1032 * 0.3) + 48 = 358. Both groups use the larger
     * of the two results.
     */
    private int getButtonWidth_setMaxWidth() {
        int[] margins = WidgetViewUtils.h(this);
        WidgetViewUtils.i(this.toolbar);
        int leftMaxWidth = 0;
        int rightMaxWidth = 0;
        // A group not attached here contributes 0; with neither attached the result is 0.
        if (ToolbarStyles.isViewAttachedTo(this, this.leftButtonGroup)) {
            leftMaxWidth = this.leftButtonGroup.getCurChildPaddingStartEndCount();
            int usedWidth = margins[0] + margins[1] + leftMaxWidth;
            leftMaxWidth = Math.round((float)(this.toolbarRealWidth - usedWidth) *0.3f) + this.leftButtonGroup.getCurChildPaddingStartEndCount();
        }

        if (ToolbarStyles.isViewAttachedTo(this, this.rightButtonGroup)) {
            rightMaxWidth = this.rightButtonGroup.getCurChildPaddingStartEndCount();
            int usedWidth = margins[0] + margins[1] + rightMaxWidth;
            rightMaxWidth = Math.round((float)(this.toolbarRealWidth - usedWidth) *0.3F) + this.rightButtonGroup.getCurChildPaddingStartEndCount();
        }

        return Math.max(leftMaxWidth, rightMaxWidth);
    }
    private void refreshCenterTitleEllpsized() {
        // Runs only in automatic mode, i.e. when no custom ellipsize is set.
        if (this.centerTitleView != null && this.centerTitleEllipsize == null) {
            CharSequence text = this.centerTitleView.getText();
            // The pattern is compiled once and kept in a static field of CommonUtils.
            if (CommonUtils.pattern == null) {
                CommonUtils.pattern = Pattern.compile("\\d");
            }

            // Any digit selects middle truncation, so "Selected 12 items" gets MIDDLE and "Edit"
            // gets END.
            if (CommonUtils.pattern.matcher(text).find()) {
                this.centerTitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            } else {
                this.centerTitleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

    }

    public void setCenterTitleEllpsizedCustom(TextUtils.TruncateAt ellipsize) {
        this.centerTitleEllipsize = ellipsize;
        if (this.centerTitleView == null) {
        } else {
            // Null hands the choice back to the automatic digit rule.
            if (ellipsize == null) {
                this.refreshCenterTitleEllpsized();
            } else {
                this.centerTitleView.setEllipsize(ellipsize);
            }

        }
    }

    private void checkIfOnlyShowNumbers(CharSequence text) {
        if (!this.onlyShowNumbers) {
        } else {
            String numberPart = null;
            String number;
            Matcher fractionMatcher;
            // A fraction is preferred over a plain digit run: "Selected 3/10 photos" yields
            // "3/10", and "12 items" yields "12".
            if (text != null && (fractionMatcher = Pattern.compile("\\d+/\\d+").matcher(text)) != null && fractionMatcher.find()) {
                number = fractionMatcher.group();
            } else {
                number = null;
            }

            if (number == null) {
                if (text != null) {
                    Matcher digitsMatcher = Pattern.compile("\\d+").matcher(text);
                    if (digitsMatcher != null && digitsMatcher.find()) {
                        numberPart = digitsMatcher.group();
                    }
                }
                number = numberPart;
            }

            // Nothing happens when no number is found or the text is already just the number, as
            // with "42".
            if (number != null && !number.contentEquals(text)) {
                this.showTitleWithNumber(text, number);
            }

            WidgetLogUtils.b("TAG", "checkIfOnlyShowNumbers");
        }

    }

    private void showTitleWithNumber(CharSequence text, String number) {
        // The title is replaced only when its full text is wider than the max width minus
        // horizontal padding. After the swap the stored text equals the number, so later passes
        // leave it alone.
        if (this.centerTitleView.getPaint().measureText(text.toString()) > (float)(this.centerTitleView.getMaxWidth() - this.centerTitleView.getPaddingLeft() - this.centerTitleView.getPaddingRight())) {
            this.centerTitleView.setText(number);
            centerTitleText = number;
        }

    }

    public int getToolbarRealWidth() {
        return this.toolbarRealWidth;
    }


    public void setSecondTitleHorLineColor(int color) {
        // Invalidates only when the color actually changes.
        if (this.secondTitleHorLineColor == color) {
        } else {
            this.secondTitleHorLineColor = color;
            this.invalidate();
        }

    }
    public void setSecondTitleHorLineVisibility(boolean show) {
        if (this.showSecondTitleHorLine == show) {
        } else {
            this.showSecondTitleHorLine = show;
            this.invalidate();
        }

    }
    public void setSecondTitleHorLineAlpha(float alpha) {
        // Values outside 0..1 are ignored. For example, 0.5 with a max of 255 stores
        // Math.round(127.5) = 128.
        if (!(alpha < 0.0F) && !(alpha > 1.0F)) {
            int scaledAlpha = Math.round(alpha * (float)this.secondTitleHorLineMaxAlpha);
            if (this.secondTitleHorLineAlpha == scaledAlpha) {
            } else {
                this.secondTitleHorLineAlpha = scaledAlpha;
                this.invalidate();
            }
        }
    }
    public TextView getCenterTitle() {
        return centerTitleView;
    }
    private void drawTitleTextLine(Canvas canvas) {
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawTitleTextLine(canvas);
    }
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Font scale levels are reapplied each time the view attaches.
        ToolbarStyles.applyFontScaleLevels(this.toolbar, this);
        // Children may draw outside this view's bounds, as an overflowing title does with a
        // negative top.
        setClipChildren(false);
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Colors are reapplied on every visibility change this view is told about, including
        // changes on ancestors.
        if (this.toolbar != null) {
            ToolbarStyles.applyIconColorRom((Context)this.context, this.toolbar, this);
        }

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The automatic ellipsize mode is recomputed on every configuration change.
        this.refreshCenterTitleEllpsized();
        int newUiMode = newConfig.uiMode;
        if (!this.toolbar.systemColorEnabled) {
        } else {
            // 48 is Configuration.UI_MODE_NIGHT_MASK, the same mask the constructor applies.
            // Colors are reapplied only when the night bits change, and only when toolbar.systemColorEnabled is
            // true.
            if (this.uiMode != (newUiMode & 48)) {
                this.uiMode = newUiMode & 48;
                ToolbarStyles.applyIconColorRom((Context)this.context, this.toolbar, this);
            }
        }

        // Runs on every configuration change, whether or not the night bits changed.
        ToolbarStyles.applyFontScaleLevels(this.toolbar, this);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // When toolbar.y() is false, touches inside either button group are consumed here and
        // never reach the groups.
        if (!this.toolbar.y() && (ToolbarStyles.isTouchInsideView(this.leftButtonGroup, ev) || ToolbarStyles.isTouchInsideView(this.rightButtonGroup, ev))) {
            WidgetLogUtils.d("Intercept MotionEvent, vtoolbar subview is not clickable.");
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        // Logs each child draw only while CollapseUtils.debugEnabled is set.
        if (CollapseUtils.debugEnabled) {
            WidgetLogUtils.b("VEditLayout","drawChild: sb = "+new StringBuffer()
                    .append(" drawChild = "+ret+";")
                    .append(" canvas = "+CommonUtils.getSimpleClassName(canvas) +"@"+canvas.hashCode()+";")
                    .append(new StringBuilder(" child = ")
                            .append(child==null?null:WidgetUtils.T(child.getContext(), child.getId())).append(";").toString())
                    .append(" drawingTime = "+drawingTime+";"));
        }
        // While toolbar.O0 is set, every drawn child is invalidated again, requesting another
        // draw.
        if (toolbar.O0) {
            child.invalidate();
        }
        return ret;
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Buttons go first because a start-aligned title reads leftButtonGroup's edges. The number
        // check comes last, once the title has its final size.
        this.layoutChildBtn(this.leftButtonGroup);
        this.layoutChildBtn(this.rightButtonGroup);
        this.layoutChildTitle_Sub(this.centerTitleView);
        this.layoutChildTitle_Sub(this.centerSubTitleView);
        this.layoutChildTitle_Sub(this.customTitleView);
        this.checkIfOnlyShowNumbers(centerTitleText);
    }
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default View measurement sets this view's own size from the specs; the children are
        // measured after it, buttons before titles.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measureChild(this.leftButtonGroup, widthMeasureSpec, heightMeasureSpec);
        this.measureChild(this.rightButtonGroup, widthMeasureSpec, heightMeasureSpec);
        this.measureChild(this.centerTitleView, widthMeasureSpec, heightMeasureSpec);
        this.measureChild(this.centerSubTitleView, widthMeasureSpec, heightMeasureSpec);
        this.measureChild(this.customTitleView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        // Same pattern as the day-mode variant: the title is recolored only when following system
        // color, and the subtitle always.
        VToolbar tool = this.toolbar;
        Context context = this.context;
        if (tool.followSystemColor) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(WidgetUtils.F(context, centerTitleColor)));
        }

        WidgetViewUtils.Z(this.centerSubTitleView, centerSubTitleColor);
    }

    @Override
    public void setSystemColorRom13AndLess(float romVersion) {
        VToolbar tool = this.toolbar;
        Context context = this.context;
        if (tool.followSystemColor) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(WidgetUtils.F(context, centerTitleColor)));
        }
        // The ROM version argument is not used; the colors are the same as in the Rom14 variants.
        WidgetViewUtils.Z(this.centerSubTitleView, centerSubTitleColor);
    }

    @Override
    public final void setViewDefaultColor(){
        VToolbar tool = this.toolbar;
        Context context = this.context;
        if (tool.followSystemColor) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(WidgetUtils.F(context, centerTitleColor)));
        }

        WidgetViewUtils.Z(this.centerSubTitleView, centerSubTitleColor);
    }

    public void setFontScaleLevel_LeftButton(int level) {
        // Null-guarded like the other font scale setters.
        if (this.leftButtonGroup == null) {
            return;
        }
        this.leftButtonGroup.setFontLimitedLevel(level);
    }


    public void setFontScaleLevel_RightButton(int level) {
        if (this.rightButtonGroup == null) {
            return;
        }
        this.rightButtonGroup.setFontLimitedLevel(level);
    }

    public void setFontScaleLevel_CenterTitle(int level) {
        if (this.centerTitleView == null) {
            return;
        }
        this.centerTitleView.setFontLimitedLevel(level);
    }


    public void setFontScaleLevel_CenterSubTitle(int level) {
        if (this.centerSubTitleView == null) {
            return;
        }
        this.centerSubTitleView.setFontLimitedLevel(level);
    }


    public TextView getCenterSubTitleView() {
        return this.centerSubTitleView;
    }
    public void setCenterSubTitleContentDescription(String description) {
        // Unlike the title's setter, this does not call refreshTalkback, so the combined
        // description changes only on the next rebuild.
        WidgetViewUtils.C(this.centerSubTitleView, description);
    }
    /**
     * for Text
     */
    public CharSequence getRightButtonText() {
        return this.rightButtonGroup.getButtonText();
    }

    /**
     * Return the child view of the right button group
     */
    public TextView getRightButton() {
        return (TextView)this.rightButtonGroup.getChildView();
    }

    public int getRightButtonViewUIMode() {
        return this.rightButtonGroup.getEditBtnViewUIMode();
    }
    public void setCenterTitleContentDescription(String description) {
        // The combined description is rebuilt right away.
        this.centerTitleView.setContentDescription(description);
        this.refreshTalkback();
    }
    public void setLeftButtonEnable(boolean enable) {
        this.leftButtonGroup.setEnabled(enable);
    }
    public void setLeftButtonContentDescription(String description) {
        WidgetViewUtils.C(this.leftButtonGroup, description);
    }

    public void setRightButtonContentDescription(String description) {
        WidgetViewUtils.C(this.rightButtonGroup, description);
    }
}
