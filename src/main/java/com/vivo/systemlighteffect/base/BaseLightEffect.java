/*
 * Builds the outline of a light effect layer as an Android Path and turns it into a mesh. The
 * outline comes from the first source that is set, in this order: a clip rectangle, a caller's
 * override path, or the layer's own box from (0, top) to (width, height). Each box gets either one
 * corner radius or four per-corner radii, drawn as plain rounded corners or as squircle corners
 * through CornerPathUtils. Setters store these shape options and mark the effect dirty. buildPath,
 * buildInsetPath and buildOutlinePath read those options, and computeMesh samples buildPath's
 * result into the MeshData this effect owns.
 */
package com.vivo.systemlighteffect.base;

import shape.CornerPathUtils;

import app.flags.SystemEffectDebug;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.WindowManager;

import java.util.ArrayList;

import app.lighteffect.render.FrameListener;

import app.registry.BaseCanvasEffect;

import mesh.MeshData;

import app.lighteffect.render.LightEffectRenderer;

public abstract class BaseLightEffect extends BaseCanvasEffect {
    public boolean squircleEnabled;
    /**
     * Top edge of the outline when no override path is set; getHeight subtracts it from height.
     */
    public int top;
    public boolean invertColor = false;
    public Path overridePath = null;
    /**
     * Filled by setOverridePath from the override path's bounds; the accessors read it only while
     * overridePath is non-null.
     */
    public final RectF bounds = new RectF();
    /**
     * When non-null, this rectangle takes precedence over both the override path and the layer's
     * own box in buildPath and buildInsetPath.
     */
    public RectF clipBounds = null;
    /**
     * Created on first need and reused, so each buildPath call overwrites the path returned by the
     * call before.
     */
    public Path cachedPath = null;
    public float cornerRadius = 0.0f;
    /**
     * Per-corner radii in the order top-left, top-right, bottom-right, bottom-left; they are read
     * only while useCornerRadii is true.
     */
    public final float[] cornerRadii = new float[4];
    /**
     * setCornerRadius clears this flag, which switches the shape back to the single cornerRadius.
     */
    public boolean useCornerRadii = false;
    public boolean dirty = true;
    public FrameListener listener = null;
    public WindowManager windowManager = null;
    public int screenWidth = 1080;
    public int screenHeight = 2400;
    public final MeshData meshRenderer = new MeshData();
    /**
     * Scratch list for computeMesh, refilled on each call.
     */
    public final ArrayList<Float> pathPoints = new ArrayList<>();
    public int colorMode = -1;
    public float intensity = 1.0f;
    public boolean supportVibrancy = false;
    public int materialType = 0;
    public final LightEffectRenderer primaryRenderer;
    public final LightEffectRenderer secondaryRenderer;

    public BaseLightEffect(Context context) {
        super(context);
        new RectF();
        this.primaryRenderer = new LightEffectRenderer(this);
        this.secondaryRenderer = new LightEffectRenderer(this);
    }

    /**
     * Subclasses hear of a new size through onSizeChanged, after the layer has stored it and told
     * its listeners.
     */
    @Override
    public void setSize(int w, int h, int oldW, int oldH) {
        super.setSize(w, h, oldW, oldH);
        onSizeChanged(w, h, oldW, oldH);
    }

    /**
     * The shape depends on the size, so it is rebuilt on the next use.
     */
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        this.dirty = true;
    }

    public void setSquircleEnabled(boolean enabled) {
        this.squircleEnabled = enabled;
        this.dirty = true;
    }

    /**
     * The path is kept by reference, and its bounds are copied into bounds so that getLeft, getTop
     * and the other accessors describe the override shape.
     */
    public void setOverridePath(Path path) {
        this.overridePath = path;
        RectF tempRect = CornerPathUtils.tempRect;
        RectF pathBounds = this.bounds;
        if (pathBounds != null) {
            // API level 35 and above use the one-argument computeBounds; lower levels call the
            // older form with the exact flag set.
            if (Build.VERSION.SDK_INT >= 35) {
                path.computeBounds(pathBounds);
            } else {
                path.computeBounds(pathBounds, true);
            }
        }
        this.dirty = true;
        // The debug text goes at the bounds' top-left corner for the OuterGrow layer and 100
        // pixels in on both axes for any other layer. For example, bounds starting at (20, 40) put
        // it at (120, 140).
        if (SystemEffectDebug.isDebugTextEnabled()) {
            if (this.name.contains("OuterGrow")) {
                this.debugText = "pathBounds:" + pathBounds + " view:" + this.name;
                this.debugX = pathBounds.left;
                this.debugY = pathBounds.top;
                return;
            }
            this.debugText = "pathBounds:" + pathBounds + " view:" + this.name;
            this.debugX = pathBounds.left + 100.0f;
            this.debugY = pathBounds.top + 100.0f;
        }
    }

    /**
     * When an override path applies, it is returned itself. Every other case fills and returns the
     * shared cachedPath, so a caller must not keep the result across calls or edit it expecting a
     * private copy.
     */
    public final Path buildPath() {
        float[] radii = this.cornerRadii;
        if (this.clipBounds != null) {
            if (this.cachedPath == null) {
                this.cachedPath = new Path();
            }
            RectF clip = this.clipBounds;
            float left = clip.left;
            float top = clip.top;
            float right = clip.right;
            float bottom = clip.bottom;
            if (this.useCornerRadii) {
                if (this.squircleEnabled) {
                    CornerPathUtils.addSquircleCorners(this.cachedPath, left, top, right, bottom, radii[0], radii[1], radii[2], radii[3]);
                } else {
                    this.cachedPath.reset();
                    float topLeft = radii[0];
                    float topRight = radii[1];
                    float bottomRight = radii[2];
                    float bottomLeft = radii[3];
                    // addRoundRect takes eight values, an x and a y radius for each corner
                    // clockwise from top-left, so each radius is written twice. For example, radii
                    // {8, 8, 0, 0} round only the top corners.
                    this.cachedPath.addRoundRect(left, top, right, bottom, new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
                }
            } else if (this.squircleEnabled) {
                CornerPathUtils.addSquircle(this.cachedPath, left, top, right, bottom, this.cornerRadius, true, true, true, true);
            } else {
                this.cachedPath.reset();
                float radius = this.cornerRadius;
                // Only a radius of exactly zero uses addRect; any other value goes to
                // addRoundRect.
                if (radius != 0.0f) {
                    this.cachedPath.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
                } else {
                    this.cachedPath.addRect(left, top, right, bottom, Path.Direction.CW);
                }
            }
            return this.cachedPath;
        }
        if (this.overridePath != null) {
            return this.overridePath;
        }
        if (this.cachedPath == null) {
            this.cachedPath = new Path();
        }
        // overridePath is always null at this point, so the box is (0, top, width, height). For
        // example, top 100 on a 1080 by 2400 layer gives a rect from (0, 100) to (1080, 2400).
        float left = this.overridePath != null ? this.bounds.left : 0;
        float top = this.overridePath != null ? this.bounds.top : this.top;
        float right = this.overridePath != null ? this.bounds.right : this.width;
        float bottom = this.overridePath != null ? this.bounds.bottom : this.height;
        if (this.useCornerRadii) {
            if (this.squircleEnabled) {
                CornerPathUtils.addSquircleCorners(this.cachedPath, left, top, right, bottom, radii[0], radii[1], radii[2], radii[3]);
            } else {
                this.cachedPath.reset();
                float topLeft = radii[0];
                float topRight = radii[1];
                float bottomRight = radii[2];
                float bottomLeft = radii[3];
                this.cachedPath.addRoundRect(left, top, right, bottom, new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
            }
        } else if (this.squircleEnabled) {
            CornerPathUtils.addSquircle(this.cachedPath, left, top, right, bottom, this.cornerRadius, true, true, true, true);
        } else {
            this.cachedPath.reset();
            float radius = this.cornerRadius;
            if (radius != 0.0f) {
                this.cachedPath.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
            } else {
                this.cachedPath.addRect(left, top, right, bottom, Path.Direction.CW);
            }
        }
        return this.cachedPath;
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        this.useCornerRadii = false;
        this.dirty = true;
    }

    /**
     * Uses the same precedence as buildPath, but writes into the caller's path, or into a new one
     * when null, and shrinks the box by inset on every side. For example, inset 4 on a 1080-wide
     * layer gives left 4 and right 1076, while a negative inset enlarges the box.
     */
    public final Path buildInsetPath(Path path, float inset) {
        if (path == null) {
            path = new Path();
        }
        float[] radii = this.cornerRadii;
        if (this.clipBounds != null) {
            path.reset();
            RectF clip = this.clipBounds;
            float left = clip.left + inset;
            float top = clip.top + inset;
            float right = clip.right - inset;
            float bottom = clip.bottom - inset;
            if (this.useCornerRadii) {
                if (this.squircleEnabled) {
                    CornerPathUtils.addSquircleCorners(path, left, top, right, bottom, radii[0], radii[1], radii[2], radii[3]);
                    return path;
                }
                float topLeft = radii[0];
                float topRight = radii[1];
                float bottomRight = radii[2];
                float bottomLeft = radii[3];
                path.addRoundRect(left, top, right, bottom, new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
                return path;
            }
            if (this.squircleEnabled) {
                CornerPathUtils.addSquircle(path, left, top, right, bottom, this.cornerRadius, true, true, true, true);
                return path;
            }
            float radius = this.cornerRadius;
            // Unlike buildPath, a zero radius here still goes through addRoundRect, which then
            // gives square corners.
            path.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
            return path;
        }
        // An override path is copied whole, and the inset is ignored.
        if (this.overridePath != null) {
            path.reset();
            path.set(this.overridePath);
            return path;
        }
        // overridePath is null here, so the accessors give the layer's own box.
        float left = getLeft() + inset;
        float top = getTop() + inset;
        float right = getRight() - inset;
        float bottom = getBottom() - inset;
        if (this.useCornerRadii) {
            if (this.squircleEnabled) {
                CornerPathUtils.addSquircleCorners(path, left, top, right, bottom, radii[0], radii[1], radii[2], radii[3]);
                return path;
            }
            path.reset();
            float topLeft = radii[0];
            float topRight = radii[1];
            float bottomRight = radii[2];
            float bottomLeft = radii[3];
            path.addRoundRect(left, top, right, bottom, new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
            return path;
        }
        if (this.squircleEnabled) {
            CornerPathUtils.addSquircle(path, left, top, right, bottom, this.cornerRadius, true, true, true, true);
            return path;
        }
        path.reset();
        float radius = this.cornerRadius;
        // Only a positive radius rounds the corners; a zero or negative radius gives a plain
        // rectangle.
        if (radius > 0.0f) {
            path.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
        } else {
            path.addRect(left, top, right, bottom, Path.Direction.CW);
        }
        return path;
    }

    /**
     * Writes either a copy of the override path or the layer's box pulled in by one pixel on each
     * side, so 0..1080 becomes 1..1079. clipBounds and squircle mode are not consulted here.
     */
    public final void buildOutlinePath(Path path) {
        if (path == null) {
            path = new Path();
        }
        if (this.overridePath != null) {
            path.reset();
            path.set(this.overridePath);
            return;
        }
        path.reset();
        float left = this.overridePath != null ? this.bounds.left + 1.0f : 1.0f;
        float top = this.overridePath != null ? this.bounds.top + 1.0f : this.top + 1.0f;
        float right = (this.overridePath != null ? this.bounds.right : this.width) - 1.0f;
        float bottom = (this.overridePath != null ? this.bounds.bottom : this.height) - 1.0f;
        if (this.useCornerRadii) {
            float topLeft = this.cornerRadii[0];
            float topRight = this.cornerRadii[1];
            float bottomRight = this.cornerRadii[2];
            float bottomLeft = this.cornerRadii[3];
            path.addRoundRect(left, top, right, bottom, new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
            return;
        }
        float radius = this.cornerRadius;
        path.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
    }

    /**
     * Each of these accessors reports the override path's stored bounds while an override is set,
     * and otherwise the box from (0, top) to (width, height).
     */
    public final float getLeft() {
        return this.overridePath != null ? this.bounds.left : 0;
    }

    public final float getRight() {
        return this.overridePath != null ? this.bounds.right : this.width;
    }

    public final float getTop() {
        return this.overridePath != null ? this.bounds.top : this.top;
    }

    public final float getBottom() {
        return this.overridePath != null ? this.bounds.bottom : this.height;
    }

    public final float getWidth() {
        return this.overridePath != null ? this.bounds.width() : this.width;
    }

    /**
     * Without an override, the height excludes top: height 2400 with top 100 gives 2300. getWidth
     * keeps the full width because left is 0.
     */
    public final float getHeight() {
        return this.overridePath != null ? this.bounds.height() : this.height - this.top;
    }

    /**
     * Samples the current outline into a flat list of floats, passing 10 as the sampling value. It
     * then rebuilds the single MeshData this effect owns with the given alpha, stroke and
     * invertColor, and returns that same object, so the next call overwrites the result.
     */
    public final MeshData computeMesh(float alpha, float stroke) {
        Path path = buildPath();
        // Cleared first so that points from the previous call are not fed into the mesh again.
        this.pathPoints.clear();
        CornerPathUtils.samplePoints(path, this.pathPoints, 10.0f);
        this.meshRenderer.build((Float[]) this.pathPoints.toArray(new Float[this.pathPoints.size()]), alpha, stroke, this.invertColor, false);
        return this.meshRenderer;
    }
}
