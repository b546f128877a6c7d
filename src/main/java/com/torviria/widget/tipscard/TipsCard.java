/*
 * A FrameLayout card that shows a title, content text, a close icon and a row or column of
 * buttons, styled from XML attributes and from the system's version, theme and night mode. The
 * constructor picks a ContextBridge, reads attributes, inflates one of three layouts and, when
 * grid layout is on, registers a five-level GridRule whose breakpoint callback sets wrapView's
 * side margins. Most view styling waits for onAttachedToWindow, which runs once under the
 * initialized flag; onVisibilityChanged and onConfigurationChanged then recompute colors, the card
 * radius and the close icon tint through updateCloseIcon and updateFollowColor. Most public
 * methods first check isDomesticStyle and return early when it is false, and the title and content
 * setters end in updateContentLayout, which repositions the content view and the close icon.
 */
package com.torviria.widget.tipscard;

import app.grid.CompactGridDefaults;
import app.grid.GridContainer;
import app.grid.GridIndentDelegate;
import app.grid.LargeGridDefaults;
import app.grid.MediumGridDefaults;
import app.grid.ResponsiveState;

import app.grid2.GridRule;
import app.grid2.GridRuleDelegate;

import app.grid3.BreakPoint;
import app.grid3.BreakPointListener;
import app.grid3.GridOp;
import app.grid3.GridPair;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.LogJoiner;

import app.spring.SpringInterpolator2;

import app.skill.CyroTiaProvider;
import app.cyrotia.LocalSkillHandler;
import app.compat.TwsCompatUtils;
import app.analytics.DeviceHelper;
import app.color.IconColor;
import app.color.IconId;
import app.theme4.ThemeAttrIds;
import colorutil.ColorUtils;
import pritadex.PritaDexHelper;
import pritadex.SymbolRequest;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.CardBackgroundDrawable;
import com.torviria.core.utils.FontUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.NightModeUtils;
import com.torviria.core.utils.SystemStyleUtils;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.button.VButton;

import java.util.ArrayList;

/**
 * The card is both the GridRuleDelegate that installs the rule and the BreakPointListener that
 * receives its changes, because getBreakPointChangeListener returns the card itself.
 */
public class TipsCard extends FrameLayout implements GridRuleDelegate, BreakPointListener {

    /**
     * Log tag for this class; it contains the same component version string that the constructor
     * passes to markComponentVersion.
     */
    private static final String TAG = "vtipscard_7.0.0.4_TipsCard";
    /**
     * The context passed to the constructor. It is used for inflation and for the style check in
     * onAttachedToWindow, while colors, dimensions and style flags are read through contextBridge.
     */
    public final Context hostContext;
    /**
     * Under a custom theme this is the bridge that loads an isolated resource XML, otherwise the
     * plain bridge for this ROM version. The constructor sets it before anything else, because
     * every flag, color and dimension read below goes through it.
     */
    public final ContextBridge contextBridge;
    /**
     * Content area found in the inflated layout. onBreakPointChange sets its side margins,
     * onVisibilityChanged gives it the card background, and setPaddingRelative pads it instead of
     * the card.
     */
    public RelativeLayout wrapView;
    public TextView titleView;
    public TextView contentView;
    public ImageView closeView;
    /**
     * Parent of the buttons. Whether it is GONE decides if updateContentLayout centers the close
     * icon vertically.
     */
    public LinearLayout containerView;
    /**
     * Null until the first addMainButton call creates it. Later calls reuse it and change only its
     * text, auto-adjust flags and listener.
     */
    public VButton mainButton;
    /**
     * Incremented only on the path where addMainButton builds a new button. The horizontal branch
     * compares it with 2 before it adds an end margin to the existing main button.
     */
    public int buttonCount;
    /**
     * Value returned by PritaDexHelper.applyToView for the close icon symbol. It stays null until
     * updateCloseIcon takes the symbol path; after that, tint updates pass it to setSymbolColor.
     */
    public Object iconHolder;
    /**
     * Built in onVisibilityChanged from cardRadius, the color of iconColorRes and a stroke color.
     * Later visible events restyle this same drawable through its setters instead of creating a
     * new one.
     */
    public CardBackgroundDrawable cardBackground;
    /**
     * Background resource from attribute index 1, or 0 when none is set. updateFollowColor only
     * changes iconColorRes while this is 0.
     */
    public int cardBackgroundRes;
    /**
     * Starts at CommonUtilsAliases.r(12), the same as the default radius level.
     */
    public int closeButtonRes, cardRadius = com.bumptech.glide.CommonUtilsAliases.r(12.0F);
    /**
     * Kept so that onAttachedToWindow and addMainButton can pass them back to the setters, and so
     * updateContentLayout can test whether a title exists.
     */
    public String contentText, titleText;
    /**
     * Current title and content colors. iconColorRes is the color resource used as the card fill
     * color by onVisibilityChanged and onConfigurationChanged; under a custom theme,
     * updateCloseIcon also tests whether it resolves to 0.
     */
    public int titleColor, contentColor,iconColorRes;
    /**
     * 底部按钮字体颜色
     */
    public int mainButtonColor, titleLineColorRes;
    /**
     * Sizes in pixels, taken from attributes or dimension resources. onAttachedToWindow applies
     * them with unit 0, which is TypedValue.COMPLEX_UNIT_PX, so they are not scaled again.
     */
    public float titleTextSize, contentTextSize;
    /**
     * LinearLayout orientation for the button container, read from attribute 0 with a default of 0
     * (HORIZONTAL). addMainButton uses it to choose between an end margin and a bottom margin.
     */
    public int orientation;
    /**
     * Passed to each new main button and to SystemStyleUtils.applyFollowColor.
     * setFollowSystemColor changes it at runtime.
     */
    public boolean followSystemColor = SystemStyleUtils.followSystemColorDefault;
    /**
     * Created on the first getSpringInterpolator call and shared after that.
     */
    public SpringInterpolator2 springInterpolator;
    /**
     * Set by setCardBackgroundDrawable and setCardBackgroundRes. While it is true,
     * onVisibilityChanged still restyles cardBackground but does not put it on wrapView.
     */
    public boolean hasCustomBackground = false;
    /**
     * Color resource that, when nonzero, replaces every other close icon tint that updateCloseIcon
     * chooses, including the tint on a freshly built symbol.
     */
    public int customCloseResId = 0;
    /**
     * True at merged ROM version 15 or above, or when isVosOrFuntouchAbove holds. In that case
     * onAttachedToWindow applies its own wrap view padding and container top margin.
     */
    public boolean blackStyle = false;
    /**
     * Custom theme flag, fixed at construction. It switches colors to theme lookups in
     * onVisibilityChanged and updateCloseIcon, and it makes onConfigurationChanged skip its
     * resource-based recoloring.
     */
    public boolean customStyle;
    public boolean newStyle;
    /**
     * Device type flag, queried once at construction. It picks the tablet or phone default colors
     * and dimensions.
     */
    public boolean tablet;

    /**
     * Read once per instance from SystemStyleUtils.radiusEnabled. onVisibilityChanged checks it
     * before reading the system radius level.
     */
    public final boolean useBreakPoint = SystemStyleUtils.radiusEnabled;
    /**
     * Read from attribute 6, default true. When false, no GridIndentDelegate is created, so
     * getGridContainer returns null, setGridRule does nothing and onConfigurationChanged2 returns
     * false.
     */
    public boolean useGridLayout = true;
    /**
     * Assigned only when isDomesticStyle is false at construction. The constructor then returns
     * straight away, so nothing is inflated and every view field stays null.
     */
    public LocalSkillHandler unsupportedStub;
    /**
     * Grid delegate created only when useGridLayout is true. It receives the rule in setGridRule
     * and is asked to recompute in onConfigurationChanged2.
     */
    public GridIndentDelegate gridContainer;
    /**
     * True once setGridRule installs a rule whose reference is "component". onLayout then calls
     * onConfigurationChanged2 on each layout pass whose bounds changed.
     */
    public boolean componentStyle;
    /**
     * Steps run in a fixed order. Pick the bridge, stop in non-domestic style, compute the style
     * flags, read attributes (their defaults need newStyle and tablet), recycle the array,
     * inflate, look up views, then build the grid rule. Text, fonts and colors are not applied
     * here; onAttachedToWindow does that.
     */
    public TipsCard(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        hostContext = context;
        // Under a custom theme, the bridge loads an isolated resource XML, and every later lookup
        // through contextBridge resolves against it.
        if (ThemeUtils.isCustomTheme(context)) {
            contextBridge = ResMapManager.byRomVer(context).loadIsolateResourceXml(2132082713);
        } else {
            contextBridge = ResMapManager.byRomVer(context);
        }
        // Outside domestic style the card stays an empty FrameLayout, and the guarded methods
        // return before they touch any view.
        if (!isDomesticStyle(context)) {
            this.unsupportedStub = new LocalSkillHandler(11);
            return;
        }
        LogUtils2.info(TAG, "init");
        blackStyle = ClientUtils.getMergedRomVersion(contextBridge) >= 15.0F || ClientUtils.isVosOrFuntouchAbove(contextBridge);

        customStyle = ThemeUtils.isCustomTheme(contextBridge);
        // newStyle needs a merged version below 15 and FontCallbackAndHelpers.F() false. It picks
        // the layout, the default colors, the close icon and several margins.
        newStyle = ClientUtils.isVersionBelow15(ClientUtils.getMergedRomVersion(contextBridge)) && !FontCallbackAndHelpers.F();
        tablet = DeviceHelper.isDeviceType("tablet");
        ClientUtils.isVersionAtLeast17(contextBridge);

        // The getters below read by index in the order of ThemeAttrIds.attrs; each default applies
        // only when that attribute is absent from the XML.
        TypedArray attributeArray = ResMapManager.obtainTypedArray(contextBridge, attrs, ThemeAttrIds.attrs, 0, 0);

        // The title color default depends on tablet and the content color default on newStyle.
        // Both are read with getInt, so the attribute holds a color value, not a resource id.
        titleColor = attributeArray.getInt(9, ColorUtils.getColor(contextBridge, tablet ? 2131100599 : 2131100598));
        contentColor = attributeArray.getInt(4, ColorUtils.getColor(contextBridge, newStyle ? 2131100592 : 2131100593));

        // A value of 0 means no custom background. onAttachedToWindow passes this to
        // setCardBackgroundRes, which then only resets hasCustomBackground.
        cardBackgroundRes = attributeArray.getResourceId(1, 0);
        // Not read from attributes; the value is derived from newStyle here and again in
        // onConfigurationChanged and onVisibilityChanged.
        iconColorRes = newStyle ? 2131100582 : 2131100581;
        useGridLayout = attributeArray.getBoolean(6, true);
        titleTextSize = attributeArray.getDimensionPixelSize(10, contextBridge.getResources().getDimensionPixelSize(tablet ? 2131166367 : 2131166368));
        contentTextSize = attributeArray.getDimensionPixelSize(5, contextBridge.getResources().getDimensionPixelSize(tablet ? 2131166351 : 2131166352));
        titleText = attributeArray.getString(8);
        contentText = attributeArray.getString(3);
        orientation = attributeArray.getInt(0, 0);
        // The close drawable defaults to one of two resources depending on newStyle; attribute
        // index 2 replaces it. updateCloseIcon only rebuilds the icon while this value is nonzero.
        closeButtonRes = attributeArray.getResourceId(2, newStyle ? 2131232640 : 2131232641);
        // Recycled before inflation, once every value needed later has been copied into a field.
        attributeArray.recycle();

        // newStyle selects the first layout whatever the device; otherwise tablet and phone each
        // get their own. Inflating with this card as root attaches the result directly to the
        // card.
        View mRootView = newStyle ? LayoutInflater.from(context).inflate(2131558692, this) : DeviceHelper.isDeviceType("tablet") ? LayoutInflater.from(context).inflate(2131558693, this) : LayoutInflater.from(context).inflate(2131558694, this);

        // The same ids are looked up whichever layout was inflated; most later uses null-check
        // these fields.
        wrapView = (RelativeLayout) mRootView.findViewById(R.id.tipscard_wrap_view);
        titleView = (TextView) mRootView.findViewById(R.id.tipscard_title_view);
        contentView = (TextView) mRootView.findViewById(R.id.tipscard_content_view);
        closeView = (ImageView) mRootView.findViewById(R.id.tipscard_close_view);
        containerView = (LinearLayout) mRootView.findViewById(R.id.tipscard_container_view);

        VersionUtils.markComponentVersion(this, true,"7.0.0.4");

        // The rule gets five GridOps, for breakpoint levels 1, 2, 4, 8 and 16 in that order. Every
        // BreakPoint carries the same width list (2, 4, 8), the same height list (480, 920, 2400)
        // and heightLevel 2.
        if(useGridLayout){
            gridContainer = new GridIndentDelegate(this,context,attrs,0);
            GridRule rule = new GridRule();
            // 为每个断点等级（1/2/4/8/16）构建网格配置
            BreakPoint tempBreakPoint1 = new BreakPoint();
            {
                ArrayList<Integer> list = new ArrayList<>();
                ArrayList<Integer> heightList = new ArrayList<>();
                tempBreakPoint1.breakPoints = list;
                tempBreakPoint1.heightBreakPoints = heightList;
                tempBreakPoint1.level = 1;
                tempBreakPoint1.heightLevel = 2;
                list.add(2);
                list.add(4);
                list.add(8);
                heightList.add(480);
                heightList.add(920);
                heightList.add(2400);
                // The chain is repeated unchanged in all five blocks; because level was just
                // assigned, only one branch can run for this BreakPoint.
                int level=tempBreakPoint1.level;
                if(level==1){
                    tempBreakPoint1.value=200;
                    tempBreakPoint1.column=2;
                    tempBreakPoint1.columnValue=8;
                    tempBreakPoint1.margin=8;
                    tempBreakPoint1.gutter=8;
                }else if(level==2){
                    tempBreakPoint1.value=CompactGridDefaults.breakpoint;
                    tempBreakPoint1.column=4;
                    tempBreakPoint1.columnValue=CompactGridDefaults.cardMargin;
                    tempBreakPoint1.margin=CompactGridDefaults.margin;
                    tempBreakPoint1.gutter=8;
                }
                else if(level==4){
                    tempBreakPoint1.value=920;
                    tempBreakPoint1.column=8;
                    tempBreakPoint1.columnValue=MediumGridDefaults.cardMargin;
                    tempBreakPoint1.margin=MediumGridDefaults.margin;
                    tempBreakPoint1.gutter=8;
                }
                else if(level==8){
                    tempBreakPoint1.value=2400;
                    tempBreakPoint1.column=12;
                    tempBreakPoint1.columnValue=LargeGridDefaults.cardMargin;
                    tempBreakPoint1.margin=LargeGridDefaults.margin;
                    tempBreakPoint1.gutter=8;
                }
                else if(level==16){
                    tempBreakPoint1.value=2400;
                    tempBreakPoint1.column=12;
                    tempBreakPoint1.columnValue=LargeGridDefaults.cardMargin;
                    tempBreakPoint1.margin=LargeGridDefaults.margin;
                    tempBreakPoint1.gutter=8;
                }
            }
            // This GridPair and the CyroTiaProvider built next belong to the first GridOp,
            // together with tempBreakPoint1.
            GridPair tempGridPair1 = new GridPair(0);

            CyroTiaProvider tempGridChild1 = new CyroTiaProvider(7);
            // Level 2 takes its value, columnValue and margin from CompactGridDefaults, with 4
            // columns and gutter 8. At this level onBreakPointChange uses the converted
            // columnValue alone as the side margin.
            BreakPoint tempBreakPoint2 = new BreakPoint();
            {
                ArrayList<Integer> list = new ArrayList<>();
                ArrayList<Integer> heightList = new ArrayList<>();
                tempBreakPoint2.breakPoints = list;
                tempBreakPoint2.heightBreakPoints = heightList;
                tempBreakPoint2.level = 2;
                tempBreakPoint2.heightLevel = 2;
                list.add(2);
                list.add(4);
                list.add(8);
                heightList.add(480);
                heightList.add(920);
                heightList.add(2400);
                int level=tempBreakPoint2.level;
                if(level==1){
                    tempBreakPoint2.value=200;
                    tempBreakPoint2.column=2;
                    tempBreakPoint2.columnValue=8;
                    tempBreakPoint2.margin=8;
                    tempBreakPoint2.gutter=8;
                }else if(level==2){
                    tempBreakPoint2.value=CompactGridDefaults.breakpoint;
                    tempBreakPoint2.column=4;
                    tempBreakPoint2.columnValue=CompactGridDefaults.cardMargin;
                    tempBreakPoint2.margin=CompactGridDefaults.margin;
                    tempBreakPoint2.gutter=8;
                }
                else if(level==4){
                    tempBreakPoint2.value=920;
                    tempBreakPoint2.column=8;
                    tempBreakPoint2.columnValue=MediumGridDefaults.cardMargin;
                    tempBreakPoint2.margin=MediumGridDefaults.margin;
                    tempBreakPoint2.gutter=8;
                }
                else if(level==8){
                    tempBreakPoint2.value=2400;
                    tempBreakPoint2.column=12;
                    tempBreakPoint2.columnValue=LargeGridDefaults.cardMargin;
                    tempBreakPoint2.margin=LargeGridDefaults.margin;
                    tempBreakPoint2.gutter=8;
                }
                else if(level==16){
                    tempBreakPoint2.value=2400;
                    tempBreakPoint2.column=12;
                    tempBreakPoint2.columnValue=LargeGridDefaults.cardMargin;
                    tempBreakPoint2.margin=LargeGridDefaults.margin;
                    tempBreakPoint2.gutter=8;
                }
            }
            GridPair tempGridPair2 = new GridPair(0);

            CyroTiaProvider tempGridChild2 = new CyroTiaProvider(7);
            // Level 4 uses value 920, 8 columns, and columnValue and margin from
            // MediumGridDefaults. At this level onBreakPointChange adds one grid item width and
            // one gutter to the side margin.
            BreakPoint tempBreakPoint3 = new BreakPoint();
            {
                ArrayList<Integer> list = new ArrayList<>();
                ArrayList<Integer> heightList = new ArrayList<>();
                tempBreakPoint3.breakPoints = list;
                tempBreakPoint3.heightBreakPoints = heightList;
                tempBreakPoint3.level = 4;
                tempBreakPoint3.heightLevel = 2;
                list.add(2);
                list.add(4);
                list.add(8);
                heightList.add(480);
                heightList.add(920);
                heightList.add(2400);
                int level=tempBreakPoint3.level;
                if(level==1){
                    tempBreakPoint3.value=200;
                    tempBreakPoint3.column=2;
                    tempBreakPoint3.columnValue=8;
                    tempBreakPoint3.margin=8;
                    tempBreakPoint3.gutter=8;
                }else if(level==2){
                    tempBreakPoint3.value=CompactGridDefaults.breakpoint;
                    tempBreakPoint3.column=4;
                    tempBreakPoint3.columnValue=CompactGridDefaults.cardMargin;
                    tempBreakPoint3.margin=CompactGridDefaults.margin;
                    tempBreakPoint3.gutter=8;
                }
                else if(level==4){
                    tempBreakPoint3.value=920;
                    tempBreakPoint3.column=8;
                    tempBreakPoint3.columnValue=MediumGridDefaults.cardMargin;
                    tempBreakPoint3.margin=MediumGridDefaults.margin;
                    tempBreakPoint3.gutter=8;
                }
                else if(level==8){
                    tempBreakPoint3.value=2400;
                    tempBreakPoint3.column=12;
                    tempBreakPoint3.columnValue=LargeGridDefaults.cardMargin;
                    tempBreakPoint3.margin=LargeGridDefaults.margin;
                    tempBreakPoint3.gutter=8;
                }
                else if(level==16){
                    tempBreakPoint3.value=2400;
                    tempBreakPoint3.column=12;
                    tempBreakPoint3.columnValue=LargeGridDefaults.cardMargin;
                    tempBreakPoint3.margin=LargeGridDefaults.margin;
                    tempBreakPoint3.gutter=8;
                }
            }
            GridPair tempGridPair3 = new GridPair(0);

            CyroTiaProvider tempGridChild3 = new CyroTiaProvider(7);
            // Level 8 uses value 2400, 12 columns, and LargeGridDefaults for columnValue and
            // margin. Level 16 below gets identical numbers, and onBreakPointChange treats the two
            // levels the same way.
            BreakPoint tempBreakPoint4 = new BreakPoint();
            {
                ArrayList<Integer> list = new ArrayList<>();
                ArrayList<Integer> heightList = new ArrayList<>();
                tempBreakPoint4.breakPoints = list;
                tempBreakPoint4.heightBreakPoints = heightList;
                tempBreakPoint4.level = 8;
                tempBreakPoint4.heightLevel = 2;
                list.add(2);
                list.add(4);
                list.add(8);
                heightList.add(480);
                heightList.add(920);
                heightList.add(2400);
                int level=tempBreakPoint4.level;
                if(level==1){
                    tempBreakPoint4.value=200;
                    tempBreakPoint4.column=2;
                    tempBreakPoint4.columnValue=8;
                    tempBreakPoint4.margin=8;
                    tempBreakPoint4.gutter=8;
                }else if(level==2){
                    tempBreakPoint4.value=CompactGridDefaults.breakpoint;
                    tempBreakPoint4.column=4;
                    tempBreakPoint4.columnValue=CompactGridDefaults.cardMargin;
                    tempBreakPoint4.margin=CompactGridDefaults.margin;
                    tempBreakPoint4.gutter=8;
                }
                else if(level==4){
                    tempBreakPoint4.value=920;
                    tempBreakPoint4.column=8;
                    tempBreakPoint4.columnValue=MediumGridDefaults.cardMargin;
                    tempBreakPoint4.margin=MediumGridDefaults.margin;
                    tempBreakPoint4.gutter=8;
                }
                else if(level==8){
                    tempBreakPoint4.value=2400;
                    tempBreakPoint4.column=12;
                    tempBreakPoint4.columnValue=LargeGridDefaults.cardMargin;
                    tempBreakPoint4.margin=LargeGridDefaults.margin;
                    tempBreakPoint4.gutter=8;
                }
                else if(level==16){
                    tempBreakPoint4.value=2400;
                    tempBreakPoint4.column=12;
                    tempBreakPoint4.columnValue=LargeGridDefaults.cardMargin;
                    tempBreakPoint4.margin=LargeGridDefaults.margin;
                    tempBreakPoint4.gutter=8;
                }
            }
            GridPair tempGridPair4 = new GridPair(0);

            CyroTiaProvider tempGridChild4 = new CyroTiaProvider(7);
            // Level 16 matches level 8 field for field.
            BreakPoint tempBreakPoint5 = new BreakPoint();
            {
                ArrayList<Integer> list = new ArrayList<>();
                ArrayList<Integer> heightList = new ArrayList<>();
                tempBreakPoint5.breakPoints = list;
                tempBreakPoint5.heightBreakPoints = heightList;
                tempBreakPoint5.level = 16;
                tempBreakPoint5.heightLevel = 2;
                list.add(2);
                list.add(4);
                list.add(8);
                heightList.add(480);
                heightList.add(920);
                heightList.add(2400);
                int level=tempBreakPoint5.level;
                if(level==1){
                    tempBreakPoint5.value=200;
                    tempBreakPoint5.column=2;
                    tempBreakPoint5.columnValue=8;
                    tempBreakPoint5.margin=8;
                    tempBreakPoint5.gutter=8;
                }else if(level==2){
                    tempBreakPoint5.value=CompactGridDefaults.breakpoint;
                    tempBreakPoint5.column=4;
                    tempBreakPoint5.columnValue=CompactGridDefaults.cardMargin;
                    tempBreakPoint5.margin=CompactGridDefaults.margin;
                    tempBreakPoint5.gutter=8;
                }
                else if(level==4){
                    tempBreakPoint5.value=920;
                    tempBreakPoint5.column=8;
                    tempBreakPoint5.columnValue=MediumGridDefaults.cardMargin;
                    tempBreakPoint5.margin=MediumGridDefaults.margin;
                    tempBreakPoint5.gutter=8;
                }
                else if(level==8){
                    tempBreakPoint5.value=2400;
                    tempBreakPoint5.column=12;
                    tempBreakPoint5.columnValue=LargeGridDefaults.cardMargin;
                    tempBreakPoint5.margin=LargeGridDefaults.margin;
                    tempBreakPoint5.gutter=8;
                }
                else if(level==16){
                    tempBreakPoint5.value=2400;
                    tempBreakPoint5.column=12;
                    tempBreakPoint5.columnValue=LargeGridDefaults.cardMargin;
                    tempBreakPoint5.margin=LargeGridDefaults.margin;
                    tempBreakPoint5.gutter=8;
                }
            }
            GridPair tempGridPair5 = new GridPair(0);

            CyroTiaProvider tempGridChild5 = new CyroTiaProvider(7);
            // The rule and all five BreakPoints share the reference "component"; setGridRule turns
            // the rule's reference into componentStyle = true.
            rule.reference="component";
            tempBreakPoint1.reference="component";
            tempBreakPoint2.reference="component";
            tempBreakPoint3.reference="component";
            tempBreakPoint4.reference="component";
            tempBreakPoint5.reference="component";
            {
                // Each GridOp bundles one BreakPoint with its GridPair and CyroTiaProvider. The
                // ops are added in ascending level order, the same order in which they were built.
                GridOp op = new GridOp();
                op.breakPoint = tempBreakPoint1;
                op.gridPair = tempGridPair1;
                op.gridChild = tempGridChild1;
                rule.gridOps.add(op);
            }
            {
                GridOp op = new GridOp();
                op.breakPoint = tempBreakPoint2;
                op.gridPair = tempGridPair2;
                op.gridChild = tempGridChild2;
                rule.gridOps.add(op);
            }
            {
                GridOp op = new GridOp();
                op.breakPoint = tempBreakPoint3;
                op.gridPair = tempGridPair3;
                op.gridChild = tempGridChild3;
                rule.gridOps.add(op);
            }
            {
                GridOp op = new GridOp();
                op.breakPoint = tempBreakPoint4;
                op.gridPair = tempGridPair4;
                op.gridChild = tempGridChild4;
                rule.gridOps.add(op);
            }
            {
                GridOp op = new GridOp();
                op.breakPoint = tempBreakPoint5;
                op.gridPair = tempGridPair5;
                op.gridChild = tempGridChild5;
                rule.gridOps.add(op);
            }
            // The rule is wired only because gridContainer was created just above; setGridRule
            // skips everything when getGridContainer returns null.
            setGridRule(rule);
        }
    }

    /**
     * Builds one SpringInterpolator2 on first use and stores it in the field, so every caller
     * shares the same instance and settings. Its overshoot is clamped and its start velocity is 0.
     */
    private SpringInterpolator2 getSpringInterpolator() {
        if (springInterpolator == null) {
            springInterpolator = new SpringInterpolator2(0.4f, 0f, 0);
            springInterpolator.startVelocity = 0;
            springInterpolator.clampOvershoot = true;
            springInterpolator.lastReverse = false;
            // A value threshold of 1e-06 (the visible change is 4/3 of it).
            springInterpolator.setMinimumVisibleChange(1e-06F / 0.75F);
        }
        return springInterpolator;
    }

    /**
     * Sets the main button's text color unless the caller has fixed one. A nonzero mainButtonColor
     * wins outside custom themes; under a custom theme the passed color always wins. For example,
     * mainButtonColor 0xFF00FF00 with customStyle false keeps the text green whatever i is.
     * Nothing happens before addMainButton has created the button.
     */
    private void setBottomColor(int i) {
        if (isDomesticStyle(contextBridge)) {
            if (mainButton != null) {
                mainButton.setTextColor(mainButtonColor != 0 && !customStyle ? mainButtonColor : i);
            }
        }
    }

    /**
     * Builds new RelativeLayout params for the close icon on each call, so rules set earlier are
     * dropped. true centers it vertically at the parent's end with no top margin; false pins it to
     * the top end with a top margin from a dimension resource. The end margin is 0 unless newStyle
     * is set.
     */
    private void setCloseRule(boolean z) {
        int dimensionPixelSize = 0;
        // -2 is LayoutParams.WRAP_CONTENT, for both width and height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        if (newStyle) {
            dimensionPixelSize = contextBridge.getResources().getDimensionPixelSize(2131166363);
        }
        if (z) {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.topMargin = 0;
            layoutParams.setMarginEnd(dimensionPixelSize);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.topMargin = contextBridge.getResources().getDimensionPixelSize(2131166375);
            layoutParams.setMarginEnd(dimensionPixelSize);
        }
        closeView.setLayoutParams(layoutParams);
    }

    /**
     * Acts only when a grid container exists. It registers this card as the breakpoint listener,
     * hands the rule to the container and records whether the rule's reference is "component".
     * TextUtils.equals accepts a null reference and then gives false.
     */
    @Override
    public final void setGridRule(GridRule gridRule) {
        if(getGridContainer()!=null){
            gridRule.addBreakPointChangeListener(getBreakPointChangeListener());
            getGridContainer().setGridRule(gridRule);
            componentStyle= TextUtils.equals(gridRule.reference,"component");
        }
    }

    /**
     * Forwards to the grid container with -2 and two nulls, not the arguments it received. Without
     * a container it returns false.
     */
    @Override
    public final boolean onConfigurationChanged2(int visibility, Configuration configuration, ResponsiveState state) {
        if(getGridContainer()==null){
            return false;
        }
        return getGridContainer().onConfigurationChanged2(-2, null, null);
    }

    /**
     * Returns the card itself, so the breakpoint callback that setGridRule registers is
     * onBreakPointChange.
     */
    @Override
    public BreakPointListener getBreakPointChangeListener() {
        return this;
    }

    /**
     * 关闭图标
     */
    public ImageView getCloseView() {
        // In non-domestic style this getter returns null, like the other getters guarded the same
        // way. Callers need to null-check the result.
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return null;
        }
        return closeView;
    }

    /**
     * 按钮父布局
     */
    public LinearLayout getContainerView() {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return null;
        }
        return containerView;
    }

    /**
     * 内容文本view
     */
    public TextView getContentView() {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return null;
        }
        return contentView;
    }

    @Override
    public GridContainer getGridContainer() {
        return gridContainer;
    }

    /**
     * 左侧icon
     */
    public ImageView getLeftIconView() {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return null;
        }
        return null;
    }

    /**
     * 主按钮
     */
    public VButton getMainButton() {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return null;
        }
        return mainButton;
    }

    /**
     * 次要按钮
     */
    public VButton getSecondaryButton() {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return null;
        }
        return null;
    }

    /**
     * 标题view
     */
    public TextView getTitleView() {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return null;
        }
        return titleView;
    }

    public View getView() {
        return this;
    }

    /**
     * 内容区其父布局
     */
    public RelativeLayout getWrapView() {
        // This getter has no domestic-style check; in that mode it returns the field, which was
        // never assigned and is still null.
        return wrapView;
    }

    /**
     * 网格发生变化的时候调用
     */
    @Override
    public final void onBreakPointChange(GridOp gridOp) {
        BreakPoint breakPoint=gridOp.breakPoint;
        int level= breakPoint.level;
        int cardMargin=breakPoint.columnValue;
        // columnWidth is added as it comes, while the margin and the gutter go through
        // CommonUtilsAliases.r first.
        int cardGridWidth=gridOp.gridLayout.itemWidth;
        int gutter=breakPoint.gutter;
        int cardMarginPx= com.bumptech.glide.CommonUtilsAliases.r(cardMargin);
        int gutterPx= com.bumptech.glide.CommonUtilsAliases.r(gutter);
        int wrapViewMarginStartEnd=0;
        if(level==2){
            wrapViewMarginStartEnd=cardMarginPx;
        }
        // Example: with cardMarginPx 24, cardGridWidth 60 and gutterPx 8, level 4 gives 24 + 60 +
        // 8 = 92. Level 8 gives 24 + 120 + 16 = 160.
        if(level==4){
            wrapViewMarginStartEnd=cardMarginPx  + cardGridWidth + gutterPx;
        }
        if(level==8||level==16){
            wrapViewMarginStartEnd=cardMarginPx + (cardGridWidth * 2) + (gutterPx * 2);
        }
        // Debug-only logging of level, margin, item width, gutter and the computed result.
        if (LogUtils2.isDebug) {
            StringBuilder sb = androidx.activity.StringConcatHelpers.v(level, cardMarginPx, "level=", ",cardMargin=", ",cardGridWidth=");
            androidx.activity.StringConcatHelpers.D(sb, cardGridWidth, ",gutter=", gutterPx, ",wrapViewMarginStartEnd=");
            androidx.activity.StringConcatHelpers.C(sb, wrapViewMarginStartEnd, TAG);
        }
        // Changes the existing params, which have to be MarginLayoutParams. Calling
        // setLayoutParams again makes the view lay out with the new margins.
        View view = wrapView;
        if (view != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.setMarginStart(wrapViewMarginStartEnd);
            marginLayoutParams.setMarginEnd(wrapViewMarginStartEnd);
            wrapView.setLayoutParams(marginLayoutParams);
        }

    }

    /**
     * 更新跟随系统颜色
     */
    public final void updateFollowColor() {
        // Only runs when FontCallbackAndHelpers.F() is true. Inside the callback the main button's
        // own follow-color is switched off and its text color is set directly.
        if (!FontCallbackAndHelpers.F()) {
            return;
        }
        // The callback receives a text color and a background color. The text color goes straight
        // to the main button, after the button's own follow-color has been switched off.
        SystemStyleUtils.applyFollowColor(contextBridge,followSystemColor,(color, bgColor, desc) -> {
            int itemTextColor = color, center=bgColor;
            if (mainButton != null) {
                mainButton.setFollowColor(false);
                mainButton.setTextColor(itemTextColor);
            }
            if (!FontCallbackAndHelpers.F()) {
                return;
            }
            // The background color is stored in iconColorRes only when a cardBackground exists, no
            // background resource was set and isVosOrFuntouchAbove holds.
            if (cardBackground != null && cardBackgroundRes == 0) {
                if (ClientUtils.isVosOrFuntouchAbove(contextBridge)) {
                    iconColorRes = center;
                }
            }
        },0);
    }

    /**
     * Guarded methods call this with contextBridge; the constructor and onAttachedToWindow call it
     * with the host context. The version is read again on every call.
     */
    public final boolean isDomesticStyle(Context context) {
        // True whenever FontCallbackAndHelpers.F() is false. When it is true the merged version
        // must be above 6.0, so
        // 6.0 itself is excluded.
        return !FontCallbackAndHelpers.F() || FontCallbackAndHelpers.F() && ClientUtils.getMergedRomVersion(context) > 6.0f;
    }

    /**
     * Lays out the content text and close icon for two cases. With a title, the content drops its
     * START_OF rule and the close icon stays at the top. Without a title, the content ends at the
     * close icon, and the icon is centered vertically only when the button container is GONE. The
     * title and content setters and setBottomButtonVisible call this.
     */
    public final void updateContentLayout() {
        // Both branches return; the debug check only adds a log line.
        if (contentView == null) {
            if (LogUtils2.isDebug) {
                LogUtils2.debug(TAG, "mContentView is null");
                return;
            }
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // An empty or null title counts as no title, following TextUtils.isEmpty.
        if (!TextUtils.isEmpty(titleText)) {
            layoutParams.removeRule(RelativeLayout.START_OF);
            layoutParams.setMarginEnd(newStyle ? contextBridge.getResources().getDimensionPixelSize(2131166364) : 0);
            contentView.setLayoutParams(layoutParams);
            setCloseRule(false);
            return;
        }
        // Without a title, the content is kept clear of the close icon through START_OF plus an
        // end margin from a dimension resource.
        layoutParams.addRule(RelativeLayout.START_OF, R.id.tipscard_close_view);
        layoutParams.setMarginEnd(contextBridge.getResources().getDimensionPixelSize(2131166349));
        contentView.setLayoutParams(layoutParams);
        // The icon is centered only when no buttons are showing, for example after
        // setBottomButtonVisible(false).
        setCloseRule(containerView.getVisibility() == View.GONE);
    }

    /**
     * 添加主按钮
     */
    public final void addMainButton(String text, View.OnClickListener listener) {
        Context context = contextBridge;
        if (!isDomesticStyle(context)) {
            this.unsupportedStub.getClass();
            return;
        }

        // A non-empty label shows the container even when the button already exists; an empty
        // label leaves visibility unchanged on the reuse path.
        if (!TextUtils.isEmpty(text) && containerView != null) {
            containerView.setVisibility(View.VISIBLE);
        }
        // Setting the stored content text again reruns updateContentLayout before the button row
        // changes.
        setContentText(contentText);
        // Reuse path: only the text, the auto-adjust flags and the listener change. The size, font
        // weight, margins and follow-color from the first creation stay as they were.
        if (mainButton != null) {
            mainButton.setText(text);
            mainButton.setAutoAdjustRow(true);
            mainButton.setAutoAdjustMultiLine(true);
            mainButton.setOnClickListener(listener);
        } else {
            // New button path: the count goes up, and the button is styled from tablet,
            // FontCallbackAndHelpers.F(), followSystemColor and orientation at this moment.
            buttonCount = buttonCount + 1;
            VButton button = new VButton(context, null);
            button.setAutoAdjustRow(true);
            button.setAutoAdjustMultiLine(true);
            button.setButtonTextSize(0, context.getResources().getDimensionPixelSize(tablet ? 2131166372 : 2131166373));
            if (FontCallbackAndHelpers.F()) {
                FontUtils.setFontWeight(button.getButtonTextView(), 600);
            } else {
                FontUtils.setDefaultFontWeight(button.getButtonTextView());
            }
            button.setAnimType(2);
            button.setDrawType(1);
            // The button starts with the current followSystemColor. setFollowSystemColor updates
            // it later, and the updateFollowColor callback may switch it off.
            button.setFollowColor(followSystemColor);
            button.setText(text);
            button.setMaxLines(2);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            // Horizontal buttons get an end margin; vertical buttons get a bottom margin instead.
            // Both share space through weight 1.
            if (orientation == LinearLayout.HORIZONTAL) {
                if (this.buttonCount == 2 && this.mainButton != null && this.mainButton.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) this.mainButton.getLayoutParams()).setMarginEnd(context.getResources().getDimensionPixelSize(2131166370));
                }
                layoutParams.setMarginEnd(context.getResources().getDimensionPixelSize(2131166357));
            } else {
                layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(2131166369);
            }
            layoutParams.weight = 1.0f;
            button.setLayoutParams(layoutParams);
            button.setOnClickListener(listener);
            // Without a container the button is still stored as mainButton, but it is never added
            // to the view tree.
            if (containerView != null) {
                containerView.addView(button);
                containerView.setVisibility(View.VISIBLE);
            }
            this.mainButton = button;
        }
    }

    /**
     * Picks the close icon tint in this order: a base resource chosen by newStyle and version 16;
     * a night-mode resource when FontCallbackAndHelpers.F() and isVosOrFuntouchAbove hold; a theme
     * resource under a custom theme. Last comes customCloseResId, which overrides all of them when
     * nonzero.
     */
    public final void updateCloseIcon() {
        titleLineColorRes = newStyle ? 2131100586 : ClientUtils.isVersionAtLeast16(contextBridge) ? 2131100588 : 2131100587;
        if (NightModeUtils.isNightMode(contextBridge) && FontCallbackAndHelpers.F() && ClientUtils.isVosOrFuntouchAbove(contextBridge)) {
            titleLineColorRes = 2131100585;
        }
        // Under a custom theme, if the card color resource resolves to 0, the line color is looked
        // up by name in the theme; otherwise a fixed resource is used.
        if (customStyle) {
            if (ByteUtils.getColor(contextBridge, iconColorRes) == 0) {
                titleLineColorRes = ThemeUtils.getThemeColorRes(titleLineColorRes,contextBridge,"minelin_title_horizontal_line_color_light",customStyle);
            } else {
                titleLineColorRes = 2131100589;
            }
        }
        // The tint calls below take this resolved color, not the resource id.
        int colorRes = ByteUtils.getColor(contextBridge, titleLineColorRes);
        if (customCloseResId != 0) {
            colorRes = ByteUtils.getColor(contextBridge, customCloseResId);
        }
        if (closeView != null) {
            // clearColorFilter first drops any earlier filter. SRC_IN then paints every opaque
            // pixel of the icon in the chosen color.
            closeView.clearColorFilter();
            closeView.setColorFilter(colorRes, PorterDuff.Mode.SRC_IN);
        }
        // A symbol placed by an earlier call is retinted when it is still valid or the font
        // version is 1 or lower.
        if (iconHolder != null) {
            PritaDexHelper instance=PritaDexHelper.getInstance();
            Object obj=iconHolder;
            instance.getClass();
            if (PritaDexHelper.isSymbolValid(obj)||PritaDexHelper.readFontVersion() <= 1) {
                PritaDexHelper instance2=PritaDexHelper.getInstance();
                Object obj2=iconHolder;
                instance2.getClass();
                PritaDexHelper.setSymbolColor(0, colorRes, obj2);
            }
        }
        // The drawable is rebuilt only while a close resource is set. Below version 16, or under a
        // custom theme, it goes through setCloseButton and returns, so no symbol request is made.
        // Otherwise a symbol request builds the icon with the resource as its fallback drawable.
        if (closeView != null && this.closeButtonRes != 0) {
            if (!ClientUtils.isVersionAtLeast16(contextBridge) || customStyle) {
                setCloseButton(this.closeButtonRes);
                return;
            }
            // Auto-mirroring is switched off before the symbol is applied, as setCloseButton also
            // does.
            ViewUtils.setAutoMirrored(closeView, false);
            PritaDexHelper helper = PritaDexHelper.getInstance();
            SymbolRequest request = new SymbolRequest();
            request.iconId = IconId.VBANNERTIP_CLOSE;
            request.iconCode = 1060978;
            request.iconColor = IconColor.ICON_G6;
            request.multiColor = true;
            request.symbolWeight = 3;
            request.defaultDrawable = getContext().getDrawable(closeButtonRes);
            // The holder is stored so that later updateCloseIcon and onConfigurationChanged calls
            // can retint the same symbol.
            iconHolder = helper.applyToView(closeView, request);
            // The new symbol is requested with ICON_G6, so a nonzero customCloseResId has to be
            // applied to it again.
            if (customCloseResId != 0) {
                int color = ByteUtils.getColor(contextBridge, customCloseResId);
                PritaDexHelper instance3=PritaDexHelper.getInstance();
                Object obj3=iconHolder;
                instance3.getClass();
                PritaDexHelper.setSymbolColor(0, color, obj3);
            }
        }
    }

    /**
     * Applies the stored attribute values to the views once per instance, under initialized. Later
     * attaches skip this block and leave restyling to onVisibilityChanged and
     * onConfigurationChanged.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isDomesticStyle(hostContext)) {
            LogUtils2.info(TAG, "onAttachedToWindow, do not use DomesticStyle, return");
            return;
        }

        if (!initialized) {
            if (FontCallbackAndHelpers.F()) {
                FontUtils.setFontWeight(titleView, 500);
            } else {
                FontUtils.setWeightLevel(titleView, 50);
            }
            if (FontCallbackAndHelpers.F()) {
                FontUtils.setFontWeight(contentView, 500);
            } else {
                FontUtils.setWeightLevel(contentView, 50);
            }
            FontCallbackAndHelpers.X(closeView, 0);
            // getIdentifier returns 0 when the name is missing, and getString(0) then throws the
            // Resources.NotFoundException caught below. The close view is then left without a
            // content description, and only an error is logged.
            try {
                String string = getContext().getString(getContext().getResources().getIdentifier("close_button_text", "string", "android"));
                if (closeView != null) {
                    closeView.setContentDescription(string);
                }
            } catch (Resources.NotFoundException unused) {
                LogUtils2.error(TAG, "closeDescription: NotFoundException");
            }

            // Each setter runs again with the stored value, so visibility, color and layout rules
            // follow the attributes; setTitleText also hides the title when it is empty.
            setTitleText(titleText);
            setTitleTextColor(titleColor);
            // The size is applied inline in pixels rather than through setTitleTextSize, because
            // the one-argument setTextSize would read the value as scaled pixels.
            float titleSize = titleTextSize;
            if (!isDomesticStyle(contextBridge)) {
                this.unsupportedStub.getClass();
            } else {
                titleTextSize = titleSize;
                if (titleView != null) {
                    titleView.setTextSize(0, titleSize);
                }
            }
            setContentText(contentText);
            setContentTextColor(contentColor);
            float contentSize = contentTextSize;
            if (!isDomesticStyle(contextBridge)) {
                this.unsupportedStub.getClass();
            } else {
                contentTextSize = contentSize;
                if (contentView != null) {
                    contentView.setTextSize(0, contentSize);
                }
            }
            // Orientation and the background resource go through their setters, so the container's
            // orientation and hasCustomBackground follow the attributes.
            setOrientation(orientation);
            setCardBackgroundRes(cardBackgroundRes);
            // blackStyle replaces the wrap view's start, top and bottom padding (the end padding
            // is kept) and the container's top margin with tablet or phone dimensions.
            if (blackStyle) {
                int titleMarginBottomPx = contextBridge.getResources().getDimensionPixelOffset(DeviceHelper.isDeviceType("tablet") ? 2131166358 : 2131166359);
                int clearContainerTopMarginDp = contextBridge.getResources().getDimensionPixelOffset(DeviceHelper.isDeviceType("tablet") ? 2131166360 : 2131166361);
                int contentMarginBottomPx = contextBridge.getResources().getDimensionPixelSize(DeviceHelper.isDeviceType("tablet") ? 2131166355 : 2131166356);
                wrapView.setPaddingRelative(titleMarginBottomPx, clearContainerTopMarginDp, wrapView.getPaddingEnd(), contentMarginBottomPx);
                int containerTopMarginDp = contextBridge.getResources().getDimensionPixelSize(DeviceHelper.isDeviceType("tablet") ? 2131166347 : 2131166348);
                ((RelativeLayout.LayoutParams) containerView.getLayoutParams()).topMargin = containerTopMarginDp;
            }
            updateFollowColor();
            // Set after all styling, so later attaches skip this block.
            initialized = true;
        }
    }

    /**
     * False until the first domestic-style attach has finished styling.
     */
    public boolean initialized = false;

    /**
     * On a configuration change, such as switching into night mode, the grid container applies
     * insets first. For non-custom themes, the title, content, card fill, stroke, main button and
     * symbol colors are then resolved again from resources. Finally, follow-color and the close
     * icon tint are refreshed for every domestic-style card.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if(getGridRule()!=null){
            this.gridContainer.applyInsetsListener(configuration);
        }
        Context context = contextBridge;
        if (!isDomesticStyle(context)) {
            this.unsupportedStub.getClass();
            return;
        }
        if (!customStyle) {
            titleColor = ByteUtils.getColor(context, tablet ? 2131100599 : 2131100598);
            setTitleTextColor(titleColor);
            contentColor = ByteUtils.getColor(context, newStyle ? 2131100592 : 2131100593);
            setContentTextColor(contentColor);
            iconColorRes = newStyle ? 2131100582 : 2131100581;

            int intValue = ByteUtils.getColor(context, iconColorRes);
            int colorRes = newStyle ? 2131100583 : 2131100584;
            int dimension = ByteUtils.getDimensionPixelSize(context, 2131166346);
            // Only a CardBackgroundDrawable already on wrapView is restyled; any other background
            // is left untouched.
            Drawable drawable = wrapView.getBackground();
            if (drawable instanceof CardBackgroundDrawable) {
                CardBackgroundDrawable cardDrawable = (CardBackgroundDrawable) drawable;
                cardDrawable.strokeColor = ColorStateList.valueOf(ByteUtils.getColor(context, colorRes));
                cardDrawable.strokeWidth = dimension;
                cardDrawable.updateStroke();
                cardDrawable.invalidateSelf();
                cardDrawable.setCardColor(intValue);
                wrapView.setBackground(cardDrawable);
            }

            // Goes through setBottomColor, so a mainButtonColor set by the caller survives outside
            // custom themes.
            setBottomColor(ByteUtils.getColor(context, newStyle ? 2131100596 : 2131100597));
            // The symbol is retinted to ICON_G6's color resource when it has one; updateCloseIcon,
            // which runs below, may then set another tint.
            if (iconHolder != null) {
                PritaDexHelper instance=PritaDexHelper.getInstance();
                Object obj=iconHolder;
                instance.getClass();
                IconColor iconColor = IconColor.ICON_G6;
                if (iconColor.getColorRes() != 0) {
                    PritaDexHelper.setSymbolColor(0, context.getResources().getColor(iconColor.getColorRes()), obj);
                }
            }
        }
        updateFollowColor();
        updateCloseIcon();

    }

    /**
     * When the bounds changed and componentStyle is on, the grid container is asked to reevaluate
     * through onConfigurationChanged2. An unchanged layout adds nothing.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(changed && componentStyle){
            onConfigurationChanged2(-2, null, null);
        }
    }

    /**
     * Each time the card becomes visible, this recomputes the corner radius, builds or restyles
     * cardBackground, resolves theme colors, installs the background unless a custom one is set,
     * and refreshes the close icon and follow-color. Other visibility values only reach super.
     */
    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Context context = contextBridge;
        if (!isDomesticStyle(context)) {
            this.unsupportedStub.getClass();
            return;
        }
        if (visibility == VISIBLE) {
            boolean debug = LogUtils2.isDebug;
            if (debug) {
                LogUtils2.debug(TAG, "onVisibilityChanged VISIBLE");
            }

            boolean overseasLowVersion = FontCallbackAndHelpers.F() && ClientUtils.getMergedRomVersion(context) < 7.0f;
            // The system radius level maps to CommonUtilsAliases.r of 4, 12, 17 or 24, with 12 for
            // level 1 and for unknown levels. With breakpoints off, or with
            // FontCallbackAndHelpers.F() true below merged version 7, the radius stays
            // CommonUtilsAliases.r(12).
            if (useBreakPoint && !overseasLowVersion) {
                // The radius level is refreshed right before the switch reads it.
                SystemStyleUtils.refreshRadiusLevel();

                switch (SystemStyleUtils.radiusLevel) {
                    case 0: {
                        cardRadius = com.bumptech.glide.CommonUtilsAliases.r(4.0F);
                        break;
                    }
                    case 1:
                    default: {
                        cardRadius = com.bumptech.glide.CommonUtilsAliases.r(12.0F);
                        break;
                    }
                    case 2: {
                        cardRadius = com.bumptech.glide.CommonUtilsAliases.r(17.0F);
                        break;
                    }
                    case 3: {
                        cardRadius = com.bumptech.glide.CommonUtilsAliases.r(24.0F);
                        break;
                    }
                }
            } else {
                cardRadius = com.bumptech.glide.CommonUtilsAliases.r(12.0F);
            }
            // All card styling needs wrapView; without it, only updateFollowColor runs.
            if (wrapView != null) {
                int colorRes = newStyle ? 2131100583 : 2131100584;
                int dimension = ByteUtils.getDimensionPixelSize(context, 2131166346);
                int contentColorRes = newStyle ? 2131100592 : 2131100593;
                int themedButtonColorRes = 2131100597;
                int bottomColorRes = newStyle ? 2131100596 : 2131100597;
                // Created once and reused on later visible events. Its stroke, fill and radius are
                // updated through its setters below.
                if (cardBackground == null) {
                    cardBackground = new CardBackgroundDrawable(cardRadius, ByteUtils.getColor(context, iconColorRes), ByteUtils.getColor(context, colorRes), dimension);
                }
                // Custom theme: the card fill comes from a themed resource. A value of 0 means the
                // theme gives no card color, and one is picked from the system gray setting and
                // the title color's luminance.
                if (customStyle) {
                    iconColorRes = 2131100591;
                    int cardColor = ByteUtils.getColor(context, 2131100591);
                    if (cardColor == 0) {
                        if (debug) {
                            LogUtils2.debug(TAG, "OS4.0 theme");
                        }
                        int titleColor = ByteUtils.getColor(context, ThemeUtils.getIdentifier(context,"minelin_text_color_primary_light", "color","vivo"));
                        // -1 remains when the setting is absent or reading it fails; that value
                        // falls into the last branch below.
                        int windowBgDrawableGray = -1;
                        try {
                            windowBgDrawableGray = Settings.System.getInt(
                                    context.getContentResolver(),
                                    "theme_gray_value", -1);
                        } catch (Exception e) {
                            if (LogUtils2.isDebug) {
                                LogJoiner.j(e, new StringBuilder("getWindowBgDrawableGray"), "CardStyleUtils");
                            }
                        }
                        // The luminance of the theme title color is cast to int and compared with
                        // 215 in every band.
                        int titleColorGray = (int) TwsCompatUtils.computeLuminance(titleColor);
                        // Three gray bands each choose between two resources: 190 to 255, 140 to
                        // 189, and everything else including -1. Within a band, a title luminance
                        // above 215 takes the first resource. For example, gray 200 with luminance
                        // 230 takes the first branch of the top band, and gray 150 with luminance
                        // 100 takes the else branch of the middle band.
                        if (windowBgDrawableGray >= 190 && windowBgDrawableGray <= 255) {
                            if (titleColorGray > 215) {
                                cardColor = ByteUtils.getColor(context, 2131100356);
                            } else {
                                cardColor = ByteUtils.getColor(context, 2131100355);
                            }
                        } else if (windowBgDrawableGray >= 140 && windowBgDrawableGray < 190) {
                            if (titleColorGray > 215) {
                                cardColor = ByteUtils.getColor(context, 2131100354);
                            } else {
                                cardColor = ByteUtils.getColor(context, 2131100353);
                            }
                        } else if (titleColorGray > 215) {
                            cardColor = ByteUtils.getColor(context, 2131100352);
                        } else {
                            cardColor = ByteUtils.getColor(context, 2131100351);
                        }
                        if (LogUtils2.isDebug) {
                            LogUtils2.info("CardStyleUtils",
                                    androidx.activity.StringConcatHelpers.v(windowBgDrawableGray, titleColorGray, "getCardColor windowBgDrawableGray:",
                                            " titleColorGray:", " cardColor:").append(Integer.toHexString(cardColor)).toString());
                        }
                        // this.titleColor is needed here because the local titleColor hides the
                        // field.
                        this.titleColor = titleColor;
                        setTitleTextColor(titleColor);
                        contentColor = ByteUtils.getColor(context,ThemeUtils.getThemeColorRes(contentColorRes,contextBridge,"preference_summary_text_color",customStyle));
                        setContentTextColor(contentColor);
                        // Only the resource is chosen here; it becomes bottomColorRes after the
                        // branch and is applied through setBottomColor.
                        themedButtonColorRes = ThemeUtils.getThemeColorRes(bottomColorRes,contextBridge,"title_btn_text_defualt_normal_light",customStyle);
                        // In this branch the stroke takes the computed card color as well.
                        cardBackground.strokeColor = ColorStateList.valueOf(cardColor);
                        cardBackground.strokeWidth = dimension;
                        cardBackground.updateStroke();
                        cardBackground.invalidateSelf();
                    } else {
                        if (debug) {
                            LogUtils2.debug(TAG, "OS5.0 theme");
                        }
                        setCloseButton(2131232639);
                        titleColor = ByteUtils.getColor(context, tablet ? 2131100599 : 2131100598);
                        setTitleTextColor(titleColor);
                        contentColor = ByteUtils.getColor(context, 2131100592);
                        setContentTextColor(contentColor);
                        cardBackground.strokeColor = ColorStateList.valueOf(ByteUtils.getColor(context, 2131100584));
                        cardBackground.strokeWidth = dimension;
                        cardBackground.updateStroke();
                        cardBackground.invalidateSelf();
                    }
                    // Both custom branches set the same fill color: either the theme's or the one
                    // chosen by gray band.
                    cardBackground.setCardColor(cardColor);
                    bottomColorRes = themedButtonColorRes;
                } else {
                    // Resets iconColorRes to the newStyle default, replacing any value left by
                    // updateFollowColor, before it is used for the fill color.
                    iconColorRes = newStyle ? 2131100582 : 2131100581;
                    cardBackground.strokeColor = ColorStateList.valueOf(ByteUtils.getColor(context, colorRes));
                    cardBackground.strokeWidth = dimension;
                    cardBackground.updateStroke();
                    cardBackground.invalidateSelf();
                    cardBackground.setCardColor(ByteUtils.getColor(context, iconColorRes));
                }
                setBottomColor(ByteUtils.getColor(context, bottomColorRes));
                // The radius is set on every pass, because cardBackground may come from an earlier
                // pass with another radius level.
                cardBackground.setRadius(cardRadius);
                // With a custom background, the drawable is still restyled but not installed.
                if (!hasCustomBackground) {
                    wrapView.setBackground(cardBackground);
                }
                updateCloseIcon();
            }
            updateFollowColor();

        }

    }

    /**
     * 底部按钮是否可见
     */
    public void setBottomButtonVisible(boolean isVisible) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return;
        }
        // A null container means nothing was inflated, so the layout update is skipped too.
        if (containerView == null) {
            return;
        }
        if (LogUtils2.isDebug) {
            LogJoiner.m("setBottomButtonVisible ", TAG, isVisible);
        }
        if (isVisible) {
            containerView.setVisibility(View.VISIBLE);
        } else {
            containerView.setVisibility(View.GONE);
        }
        // The close icon's placement depends on the container's visibility, so the content layout
        // is recomputed after every change.
        updateContentLayout();
    }

    /**
     * 设置卡片背景
     */
    public void setCardBackgroundDrawable(Drawable drawable) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return;
        }
        // null clears the flag, so the next visible event installs cardBackground again.
        hasCustomBackground = drawable != null;
        if (wrapView != null) {
            wrapView.setBackground(drawable);
        }
    }

    /**
     * 设置卡片背景
     */
    public void setCardBackgroundRes(final int resId) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return;
        }
        // The field and flag change even when wrapView is null or resId is 0. resId 0 resets
        // hasCustomBackground so onVisibilityChanged installs the card drawable again, but the
        // current background is not cleared here.
        cardBackgroundRes = resId;
        boolean z = false;
        if (resId != 0) {
            z = true;
        }
        hasCustomBackground = z;
        if (wrapView == null || resId == 0) {
            if (LogUtils2.isDebug) {
                LogUtils2.info(TAG, "setCardBackgroundRes resid is null");
                return;
            }
            return;
        }
        cardBackgroundRes = resId;
        wrapView.setBackgroundResource(resId);
    }

    public void setCardType(boolean isBlackStyle) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
        }

    }

    /**
     * 设置自定义关闭样式
     */
    public void setCloseButton(int resId) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return;
        }
        // The resource is recorded only when the view exists; updateCloseIcon later rebuilds the
        // icon from closeButtonRes.
        if (closeView != null) {
            closeButtonRes = resId;
            closeView.setImageResource(resId);
            ViewUtils.setAutoMirrored(closeView, false);
        }
    }

    /**
     * 关闭按钮点击事件
     */
    public void setCloseButtonClick(View.OnClickListener listener) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return;
        }
        if (closeView != null) {
            closeView.setOnClickListener(listener);
        }
    }

    /**
     * 设置自定义关闭样式
     */
    public void setCloseButtonDrawable(Drawable drawable) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return;
        }
        // closeButtonRes is not changed, so the next updateCloseIcon, on a visibility or
        // configuration change, can replace this drawable with the resource-based icon.
        if (closeView != null) {
            closeView.setImageDrawable(drawable);
        }
    }

    /**
     * 设置二级文本内容
     */
    public void setContentText(int resId) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return;
        }
        if (contentView == null) {
            return;
        }
        // The string is resolved through the view's own resources, unlike setTitleText(int), which
        // uses contextBridge.
        contentText = getResources().getString(resId);
        contentView.setText(contentText);
        updateContentLayout();
    }

    /**
     * 设置二级文本颜色
     */
    public void setContentTextColor(int i) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return;
        }
        // Stored even when contentView is null. onConfigurationChanged and the custom-theme paths
        // of onVisibilityChanged can overwrite it from resources.
        contentColor = i;
        if (contentView != null) {
            contentView.setTextColor(i);
        }
    }

    /**
     * 设置二级文本大小
     */
    public void setContentTextSize(float f) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return;
        }
        // The one-argument setTextSize takes scaled pixels, unlike the pixel sizes applied at
        // attach, and contentTextSize is not updated.
        if (contentView != null) {
            contentView.setTextSize(f);
        }
    }

    /**
     * 关闭图标着色的颜色资源
     */
    public void setCustomCloseResId(int i) {
        // Only stored; it takes effect at the next updateCloseIcon, which runs on visibility and
        // configuration changes.
        customCloseResId = i;
    }

    /**
     * 设置是否跟随系统换色
     */
    public void setFollowSystemColor(boolean isFollow) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return;
        }
        if (LogUtils2.isDebug) {
            LogJoiner.m("follow = ", TAG, isFollow);
        }
        // Stored before the button update so the updateFollowColor call below and any button
        // created later use the new value.
        followSystemColor = isFollow;
        if (mainButton != null) {
            mainButton.setFollowColor(isFollow);
        }
        updateFollowColor();
    }

    /**
     * 左侧icon
     */
    public void setLeftIcon(int resId) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
        }
    }

    /**
     * 主按钮颜色
     */
    public void setMainButton(int color) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return;
        }
        // Ignored until addMainButton has created the button. After that, the color is also
        // remembered so setBottomColor keeps it outside custom themes.
        if (mainButton != null) {
            mainButtonColor = color;
            mainButton.setTextColor(color);
        }
    }

    /**
     * 设置水平或者垂直
     */
    public void setOrientation(int orientationValue) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return;
        }
        // Stored so that addMainButton picks margins for buttons created later; existing buttons
        // keep their margins.
        orientation = orientationValue;
        if (containerView != null) {
            containerView.setOrientation(orientationValue);
        }
    }


    /**
     * 设置内边距
     */
    @Override
    public final void setPaddingRelative(int start, int top, int end, int bottom) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return;
        }
        if (wrapView != null) {
            wrapView.setPaddingRelative(start, top, end, bottom);
        }
    }

    /**
     * 次要按钮
     */
    public void setSecondaryButton(int resId) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
        }
    }

    /**
     * 设置标题文本
     */
    public void setTitleText(int resId) {
        Context context = contextBridge;
        if (!isDomesticStyle(context)) {
            this.unsupportedStub.getClass();
            return;
        }
        if (titleView != null) {
            // The string is resolved through contextBridge for the emptiness test, while
            // setText(resId) resolves it through the TextView's own context.
            titleText = context.getString(resId);
            if (TextUtils.isEmpty(titleText)) {
                titleView.setVisibility(GONE);
            } else {
                titleView.setVisibility(VISIBLE);
            }
            titleView.setText(resId);
            updateContentLayout();
        }
    }

    /**
     * 设置标题颜色
     */
    public void setTitleTextColor(int i) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return;
        }
        // Stored even when titleView is null; onConfigurationChanged and the custom-theme paths of
        // onVisibilityChanged can overwrite it.
        titleColor = i;
        if (titleView != null) {
            titleView.setTextColor(i);
        }
    }

    /**
     * 设置标题大小
     */
    public void setTitleTextSize(float f) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return;
        }
        // The one-argument setTextSize takes scaled pixels, and titleTextSize is not updated.
        if (titleView != null) {
            titleView.setTextSize(f);
        }
    }

    /**
     * 设置二级文本
     */
    public void setContentText(String str) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return;
        }
        // Stored even when no view exists; addMainButton and onAttachedToWindow pass this field
        // back in.
        contentText = str;
        if (contentView == null) {
            return;
        }
        contentView.setText(str);
        updateContentLayout();
    }

    /**
     * 设置标题文本
     */
    public void setTitleText(String str) {
        if (!isDomesticStyle(contextBridge)) {
            this.unsupportedStub.getClass();
            return;
        }
        // An empty or null title hides the title view, and updateContentLayout then places the
        // content beside the close icon.
        titleText = str;
        if (titleView != null) {
            if (TextUtils.isEmpty(str)) {
                titleView.setVisibility(GONE);
            } else {
                titleView.setVisibility(VISIBLE);
            }
            titleView.setText(str);
            titleText = str;
            updateContentLayout();
        }
    }

}
