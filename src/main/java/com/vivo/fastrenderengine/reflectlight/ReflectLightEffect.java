/*
 * Draws a reflected-light overlay for effectView, positioned against rootView. The constructor
 * prepares shader paints, makes this object the callback of the capture helper cached for
 * rootView, hooks layout and attach listeners, and seeds realtimeBlurEnabled from the
 * realtime_blur_state setting with a listener for later changes. drawChildren works row by row:
 * for rows 0 and 1 it first draws the nodes groups yields for column 2, then calls
 * drawReflectedGroup for columns 0 and 1. drawReflectedGroup may call recordRenderNodes once,
 * guarded by recording, and otherwise falls back to scheduleFrame, guarded by frameScheduled.
 * groups, drawList, clipRect and mergedCropRect are scratch state that each call overwrites, so
 * calls must not overlap.
 */
package com.vivo.fastrenderengine.reflectlight;

import app.menu.AttachStateHandler;

import shader.effect.ShaderUniforms;

import app.webview.TaggedHolder;

import render.effect.LayoutChangeListener;
import render.effect.FrameCallbackDispatcher;

import app.flags.ScreenUtils;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RenderNode;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.Choreographer;
import android.view.View;

import com.vivo.fastrenderengine.base.BaseLightEffectImpl;

import shader.effect.ThemedShader;

import calmevia.ScreenCaptureHelper;

import app.analytics.DeviceHelper;

import render.effect.BlurStateHelper;
import render.effect.MaterialStateHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ReflectLightEffect extends BaseLightEffectImpl {
    /**
     * Read once at class load from a system property, default true; when false, drawChildren draws
     * nothing.
     */
    public static final boolean reflectLightEnabled = SystemProperties.getBoolean("persist.debug.systemeffect.reflectlight.content", true);
    /**
     * Set when scheduleFrame posts a callback; while it is true, further scheduleFrame calls post
     * nothing.
     */
    public boolean frameScheduled;
    public final TaggedHolder groups;
    public final View rootView;
    public final View effectView;
    /**
     * Window-space bounds of rootView and effectView, filled by updateRect; drawReflectedGroup
     * subtracts effectRect.left and top when it places the mirrored node.
     */
    public final Rect rootRect = new Rect();
    public final Rect effectRect = new Rect();
    /**
     * Scratch array reused by updateRect for getLocationInWindow, so a layout pass allocates no
     * new array.
     */
    public final int[] locationInWindow = new int[2];
    /**
     * drawChildren draws nothing while this is empty, and recordRenderNodes returns at once when
     * it is empty.
     */
    public final ArrayList pendingNodes = new ArrayList();
    /**
     * Integer.MIN_VALUE is the "not set" marker for tileTop and tileBottom. drawChildren and
     * drawReflectedGroup draw no reflection while either still holds it.
     */
    public final int tileTop = Integer.MIN_VALUE;
    public final int tileBottom = Integer.MIN_VALUE;
    /**
     * Passed to drawReflectedGroup as the mirrored content for columns 0 and 1 of each row; a null
     * node skips the mirrored pass for that cell.
     */
    public RenderNode topRenderNode;
    public RenderNode bottomRenderNode;
    public final boolean enabled = true;

    /**
     * True only while drawReflectedGroup runs recordRenderNodes, so a nested draw cannot start a
     * second recording.
     */
    public boolean recording;
    /**
     * drawChildren draws nothing while this is empty.
     */
    public final Rect mergedCropRect = new Rect();
    /**
     * Bounds that drawReflectedGroup clips each group to and sizes its layers by; it is emptied at
     * the start of every call.
     */
    public final Rect clipRect = new Rect();
    /**
     * Scratch list reused for every row and column, filled by groups.clearValues just before each
     * use.
     */
    public final ArrayList drawList = new ArrayList();
    /**
     * With SRC_IN, the mirrored node survives only where the group content drawn beneath it
     * already has pixels.
     */
    public final Paint blendPaint = new Paint();
    /**
     * Starts from the realtime_blur_state setting. drawChildren draws nothing while it is false.
     */
    public boolean realtimeBlurEnabled = true;
    /**
     * Kept in fields so that the same listener instances, tagged 1 and 2, stay registered on
     * rootView and effectView.
     */
    public final LayoutChangeListener rootLayoutListener;
    public final LayoutChangeListener effectLayoutListener;

    /**
     * view is the root view, used as the key in the capture-helper cache and for blur state; view2
     * is the effect view, which gets the attach handler and the effect layout listener.
     */
    public ReflectLightEffect(Context context, View view, View view2) {
        super(context);
        Paint paint = new Paint();
        new ArrayList();
        this.groups = new TaggedHolder((byte) 0, 2);
        this.frameScheduled = false;
        this.recording = false;
        new LayoutChangeListener(this, 0);
        this.rootView = view;
        this.effectView = view2;
        this.rootLayoutListener = new LayoutChangeListener(this, 1);
        this.effectLayoutListener = new LayoutChangeListener(this, 2);

        blendPaint.setBlendMode(BlendMode.SRC_IN);
        paint.setShader(new ThemedShader(context, 2131755166, 5));
        ScreenUtils.dpToPx(this.context, 60.0f);
        ScreenUtils.dpToPx(this.context, 1.0f);
        ScreenUtils.dpToPx(this.context, 0.75f);
        ScreenUtils.dpToPx(this.context, 3.0f);
        // Color arrays are RGBA. Both the alpha and the RGB are applied only when there are at
        // least four entries, because the check for three sits inside the check for four.
        float[] outlineColor = {1.0f, 1.0f, 1.0f, 1.0f};
        Paint outlinePaintA = new Paint();
        Canvas.VertexMode outlineModeA = Canvas.VertexMode.TRIANGLES;
        ThemedShader outlineShaderA = new ThemedShader(context, 2131755138, 1);
        if (outlineColor.length >= 4) {
            ShaderUniforms.setAlphaOnly(outlineShaderA, outlineColor[3]);
            if (outlineColor.length >= 3) {
                ShaderUniforms.setColor(outlineShaderA, outlineColor[0], outlineColor[1], outlineColor[2]);
            }
        }
        outlinePaintA.setShader(outlineShaderA);
        ShaderUniforms.setDefaultLength(outlineShaderA);
        ShaderUniforms.setAlphaOnly(outlineShaderA, 1.75f);
        // The two outline shaders share every setting but this position: 0.25 here and 0.75 for
        // the second.
        ShaderUniforms.setPosOnly(outlineShaderA, 0.25f);
        Paint outlinePaintB = new Paint();
        Canvas.VertexMode outlineModeB = Canvas.VertexMode.TRIANGLES;
        ThemedShader outlineShaderB = new ThemedShader(context, 2131755138, 1);
        if (outlineColor.length >= 4) {
            ShaderUniforms.setAlphaOnly(outlineShaderB, outlineColor[3]);
            if (outlineColor.length >= 3) {
                ShaderUniforms.setColor(outlineShaderB, outlineColor[0], outlineColor[1], outlineColor[2]);
            }
        }
        outlinePaintB.setShader(outlineShaderB);
        ShaderUniforms.setDefaultLength(outlineShaderB);
        ShaderUniforms.setAlphaOnly(outlineShaderB, 1.75f);
        ShaderUniforms.setPosOnly(outlineShaderB, 0.75f);
        float[] flashColor = {1.0f, 1.0f, 1.0f, 0.15f};
        Paint flashPaintA = new Paint();
        Canvas.VertexMode flashModeA = Canvas.VertexMode.TRIANGLES;
        ThemedShader flashShaderA = new ThemedShader(context, 2131755108, 0);
        if (flashColor.length >= 4) {
            ShaderUniforms.setAlpha(flashShaderA, flashColor[3]);
            if (flashColor.length >= 3) {
                ShaderUniforms.setColor(flashShaderA, flashColor[0], flashColor[1], flashColor[2]);
            }
        }
        // Control points are read in pairs: entries 0 and 1 form the first point, and entries 2
        // and 3 form the second.
        float[] indentCpA = {1.0f, 0.7f, 1.0f, 0.7f};
        ShaderUniforms.setVerIndentCP1(flashShaderA, indentCpA[0], indentCpA[1]);
        ShaderUniforms.setVerIndentCP2(flashShaderA, indentCpA[2], indentCpA[3]);
        float[] verCpA = {1.0f, 1.0f, 1.0f, 1.0f};
        ShaderUniforms.setVerCP1(flashShaderA, verCpA[0], verCpA[1]);
        ShaderUniforms.setVerCP2(flashShaderA, verCpA[2], verCpA[3]);
        float[] horCpA = {1.0f, 1.0f, 1.0f, 1.0f};
        ShaderUniforms.setHorCP1(flashShaderA, horCpA[0], horCpA[1]);
        ShaderUniforms.setHorCP2(flashShaderA, horCpA[2], horCpA[3]);
        flashPaintA.setShader(flashShaderA);
        ShaderUniforms.setLength(flashShaderA, 0.22222222f, 0.22222222f);
        ShaderUniforms.setPos(flashShaderA, 0.375f, 0.875f);
        Paint flashPaintB = new Paint();
        Canvas.VertexMode flashModeB = Canvas.VertexMode.TRIANGLES;
        ThemedShader flashShaderB = new ThemedShader(context, 2131755108, 0);
        if (flashColor.length >= 4) {
            ShaderUniforms.setAlpha(flashShaderB, flashColor[3]);
            if (flashColor.length >= 3) {
                ShaderUniforms.setColor(flashShaderB, flashColor[0], flashColor[1], flashColor[2]);
            }
        }
        float[] indentCpB = {1.0f, 0.7f, 1.0f, 0.7f};
        ShaderUniforms.setVerIndentCP1(flashShaderB, indentCpB[0], indentCpB[1]);
        ShaderUniforms.setVerIndentCP2(flashShaderB, indentCpB[2], indentCpB[3]);
        float[] verCpB = {1.0f, 1.0f, 1.0f, 1.0f};
        ShaderUniforms.setVerCP1(flashShaderB, verCpB[0], verCpB[1]);
        ShaderUniforms.setVerCP2(flashShaderB, verCpB[2], verCpB[3]);
        float[] horCpB = {1.0f, 1.0f, 1.0f, 1.0f};
        ShaderUniforms.setHorCP1(flashShaderB, horCpB[0], horCpB[1]);
        ShaderUniforms.setHorCP2(flashShaderB, horCpB[2], horCpB[3]);
        flashPaintB.setShader(flashShaderB);
        ShaderUniforms.setLength(flashShaderB, 0.22222222f, 0.22222222f);
        ShaderUniforms.setPos(flashShaderB, 0.375f, 0.875f);
        ThemedShader shadowShader = new ThemedShader(context, 2);
        ShaderUniforms.setShadowIntensity(shadowShader, 0.03f);
        ShaderUniforms.setShadowSize(shadowShader);
        // Color.valueOf(-1) is opaque white, so the shadow shader receives the color 1, 1, 1, 1.
        Color white = Color.valueOf(-1);
        float alpha = white.alpha();
        shadowShader.applyColors(new float[]{white.red(), white.green(), white.blue(), alpha});
        new Paint().setShader(shadowShader);
        Canvas.VertexMode shadowMode = Canvas.VertexMode.TRIANGLES;

        // One capture helper per root view, shared across effects
        ConcurrentHashMap helpers = ScreenCaptureHelper.cache;
        ScreenCaptureHelper helper = (ScreenCaptureHelper) helpers.get(view);
        if (helper == null) {
            helper = new ScreenCaptureHelper(view);
            helpers.put(view, helper);
        }
        // This replaces any callback that an earlier effect set on the same shared helper, so the
        // most recently built effect for a root view receives its callbacks.
        helper.callback = this;
        view2.addOnAttachStateChangeListener(new AttachStateHandler(1, this));
        view.addOnLayoutChangeListener(this.rootLayoutListener);
        view2.addOnLayoutChangeListener(this.effectLayoutListener);
        // If either view is still detached or zero-sized, updateRect leaves its rect empty here.
        updateRect(view, this.rootRect, "init: rootView");
        updateRect(view2, this.effectRect, "init: effectView");
        Context baseContext = this.context;
        int previousBlurState = BlurStateHelper.blurState;
        // The setting is written to the shared BlurStateHelper.blurState as well as to this field.
        // Any value other than 1 disables drawing, and a missing setting counts as 1.
        this.realtimeBlurEnabled = (BlurStateHelper.blurState = Settings.System.getInt(baseContext.getContentResolver(), "realtime_blur_state", 1)) == 1;
        BlurStateHelper.getOrCreate(view).addListener(new MaterialStateHolder(0, this));
    }

    /**
     * Draws one row/column cell. The group nodes for the cell are drawn clipped to clipRect inside
     * a layer. If node is non-null, it is then scaled onto mergedCropRect, mirrored about the
     * row's tile edge and blended SRC_IN over that content.
     */
    public final void drawReflectedGroup(Canvas canvas, int row, int column, RenderNode node) {
        TaggedHolder groups = this.groups;
        Rect clipRect = this.clipRect;
        clipRect.setEmpty();
        Iterator iterator = ((LinkedHashMap) groups.getValue()).values().iterator();
        if (iterator.hasNext()) {
            throw androidx.activity.StringConcatHelpers.k(iterator);
        }
        // With no clip area there is nothing to draw into, so the cell is skipped without
        // recording or scheduling.
        if (clipRect.isEmpty()) {
            return;
        }
        ArrayList drawList = this.drawList;
        groups.clearValues(drawList, row, column);
        boolean empty = drawList.isEmpty();
        int index = 0;
        if (empty) {
            // Re-record once; if still nothing to draw, retry on the next frame
            if (!this.recording) {
                this.recording = true;
                try {
                    recordRenderNodes();
                } finally {
                    this.recording = false;
                }
                groups.clearValues(drawList, row, column);
            }
            if (drawList.isEmpty()) {
                scheduleFrame();
                return;
            }
        }
        float left = clipRect.left;
        float top = clipRect.top;
        float right = clipRect.right;
        float bottom = clipRect.bottom;
        // The outer layer isolates the cell, so the SRC_IN pass below blends only with this cell's
        // group content; the final restore composites it.
        canvas.saveLayer(left, top, right, bottom, null);
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        int size = drawList.size();
        while (index < size) {
            Object item = drawList.get(index);
            index++;
            canvas.drawRenderNode((RenderNode) item);
        }
        canvas.restore();
        if (node != null) {
            // This inner layer is drawn with blendPaint: on restore, its contents survive only
            // where the outer layer already has coverage.
            canvas.saveLayer(left, top, right, bottom, this.blendPaint);
            if (!clipRect.isEmpty()) {
                Rect mergedCropRect = this.mergedCropRect;
                if (!mergedCropRect.isEmpty()) {
                    int cropLeft = mergedCropRect.left;
                    Rect effectRect = this.effectRect;
                    float offsetX = cropLeft - effectRect.left;
                    int tileTop = this.tileTop;
                    if (tileTop != Integer.MIN_VALUE) {
                        int tileBottom = this.tileBottom;
                        if (tileBottom != Integer.MIN_VALUE) {
                            // Reflect the crop rect about the tile edge of this row
                            float mirrorY;
                            int cropBottom;
                            if (row == 0) {
                                mirrorY = tileTop * 2.0f - effectRect.top;
                                cropBottom = mergedCropRect.bottom;
                            } else {
                                mirrorY = tileBottom * 2.0f - effectRect.top;
                                cropBottom = mergedCropRect.bottom;
                            }
                            float offsetY = mirrorY - cropBottom;
                            float nodeWidth = node.getWidth();
                            // A 2-pixel inset is trimmed from each side of node before scaling.
                            // Example: a node 104 wide and a crop 50 wide give contentWidth 100
                            // and scaleX 0.5. The translation then shifts left by inset times
                            // scaleX, which is 1, so the inset border falls outside the crop.
                            float inset = 2;
                            float doubleInset = 2.0f * inset;
                            float contentWidth = nodeWidth - doubleInset;
                            float contentHeight = node.getHeight() - doubleInset;
                            // Zero or negative sizes would divide by zero or flip the image, so
                            // the mirrored pass is skipped for them.
                            if (!(contentWidth <= 0.0f) && !(contentHeight <= 0.0f) && mergedCropRect.width() > 0 && mergedCropRect.height() > 0) {
                                float scaleX = mergedCropRect.width() / contentWidth;
                                float scaleY = mergedCropRect.height() / contentHeight;
                                canvas.save();
                                canvas.clipRect(clipRect);
                                canvas.translate(offsetX - inset * scaleX, offsetY - inset * scaleY);
                                canvas.scale(scaleX, scaleY);
                                canvas.drawRenderNode(node);
                                canvas.restore();
                            }
                        }
                    }
                }
            }
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Sets rect to the view's window bounds: left and top come from getLocationInWindow, then
     * width and height are added. Example: location (10, 200) with size 300 by 80 gives rect (10,
     * 200, 310, 280). A detached or zero-size view leaves rect unchanged and only logs.
     */
    public final void updateRect(View view, Rect rect, String label) {
        if (view.isAttachedToWindow() && view.getWidth() > 0 && view.getHeight() > 0) {
            int[] location = this.locationInWindow;
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = view.getWidth() + left;
            int y = location[1];
            rect.set(left, top, right, view.getHeight() + y);
            DeviceHelper.logDebug("ReflectLightEffect", label + " rect=" + rect);
            return;
        }
        DeviceHelper.logDebug("ReflectLightEffect", label.concat(" not ready (detached or zero size), skip update"));
    }

    /**
     * Does nothing when pendingNodes is empty. Otherwise it clears mergedCropRect first, gathers
     * nodes into bucket, checks each existing group key against the bucket keys, and logs the crop
     * rect, bucket keys and group state.
     */
    public final void recordRenderNodes() {
        ArrayList pendingNodes = this.pendingNodes;
        if (!pendingNodes.isEmpty()) {
            Rect mergedCropRect = this.mergedCropRect;
            mergedCropRect.setEmpty();
            if (pendingNodes.size() > 0) {
                pendingNodes.get(0).getClass();
                throw new ClassCastException();
            }
            LinkedHashMap bucket = new LinkedHashMap();
            if (pendingNodes.size() > 0) {
                pendingNodes.get(0).getClass();
                throw new ClassCastException();
            }
            HashSet bucketKeys = new HashSet(bucket.keySet());
            TaggedHolder groups = this.groups;
            for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) groups.getValue()).entrySet()) {
                if (!bucketKeys.contains(entry.getKey())) {
                    androidx.activity.StringConcatHelpers.B(entry.getValue());
                    throw null;
                }
            }
            StringBuilder builder = new StringBuilder("recordRenderNodes: mergedCropRect=").append(mergedCropRect)
                    .append("; bucket.keys=").append(bucket.keySet()).append("; allGroupsState=");
            StringBuilder stateBuilder = new StringBuilder("[");
            Iterator iterator = ((LinkedHashMap) groups.getValue()).entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                androidx.activity.StringConcatHelpers.B(entry.getValue());
                stateBuilder.append("(key=").append(entry.getKey())
                        .append(" gid=0 dir=0 visible=true drawUnion=null gradHasDL=");
                throw null;
            }
            DeviceHelper.logDebug("ReflectLightEffect", builder.append(stateBuilder.append("]").toString()).toString());
            for (Map.Entry entry : (Set<Map.Entry>) bucket.entrySet()) {
                List value = (List) entry.getValue();
                if (!value.isEmpty()) {
                    value.get(0).getClass();
                    throw new ClassCastException();
                }
            }
        }
    }

    /**
     * At most one Choreographer frame callback is posted while frameScheduled stays true, so
     * repeated empty draws do not queue duplicates.
     */
    public final void scheduleFrame() {
        if (this.frameScheduled) {
            return;
        }
        this.frameScheduled = true;
        Choreographer.getInstance().postFrameCallback(new FrameCallbackDispatcher(0, this));
    }

    /**
     * Nothing is drawn unless every condition holds. isHardwareAccelerated is checked because
     * Canvas.drawRenderNode throws on a software canvas. Row 0 is drawn before row 1, and within a
     * row the column-2 nodes go first, with the reflected columns 0 and 1 drawn over them.
     */
    @Override
    public final void drawChildren(Canvas canvas) {
        if (reflectLightEnabled && this.realtimeBlurEnabled && canvas != null && canvas.isHardwareAccelerated() && !this.pendingNodes.isEmpty() && this.tileTop != Integer.MIN_VALUE
                && !this.mergedCropRect.isEmpty()) {
            TaggedHolder groups = this.groups;
            ArrayList drawList = this.drawList;
            // clearValues refills drawList for the given row, here with column 2 rather than the 0
            // and 1 used for the reflected cells.
            groups.clearValues(drawList, 0, 2);
            if (!drawList.isEmpty()) {
                int size = drawList.size();
                int index = 0;
                while (index < size) {
                    Object item = drawList.get(index);
                    index++;
                    canvas.drawRenderNode((RenderNode) item);
                }
            }
            drawReflectedGroup(canvas, 0, 0, this.topRenderNode);
            drawReflectedGroup(canvas, 0, 1, this.bottomRenderNode);
            groups.clearValues(drawList, 1, 2);
            if (!drawList.isEmpty()) {
                int size = drawList.size();
                int index = 0;
                while (index < size) {
                    Object item = drawList.get(index);
                    index++;
                    canvas.drawRenderNode((RenderNode) item);
                }
            }
            drawReflectedGroup(canvas, 1, 0, this.topRenderNode);
            drawReflectedGroup(canvas, 1, 1, this.bottomRenderNode);
        }
    }
}
