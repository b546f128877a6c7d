/*
 * Builds the outline mesh of a stroke light effect and drives the shader uniforms of its outer
 * stroke, inner stroke and fill. getOutlinePath turns the bounds, corner radius and corner flags,
 * or an override path, into sampled outline points. It keeps those points on the instance and in
 * fields of SettingsBridge.getInstance() keyed by geometry, then builds a MeshData that is cached
 * per key, size and inversion. setSize stores the new size, sets a circle override path for shape
 * type 1 and picks the start angle of the stroke. It then calls updateVisibleArc and writes the
 * stroke position, so the rect size must be set before the arc is computed.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import mesh.MeshData;

import shader.effect.ShaderEffect;

import shader.effect.ShaderUniforms;

import shader.effect.ThemedShader;

import shader.effect.LightDirection;

import shader.effect.TransitionRange;

import app.flags.ScreenUtils;

import app.flags.DeviceUtils;

import app.skill.CyroTiaProvider;

import app.shape2.OutlineCacheKey;

import app.shape2.Margins;

import app.shape2.ShapeDescriptor;

import app.settings2.SettingsBridge;

import app.animation6.AnimationEntry;

import app.effects.stroke.PaintStrokeEffect;

import app.effects.stroke.TrailInnerStrokeEffect;

import app.analytics.DeviceHelper;

import app.trace.V5CoreHelper;

import util.CommonUtils;

import device2.TwsUtils;

import shape.CornerPathUtils;

import com.bumptech.glide.ReflectionUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.ByteUtils;
import com.spacesystem.materialsdk.Material;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.systemlighteffect.base.BaseLightEffect;
import com.vivo.systemlighteffect.gyroscope.SensorAngleManager;
import com.vivo.tws.quickstart.QuickStartHelper;
import com.vivo.videoeditorsdk.editor.api.DispatchRunnable;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class TrailStrokeEffect extends BaseLightEffect {

    public final CyroTiaProvider mHelper;
    /**
     * Set by getOutlinePath when the points of an override path came from the shared cache; the
     * mesh step returns a cached mesh only when this is true.
     */
    public boolean mUseCachedPoints;
    /**
     * Set by getOutlinePath when a built-in outline's points came from the shared cache; false
     * forces the mesh to be rebuilt.
     */
    public boolean mOutlineFromCache;
    public final boolean mUseCache;

    public final boolean mSupportRotate = true;
    public ThemedShader mPaintHolder;
    public int mFillMode;
    public float mDensity;
    public int mOriginHeight;
    public int mOriginWidth;
    public float mRectHeight;
    public float mRectWidth;
    public final boolean mUseSystemSize = true;
    /**
     * Outline points as boxed Float values, filled once by getOutlinePath and reused on later
     * calls while non-null.
     */
    public ArrayList mOutlinePoints;
    public final boolean mPostOnMainThread = false;
    public PaintStrokeEffect mRenderer;
    public float mStrokeWidth;
    public float mSweepStart = 0.5f;
    public float mSweepEnd = 1.0f;
    public int mMaterialGroupId = -1;
    /**
     * Corner flags in the order that Path.addRoundRect takes radii: top-left, top-right,
     * bottom-right, bottom-left. All start true, which selects the squircle outline.
     */
    public final boolean[] mCornerFlags = new boolean[4];
    public float mStartAngle = 0.0f;
    /**
     * Style 0 makes applyAlpha and applyColor leave both strokes untouched; style 3 makes setSize
     * return before the rotation setup.
     */
    public int mStrokeStyle;
    public ShaderEffect mOuterStroke;
    public ShaderEffect mInnerStroke;
    /**
     * Remembers the last rect size and the arc spans, ratios and transition ranges derived from
     * it, so updateVisibleArc recomputes them only on a size change.
     */
    public final LightDirection mVisibleArc;
    /**
     * Type 1 gives a circular override path in setSize; type 2 is a rect whose aspect ratio shapes
     * the visible arc.
     */
    public int mShapeType = 1;

    static {
        // Only probes whether the material SDK class can be loaded and logs the outcome; this
        // class loads either way.
        try {
            Class.forName("com.spacesystem.materialsdk.Material");
        } catch (final ClassNotFoundException ex) {
            DeviceHelper.logInfo("TrailInnerStrokeEffect", "materialsdk is not customized/integrated by host.");
        } catch (final Throwable t) {
            DeviceHelper.logError("TrailInnerStrokeEffect", "materialsdk exists but failed to check: " + t.getMessage());
        }
    }

    public TrailStrokeEffect(final Context context) {
        super(context);
        final PathInterpolator pathInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
        final PathInterpolator pathInterpolator2 = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
        this.mUseCache = true;
        // Stroke width is 1.5 dp converted to pixels for this context's density.
        this.mHelper = new CyroTiaProvider(2);
        Arrays.fill(this.mCornerFlags, true);
        this.mStrokeWidth = ScreenUtils.dpToPx(context, 1.5f);
        this.setSquircleEnabled(true);
        this.mVisibleArc = new LightDirection();
        // Registers two groups, 1001 and 1002, each holding two TrailInnerStrokeEffect callbacks
        // bound to this effect with indexes 0 to 3; only group 1001 is given 350 and a cubic
        // PathInterpolator.
        this.addGroup(1001, new AnimationEntry(350, new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f), null, new TrailInnerStrokeEffect(this, 0), new TrailInnerStrokeEffect(this, 1)));
        this.addGroup(1002, new AnimationEntry(new TrailInnerStrokeEffect(this, 2), new TrailInnerStrokeEffect(this, 3)));
    }

    /**
     * Unpacks a packed ARGB int into red, green, blue, alpha in 0..1, with alpha last; the 0xFF
     * masks strip the sign bits that >> copies in. For 0x55FFFFFF it gives 1, 1, 1 and 85/255 ≈
     * 0.333.
     */
    public static float[] argbToFloats(final int color) {
        return new float[]{(color >> 16 & 0xFF) / 255.0f, (color >> 8 & 0xFF) / 255.0f, (color & 0xFF) / 255.0f, (color >> 24 & 0xFF) / 255.0f};
    }

    /**
     * Returns the mesh for the outline at the given width and height, using key to pick a slot in
     * the mesh caches. Null only when a cache entry that was just checked has gone.
     */
    public final MeshData getOutlinePath(final float width, final float height, final int key) {
        // Points are collected on the first call only; later calls go straight to the mesh step
        // with the stored list.
        if (this.mOutlinePoints == null) {
            TwsUtils.traceBegin("getOutlinePathPoints");
            ArrayList outlinePoints;
            collectPoints:
            {
                if (this.overridePath == null) {
                    final float left = this.getLeft();
                    final float top = this.getTop();
                    final float right = this.getRight();
                    final float bottom = this.getBottom();
                    final float cornerRadius = this.cornerRadius;
                    SettingsBridge.getInstance();
                    final boolean[] mCornerFlags = this.mCornerFlags;
                    // One bit per rounded corner, first flag in the highest bit
                    final int cornerMask = mCornerFlags != null && mCornerFlags.length >= 4
                            ? (mCornerFlags[0] ? 8 : 0) | (mCornerFlags[1] ? 4 : 0) | (mCornerFlags[2] ? 2 : 0) | (mCornerFlags[3] ? 1 : 0)
                            : 0;
                    // The key holds the corner mask, the four bounds and the radius, so a change
                    // to any of them misses the cache. For flags true, false, true, true the mask
                    // is 8|0|2|1 = 11.
                    final OutlineCacheKey outlineKey = new OutlineCacheKey(cornerMask, left, top, right, bottom, cornerRadius);
                    final SettingsBridge instance = SettingsBridge.getInstance();
                    final OutlineCacheKey cachedKey;
                    // A hit needs the detached flag, which is set only after a store below, and a
                    // stored key equal to this one; the stored list itself is then handed out.
                    if (instance.detached && (cachedKey = (OutlineCacheKey) instance.mainHandler) != null && cachedKey.equals(outlineKey)) {
                        this.mOutlineFromCache = true;
                        outlinePoints = (ArrayList) SettingsBridge.getInstance().context;
                    } else {
                        if (this.cachedPath == null) {
                            this.cachedPath = new Path();
                        }
                        outlinePoints = new ArrayList();
                        // The squircle outline is only built when enabled; otherwise a plain round
                        // rect or rect is drawn into cachedPath.
                        if (this.squircleEnabled && mCornerFlags.length == 4) {
                            boolean allCornersRounded = true;
                            for (final boolean cornerFlag : mCornerFlags) {
                                if (!cornerFlag) {
                                    allCornersRounded = false;
                                    break;
                                }
                            }
                            // With any corner left square the outline comes from buildRoundRect;
                            // no points are added here, so they are sampled from the path further
                            // down.
                            if (!allCornersRounded) {
                                CornerPathUtils.buildRoundRect(this.cachedPath, this.getLeft(), this.getTop(), this.getRight(), this.getBottom(), this.cornerRadius, mCornerFlags[0], mCornerFlags[1], mCornerFlags[2], mCornerFlags[3]);
                            } else {
                                final Path cachedPath = this.cachedPath;
                                final float pathLeft = this.getLeft();
                                final float pathTop = this.getTop();
                                final float pathRight = this.getRight();
                                final float pathBottom = this.getBottom();
                                final float radius = this.cornerRadius;
                                final Path path = new Path();
                                final float pathWidth = pathRight - pathLeft;
                                final float pathHeight = pathBottom - pathTop;
                                float smoothness = 3.0f;
                                // A square whose radius is within 3 of half its side is drawn as a
                                // plain round rect, e.g. 100 by 100 with radius 48, since 48 ≥ 47;
                                // its points are sampled later.
                                if (pathWidth == pathHeight && radius >= pathWidth / 2.0f - 3.0f) {
                                    path.addRoundRect(pathLeft, pathTop, pathRight, pathBottom, radius, radius, Path.Direction.CW);
                                    path.close();
                                } else {
                                    // The corner size starts as half the shorter side; it becomes
                                    // 1.4 times the radius when that fits, with smoothness left at
                                    // 3.
                                    float corner = Math.min(pathWidth, pathHeight) / 2.0f;
                                    final float scaledRadius = 1.4f * radius;
                                    if (scaledRadius > corner) {
                                        // The more the radius overshoots half the shorter side, the flatter the curve, clamped to [2.1, 3]
                                        final float scaledSmoothness = (float) (3.0f - Math.round((scaledRadius - corner) / corner * 100.0f) / 100.0f * 100.0f * 0.025);
                                        // Worked case: 200 by 100 with radius 40 gives corner 50
                                        // and scaled radius 56, overshoot 0.12, and smoothness 3 −
                                        // 12 × 0.025 = 2.7. An overshoot of 0.36 or more yields
                                        // the floor of 2.1.
                                        if (!(scaledSmoothness > 3.0f)) {
                                            smoothness = 2.1f;
                                            if (!(scaledSmoothness < 2.1f)) {
                                                smoothness = scaledSmoothness;
                                            }
                                        }
                                    } else {
                                        // E.g. radius 20 on 200 by 100: 28 fits inside 50, so each
                                        // corner spans 28 with smoothness 3.
                                        corner = scaledRadius;
                                    }
                                    // Traces the outline clockwise from the left edge, adding each
                                    // straight-edge end point to the list and each corner through
                                    // addSquircleCorner, centred corner pixels inside its vertex
                                    // with signs −1,−1 / 1,−1 / 1,1 / −1,1 for top-left,
                                    // top-right, bottom-right, bottom-left.
                                    final float cornerTop = pathTop + corner;
                                    path.moveTo(pathLeft, cornerTop);
                                    ByteUtils.addPoint(outlinePoints, pathLeft, cornerTop);
                                    final float cornerLeft = pathLeft + corner;
                                    ByteUtils.addSquircleCorner(path, cornerLeft, cornerTop, -1, -1, corner, smoothness, true, outlinePoints);
                                    final float cornerRight = pathRight - corner;
                                    path.lineTo(cornerRight, pathTop);
                                    ByteUtils.addPoint(outlinePoints, cornerRight, pathTop);
                                    ByteUtils.addSquircleCorner(path, cornerRight, cornerTop, 1, -1, corner, smoothness, false, outlinePoints);
                                    final float cornerBottom = pathBottom - corner;
                                    path.lineTo(pathRight, cornerBottom);
                                    ByteUtils.addPoint(outlinePoints, pathRight, cornerBottom);
                                    ByteUtils.addSquircleCorner(path, cornerRight, cornerBottom, 1, 1, corner, smoothness, true, outlinePoints);
                                    path.lineTo(cornerLeft, pathBottom);
                                    ByteUtils.addPoint(outlinePoints, cornerLeft, pathBottom);
                                    ByteUtils.addSquircleCorner(path, cornerLeft, cornerBottom, -1, 1, corner, smoothness, false, outlinePoints);
                                    path.lineTo(pathLeft, cornerTop);
                                    ByteUtils.addPoint(outlinePoints, pathLeft, cornerTop);
                                    path.close();
                                }
                                // Copies the built path into cachedPath so both branches leave the
                                // finished outline in the same field for sampling below.
                                cachedPath.set(path);
                            }
                        }
                        else {
                            // Per-corner radii go to addRoundRect as x,y pairs in flag order; a
                            // square corner gets 0, and a zero radius draws a plain rect.
                            this.cachedPath.reset();
                            float radius = this.cornerRadius;
                            if (radius != 0.0f && mCornerFlags.length == 4) {
                                final float firstRadius = mCornerFlags[0] ? radius : 0.0f;
                                final float secondRadius = mCornerFlags[1] ? radius : 0.0f;
                                final float thirdRadius = mCornerFlags[2] ? radius : 0.0f;
                                if (!mCornerFlags[3]) {
                                    radius = 0.0f;
                                }
                                this.cachedPath.addRoundRect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom(), new float[]{firstRadius, firstRadius, secondRadius, secondRadius, thirdRadius, thirdRadius, radius, radius}, Path.Direction.CW);
                            }
                            else {
                                this.cachedPath.addRect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom(), Path.Direction.CW);
                            }
                        }
                        final Path outlinePath = this.cachedPath;
                        // Only the squircle trace fills the list while drawing; every other
                        // outline is sampled from the finished path here.
                        if (outlinePoints.isEmpty()) {
                            CornerPathUtils.samplePoints(outlinePath, outlinePoints, 4.0f);
                        }
                        // Stores the key and a copy of the points, then marks the store valid; the
                        // copy keeps later changes to this instance's list out of the cache.
                        final SettingsBridge bridge = SettingsBridge.getInstance();
                        bridge.mainHandler = outlineKey;
                        bridge.context = new ArrayList(outlinePoints);
                        bridge.detached = true;
                        // False tells the mesh step that this outline is new, so a cached mesh
                        // must not be reused.
                        this.mOutlineFromCache = false;
                    }
                } else {
                    // Override-path points are cached under the origin size and top padding; a
                    // non-empty hit jumps past the sampling to the store into mOutlinePoints.
                    if (this.mUseCache) {
                        final SettingsBridge instance = SettingsBridge.getInstance();
                        final Margins margins = new Margins(this.mOriginWidth, this.mOriginHeight, 0, this.top);
                        final Margins cachedMargins = (Margins) instance.observer;
                        if (cachedMargins != null && cachedMargins.equals(margins)) {
                            final ArrayList cachedPoints = (ArrayList) instance.listener;
                            if (cachedPoints != null && !cachedPoints.isEmpty()) {
                                this.mUseCachedPoints = true;
                                outlinePoints = (ArrayList) SettingsBridge.getInstance().listener;
                                break collectPoints;
                            }
                        }
                    }
                    // Samples the override path and caches a copy of its points under the same
                    // size and padding key.
                    outlinePoints = new ArrayList();
                    CornerPathUtils.samplePoints(this.overridePath, outlinePoints, 4.0f);
                    this.mUseCachedPoints = false;
                    final SettingsBridge bridge = SettingsBridge.getInstance();
                    bridge.observer = new Margins(this.mOriginWidth, this.mOriginHeight, 0, this.top);
                    bridge.listener = new ArrayList(outlinePoints);
                }
            }
            this.mOutlinePoints = outlinePoints;
            TwsUtils.traceEnd();
        }
        // Two mesh caches keyed by the same int: settingsCache for built-in outlines and entries
        // for override paths. An entry matches only when its width, height and inverted flag all
        // equal the current ones.
        final ArrayList points = this.mOutlinePoints;
        final SettingsBridge pathCache = SettingsBridge.getInstance();
        final boolean pathInvert = this.invertColor;
        final ShapeDescriptor pathEntry = (ShapeDescriptor) ((HashMap) pathCache.settingsCache).get(key);
        final boolean pathCacheHit = pathEntry != null && pathEntry.width == width && pathEntry.height == height && pathEntry.inverted == pathInvert;
        final SettingsBridge overrideCache = SettingsBridge.getInstance();
        final boolean overrideInvert = this.invertColor;
        final ShapeDescriptor overrideEntry = (ShapeDescriptor) ((HashMap) overrideCache.entries).get(key);
        final boolean overrideCacheHit = overrideEntry != null && overrideEntry.width == width && overrideEntry.height == height && overrideEntry.inverted == overrideInvert;
        final Path overridePath = this.overridePath;
        // An override path returns its cached mesh only when its points also came from the cache;
        // otherwise the mesh is rebuilt below.
        if (overridePath != null && this.mUseCachedPoints && overrideCacheHit) {
            final ShapeDescriptor cached = (ShapeDescriptor) ((HashMap) SettingsBridge.getInstance().entries).get(key);
            if (cached != null) {
                return cached.shape;
            }
        }
        else {
            // A built-in outline reuses a mesh only when both its points and a matching mesh were
            // cached; any other case builds a new mesh.
            if (overridePath != null || !this.mOutlineFromCache || !pathCacheHit) {
                final MeshData meshData = new MeshData();
                // The points list must hold Float values, as toArray into a Float array throws for
                // any other element type.
                meshData.build((Float[]) points.toArray(new Float[points.size()]), width, height, this.invertColor, true);
                // The new mesh is stored in the map the lookup above reads for this kind of
                // outline.
                if (this.overridePath != null) {
                    ((HashMap) SettingsBridge.getInstance().entries).put(key, new ShapeDescriptor(meshData, width, height, this.invertColor));
                    return meshData;
                }
                ((HashMap) SettingsBridge.getInstance().settingsCache).put(key, new ShapeDescriptor(meshData, width, height, this.invertColor));
                return meshData;
            }
            final ShapeDescriptor cached = (ShapeDescriptor) ((HashMap) SettingsBridge.getInstance().settingsCache).get(key);
            if (cached != null) {
                return cached.shape;
            }
        }
        return null;
    }

    /**
     * Target 0 sets the alpha of the outer and inner strokes unless the stroke style is 0, and
     * target 1 sets the fill alpha unless the fill mode is 0. Alpha is in 0..1, and any other
     * target does nothing.
     */
    public final void applyAlpha(final int target, final float alpha) {
        if (target == 0) {
            if (this.mStrokeStyle != 0) {
                if (this.mPostOnMainThread) {
                    this.postRefresh();
                }
                else {
                    final ShaderEffect mOuterStroke = this.mOuterStroke;
                    if (mOuterStroke != null) {
                        ShaderUniforms.setAlpha((ThemedShader)mOuterStroke.shader, alpha);
                    }
                }
                final ShaderEffect mInnerStroke = this.mInnerStroke;
                if (mInnerStroke != null) {
                    ShaderUniforms.setAlphaPreset((ThemedShader)mInnerStroke.shader, alpha);
                }
            }
        }
        else if (target == 1 && this.mFillMode != 0) {
            final ThemedShader mPaintHolder = this.mPaintHolder;
            if (mPaintHolder != null) {
                ShaderUniforms.setAlpha(mPaintHolder, alpha);
            }
        }
    }

    /**
     * Target 0 gives the inner stroke the color with its own alpha, while the outer stroke keeps
     * the fixed translucent white whatever color is passed. Target 1 hands all four channels to
     * the fill.
     */
    public final void applyColor(final int color, final int target) {
        if (target == 0) {
            if (this.mStrokeStyle != 0) {
                if (this.mOuterStroke != null) {
                    // The outer stroke always uses translucent white (0x55FFFFFF)
                    final float[] outerColor = argbToFloats(1442840575);
                    final ShaderEffect mOuterStroke = this.mOuterStroke;
                    ShaderUniforms.setAlpha((ThemedShader)mOuterStroke.shader, outerColor[3]);
                    ShaderUniforms.setColor((ThemedShader)mOuterStroke.shader, outerColor[0], outerColor[1], outerColor[2]);
                }
                final ShaderEffect mInnerStroke = this.mInnerStroke;
                if (mInnerStroke != null) {
                    final float[] innerColor = argbToFloats(color);
                    ShaderUniforms.setAlphaPreset((ThemedShader)mInnerStroke.shader, innerColor[3]);
                    ShaderUniforms.setColorPreset((ThemedShader)mInnerStroke.shader, innerColor[0], innerColor[1], innerColor[2]);
                }
            }
        }
        else if (target == 1 && this.mFillMode != 0) {
            this.mPaintHolder.applyColors(argbToFloats(color));
        }
    }

    public final void postRefresh() {
        SensorAngleManager.getInstance().postOnMainThreadIfNeed(new DispatchRunnable(22, this));
    }

    public final void unhostMaterial(final View view) {
        Material.unhost(view);
        view.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener)null);
    }

    /**
     * Only a type 2 rect whose sides differ by more than a ratio of 1.3 gets a size-dependent arc,
     * e.g. 300 by 200 (1.5); 260 by 200 (exactly 1.3) and every other shape get the fixed length
     * 0.22222222 for both values.
     */
    public final void updateVisibleArc() {
        final int mShapeType = this.mShapeType;
        final float mRectWidth = this.mRectWidth;
        final float mRectHeight = this.mRectHeight;
        if (mShapeType != 2 || !(mRectWidth / mRectHeight > 1.3f || mRectHeight / mRectWidth > 1.3f)) {
            if (this.mPostOnMainThread) {
                this.postRefresh();
            }
            else {
                final ShaderEffect mOuterStroke = this.mOuterStroke;
                if (mOuterStroke != null) {
                    ShaderUniforms.setLength((ThemedShader)mOuterStroke.shader, 0.22222222f, 0.22222222f);
                }
            }
            return;
        }
        final LightDirection mVisibleArc = this.mVisibleArc;
        final float[] mLengthRatioRange = mVisibleArc.vector;
        // A rect with one side 0, e.g. 100 by 0, passes the ratio test as infinite and is stopped
        // here before the spans are derived.
        if (mRectWidth <= 0.0f || mRectHeight <= 0.0f) {
            DeviceHelper.logError("VisibleArcUtil", "calculateRectStrokeLength size invalid");
            return;
        }
        final TransitionRange range = mVisibleArc.range;
        // endX and endY hold the size the spans were last computed for, so an unchanged size
        // reuses them.
        if (mVisibleArc.endX != mRectWidth || mVisibleArc.endY != mRectHeight) {
            DeviceHelper.logDebug("VisibleArcUtil", "calculateRectStrokeLength Changed, rectWidth:" + mVisibleArc.endX + " rectHeight:" + mVisibleArc.endY + " isNightMode:false");
            mVisibleArc.endX = mRectWidth;
            mVisibleArc.endY = mRectHeight;
            // Taller-than-wide rects are reversed: they use the 1.4 factor instead of 1.6, start
            // each transition at its corner angle instead of ending it there, and take the
            // complement of the length ratio.
            mVisibleArc.reversed = (mRectWidth < mRectHeight);
            final float halfWidth = mRectWidth / 2.0f;
            final float halfHeight = mRectHeight / 2.0f;
            final float halfTurn = 180.0f;
            // Angles of the vectors from the centre to the two right-hand corners, and of the
            // opposite corners by adding 180.
            final float angleOf = LightDirection.angleOf(halfWidth, halfHeight);
            final float angleOf2 = LightDirection.angleOf(halfWidth, -halfHeight);
            final float oppositeAngle = halfTurn + angleOf;
            final float oppositeAngle2 = halfTurn + angleOf2;
            // The visible arc is 1.1 times the larger span between adjacent corners and startY 1.1
            // times the smaller one.
            mVisibleArc.startX = Math.max(oppositeAngle - angleOf2, angleOf2 - angleOf) * 1.1f;
            mVisibleArc.startY = Math.min(oppositeAngle - angleOf2, angleOf2 - angleOf) * 1.1f;
            mLengthRatioRange[0] = 0.5f;
            // E.g. with startY/startX = 0.5, a wide rect gets 0.5 × 0.5 × 1.6 = 0.4 and a tall one
            // 0.5 × 0.5 × 1.4 = 0.35.
            mLengthRatioRange[1] = 0.5f * (mVisibleArc.startY / mVisibleArc.startX) * (mVisibleArc.reversed ? 1.4f : 1.6f);
            ClientUtils.appendFloatAndLog(new StringBuilder("visibleArcMax:").append(mVisibleArc.startX).append(", mLengthRatioRange[1] = ").append(mLengthRatioRange[1]).append(" mLengthRatioRange[0] = "), mLengthRatioRange[0], "VisibleArcUtil");
            // Each corner gets a transition a fifth of the smaller span long.
            final float transitionLength = mVisibleArc.startY / 5.0f;
            if (mVisibleArc.reversed) {
                range.trStart = angleOf;
                range.trEnd = angleOf + transitionLength;
                range.brStart = angleOf2;
                range.brEnd = angleOf2 + transitionLength;
                range.blStart = oppositeAngle;
                range.blEnd = oppositeAngle + transitionLength;
                range.tlStart = oppositeAngle2;
                range.tlEnd = transitionLength + oppositeAngle2;
            }
            else {
                range.trStart = angleOf - transitionLength;
                range.trEnd = angleOf;
                range.brStart = angleOf2 - transitionLength;
                range.brEnd = angleOf2;
                range.blStart = oppositeAngle - transitionLength;
                range.blEnd = oppositeAngle;
                range.tlStart = oppositeAngle2 - transitionLength;
                range.tlEnd = oppositeAngle2;
            }
        }
        float arcRatio;
        // For the tall example above the ratio 0.35 becomes arcRatio 0.65.
        if (mVisibleArc.reversed) {
            arcRatio = 1.0f - mLengthRatioRange[1];
        }
        else {
            arcRatio = mLengthRatioRange[1];
        }
        DeviceHelper.logDebug("VisibleArcUtil", "visibleArc:" + mVisibleArc.startX + ", arcRatio = " + arcRatio);
        // The visible and hidden lengths split the arc by arcRatio and divide by 360; with
        // arcRatio 0.4 they are startX × 0.4 / 360 and startX × 0.6 / 360.
        final float visibleLength = mVisibleArc.startX * arcRatio / 360.0f;
        final float hiddenLength = mVisibleArc.startX * (1.0f - arcRatio) / 360.0f;
        if (this.mPostOnMainThread) {
            this.postRefresh();
            return;
        }
        final ShaderEffect mOuterStroke2 = this.mOuterStroke;
        if (mOuterStroke2 != null) {
            ShaderUniforms.setLength((ThemedShader)mOuterStroke2.shader, visibleLength, hiddenLength);
        }
    }

    /**
     * Applies the vibrancy effect to the view, using group 2 while no group is active, then sets
     * the material group only for a positive id. The paint, when given, is switched to vibrancy,
     * and the effect redraws.
     */
    public final void refreshVibrancy(final View view, final Paint paint) {
        TwsUtils.traceBegin("BHL#refreshVibrancy#true");
        if (this.activeGroupId == -1) {
            ClientUtils.setVibrancyEffect(view, 2, 1, 2, -1);
        }
        else {
            ClientUtils.setVibrancyEffect(view, this.activeGroupId, 1, 2, -1);
        }
        if (this.mMaterialGroupId > 0) {
            ReflectionUtils.invokeMethodSafely(view, "setMaterialGroupID", new Class[]{Integer.TYPE, Integer.TYPE}, new Object[]{this.mMaterialGroupId, 1});
            ReflectionUtils.invokeMethodSafely(view, "setMaterialForceUpdateBg", new Class[]{Boolean.TYPE, Integer.TYPE}, new Object[]{false, 1});
        }
        if (paint != null) {
            ReflectionUtils.invokeMethodSafely(paint, "setVibrancyEffect", new Class[]{Boolean.TYPE}, new Object[]{true});
        }
        this.invalidate();
        TwsUtils.traceEnd();
    }

    /**
     * Converts a 0..255 alpha to the 0..1 range applyAlpha takes, e.g. 128 becomes about 0.502.
     */
    public final void setAlphaByte(final int target, final float alpha) {
        if (target == 0) {
            this.applyAlpha(target, alpha / 255.0f);
        }
        else {
            this.applyAlpha(target, alpha / 255.0f);
        }
    }

    /**
     * Nothing is drawn at zero size, and any Throwable from drawing is logged so it does not
     * escape the draw pass.
     */
    @Override
    public final void drawChildren(final Canvas canvas) {
        if (this.width > 0 && this.height > 0) {
            try {
                super.drawChildren(canvas);
            } catch (final Throwable e) {
                DeviceHelper.logException("TrailInnerStrokeEffect", "onDraw error:", e);
            }
        }
    }

    public final boolean isSupportRotate() {
        return this.mSupportRotate;
    }

    @Override
    public final void setSize(final int width, final int height, final int oldWidth, final int oldHeight) {
        // mUseSystemSize is fixed true, so the size passed in is always the one applied.
        final boolean useSystemSize = this.mUseSystemSize;
        final int newWidth;
        if (useSystemSize) {
            newWidth = width;
        }
        else {
            newWidth = this.mOriginWidth;
        }
        final int newHeight;
        if (useSystemSize) {
            newHeight = height;
        }
        else {
            newHeight = this.mOriginHeight;
        }
        super.setSize(newWidth, newHeight, oldWidth, oldHeight);
        final StringBuilder sb = new StringBuilder();
        StringUtils2.appendNameAndValue(sb, this.name, " onSizeChanged: ", newWidth, ", ");
        QuickStartHelper.appendLogLine(sb, newHeight, "; originSize = ", width, ", ");
        V5CoreHelper.logBoolean(sb.append(height).append("; mIsSystemSizeChange = "), useSystemSize, "TrailInnerStrokeEffect");
        this.width = newWidth;
        this.height = newHeight;
        // The origin size and rect size are updated here, before the circle path, start angle and
        // visible arc below read them.
        this.mOriginWidth = newWidth;
        this.mOriginHeight = newHeight;
        this.mRectWidth = this.getWidth();
        this.mRectHeight = this.getHeight();
        final StringBuilder sb2 = new StringBuilder();
        StringUtils2.appendNameAndValue(sb2, this.name, " [sizeChanged]  w:", newWidth, " h:");
        CommonUtils.appendIntAndLog(0, sb2.append(newHeight).append(", mPaddingLeft:0, mPaddingRight:0, mPaddingTop:").append(this.top).append(", mPaddingBottom:"), "TrailInnerStrokeEffect");
        // A type 1 shape gets a circle of diameter equal to the shorter side, centred in the view
        // and shifted down by the top padding; e.g. 200 by 120 with top 0 gives centre (100, 60)
        // and radius 60.
        if (this.mShapeType == 1) {
            final float circleWidth = this.mOriginWidth;
            final float circleHeight = this.mOriginHeight;
            final Path circlePath = new Path();
            circlePath.addCircle(circleWidth / 2.0f, circleHeight / 2.0f + this.top, Math.min(circleWidth, circleHeight) / 2.0f, Path.Direction.CW);
            this.setOverridePath(circlePath);
        }
        // A solid stroke keeps its previous start position and arc.
        if (this.mStrokeStyle == 3) {
            DeviceHelper.logWarn("TrailInnerStrokeEffect", this.name + " is solid stroke, so not support rotate!");
            return;
        }
        // From ROM version 17 a non-square rect starts at width/height × 18, e.g. 27 for 300 by
        // 200, and other shapes at 18; older versions start at the top-left corner offset.
        if (DeviceUtils.getRomVersion() >= 17.0f) {
            if (this.mShapeType == 2 && this.mRectWidth != this.mRectHeight && this.mRectHeight > 0.0f) {
                this.mStartAngle = this.mRectWidth / this.mRectHeight * 18.0f;
            }
            else {
                this.mStartAngle = 18.0f;
            }
        }
        else {
            final float offsetAngle = 360.0f - LightDirection.angleOf(-this.mRectWidth / 2.0f, this.mRectHeight / 2.0f);
            V5CoreHelper.logFloat("getRectTopLeftVertexOffsetPos offsetAngle:", "VisibleArcUtil", offsetAngle);
            this.mStartAngle = offsetAngle;
        }
        this.updateVisibleArc();
        // Negates the start angle and wraps it into 0..360, since Java's % keeps the sign: 27
        // gives −27, then 333, so startPos = 0.925 and the end is 1.425.
        float startAngle = (0.0f - this.mStartAngle) % 360.0f;
        if (startAngle < 0.0f) {
            startAngle += 360.0f;
        }
        final float startPos = startAngle / 360.0f;
        if (this.mPostOnMainThread) {
            this.postRefresh();
        }
        else {
            final ShaderEffect mOuterStroke = this.mOuterStroke;
            if (mOuterStroke != null) {
                ShaderUniforms.setPos((ThemedShader)mOuterStroke.shader, startPos, startPos + 0.5f);
            }
        }
    }
}
