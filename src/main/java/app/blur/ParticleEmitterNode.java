/*
 * Simulates a particle effect and draws it as textured quads. update(currentTime) spawns particles
 * at emitRate, moves each live one through its span, and unlinks and recycles dead ones. It then
 * rewrites the vertex, texture and colour buffers, which draw passes to drawVertices. Live
 * particles form a singly linked list through ParticleState.parent, headed by firstParticle. draw
 * shows whatever the last update wrote, and reset clears all of this state.
 */
package app.blur;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import app.sheet.FlingCurve;
import toolbar.MessageBuilder;

public class ParticleEmitterNode extends MeshNode {
    /**
     * Holds up to 50 recycled particles linked through parent. Spawning takes from here before it
     * allocates a new one.
     */
    public ParticleState particlePool = null;
    public int particleCount = 0;
    public int poolCount = 0;
    public boolean linearInterpolation;
    /**
     * Time of the last spawn batch, in the same milliseconds as update's argument. It moves only
     * when at least one particle spawns.
     */
    public long lastEmitTime;
    public float angleRange, speedVariance;
    /**
     * positionMode 0 draws particles relative to the node by moving the canvas, and 1 bakes posX,
     * posY and rotation into each particle at spawn. Any other value draws nothing. emitterShape
     * selects the spawn rule in spawnParticle.
     */
    public int positionMode, emitterShape, emitRate, maxParticles;

    public float particleLife;
    public float minSpeed, boxHeight, boxWidth, fixedDirX, fixedDirY;
    // Half the box on each side; shape 1 spawns from boxWidth and boxHeight directly.
    public float spawnRangeX, spawnRangeY;
    public final float constantScale;
    public boolean randomScale;
    public float minScale;
    public float maxScale;
    /**
     * The fraction of a particle's life at which its alpha stops rising and starts to fall; see
     * update.
     */
    public final float fade;
    public float duration;
    public boolean loop;
    public final float radius;
    public RandomVector startColorRange;
    public RandomVector endColorRange;
    public FlingCurve scaleRange, rotationRange, alphaRange;

    /**
     * Time of the previous update. Frame deltas are measured from it, and update ignores times
     * that are not past it.
     */
    public long lastFrameTime;

    public ParticleEmitterNode(Paint paint) {
        super(paint);
        this.minSpeed = 5.0f;
        this.maxParticles = 1000;   // default
        this.emitterShape = 0;
        this.angleRange = 360;
        this.radius = 50.0f;
        this.boxWidth = 100.0f;
        this.boxHeight = 100.0f;
        this.fixedDirX = 0.0f;
        this.fixedDirY = -1.0f;
        this.particleLife = 50.0f;
        this.positionMode = 1;
        constantScale = 1.0f;
        randomScale = false;
        minScale = 0.5f;
        maxScale = 1.0f;
        fade = 0.33333f;
    }

    /**
     * Replaces DrawNode.draw, so preEffect and overlay are not applied and drawNode is not called;
     * the particle buffers are drawn directly.
     */
    @Override
    public final void draw(Canvas canvas) {
        canvas.save();

        if (positionMode == 0) {
            if (rotation != 0.0f) {
                float cx = posX + (width / 2.0F);
                float cy = posY + (height / 2.0F);
                canvas.rotate(rotation, cx, cy);
            }

            if (posX != 0.0f || posY != 0.0f) {
                canvas.translate(posX, posY);
            }
        }

        if (positionMode == 0 || positionMode == 1) {
            drawParticles(canvas);
        }

        canvas.restore();
    }

    // head of the live particle list; dead particles are recycled through particlePool
    public ParticleState firstParticle = null;

    public final ParticleState spawnParticle(ParticleState p) {
        if (p == null) {
            p = new ParticleState(this);
        }

        float x, y;

        // p.y counts elapsed seconds, so a recycled particle must restart at zero. Its start and
        // end positions restart at zero too, as shape 2 does not set them and mode 1 adds to them.
        p.y = 0;
        p.sizeX = p.sizeY = p.sizeZ = p.spin = 0;
        // p.x is the particle's span in seconds. update ends the particle once p.y reaches p.x,
        // and a span of 0 or less ends it on the first update.
        p.x = (float) Math.random() * speedVariance + minSpeed;
        // A per-particle alpha multiplier, drawn between minScale and maxScale when randomScale is
        // set.
        p.alpha = randomScale ? Math.min(maxScale, minScale + (float) (Math.random() * (maxScale - minScale))) : constantScale;
        p.damping = fade;

        // Without these ranges, a recycled particle keeps the size and scale factors from its
        // previous life.
        if (scaleRange != null) {
            p.velocityX = p.z = (float) Math.random() * scaleRange.factor + scaleRange.scale;
        }

        if (rotationRange != null) {
            p.scaleY = (float) Math.random() * rotationRange.factor + rotationRange.scale;
        }

        if (alphaRange != null) {
            p.gravity = (float) Math.random() * alphaRange.factor + alphaRange.scale;
        }


        // Shape 0 scatters the start inside radius along a random angle, each axis scaled by its
        // own random factor, and moves outward along that angle. With angleRange 360 the angle
        // covers the full circle.
        if (emitterShape == 0) {

            // 0~1
            float rand1 = (float) Math.random();
            float rand2 = (float) Math.random();


            // 0~360
            float a = 0.0f;
            if (positionMode == 1) {
                a += rotation;
            }
            a += (float) Math.random() * angleRange;

            // figure location
            x = (float) Math.cos(Math.toRadians(a)) * radius * rand1;
            y = (float) Math.sin(Math.toRadians(a)) * radius * rand2;
            p.sizeX = x;
            p.sizeY = y;

            // figure speed and dir
            a += (((float) Math.random() * 2 - 1) * 0.0f);
            float dirX = (float) Math.cos(Math.toRadians(a));
            float dirY = (float) Math.sin(Math.toRadians(a));
            p.opacity = dirX;
            p.lifetime = dirY;
            p.age = particleLife;

        } else if (emitterShape == 3) {

            // figure speed and dir
            float a = 0.0f;
            // Shape 3 starts every particle on the circle of radius and moves it outward along the
            // same angle. In mode 1 the angle starts at the node's rotation.
            if (positionMode == 1) {
                a += rotation;
            }
            a += (float) Math.random() * angleRange;
            a += (((float) Math.random() * 2 - 1) * 0.0f);
            float dirX = (float) Math.cos(Math.toRadians(a));
            float dirY = (float) Math.sin(Math.toRadians(a));

            // figure location
            float dist = radius + (float) Math.random() * 0.0f;
            x = dirX * dist;
            y = dirY * dist;
            p.sizeX = x;
            p.sizeY = y;

            p.opacity = dirX;
            p.lifetime = dirY;
            p.age = particleLife;

        } else if (this.emitterShape == 1) {
            // Shape 1 spreads starts evenly over a boxWidth by boxHeight rectangle centred on the
            // origin, all moving along fixedDirX, fixedDirY. With the defaults that is 100 by 100,
            // moving toward negative y.
            p.opacity = this.fixedDirX;
            p.lifetime = this.fixedDirY;
            x = this.boxWidth * ((float) Math.random() - 0.5F);
            y = this.boxHeight * ((float) Math.random() - 0.5F);
            p.sizeX = x;
            p.sizeY = y;
            p.age = particleLife;
        }

        // Mode 1 puts spawned particles in the node's coordinates, so moving the node later does
        // not shift particles already emitted. sizeZ and spin get the same offset.
        if (this.positionMode == 1) {
            p.sizeX += this.posX;
            p.sizeY += this.posY;
            p.sizeZ += this.posX;
            p.spin += this.posY;
        }

        // Colour endpoints are taken from RandomVector.randomPoint; update blends between them
        // only when both ranges are set.
        if (startColorRange != null) {
            p.velocities = startColorRange.randomPoint();
        }

        if (endColorRange != null) {
            p.colors = endColorRange.randomPoint();
        }

        return p;

    }

    public final void drawParticles(Canvas canvas) {
        if (particleCount > 0) {
            // vertexCount counts floats, 12 per particle, and an index count of 0 leaves indices
            // unused. Only the first particleCount quads of the possibly larger buffers are drawn.
            canvas.drawVertices(vertexMode, particleCount * 12, vertices, 0, textureCoords, 0, vertexColors, 0, indices, 0, 0, paint);
        }
    }

    /**
     * Drops every live and pooled particle and the buffers. The next update measures spawns and
     * the frame delta from time 0.
     */
    public final void reset() {
        lastFrameTime = 0L;
        lastEmitTime = 0L;
        firstParticle = null;
        particlePool = null;
        particleCount = 0;
        poolCount = 0;
        this.vertices = null;
        this.textureCoords = null;
        this.vertexColors = null;
    }

    /**
     * Sets each colour component's minimum and range for RandomVector. The fourth component gets
     * only a minimum here, and setStartColorRange does the same.
     */
    public final void setEndColorRange(float aR, float aG, float aB, float aA, float r, float g, float b) {
        endColorRange = new RandomVector();
        endColorRange.minX = aR;
        endColorRange.minY = aG;
        endColorRange.minZ = aB;
        endColorRange.minW = aA;
        endColorRange.rangeX = r;
        endColorRange.rangeY = g;
        endColorRange.rangeZ = b;
    }

    /**
     * Math.random is below 1, so p.gravity then falls in [0.5, 1.5).
     */
    public final void setDefaultFade() {
        alphaRange = new FlingCurve();
        alphaRange.scale = 0.5f;
        alphaRange.factor = 1.0f;
    }

    /**
     * p.z and p.velocityX, which scale the quad's half-sizes, then fall in [scale, scale +
     * factor).
     */
    public final void setScaleRange(float scale, float factor) {
        scaleRange = new FlingCurve();
        scaleRange.scale = scale;
        scaleRange.factor = factor;
    }

    public final void setStartColorRange(float aR, float aG, float aB, float aA, float r, float g, float b) {
        startColorRange = new RandomVector();
        startColorRange.minX = aR;
        startColorRange.minY = aG;
        startColorRange.minZ = aB;
        startColorRange.minW = aA;
        startColorRange.rangeX = r;
        startColorRange.rangeY = g;
        startColorRange.rangeZ = b;
    }

    /**
     * p.scaleY then falls in [0.5, 0.5 + factor).
     */
    public final void setRotationRange(float factor) {
        rotationRange = new FlingCurve();
        rotationRange.scale = 0.5f;
        rotationRange.factor = factor;
    }

    public final void update(long currentTime) {
        // Equal or earlier times do nothing, which keeps the frame delta positive.
        if (currentTime <= lastFrameTime) {
            return;
        }

        // duration is in seconds and currentTime in milliseconds, so duration 2 stops spawning at
        // 2000 unless loop is set. Existing particles keep updating either way.
        if (currentTime < duration * 1000 || loop) {
            if (particleCount < maxParticles) {
                // Elapsed seconds times emitRate, truncated: 50 ms at emitRate 60 gives 3. 10 ms
                // gives 0 and leaves lastEmitTime alone, so that time carries into the next call.
                int newParticles = (int) ((currentTime - lastEmitTime) / 1000f * emitRate);
                // The batch is cut to fit: with 998 of 1000 live, a batch of 3 spawns 2.
                if (particleCount + newParticles > maxParticles) {
                    newParticles = maxParticles - particleCount;
                }

                if (newParticles > 0) {
                    lastEmitTime = currentTime;

                    for (int i = 0; i < newParticles; i++) {
                        particleCount++;

                        ParticleState p;
                        // Pops the pool head and re-initialises it. Its parent is cleared before
                        // it is linked into the live list.
                        if (particlePool != null) {
                            poolCount--;
                            p = particlePool;
                            particlePool = particlePool.parent;

                            ParticleState reborn = spawnParticle(p);
                            p = reborn;
                            reborn.parent = null;
                        } else {
                            p = spawnParticle(null);
                        }
                        // New particles go to the head, so the list runs from newest to oldest.
                        if (firstParticle != null) {
                            p.parent = firstParticle;
                        }
                        firstParticle = p;


                    }
                }
            }
        }

        if (particleCount > 0) {
            // Frame delta in seconds. The first update after reset measures it from 0.
            float time = (currentTime - lastFrameTime) / 1000.0f;

            ParticleState previous = null;
            ParticleState p = firstParticle;
            while (p != null) {
                ParticleEmitterNode emitter = p.config;
                ParticleState next;
                // The age is checked before it grows. A particle whose age passes its span in this
                // frame is still drawn at frameAge 1 and removed on the next update.
                if (p.x > 0f && p.y < p.x) {
                    p.y += time;
                    float frameAge = Math.min(p.y / p.x, 1f);
                    // Shape 2 moves from sizeX, sizeY by the offsets in sizeZ and spin. With
                    // linearInterpolation set, sizeX 10, sizeZ 40 and frameAge 0.5 give 30. Other
                    // shapes take their position from MessageBuilder.advance, using p.age, p.y,
                    // the direction and the start.
                    if (emitter.emitterShape == 2) {
                        if (emitter.linearInterpolation) {
                            p.velocityY = p.sizeX + (p.sizeZ * frameAge);
                        } else {
                            p.velocityY = com.bumptech.glide.MiscUtils.a(p.sizeZ, p.sizeX, frameAge, p.sizeX);
                        }
                    } else {
                        p.velocityY = MessageBuilder.advance(p.age, p.y, p.opacity, p.sizeX);
                    }
                    if (emitter.emitterShape == 2) {
                        if (emitter.linearInterpolation) {
                            p.velocityZ = p.sizeY + (p.spin * frameAge);
                        } else {
                            p.velocityZ = com.bumptech.glide.MiscUtils.a(p.spin, p.sizeY, frameAge, p.sizeY);
                        }
                    } else {
                        p.velocityZ = MessageBuilder.advance(p.age, p.y, p.lifetime, p.sizeY);
                    }

                    p.scale = com.bumptech.glide.MiscUtils.a(p.gravity, p.scaleY, frameAge, p.scaleY);

                    if (p.velocities != null && p.colors != null) {
                        if (p.positions == null) {
                            p.positions = new float[4];
                        }

                        p.positions[0] = com.bumptech.glide.MiscUtils.a(p.colors[0], p.velocities[0], frameAge, p.velocities[0]);
                        p.positions[1] = com.bumptech.glide.MiscUtils.a(p.colors[1], p.velocities[1], frameAge, p.velocities[1]);
                        p.positions[2] = com.bumptech.glide.MiscUtils.a(p.colors[2], p.velocities[2], frameAge, p.velocities[2]);
                        float alphaScale = 1.0f;
                        float damping = p.damping;
                        // A damping of 0 or 1 leaves alpha unscaled. Otherwise alpha rises to full
                        // at frameAge equal to damping and falls to 0 at frameAge 1. With damping
                        // 0.33333, frameAge 0.1667 and 0.6667 both give 0.5.
                        if (damping != 0.0f && damping != 1.0f) {
                            if (frameAge <= damping) {
                                alphaScale = frameAge / damping;
                            } else {
                                alphaScale = (1.0f - frameAge) / (1.0f - damping);
                            }
                        }
                        // Alpha is blended linearly from start to end, then scaled by the fade and
                        // by p.alpha.
                        p.positions[3] = ((p.colors[3] - p.velocities[3]) * frameAge + p.velocities[3]) * alphaScale * p.alpha;
                    }

                    next = p.parent;
                    previous = p;
                } else {
                    // Unlinks the dead particle. previous stays where it is, so the next survivor
                    // links to it.
                    particleCount--;
                    if (previous != null) {
                        previous.parent = p.parent;
                    } else {
                        firstParticle = p.parent;
                    }
                    next = p.parent;
                    // At most 50 particles are pooled; any others are dropped from both lists.
                    if (poolCount < 50) {
                        poolCount++;
                        p.parent = particlePool != null ? particlePool : null;
                        particlePool = p;
                    }
                }
                p = next;
            }
            int particleIndex = 0;

            if (particleCount > 0) {
                // grow the buffers in steps of 50 particles
                if (vertices == null || vertices.length < particleCount * 12 || (startColorRange != null && vertexColors == null)) {
                    // 73 live particles round up to 100, which gives 1200 floats each for vertices
                    // and textureCoords and 600 colours. The buffers never shrink until reset.
                    int bucketCount = 50;
                    float bucketCountF = bucketCount;
                    float fSize;
                    fSize = particleCount;
                    float count = fSize * 1.0F / bucketCountF;
                    double gSize = Math.ceil(count);
                    gSize *= bucketCountF;

                    int ceil = (int) gSize;
                    vertices = new float[ceil * 12];
                    textureCoords = new float[ceil * 12];
                    if (startColorRange != null) {
                        vertexColors = new int[ceil * 6];
                    }
                }


                p = firstParticle;
                while (p != null) {
                    // Each quad is centred on (velocityY, velocityZ). Its half-width is p.scale
                    // times p.z and its half-height is p.scale times p.velocityX.
                    float halfWidth = p.scale * p.z;
                    float halfHeight = p.scale * p.velocityX;

                    float hw = p.velocityY - halfWidth;
                    float hh = p.velocityZ - halfHeight;

                    float hw2 = p.velocityY + halfWidth;
                    float hh2 = p.velocityZ + halfHeight;
                    if (vertices != null && vertices.length >= particleIndex * 12) {
                        int k = particleIndex * 12;

                        // The two triangles share the (hw, hh) and (hw2, hh2) corners and together
                        // cover the rectangle. Each vertex is two floats, and its texture
                        // coordinates are 0 or 1 to match its corner.
                        vertices[k] = hw;
                        vertices[k + 1] = hh;
                        vertices[k + 2] = hw;
                        vertices[k + 3] = hh2;
                        vertices[k + 4] = hw2;
                        vertices[k + 5] = hh2;

                        textureCoords[k] = 0.0f;
                        textureCoords[k + 1] = 0.0f;
                        textureCoords[k + 2] = 0.0f;
                        textureCoords[k + 3] = 1.0f;
                        textureCoords[k + 4] = 1.0f;
                        textureCoords[k + 5] = 1.0f;

                        vertices[k + 6] = hw;
                        vertices[k + 7] = hh;
                        vertices[k + 8] = hw2;
                        vertices[k + 9] = hh2;
                        vertices[k + 10] = hw2;
                        vertices[k + 11] = hh;

                        textureCoords[k + 6] = 0.0f;
                        textureCoords[k + 7] = 0.0f;
                        textureCoords[k + 8] = 1.0f;
                        textureCoords[k + 9] = 1.0f;
                        textureCoords[k + 10] = 1.0f;
                        textureCoords[k + 11] = 0.0f;

                        if (p.positions != null) {
                            // Color.argb's float form takes channels from 0 to 1. All six vertices
                            // share the colour, so each particle is one flat colour.
                            int color0 = Color.argb(p.positions[3], p.positions[0], p.positions[1], p.positions[2]);
                            vertexColors[particleIndex * 6] = color0;
                            vertexColors[particleIndex * 6 + 1] = color0;
                            vertexColors[particleIndex * 6 + 2] = color0;
                            vertexColors[particleIndex * 6 + 3] = color0;
                            vertexColors[particleIndex * 6 + 4] = color0;
                            vertexColors[particleIndex * 6 + 5] = color0;
                        }
                    }

                    particleIndex++;

                    p = p.parent;
                }
            }
        }

        // Set even when nothing spawned or lived, so the next delta covers only the following
        // interval.
        lastFrameTime = currentTime;
    }
}
