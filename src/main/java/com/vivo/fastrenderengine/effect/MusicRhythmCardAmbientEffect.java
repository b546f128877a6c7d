/*
 * Draws a mesh-warping ambient effect driven by two animation entries registered in the
 * constructor. setSize decodes a little-endian mesh header, picks a parser by its parser type,
 * builds grid vertex and index arrays, and scales the parser to the view. onFrameTick is static
 * and reaches the effect only through a weak reference, so a collected effect stops updating.
 * mState decides whether a tick changes mProgress.
 */
package com.vivo.fastrenderengine.effect;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;

import app.animation6.AnimationEntry;

import app.analytics.DeviceHelper;

import app.core2.DispatchHolder;

import app.database.AnimationHost;

import app.registry.BaseCanvasEffect;

import caldeto.MeshDataParser;

import caldeto.MeshHeader;

import caldeto.PackedMeshDataParser;

import caldeto.MeshWarpingDataParser;

import music.rhythm.MusicRhythmAnimationListener;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Warps a sample mesh loaded from assets. setSize builds the mesh, onFrameTick advances
 * mProgress, and drawChildren interpolates at that progress.
 */
public final class MusicRhythmCardAmbientEffect extends BaseCanvasEffect {
    private static final int DEFAULT_GROUP_ID = Integer.MIN_VALUE;
    /**
     * Read by onFrameTick: state 2 freezes progress, state 3 drops back to 1 for one tick, and
     * state 1 or the initial 0 advances progress.
     */
    static final int STATE_ANIMATION = 2;
    static final int STATE_PLAYING = 1;
    static final int STATE_PLAYING_LOOPING_END = 3;
    private static final String TAG = "MusicRhythmCardAmbientEffect";
    /**
     * Held weakly so the effect does not keep the context alive; setSize stops early once it has
     * been collected.
     */
    public final WeakReference<Context> mContext;
    public final int mCurrGroupId;
    /**
     * Advanced by onFrameTick through 1 to 600 before wrapping, and split there into two halves of
     * 300.
     */
    public int mFrameCount;
    /**
     * Loop position written by onFrameTick and used by drawChildren for interpolation.
     */
    public float mProgress;
    public AnimationHost mSampleMesh;
    /**
     * primary carries the decoded MeshHeader and secondary the MeshDataParser chosen for it.
     */
    public DispatchHolder mSampleMeshHolder;
    public int mState;
    /**
     * Keyed by group id; the tick and draw paths only process value maps holding exactly two
     * entries.
     */
    public final HashMap<Integer, Map> mAnimations;

    public MusicRhythmCardAmbientEffect(final Context context) {
        super(context);
        // Fixed at Integer.MIN_VALUE; in drawChildren a key equal to it maps to index -1.
        this.mCurrGroupId = DEFAULT_GROUP_ID;
        new HashMap<>(2);
        this.mAnimations = new HashMap<>();
        this.mContext = new WeakReference<>(context);
        
        // One weak reference is shared by all four listeners, so none of them keeps the effect
        // alive.
        WeakReference wr = new WeakReference<>(this);

        // endlessly repeating 10 s loop
        AnimationEntry snowConfig = new AnimationEntry(0, 10000, 
                new MusicRhythmAnimationListener(0, wr), 
                new MusicRhythmAnimationListener(1, wr));
        snowConfig.repeatMode = 1;
        snowConfig.repeatCount = Integer.MAX_VALUE;
        this.addGroup(1, snowConfig);

        // A 250 ms entry with listener ids 2 and 3, added under the same group id 1 as the loop.
        AnimationEntry fadeConfig = new AnimationEntry(0, 250, 
                new MusicRhythmAnimationListener(2, wr), 
                new MusicRhythmAnimationListener(3, wr));
        this.addGroup(1, fadeConfig);
    }

    public static void onFrameTick(WeakReference<MusicRhythmCardAmbientEffect> weakRef, float progress) {
        Integer placeholderColor = -1;
        MusicRhythmCardAmbientEffect effect = weakRef.get();
        // Once the effect has been collected, the tick does nothing.
        if (effect == null) return;

        final int state = effect.mState;
        // Leaving state 3 consumes this tick, so progress is not updated until the next one.
        if (state == STATE_PLAYING_LOOPING_END) {
            effect.mState = STATE_PLAYING;
        } else if (state != STATE_ANIMATION) {
            // The reset runs before the increment, so the counter goes 599, 600, then 1.
            if (effect.mFrameCount >= 600) {
                effect.mFrameCount = 0;
            }
            // One wrap only: 1.25 becomes 0.25.
            float tempProgress = 0.0f + progress;
            if (tempProgress > 1.0f) {
                tempProgress -= 1.0f;
            }
            effect.mFrameCount++;
            // Maps progress to milliseconds in the 10000 ms loop and takes the position within its
            // 2500 ms quarter; for example, progress 0.6 gives 6000 ms, which falls in the third
            // quarter with scale (6000 - 5000) / 2500 = 0.4.
            float currTime = tempProgress * 10000.0f;
            if (currTime >= 7500.0f) {
                float scale = (currTime - 7500.0f) / 2500.0f;
                Math.max(scale, 0.0f);
                Math.max(scale, 0.0f);
            } else if (currTime >= 5000.0f) {
                float scale = (currTime - 5000.0f) / 2500.0f;
                Math.max(scale, 0.0f);
                Math.max(scale, 0.0f);
            } else if (currTime >= 2500.0f) {
                float scale = (currTime - 2500.0f) / 2500.0f;
                Math.max(scale, 0.0f);
                Math.max(scale, 0.0f);
            } else {
                float scale = currTime / 2500.0f;
                Math.max(scale, 0.0f);
                Math.max(scale, 0.0f);
            }
            ArgbEvaluator evaluator = ArgbEvaluator.getInstance();
            for (Map.Entry<Integer, Map> entry : effect.mAnimations.entrySet()) {
                Map configMap = entry.getValue();
                if (configMap != null) {
                    Set colorEntries = configMap.entrySet();
                    if (colorEntries.size() == 2) {
                        // the stored color entries cannot be used here, so this path always throws
                        Iterator iterator = colorEntries.iterator();
                        if (iterator.hasNext()) {
                            Map.Entry anim = (Map.Entry) iterator.next();
                            ((Integer) anim.getKey()).intValue();
                            anim.getValue().getClass();
                            throw new ClassCastException();
                        }
                        // 0.0033333334 is 1/300, so each half of the 600-frame cycle maps to 0 to
                        // 1: frame 150 gives 0.5, and frame 450 gives (450 - 300) / 300 = 0.5.
                        int frameCount = effect.mFrameCount;
                        if (frameCount <= 300) {
                            ((Integer) evaluator.evaluate(frameCount * 0.0033333334f, placeholderColor, placeholderColor)).intValue();
                            ((Integer) evaluator.evaluate(effect.mFrameCount * 0.0033333334f, placeholderColor, placeholderColor)).intValue();
                            throw null;
                        }
                        ((Integer) evaluator.evaluate((frameCount - 300) * 0.0033333334f, placeholderColor, placeholderColor)).intValue();
                        ((Integer) evaluator.evaluate((effect.mFrameCount - 300) * 0.0033333334f, placeholderColor, placeholderColor)).intValue();
                        throw null;
                    }
                }
            }
            // mProgress changes only on this path, so states 2 and 3 leave the last drawn position
            // in place.
            effect.mProgress = tempProgress;
        }
    }

    /**
     * Nothing mesh-related is drawn until setSize has built both the holder and the
     * mesh; the base drawing always runs.
     */
    @Override
    public final void drawChildren(Canvas canvas) {
        AnimationHost animationHost;
        DispatchHolder dispatchHolder = this.mSampleMeshHolder;
        if (dispatchHolder != null && (animationHost = this.mSampleMesh) != null) {
            ((MeshDataParser) dispatchHolder.secondary)
                    .interpolate((float[]) animationHost.sourcePoints, this.mProgress);
            for (Map.Entry<Integer, Map> entry :
                    this.mAnimations.entrySet()) {
                int colorIndex = entry.getKey() != mCurrGroupId ? entry.getKey() : -1;
                Map configMap = entry.getValue();
                if (configMap != null) {
                    Set colorEntries = configMap.entrySet();
                    // A config map without exactly two entries ends the loop, so the remaining
                    // groups are not examined.
                    if (colorEntries.size() != 2) {
                        break;
                    }
                    // the stored color entries cannot be used here, so this path always throws
                    Iterator iterator = colorEntries.iterator();
                    if (iterator.hasNext()) {
                        ((Map.Entry) iterator.next()).getValue().getClass();
                        throw new ClassCastException();
                    }
                }
            }
        }
        super.drawChildren(canvas);
    }

    @Override
    public final void setSize(int width, int height, int oldWidth, int oldHeight) {
        super.setSize(width, height, oldWidth, oldHeight);
        DeviceHelper.logDebug("onSizeChanged",
                ((("w:" + width + ",h:" + height) + ",oldw:" + oldWidth) + ",oldh:" + oldHeight));
        Context context = this.mContext != null ? this.mContext.get() : null;
        if (context == null) {
            DeviceHelper.logError(TAG, "onSizeChanged: context has been released");
            return;
        }
        AssetManager assetManager = context.getAssets();
        byte[] bArr = null;
        // The whole asset is read into memory, sized by available() on the opened stream.
        try (InputStream stream = assetManager.open("sample/mesh_data_1166x530.bin");
             DataInputStream dataStream = new DataInputStream(stream)) {
            bArr = new byte[stream.available()];
            dataStream.readFully(bArr);
        } catch (IOException e) {
            DeviceHelper.logError("FileUtils", e.getMessage());
        }
        // When the asset cannot be opened, setSize returns before touching the holder, so any
        // previously built mesh stays in use.
        if (bArr == null) {
            DeviceHelper.logError(TAG, "meshData is null");
            return;
        }
        DispatchHolder dispatchHolder = new DispatchHolder(5);
        MeshHeader meshHeader = (MeshHeader) dispatchHolder.primary;
        // The holder is published before parsing; the reads below fill in its header.
        this.mSampleMeshHolder = dispatchHolder;
        DeviceHelper.logDebug("MeshWarpingDataParser", "init():BEGIN");
        // little-endian header; the skipped ints are not used
        ByteBuffer buffer = ByteBuffer.wrap(bArr);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The header is thirteen 4-byte ints, 52 bytes in all, read in fixed order, so each getInt
        // advances to the next field.
        buffer.getInt();
        meshHeader.columns = buffer.getInt();
        meshHeader.rows = buffer.getInt();
        meshHeader.width = buffer.getInt();
        meshHeader.height = buffer.getInt();
        buffer.getInt();
        buffer.getInt();
        meshHeader.frameCount = buffer.getInt();
        meshHeader.parserType = buffer.getInt();
        buffer.getInt();
        meshHeader.frameDataSize = buffer.getInt();
        buffer.getInt();
        buffer.getInt();
        MeshDataParser parser = null;
        int parserType = meshHeader.parserType;
        // Types 0 and 1 both use PackedMeshDataParser, passing the type through as its mode; type
        // 2 uses MeshWarpingDataParser.
        if (parserType == 0) {
            parser = new PackedMeshDataParser(0);
        } else if (parserType == 1) {
            parser = new PackedMeshDataParser(1);
        } else if (parserType == 2) {
            parser = new MeshWarpingDataParser();
        }
        dispatchHolder.secondary = parser;
        // The parser receives the whole byte array, header included, along with the decoded
        // header.
        parser.parse(meshHeader, bArr);
        DeviceHelper.logInfo("MeshWarpingDataParser", "init():END");

        AnimationHost animationHost = new AnimationHost();
        int i5 = meshHeader.columns;
        int i6 = meshHeader.rows;
        // A grid of c columns and r rows has (c+1)(r+1) vertices with x and y each, and 6 indices
        // per cell; with 2 columns and 1 row that is 12 floats per array and 12 indices.
        animationHost.sourcePoints = new float[(i5 + 1) * (i6 + 1) * 2];
        animationHost.warpedPoints = new float[(i5 + 1) * (i6 + 1) * 2];
        animationHost.indices = new short[(i5 * i6 * 6)];
        // two triangles per grid cell
        int i7 = 0;
        int i8 = 0;
        // With 2 columns and 1 row, cell 0 yields 0,3,4 and 0,4,1, and cell 1 yields 1,4,5 and
        // 1,5,2, because a vertex row is columns+1 wide.
        for (int i9 = 0; i9 < i6; i9++) {
            for (int i10 = 0; i10 < i5; i10++) {
                ((short[]) animationHost.indices)[i8] = (short) i7;
                ((short[]) animationHost.indices)[i8 + 1] = (short) (i5 + i7 + 1);
                ((short[]) animationHost.indices)[i8 + 2] = (short) (i5 + i7 + 2);
                ((short[]) animationHost.indices)[i8 + 3] = (short) i7;
                ((short[]) animationHost.indices)[i8 + 4] = (short) (i5 + i7 + 2);
                ((short[]) animationHost.indices)[i8 + 5] = (short) (i7 + 1);
                i8 += 6;
                i7++;
            }
            // Skips the last vertex of each row so the next row's cells start at that row's first
            // vertex.
            i7++;
        }
        this.mSampleMesh = animationHost;

        DispatchHolder dispatchHolder2 = this.mSampleMeshHolder;
        MeshHeader meshHeader2 = (MeshHeader) dispatchHolder2.primary;
        // Float division: a view 1000 wide over a header width of 500 gives scaleX 2.0, and a zero
        // header dimension gives an infinite scale rather than an exception.
        float f = (float) width / meshHeader2.width;
        float f2 = (float) height / meshHeader2.height;
        MeshDataParser meshDataParser = (MeshDataParser) dispatchHolder2.secondary;
        meshDataParser.scaleX = f;
        meshDataParser.scaleY = f2;
        // Fills warpedPoints at progress 0 with the new scale; drawChildren later interpolates
        // sourcePoints at mProgress.
        meshDataParser.interpolate(
                (float[]) ((AnimationHost) animationHost).warpedPoints, 0.0f);
    }
}
