/*
 * Draws a rounded rectangle over the node's bounds, preferring a drawG2RoundRect method on the
 * canvas to the standard drawRoundRect. With preferReflection off, it uses drawRoundRect.
 * Otherwise a RecordingCanvas logs the call as text and forwards it to its target, and any other
 * canvas has the method looked up by reflection. When that lookup finds nothing, drawRoundRect is
 * used. Errors on that last path are logged rather than thrown.
 */
package app.blur;

import android.graphics.Canvas;
import android.graphics.Paint;
import app.analytics.DeviceHelper;
import app.draw.ShadowNode;
import app.flags.SystemEffectDebug;
import app.json.CommonUtils;
import toolbar.MessageBuilder;

import java.lang.reflect.Method;

public final class RoundRectNode extends ShadowNode {
    public float cornerRadiusX;
    public float cornerRadiusY;
    /**
     * The constructor sets this, so drawG2RoundRect is tried unless it is cleared.
     */
    public boolean preferReflection;

    public RoundRectNode(Paint paint) {
        super(2, paint);
        this.preferReflection = true;
    }

    @Override
    public final String getNodeName() {
        return "drawRoundRectNode";
    }

    @Override
    public final void drawNode(Canvas canvas) {
        if(SystemEffectDebug.isDrawRoundRectEnabled()) {
            if(!this.preferReflection) {
                // With translateEnabled, DrawNode.draw has already moved the canvas to posX, posY,
                // so the rectangle starts at 0,0. Otherwise it is placed explicitly: position
                // 10,20 with size 100 by 50 gives 10,20,110,70.
                float left = this.translateEnabled ? 0.0F : this.posX;
                float top = this.translateEnabled ? 0.0F : this.posY;
                float right = this.translateEnabled ? this.width : this.posX + this.width;
                float bottom = this.translateEnabled ? this.height : this.posY + this.height;
                float radiusX = this.cornerRadiusX;
                float radiusY = this.cornerRadiusY;
                Paint paint = this.paint;
                canvas.drawRoundRect(left, top, right, bottom, radiusX, radiusY, paint);
            } else {
                float left;
                float right;
                float bottom;
                float top;
                if(canvas instanceof RecordingCanvas) {
                    RecordingCanvas recordingCanvas = (RecordingCanvas)canvas;
                    left = this.translateEnabled ? 0.0F : this.posX;
                    top = this.translateEnabled?0.0F:this.posY;
                    right = this.translateEnabled?this.width:this.posX + this.width;
                    bottom = this.translateEnabled?this.height:this.posY + this.height;
                    float radiusX = this.cornerRadiusX;
                    float radiusY = this.cornerRadiusY;
                    Paint paint = this.paint;
                    // The description holds the corner coordinates, the radii and the paint's
                    // description, joined with the separators given to appendPair.
                    StringBuilder builder = new StringBuilder();
                    MessageBuilder.appendPair(left, top, ",", ",", builder);
                    MessageBuilder.appendPair(right, bottom, ",", " r=", builder);
                    MessageBuilder.appendPair(radiusX, radiusY, ",", " ", builder);
                    builder.append(RecordingCanvas.describePaint(paint));
                    String description = builder.toString();
                    // The call is recorded whether or not the canvas has a target.
                    // invokeTargetMethod runs only when target is set.
                    recordingCanvas.recordCall("drawG2RoundRect", description);
                    if(recordingCanvas.target != null) {
                        Class[] paramTypes = new Class[] {float.class, float.class, float.class, float.class, float.class, float.class, Paint.class};
                        recordingCanvas.invokeTargetMethod("drawG2RoundRect", new Object[]{left, top, right, bottom, radiusX, radiusY, paint}, paramTypes);
                    }
                } else {
                    try {
                        // The Method is cached for all instances and looked up again when the canvas
                        // is not of its declaring class. A null result is not cached, so the lookup
                        // repeats on each draw.
                        if(drawG2RoundRectMethod == null || !drawG2RoundRectMethod.getDeclaringClass().isInstance(canvas)) {
                            Class[] paramTypes = new Class[] {float.class, float.class, float.class, float.class, float.class, float.class, Paint.class};
                            drawG2RoundRectMethod = CommonUtils.findDeclaredMethod(canvas.getClass(), "drawG2RoundRect", paramTypes);
                        }
                        Method method = drawG2RoundRectMethod;

                        Object[] args;
                        if(method != null) {
                            // Arguments are boxed in the order of the looked-up parameter types:
                            // four edges, two radii, then the paint.
                            args = new Object[] {this.translateEnabled ? 0.0F : this.posX, this.translateEnabled ? 0.0F : this.posY, this.translateEnabled ? this.width : this.posX + this.width, this.translateEnabled ? this.height : this.posY + this.height, this.cornerRadiusX, this.cornerRadiusY, this.paint};
                            method.invoke(canvas, args);
                        } else {
                            left = this.translateEnabled ? 0.0F : this.posX;
                            top = this.translateEnabled ? 0.0F : this.posY;
                            right = this.translateEnabled ? this.width : this.posX + this.width;
                            bottom = this.translateEnabled ? this.height : this.posY + this.height;
                            float radiusX = this.cornerRadiusX;
                            float radiusY = this.cornerRadiusY;
                            Paint paint = this.paint;
                            canvas.drawRoundRect(left, top, right, bottom, radiusX, radiusY, paint);
                        }
                    } catch(Exception e) {
                        // Catches failures from the lookup, the invocation and the drawRoundRect
                        // fallback; the rectangle is not drawn on that pass.
                        DeviceHelper.logError("CanvasRender", "error: " + e);
                    }
                }
            }

        }
    }

    // resolved once via reflection and shared by all instances
    public static Method drawG2RoundRectMethod;
}
