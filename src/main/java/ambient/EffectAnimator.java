/*
 * Drives the appear and hide animations of an AmbientEffectNode from animation progress callbacks.
 * The mode picks the behaviour. Mode 0 takes each progress value as the appear fraction, stores it
 * in node.fraction and scales paint alpha, shader alpha and shape geometry by it. Any other mode
 * takes progress as hide progress and scales the same properties by (1 - value) times the fraction
 * the appear pass last stored, so appear must have run first. onEnd passes completion to
 * node.colorCallback in mode 1 and to node.listener in every other mode.
 */
package ambient;

import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.CommonUtilsAliases;

import ambientlight.drawable.AnimationEndRunnable;
import app.analytics.DeviceHelper;
import app.tws.DataHolder;
import app.animation6.EffectCallback;
import app.animation6.EffectLifecycle;
import app.blur.AspectCircleNode;
import app.blur.CircleNode;
import app.blur.DrawNode;
import app.blur.RoundRectNode;
import app.lighteffect.render.AssetRuntimeShader;
import app.dalmevik.ShaderUtils;
import effect.LightAlphaUtils;

public final class EffectAnimator implements EffectLifecycle, EffectCallback {
    /**
     * 0 runs the appear pass in onProgress. Any other value runs the hide pass, so mode 1 also
     * hides. onEnd uses colorCallback only for mode 1 and listener for all other modes, mode 0
     * included.
     */
    public final int mode;

    /**
     * Node whose paint, shader, shape and fraction every callback reads and writes; its fields
     * supply the base sizes, offsets and radii.
     */
    public final AmbientEffectNode node;

    public EffectAnimator(AmbientEffectNode node, int i) {
        this.mode = i;
        this.node = node;
    }

    @Override
    public void onEnd() {
        // A null callback or listener means completion is silently dropped.
        switch (mode) {
            case 1: {
                if (node.colorCallback != null) {
                    node.colorCallback.onAnimationEnd();
                }
                break;
            }
            default: {
                if (node.listener != null) {
                    node.listener.onAnimationEnd();
                }
                break;
            }
        }
    }

    @Override
    public void onProgress(float value) {
        // The appear pass builds each frame from value alone. The hide pass builds each frame from
        // value and the stored fraction, so a hide that interrupts an appear shrinks from the
        // partly grown state.
        switch (mode) {
            case 0: {
                // appear animation
                int type = node.type;
                Paint paint = node.paint;
                DrawNode shape = node.shape;
                // A value of zero or less leaves the node untouched, fraction included, so a later
                // hide uses the last positive frame's value.
                if (value > 0.0F) {
                    DeviceHelper.logDebug("AmbientEffectNode", "doAppearAnimation effectId=" + node.id + " value=" + value + " appearAnimation=" + node.expandAnimator.hashCode());
                    if (value != 0.0F) {
                        // Stored for the hide pass, which multiplies every property by this
                        // fraction.
                        node.fraction = value;
                        // Type 1 tops out at node.alpha * 255 rather than 255. For example, alpha
                        // 0.5 and value 0.4 give (int) 51.0 = 51, while other types at value 0.5
                        // get (int) 127.5 = 127.
                        if (type == 1) {
                            paint.setAlpha((int)(node.alpha * 255.0F * value));
                        } else {
                            paint.setAlpha((int)(value * 255.0F));
                        }

                        // Types 1 and 4 are circles whose radius alone changes (else branch
                        // below). Type 2 resizes along a direction. Every other type takes the
                        // rounded-rectangle path.
                        if (type != 1 && type != 4) {
                            if (type == 2) {
                                Shader shader = node.shader;
                                if (shader instanceof AssetRuntimeShader) {
                                    LightAlphaUtils.applyAlpha((AssetRuntimeShader) shader, value);
                                }

                                if (!node.visible) {
                                    paint.setAlpha((int)(255.0F * value));
                                }

                                // When the node is not visible, the full width and height are
                                // applied at once and only alpha animates.
                                float width = node.width;
                                float height = node.height;
                                int direction = node.direction;
                                // Directions 0 and 1 vary width or height with the position fixed
                                // at the offsets. Directions 2 and 3 also move x or y.
                                if (direction == 0) {
                                    if (node.visible) {
                                        width = CommonUtilsAliases.b(width, height, value, height);
                                    }

                                    ShaderUtils.setShaderSize((AssetRuntimeShader) node.shader, width, height);
                                    shape.setSize(width, height);
                                    shape.setPosition(node.offsetX, node.offsetY);
                                } else if (direction == 1) {
                                    if (node.visible) {
                                        height = CommonUtilsAliases.b(height, width, value, width);
                                    }

                                    ShaderUtils.setShaderSize((AssetRuntimeShader) node.shader, width, height);
                                    shape.setSize(width, height);
                                    shape.setPosition(node.offsetX, node.offsetY);
                                } else if (direction == 2) {
                                    if (node.visible) {
                                        // Width grows from height to full width. For example,
                                        // width 300, height 100 and value 0.25 give delta 200 and
                                        // width 0.25 * 200 + 100 = 150.
                                        float delta = width - height;
                                        shape.setPosition(CommonUtilsAliases.b(1.0F, value, delta, node.offsetX), node.offsetY);
                                        width = delta * value + height;
                                    } else {
                                        shape.setPosition(node.offsetX, node.offsetY);
                                    }

                                    ShaderUtils.setShaderSize((AssetRuntimeShader) node.shader, width, height);
                                    shape.setSize(width, height);
                                } else if (direction == 3) {
                                    if (node.visible) {
                                        // Height grows from width to full height, the vertical
                                        // counterpart of direction 2.
                                        float delta = height - width;
                                        shape.setPosition(node.offsetX, CommonUtilsAliases.b(1.0F, value, delta, node.offsetY));
                                        height = delta * value + width;
                                    } else {
                                        shape.setPosition(node.offsetX, node.offsetY);
                                    }

                                    ShaderUtils.setShaderSize((AssetRuntimeShader) node.shader, width, height);
                                    shape.setSize(width, height);
                                }
                            } else {
                                // The shader and the shape both grow from a square of side 2 *
                                // progress to node.width. Nothing but paint alpha changes when the
                                // shader is not an AssetRuntimeShader.
                                Shader shader = node.shader;
                                if (shader instanceof AssetRuntimeShader) {
                                    LightAlphaUtils.applyAlpha((AssetRuntimeShader) shader, value);
                                    AssetRuntimeShader runtimeShader = (AssetRuntimeShader) node.shader;
                                    float minShaderSize = node.progress * 2.0F;
                                    float shaderSize = CommonUtilsAliases.b(node.width, minShaderSize, value, minShaderSize);
                                    ShaderUtils.setShaderSize(runtimeShader, shaderSize, shaderSize);
                                    float minShapeSize = node.progress * 2.0F;
                                    // For example, width 200, progress 20 and value 0.5 give min
                                    // 40 and size (200 - 40) * 0.5 + 40 = 120.
                                    float shapeSize = (node.width - minShapeSize) * value + minShapeSize;
                                    shape.setSize(shapeSize, shapeSize);
                                    // The shape must be a RoundRectNode here, or the cast throws
                                    // ClassCastException.
                                    RoundRectNode roundRect = (RoundRectNode) shape;
                                    // Corner radii grow linearly from 0 at value 0 to scaleX and
                                    // scaleY at value 1.
                                    float cornerX = node.scaleX * value;
                                    float cornerY = node.scaleY * value;
                                    roundRect.cornerRadiusX = cornerX;
                                    roundRect.cornerRadiusY = cornerY;
                                    float offsetX = node.offsetX;
                                    // the shape grows from its center
                                    float inset = (1.0F - value) * (node.width / 2.0F - node.progress);
                                    shape.setPosition(offsetX + inset, inset + node.offsetY);
                                }
                            }
                        } else {
                            float radius = node.radius;
                            float progress = node.progress;
                            // Circles go through CommonUtilsAliases.b with radius, progress and
                            // value. Type 1 applies the result through setRadius and type 4
                            // assigns the field directly.
                            float currentRadius = CommonUtilsAliases.b(radius, progress, value, progress);
                            if (type == 1) {
                                ((CircleNode) shape).setRadius(currentRadius);
                            } else if (type == 4) {
                                ((AspectCircleNode) shape).radius = currentRadius;
                            }
                        }
                    }
                }
                return;
            }
            default: {
                // hide animation, scaled by the last appear value
                int type = node.type;
                Paint paint = node.paint;
                DrawNode shape = node.shape;
                DeviceHelper.logDebug("AmbientEffectNode", "doHideAnimation effectId=" + node.id + " value=" + value + " mLastAppearAnimationValue=" + node.fraction + " hideAnimation=" + node.diffuseAnimator.hashCode());
                // A NaN value or a stored fraction of exactly zero skips all drawing and drops to
                // the error branch at the end, which ends the animation at once.
                if (!Float.isNaN(value)) {
                    float lastValue = node.fraction;
                    if (lastValue != 0.0F) {
                        if (type == 1) {
                            // The hide starts from the alpha the appear left. For example,
                            // fraction 0.8 and value 0.25 give (int)(0.75 * 0.8 * 255) = 153, and
                            // alpha reaches 0 at value 1.
                            paint.setAlpha((int)((1.0F - value) * lastValue * (node.alpha * 255.0F)));
                        } else {
                            paint.setAlpha((int)((1.0F - value) * lastValue * 255.0F));
                        }

                        if (type != 1 && type != 4) {
                            if (type == 2) {
                                Shader shader = node.shader;
                                if (shader instanceof AssetRuntimeShader) {
                                    LightAlphaUtils.applyAlpha((AssetRuntimeShader) shader, (1.0F - value) * node.fraction);
                                }

                                if (!node.visible) {
                                    paint.setAlpha((int)((1.0F - value) * 255.0F * node.fraction));
                                }

                                float width = node.width;
                                float height = node.height;
                                int direction = node.direction;
                                // Each direction is handled completely and returns, so the order
                                // of these checks does not matter.
                                if (direction == 0) {
                                    if (node.visible) {
                                        // For example, width 300, height 100, fraction 1 and value
                                        // 0.5 give 0.5 * 200 + 100 = 200, shrinking back toward
                                        // height.
                                        width = (1.0F - value) * (width - height) * node.fraction + height;
                                    }

                                    ShaderUtils.setShaderSize((AssetRuntimeShader) node.shader, width, height);
                                    shape.setSize(width, height);
                                    shape.setPosition(node.offsetX, node.offsetY);
                                    return;
                                }
                                if (direction == 2) {
                                    if (node.visible) {
                                        float delta = width - height;
                                        width = (1.0F - value) * delta * node.fraction + height;
                                        // x moves right by exactly the width removed, so the right
                                        // edge stays at offsetX + node.width. For example, delta
                                        // 200, fraction 1 and value 0.5 remove 100 and set x to
                                        // offsetX + 100 with width 200.
                                        shape.setPosition(delta - (1.0F - value) * delta * node.fraction + node.offsetX, node.offsetY);
                                    } else {
                                        shape.setPosition(node.offsetX, node.offsetY);
                                    }

                                    ShaderUtils.setShaderSize((AssetRuntimeShader) node.shader, width, height);
                                    shape.setSize(width, height);
                                    return;
                                }
                                if (direction == 1) {
                                    if (node.visible) {
                                        height = (1.0F - value) * (height - width) * node.fraction + width;
                                    }

                                    ShaderUtils.setShaderSize((AssetRuntimeShader) node.shader, width, height);
                                    shape.setSize(width, height);
                                    shape.setPosition(node.offsetX, node.offsetY);
                                    return;
                                }
                                if (direction == 3) {
                                    if (node.visible) {
                                        float delta = height - width;
                                        float lastFraction = node.fraction;
                                        // y moves down by the height removed, keeping the bottom
                                        // edge at offsetY + node.height.
                                        shape.setPosition(node.offsetX, delta - (1.0F - value) * delta * lastFraction + node.offsetY);
                                        height = (1.0F - value) * delta * lastFraction + width;
                                    } else {
                                        shape.setPosition(node.offsetX, node.offsetY);
                                    }

                                    ShaderUtils.setShaderSize((AssetRuntimeShader) node.shader, width, height);
                                    shape.setSize(width, height);
                                }
                                return;
                            }
                            // The rounded-rectangle hide shrinks from the fraction-scaled size
                            // back to the 2 * progress square.
                            Shader shader = node.shader;
                            if (shader instanceof AssetRuntimeShader) {
                                AssetRuntimeShader runtimeShader = (AssetRuntimeShader) shader;
                                float remaining = 1.0F - value;
                                LightAlphaUtils.applyAlpha(runtimeShader, node.fraction * remaining);
                                AssetRuntimeShader sizedShader = (AssetRuntimeShader) node.shader;
                                float minShaderSize = node.progress * 2.0F;
                                float shaderSize = (node.width - minShaderSize) * remaining * node.fraction + minShaderSize;
                                ShaderUtils.setShaderSize(sizedShader, shaderSize, shaderSize);
                                float minShapeSize = node.progress * 2.0F;
                                float shapeSize = (node.width - minShapeSize) * remaining * node.fraction + minShapeSize;
                                shape.setSize(shapeSize, shapeSize);
                                RoundRectNode roundRect = (RoundRectNode) shape;
                                float cornerX = node.scaleX * remaining;
                                float lastFraction = node.fraction;
                                float cornerY = node.scaleY * remaining * lastFraction;
                                roundRect.cornerRadiusX = cornerX * lastFraction;
                                roundRect.cornerRadiusY = cornerY;
                                float offsetX = node.offsetX;
                                // startInset is where the appear pass left the shape, and
                                // extraInset covers the rest of the way to maxInset as value
                                // reaches 1. This keeps the center at offset + width / 2. With
                                // width 200, progress 20, fraction 1 and value 0.5, the inset is
                                // 40 and the size 120, so the center is at offset + 100.
                                float maxInset = node.width / 2.0F - node.progress;
                                float startInset = (1.0F - lastFraction) * maxInset;
                                float extraInset = (maxInset - startInset) * value;
                                shape.setPosition(offsetX + startInset + extraInset, startInset + node.offsetY + extraInset);
                            }
                            return;
                        }
                        float lastFraction = node.fraction;
                        // A negative fraction skips the radius update but still returns without
                        // ending the animation.
                        if (lastFraction > 0.0F) {
                            float radius = node.radius;
                            float progress = node.progress;
                            // The radius step shrinks by the fraction-scaled span radius -
                            // progress.
                            float currentRadius = CommonUtilsAliases.b(1.0F, value, (radius - progress) * lastFraction, progress);
                            if (type == 1) {
                                ((CircleNode) shape).setRadius(currentRadius);
                                return;
                            }
                            if (type == 4) {
                                ((AspectCircleNode) shape).radius = currentRadius;
                                return;
                            }
                        }
                        return;
                    }
                }
                // Reached only for a NaN value or a zero fraction. It always ends through
                // node.listener, even in mode 1 where onEnd would use colorCallback.
                DeviceHelper.logError("AmbientEffectNode", node.id + " doHideAnimation 直接结束");
                DataHolder listener = node.listener;
                if (listener != null) {
                    listener.onAnimationEnd();
                }
                return;
            }
        }
    }
}
