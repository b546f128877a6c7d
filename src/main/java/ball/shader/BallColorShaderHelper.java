/*
 * Builds a BallShader for a scene, installs it as the shader of a Paint, and nests a ShadowNode
 * that paints with it inside a BlurNode. It then keeps shader uniforms and node geometry in step
 * as size, scale, radius and icon state change. Padding is derived from the simulation radius in
 * updateAlpha and subtracted in every placement method, so it enlarges the blur node beyond the
 * requested bounds and shifts the shader origin to match. init must run before updateSize and
 * updatePosition, which use renderer directly. Icon mode takes a 100-unit ball template from
 * BallColorShaderManager and fixes the icon layout at 100x100.
 */
package ball.shader;

import android.content.Context;
import android.graphics.Paint;

import app.blur.BlurNode;
import app.draw.ShadowNode;
import graphics.BallShader;
import graphics.GlowUniforms;
import app.flags.ScreenUtils;
import app.shape2.TransitionSchedule;
import transition.ColorTransition;
import app.analytics.DeviceHelper;

/**
 * Creates and drives the ball color shader, its paint, painter node and blur node.
 */
public final class BallColorShaderHelper {

    // Shader color ball rendering
    public BallShader renderer;
    public ShadowNode ballPainter;
    public Paint paint;
    public BlurNode ballView;
    /**
     * When true, updateAlpha leaves padding at its last value instead of recomputing it from the
     * radius.
     */
    public boolean iconMode = false;
    /**
     * Set by enableIconMode for a positive size; from then on updatePosition ignores its argument
     * and derives the offset from iconWidth and iconHeight.
     */
    public boolean iconEnabled = false;
    /**
     * The size seen on the previous updateSize call; the shader palette is only rebuilt when the
     * new size differs, so a first call with a non-zero size counts as a change.
     */
    public int lastWidth = 0;
    public int lastHeight = 0;
    public int iconWidth = 0;
    public int iconHeight = 0;
    /**
     * Read by init when it builds the BlurNode, so enableIconMode affects that node only if it
     * runs before init; enableIconMode sets it even while renderer is still null.
     */
    public boolean iconModeSet = false;
    public final int sceneId;
    /**
     * Passed to BallShader in init and used by updatePosition as a divisor; setIntensity updates
     * both this field and the simulation scale, whereas updateScale and enableIconMode change only
     * the simulation's.
     */
    public float scale;

    // Padding around the view, derived from the shader radius
    public float padding;

    /**
     * updatePosition drops the icon offset to 0 when this equals 7000.
     */
    public int colorPlateId = 0;

    public final Context context;

    public BallColorShaderHelper(Context context, int sceneId, float scale) {
        this.context = context;
        this.sceneId = sceneId;
        this.scale = scale;
    }

    /**
     * Replaces the intensity given to the constructor; a renderer that already exists takes it as
     * its scale at once.
     */
    public void setIntensity(float intensity) {
        this.scale = intensity;
        if (renderer != null) {
            renderer.simulation.scale = intensity;
        }
    }

    /**
     * Order matters: the paint must carry the shader before ShadowNode receives it, and
     * updateAlpha computes padding while ballView is still null, so the BlurNode gets the radius
     * through its constructor here rather than through setBlurRadius.
     */
    public void init() {
        // Create shader color ball renderer
        renderer = new BallShader(context, sceneId, scale);
        paint = new Paint();
        paint.setShader(renderer);

        ballPainter = new ShadowNode(2, paint);

        updateAlpha();

        float ballSize = renderer != null ? renderer.simulation.radius : 0;
        ballView = new BlurNode(16f, ballSize, iconModeSet);
        ballView.addChild(ballPainter);
    }

    /**
     * Maps a 0..1 opacity to the paint's 0..255 alpha by truncation, e.g. 0.5 gives 127; before
     * init there is no paint and the call does nothing.
     */
    public void setAlpha(float value) {
        if (paint != null) {
            paint.setAlpha((int) (value * 255f));
        }
    }

    /**
     * x, y, width and height place the nodes, while currentWidth and currentHeight are the surface
     * size handed to the shader manager.
     */
    public void updateSize(float x, float y, float width, float height, int currentWidth, int currentHeight) {
        if (currentWidth != lastWidth || currentHeight != lastHeight) {
            BallColorShader colorShader = renderer.simulation;
            BallColorShaderManager shaderProvider = colorShader.shaderProvider;
            shaderProvider.width = currentWidth;
            shaderProvider.height = currentHeight;
            // The palette is rebuilt when the screen state is 6 or differs from the value stored
            // in navBarHeight, which is then updated and also handed to the manager as
            // colorPlateId.
            int timeMode = ScreenUtils.getScreenState(colorShader.context);
            if (timeMode == 6 || timeMode != colorShader.navBarHeight) {
                colorShader.navBarHeight = timeMode;
                shaderProvider.colorPlateId = timeMode;
                TransitionSchedule[] newBalls = colorShader.resolveColorStops(colorShader.colorPlate.mode);
                // Copies as many new stops as both arrays hold; if colorStops is longer, its
                // trailing entries keep their earlier values.
                System.arraycopy(newBalls, 0, colorShader.colorStops, 0, Math.min(newBalls.length, colorShader.colorStops.length));
                colorShader.currentTransition = new ColorTransition(
                        colorShader,
                        colorShader.previousTransition,
                        colorShader.colorPlate,
                        colorShader.colorStops,
                        colorShader.animSeed);
            }
        }

        lastWidth = currentWidth;
        lastHeight = currentHeight;

        // The shader advances one frame on every call, whether or not the size changed.
        renderer.advanceFrame();

        if (ballView != null && ballPainter != null) {
            // Padding is added on each side, e.g. width 200 with padding 56 gives a node 312 wide,
            // placed 56 further left.
            float svw = width + padding * 2f;
            float svh = height + padding * 2f;

            ballView.setPosition(x - padding, y - padding);
            ballView.setSize(svw, svh);
            ballPainter.width = svw;
            ballPainter.height = svh;
        }

    }

    /**
     * uScale is displayWidth divided by size times scaleFactor, with a zero product treated as 1;
     * e.g. size 100, scaleFactor 1.2 and displayWidth 1080 give 1080 / 120 = 9.
     */
    public void updateScale(float size, float scaleFactor, float ballOffset, int displayWidth) {
        if (renderer != null) {
            float baseSize = size * scaleFactor;
            float uScale = displayWidth / (baseSize == 0.0f ? 1.0f : baseSize);
            renderer.simulation.scale = uScale;


            float vx;
            float vy;
            // A ballOffset of -1 skips the offset term; with the numbers above, vx = -padding +
            // 0.2 * 100 / 2 = -padding + 10 and vy = -padding.
            if (ballOffset == -1.0f) {
                vx = (-padding) + ((scaleFactor - 1.0f) * size / 2.0f);
                vy = -padding;
            } else {
                // Otherwise the remaining distance is divided by uScale and added to both axes,
                // e.g. ballOffset 10 gives (100 - 10) / 9 = 10.
                float x = (size - ballOffset) / uScale;
                vx = ((-padding) + ((scaleFactor - 1.0f) * size / 2.0f)) + x;
                vy = (-padding) + x;
            }
            GlowUniforms.setGlobalPos(renderer, vx, vy);
            renderer.advanceFrame();
        }
    }

    /**
     * The argument is a vertical offset; it is divided by scale and then moved up and left by
     * padding before reaching the shader uniform.
     */
    public void updatePosition(int uri) {
        // In icon mode the vertical offset follows the icon size
        if (iconEnabled) {
            // With the 100x100 icon set by enableIconMode this is (int) (222.22223 - 100) = 122.
            int iconY = (int) (iconWidth * 2.2222223f - iconHeight);
            if (colorPlateId == 7000) {
                iconY = 0;
            }
            uri = iconY;
        }

        float vx = 0;
        float vy = uri;
        // e.g. scale 2, offset 122 and padding 56 give vy = 61 - 56 = 5 and vx = -56.
        vx /= scale;
        vy /= scale;

        vx -= padding;
        vy -= padding;

        GlowUniforms.setGlobalPos(renderer, vx, vy);
    }

    /**
     * The progress value becomes the simulation radius, and updateAlpha then carries it on to
     * padding and the blur node.
     */
    public void setProgress(float progress) {
        // Update shader radius
        if (renderer != null) {
            BallColorShader colorShader = renderer.simulation;
            if (colorShader != null) {
                colorShader.radius = progress;
            }
        }

        updateAlpha();
    }

    private void updateAlpha() {
        // Pass the shader radius on to the blur node and derive the padding from it
        float radius;
        if (renderer != null) {
            radius = renderer.simulation.radius;
            if (!iconMode){
                // Padding is 11.2 times the radius, e.g. radius 5 gives 56.
                padding = 16f * radius * 0.7f;
            }
        } else {
            radius = 0f;
        }

        if (ballView != null) {
            ballView.setBlurRadius(radius);
        }
    }

    /**
     * Without a renderer only iconModeSet changes; a size of zero or less only switches the
     * simulation to its default filters.
     */
    public void enableIconMode(int iconSize) {
        iconModeSet = true;
        if (renderer != null) {
            BallColorShader colorShader = renderer.simulation;
            if (colorShader != null) {
                colorShader.useDefaultFilters = true;
                if (iconSize > 0) {
                    // Use the icon ball template (laid out for 100x100)
                    TransitionSchedule[] iconBalls = colorShader.shaderProvider.getIconBalls();
                    // Copy icon balls to colorStops array
                    System.arraycopy(iconBalls, 0, colorShader.colorStops, 0, Math.min(iconBalls.length, colorShader.colorStops.length));

                    // e.g. iconSize 200 gives 2.0; the scale set near the end of this method
                    // replaces this value.
                    float iconScale = iconSize / 100f;
                    colorShader.scale = iconScale;

                    colorShader.currentTransition = new ColorTransition(
                            colorShader,
                            colorShader.previousTransition,
                            colorShader.colorPlate,
                            colorShader.colorStops,
                            colorShader.animSeed
                    );

                    DeviceHelper.logDebug("BallColorShaderHelper", "Icon mode enabled: width=" + iconSize + ", scale=" + iconScale);
                }
            }
            if (iconSize > 0) {
                if (renderer != null) {
                    iconEnabled = true;
                    iconWidth = 100;
                    iconHeight = 100;

                    BallColorShader iconShader = renderer.simulation;
                    if (iconShader != null) {
                        // Set custom size for icon rendering
                        iconShader.useCustomSize = true;
                        iconShader.screenWidth = iconWidth;

                        // Rebuild the color balls for the current plate
                        TransitionSchedule[] newBalls = iconShader.resolveColorStops(iconShader.colorPlate.mode);
                        System.arraycopy(newBalls, 0, iconShader.colorStops, 0, Math.min(newBalls.length, iconShader.colorStops.length));

                        iconShader.currentTransition = new ColorTransition(
                                iconShader,
                                iconShader.previousTransition,
                                iconShader.colorPlate,
                                iconShader.colorStops,
                                iconShader.animSeed
                        );
                    }

                    // iconEnabled is already true here, so updatePosition recomputes the same
                    // offset itself; the setGlobalPos call below then sets the position to 0,0.
                    updatePosition((int) (2.2222223f * iconWidth - iconHeight));
                }

                // The inverse of iconScale, e.g. iconSize 50 gives 2.0, and the simulation scale
                // left in place when the method returns.
                float scale = 100f / iconSize;
                renderer.simulation.scale = scale;
                GlowUniforms.setGlobalPos(renderer, 0, 0);

                renderer.advanceFrame();

                DeviceHelper.logDebug("ColorPlateRender", "Icon mode enabled: iconWidth=" + iconSize + ", scale=" + scale);
            }
        }
    }
}
