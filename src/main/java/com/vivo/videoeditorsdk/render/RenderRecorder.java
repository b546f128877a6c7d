/*
 * Records a chain of coordinate stages, one RecorderItem per pushMatrix call, and maps points
 * forward through them with transform or back through them with reverse. Each stage may hold a
 * capture quad, a plain 4x4 coordinate matrix and a scaled matrix with a divide by w; transform
 * applies them in that order and reverse undoes them in the opposite order, using inverses taken
 * at push time. A session runs reset, then pushMatrix or the setFlip and setInputRotate helpers,
 * then updateDone, which maps the full-screen corners to find the visible screen area and its
 * matching source area and marks the record valid.
 */
package com.vivo.videoeditorsdk.render;

import android.graphics.RectF;
import android.opengl.Matrix;

import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;

import java.util.ArrayList;
import java.util.Arrays;

public final class RenderRecorder {
    private static final String TAG = "RenderRecorder";
    /**
     * Stages in push order; index 0 is the first applied by transform and the last undone by
     * reverse.
     */
    ArrayList<RecorderItem> mItemList = new ArrayList<>(4);
    private boolean mActive = false;
    private RectF mVideoScreenArea;
    private RectF mVideoSourceArea;
    private long mTimeTag;
    private float mFinalRatio = 1.0f;
    /**
     * Starts true; startUpdate sets it and updateDone clears it, while reset leaves it alone.
     */
    private boolean mUpdate = true;
    private boolean mValid = false;

    /**
     * Maps a GL point (x and y in -1..1, y up) into the frame of the capture quad. Points 0, 1 and
     * 2 of mCaptureCoord, four floats apart in 0..1 texture space, give an origin and two edges; h
     * and v are edge 0 to 1 in source pixels. The point's pixel offset from point 0 is projected
     * onto that edge and its perpendicular, and each distance goes with an edge length to
     * VE.transCoordinate. Example: quad (0,0),(1,0),(0,1), source 100x50, point (0,0): h=100, v=0,
     * X=50, Y=25, so 50 along and 25 across.
     */
    private void coordination(RecorderItem item, float[] to, float[] from) {
        float h = ((item.mCaptureCoord[(4 * 1) + 0] - item.mCaptureCoord[(4 * 0) + 0]) * ((float) item.mSrcWidth));
        float v = ((item.mCaptureCoord[(4 * 1) + 1] - item.mCaptureCoord[(4 * 0) + 1]) * ((float) item.mSrcHeight));
        double scalarH = Math.sqrt((double) ((h * h) + (v * v)));
        float oh = ((item.mCaptureCoord[(4 * 2) + 0] - item.mCaptureCoord[(4 * 0) + 0]) * ((float) item.mSrcWidth));
        float ov = ((item.mCaptureCoord[(4 * 2) + 1] - item.mCaptureCoord[(4 * 0) + 1]) * ((float) item.mSrcHeight));
        double scalarV = Math.sqrt((double) ((oh * oh) + (ov * ov)));

        // GL to texture space: x goes from -1..1 to 0..1 and y is flipped, so y = 1 maps to 0.
        float fromX = (from[0] + 1.0f) / 2.0f;
        float fromY = (1.0f - from[1]) / 2.0f;
        float X = (fromX - item.mCaptureCoord[0]) * ((float) item.mSrcWidth);
        float Y = (fromY - item.mCaptureCoord[1]) * ((float) item.mSrcHeight);

        to[0] = VE.transCoordinate((float) scalarH, (float) (((Y * v) + (X * h)) / scalarH), 8);
        to[1] = VE.transCoordinate((float) scalarV, (float) (((Y * h) - (X * v)) / scalarH), 9);
        to[2] = 0.0f;
        to[3] = 1.0f;

    }

    /**
     * Undoes coordination: x and y in -1..1 become distances along the two edges, the offset X
     * comes from the absolute edge components, and Y is recovered by Pythagoras, so it is never
     * negative. With the quad and source from coordination's example, (0,0) gives toX=50, toY=25,
     * X=50, Y=25, texture point (0.5, 0.5) and GL (0,0) again. Only x and y of to are written.
     */
    private void revertCoordination(RecorderItem item, float[] to, float[] from) {
        float h = ((item.mCaptureCoord[(4 * 1) + 0] - item.mCaptureCoord[(4 * 0) + 0]) * ((float) item.mSrcWidth));
        float v = ((item.mCaptureCoord[(4 * 1) + 1] - item.mCaptureCoord[(4 * 0) + 1]) * ((float) item.mSrcHeight));
        double scalarH = Math.sqrt((double) ((h * h) + (v * v)));
        float oh = ((item.mCaptureCoord[(4 * 2) + 0] - item.mCaptureCoord[(4 * 0) + 0]) * ((float) item.mSrcWidth));
        float ov = ((item.mCaptureCoord[(4 * 2) + 1] - item.mCaptureCoord[(4 * 0) + 1]) * ((float) item.mSrcHeight));
        double scalarV = Math.sqrt((double) ((oh * oh) + (ov * ov)));

        double toX = scalarH * ((from[0] / 2.0f) + 0.5f);
        double toY = scalarV * (0.5f - (from[1] / 2.0f));

        double scalarX = Math.sqrt((toX * toX) + (toY * toY));

        double X = ((Math.abs(h) * Math.abs(toX)) - (Math.abs(v) * Math.abs(toY))) / scalarH;
        double Y = Math.sqrt((scalarX * scalarX) - (X * X));

        toX = item.mCaptureCoord[0] + (X / ((double) item.mSrcWidth));
        toY = item.mCaptureCoord[1] + (Y / ((double) item.mSrcHeight));

        to[0] = ((float) toX * 2.0f) - 1.0f;
        to[1] = 1.0f - ((float) toY * 2.0f);

    }

    /**
     * Undoes transformMatrix: multiplies by the inverse taken in pushMatrix, then divides out the
     * ratio and half the GL area; there is no divide by w here, since reverse scales the point by
     * mWeight before calling.
     */
    private void revertTransformMatrix(RecorderItem item, float[] to, float[] from) {
        Matrix.multiplyMV(to, 0, item.mInverse, 0, from, 0);
        to[0] = (to[0] / item.mRatio) / (item.mGLAreaWidth / 2.0f);
        to[1] = to[1] / (item.mGLAreaHeight / 2.0f);
    }

    /**
     * Writes into from as it goes: x is scaled by the ratio and half the stored GL width, y by
     * half the GL height, then the matrix is applied and x and y are divided by w. Because
     * pushMatrix stored GLAreaWidth / ratio, x ends up scaled by GLAreaWidth / 2; setFlip pushes a
     * 2 by 2 area, so its points enter the matrix unscaled.
     */
    private void transformMatrix(RecorderItem item, float[] to, float[] from) {
        // ratio
        from[0] = from[0] * item.mRatio;

        // size
        from[0] = (item.mGLAreaWidth / 2) * from[0];
        from[1] = (item.mGLAreaHeight / 2) * from[1];

        Matrix.multiplyMV(to, 0, item.mMatrix, 0, from, 0);

        to[0] = to[0] / to[3];
        to[1] = to[1] / to[3];
        to[2] = 0.0f;
        to[3] = 1.0f;
    }

    /**
     * Runs the left-top and right-bottom GL corners through every stage, clamps each result to
     * -1..1 as the screen area, and counts coordinates that needed no clamp. Needs at least one
     * pushed item, since get(0) throws on an empty list.
     */
    public void calculateArea() {
        RecorderItem item = mItemList.get(0);

        // full-screen GL corners: left, top, right, bottom
        float[] coord = new float[]{-1.0f, 1.0f, 1.0f, -1.0f};
        coord = this.transform(coord, false);

        int areaJudge = 0;
        for (int i = 0; i < 4; i++) {
            if (coord[i] < -1.0f) {
                coord[i] = -1.0f;
            } else if (coord[i] > 1.0f) {
                coord[i] = 1.0f;
            } else {
                areaJudge++;
            }
        }
        mVideoScreenArea = new RectF(coord[0], coord[1], coord[2], coord[3]);

        // part of the result was clamped: map the clamped area back to the source
        if (areaJudge < 4) {
            // The clamped corners are mapped back through all stages in GL mode, giving the source
            // region that lands on the clamped area.
            coord = this.reverse(coord, 0, false);
            mVideoSourceArea = new RectF(coord[0], coord[1], coord[2], coord[3]);
        } else {
            // All four coordinates fit, so the whole source range -1..1 is kept.
            coord = new float[]{-1.0f, 1.0f, 1.0f, -1.0f};
            mVideoSourceArea = new RectF(coord[0], coord[1], coord[2], coord[3]);
        }
    }

    public int getFinalHeight() {
        return ((RecorderItem) StringUtils2.getFromEnd(1, this.mItemList)).mDstHeight;
    }

    public float getFinalRatio() {
        return mFinalRatio;
    }

    public int getFinalWidth() {
        return ((RecorderItem) StringUtils2.getFromEnd(1, this.mItemList)).mDstWidth;
    }

    public RectF getScreenArea() {
        return this.mVideoScreenArea;
    }

    public RectF getSourceArea() {
        return this.mVideoSourceArea;
    }

    public long getTimeTag() {
        return this.mTimeTag;
    }

    public boolean isActive() {
        return this.mActive;
    }

    /**
     * Needs at least one item plus updateDone or setValid(true); reset clears the flag.
     */
    public boolean isValid() {
        return this.mItemList.size() > 0 && this.mValid;
    }

    public boolean needUpdate() {
        return this.mUpdate;
    }

    /**
     * Appends one stage. The caller's arrays are stored by reference while the inverses are taken
     * now, so changing a matrix array later alters the forward step but not the reverse one.
     * mWeight takes matrix[15] and stays 1 without a matrix. A null captureCoord, coordMatrix or
     * matrix skips that step in both directions.
     */
    public void pushMatrix(int pushId, int srcWidth, int srcHeight, int dstWidth, int dstHeight, float GLAreaWidth, float GLAreaHeight, float ratio, float[] captureCoord, float[] coordMatrix, float[] matrix) {
        RecorderItem item = new RecorderItem();
        item.mId = pushId;
        item.mSrcWidth = srcWidth;
        item.mSrcHeight = srcHeight;
        item.mDstWidth = dstWidth;
        item.mDstHeight = dstHeight;
        item.mRatio = ratio;
        item.mCaptureCoord = captureCoord;

        // Stored divided by ratio so that transformMatrix's multiply by ratio cancels out; a ratio
        // of 0 makes this infinite.
        item.mGLAreaWidth = GLAreaWidth / ratio;
        item.mGLAreaHeight = GLAreaHeight;

        // Fixed unit quad: corners (0,0), (1,0), (0,1), (1,1), each with z 0 and w 1.
        item.mSrcCoord = new float[]{0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f};

        if (matrix != null) {
            item.mMatrix = matrix;
            item.mWeight = matrix[15];
            Matrix.invertM(item.mInverse, 0, matrix, 0);
        }

        if (coordMatrix != null) {
            item.coordMatrix = coordMatrix;
            Matrix.invertM(item.mCoordInverse, 0, coordMatrix, 0);
        }

        if (Logger.getIsDebug()) Logger.d(TAG, "pushMatrix item:" + item);
        this.mItemList.add(item);
    }

    /**
     * Starts a new record: stages dropped, not valid, active, and the time tag set to the current
     * time in milliseconds.
     */
    public void reset() {
        this.mItemList.clear();
        this.mValid = false;
        this.mActive = true;
        this.mTimeTag = System.currentTimeMillis();
    }

    public float[] reverse(float[] coords) {
        return reverse(coords, 0);
    }

    public void setActive(boolean active) {
        this.mActive = active;
    }

    public void setFlip(int type, int width, int height) {
        // Type 0 negates x (mirror left-right) and any other type negates y; the last entry is 1,
        // so mWeight is 1.
        float[] flip = type == 0 ? new float[]{-1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f} : new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
        // A 2 by 2 area with ratio 1 makes transformMatrix's scaling a no-op, so only the flip
        // acts.
        pushMatrix(VE.VIDEO_PROCESS_EXTEND, width, height, width, height, 2.0f, 2.0f, 1.0f, null, null, flip);
    }

    public void setInputRotate(int rotate, int width, int height) {
        // The angle becomes 360 minus itself: 90 becomes 270, and 0 becomes 360, which swaps
        // nothing and rotates a full turn.
        rotate = 360 - rotate;
        int newWidth = width;
        int newHeight = height;
        // Only inputs 90 and 270 swap. Example: input 90 on 1920x1080 gives 270, so the stage's
        // source size becomes 1080x1920 while its destination stays 1920x1080.
        if (rotate == 90 || rotate == 270) {
            newWidth = height;
            newHeight = width;
        }
        float[] rotateArray = new float[16];
        Matrix.rotateM(rotateArray, 0, MatrixUtils.MatrixIdentify, 0, (float) rotate, 0.0f, 0.0f, 1.0f);
        // Pushed as coordMatrix, so transform applies it with no GL-area scaling or divide by w,
        // and reverse uses its stored inverse.
        pushMatrix(VE.VIDEO_PROCESS_EXTEND, newWidth, newHeight, width, height, 2.0f, 2.0f, 1.0f, null, rotateArray, null);
    }

    public void setValid(boolean valid) {
        this.mValid = valid;
    }

    public void startUpdate() {
        this.mUpdate = true;
    }

    @Override
    public String toString() {
        return "RenderRecorder{" +
                "mItemList=" + mItemList +
                ", mUpdate=" + mUpdate +
                ", mActive=" + mActive +
                ", mValid=" + mValid +
                ", mVideoSourceArea=" + mVideoSourceArea +
                ", mVideoScreenArea=" + mVideoScreenArea +
                ", mTimeTag=" + mTimeTag +
                ", mFinalRatio=" + mFinalRatio +
                '}';
    }

    public float[] transform(float[] coords) {
        return transform(coords, 0);
    }

    /**
     * Finalises the record: like calculateArea, but it always maps the clamped corners back for
     * the source area, then orders the screen rectangle and computes the final ratio. Needs at
     * least one item.
     */
    public void updateDone() {
        // full-screen GL corners: left, top, right, bottom
        float[] coord = new float[]{-1.0f, 1.0f, 1.0f, -1.0f};
        coord = this.transform(coord, false);
        coord[0] = VE.clamp(coord[0], -1f, 1f);
        coord[1] = VE.clamp(coord[1], -1f, 1f);
        coord[2] = VE.clamp(coord[2], -1f, 1f);
        coord[3] = VE.clamp(coord[3], -1f, 1f);

        float[] source = this.reverse(coord, 0, false);
        mVideoSourceArea = new RectF(source[0], source[1], source[2], source[3]);

        float l = coord[0], t = coord[1], r = coord[2], b = coord[3];

        // The tests are negated so a NaN corner also takes the swap; afterwards left <= right and,
        // with y up, top >= bottom. The source area keeps the corner order reverse gave.
        if (!(l <= r)) {
            float tL = l;
            l = r;
            r = tL;
        }

        if (!(t >= b)) {
            float tT = t;
            t = b;
            b = tT;
        }

        mVideoScreenArea = new RectF(l, t, r, b);

        this.mValid = true;
        this.mActive = false;
        this.mUpdate = false;

        // Product of every stage's ratio: stages with 1, 1.5 and 2 give 3.
        this.mFinalRatio = 1.0f;
        for (int i = 0; i < this.mItemList.size(); i++)
            this.mFinalRatio *= mItemList.get(i).mRatio;
    }

    public float[] reverse(float[] coords, int startIndex) {
        return reverse(coords, startIndex, true);
    }

    public float[] transform(float[] coords, boolean normal) {
        return transform(coords, this.mItemList.size() - 1, normal);
    }

    /**
     * Maps (x, y) pairs from the end of the chain back to the input of stage startIndex. In normal
     * mode each value is cast to int, so 12.7 becomes 12, and is passed with a destination size to
     * VE.transCoordinate; otherwise it is taken as GL coordinates. Stages run from the last down
     * to startIndex, each undoing matrix, then coordMatrix, then capture quad, the reverse of
     * transform's order. A startIndex past the last item runs no stage and leaves zeros.
     */
    public float[] reverse(float[] origin, int startIndex, boolean normal) {
        // Two four-float buffers are swapped after each step, so coords holds the current point
        // once a step is done.
        float[] inputWithW = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
        float[] outputWithW = new float[4];
        float[] outputWithoutW = new float[origin.length];

        for (int i = 0; i < origin.length; i += 2) {
            float[] coords = inputWithW;
            float[] outCoords = outputWithW;

            RecorderItem item = (RecorderItem) StringUtils2.getFromEnd(1, this.mItemList);

            if (normal) {
                coords[0] = VE.transCoordinate(item.mDstWidth, (int) origin[i], 8);
                coords[1] = VE.transCoordinate(item.mDstHeight, (int) origin[i + 1], 9);
            } else {
                coords[0] = origin[i];
                coords[1] = origin[i + 1];
            }

            for (int j = this.mItemList.size() - 1; j >= startIndex; j--) {
                item = this.mItemList.get(j);

                // The point is scaled by the stage's mWeight, with z = -weight and w = weight,
                // before the inverse steps; with no matrix the weight is 1, so x and y pass
                // unchanged.
                coords[0] = coords[0] * item.mWeight;
                coords[1] = coords[1] * item.mWeight;
                coords[2] = -item.mWeight;
                coords[3] = item.mWeight;

                if (item.mMatrix != null) {
                    this.revertTransformMatrix(item, outCoords, coords);
                    coords[2] = 0.0f;
                    coords[3] = 1.0f;
                    float[] tmp = coords;
                    coords = outCoords;
                    outCoords = tmp;
                }

                if (item.coordMatrix != null) {
                    Matrix.multiplyMV(outCoords, 0, item.mCoordInverse, 0, coords, 0);
                    float[] tmp = coords;
                    coords = outCoords;
                    outCoords = tmp;
                }

                if (item.mCaptureCoord != null) {
                    this.revertCoordination(item, outCoords, coords);
                    float[] tmp = coords;
                    coords = outCoords;
                    outCoords = tmp;
                }

                // Only stage startIndex, the last one undone, writes the output pair.
                if (j == startIndex) {
                    outputWithoutW[i] = coords[0];
                    outputWithoutW[i + 1] = coords[1];
                }

                inputWithW = coords;
                outputWithW = outCoords;
            }
        }
        return outputWithoutW;
    }

    public float[] transform(float[] coords, int endIndex) {
        return transform(coords, endIndex, true);
    }

    /**
     * Maps (x, y) pairs from the input of the chain through stages 0 to endIndex. In normal mode
     * values are cast to int and passed with the first stage's source size to VE.transCoordinate;
     * otherwise they are GL coordinates. Each stage applies capture quad, then coordMatrix, then
     * matrix, keeping the current point in pointWithW by swapping buffers. The loop has to reach
     * endIndex, whose final swap puts the result in stackTempPointWithW where it is read; the
     * shorter overloads pass the last index. An odd-length array throws at the missing y.
     */
    public float[] transform(float[] origin, int endIndex, boolean normal) {
        float[] sourceWithW = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
        float[] stackTempWithW = new float[4];
        float[] destShort = new float[origin.length];

        for(int i=0;i<origin.length;i+=2){
            float[] pointWithW = sourceWithW;
            float[] stackTempPointWithW = stackTempWithW;
            RecorderItem item = this.mItemList.get(0);

            if (normal) {
                pointWithW[0] = VE.transCoordinate(item.mSrcWidth, (int) origin[i], 8);
                pointWithW[1] = VE.transCoordinate(item.mSrcHeight, (int) origin[i + 1], 9);
            } else {
                pointWithW[0] = origin[i];
                pointWithW[1] = origin[i + 1];
            }
            // z and w are reset for each pair because the buffers carry values from the previous
            // pair.
            pointWithW[2] = 0.0f;
            pointWithW[3] = 1.0f;

            for (int j = 0; j < this.mItemList.size(); j++) {
                item = this.mItemList.get(j);

                if (item.mCaptureCoord != null) {
                    coordination(item, stackTempPointWithW, pointWithW);
                    // Clears z and w of the input buffer, which the swap below turns into the next
                    // scratch buffer.
                    pointWithW[2] = 0f;
                    pointWithW[3] = 1f;

                    float[] temp = stackTempPointWithW;
                    stackTempPointWithW = pointWithW;
                    pointWithW = temp;
                }

                if (item.coordMatrix != null) {
                    Matrix.multiplyMV(stackTempPointWithW, 0, item.coordMatrix, 0, pointWithW, 0);
                    float[] temp = pointWithW;
                    pointWithW = stackTempPointWithW;
                    stackTempPointWithW = temp;
                }

                if (item.mMatrix != null) {
                    transformMatrix(item, stackTempPointWithW, pointWithW);
                    pointWithW[2] = 0f;
                    pointWithW[3] = 1f;

                    float[] temp = pointWithW;
                    pointWithW = stackTempPointWithW;
                    stackTempPointWithW = temp;
                }

                if (j == endIndex) {
                    float[] temp = pointWithW;
                    pointWithW = stackTempPointWithW;
                    stackTempPointWithW = temp;
                    break;
                }

            }

            destShort[i] = stackTempPointWithW[0];
            destShort[i + 1] = stackTempPointWithW[1];
        }
        return destShort;
    }

    /**
     * One recorded stage. It is non-static, so each item belongs to a recorder instance; the
     * private constructor allocates the two 16-float inverse arrays that pushMatrix fills when the
     * matching matrix is given.
     */
    public class RecorderItem {
        float[] coordMatrix;
        float[] mCaptureCoord;
        int mDstHeight;
        int mDstWidth;
        float mGLAreaHeight;
        float mGLAreaWidth;
        float[] mInverse;
        int mId;
        float[] mCoordInverse;
        float[] mMatrix;
        float[] mSrcCoord;
        int mSrcHeight;
        int mSrcWidth;
        float mRatio = 1.0f;
        float mWeight = 1.0f;

        private RecorderItem() {
            this.mCoordInverse = new float[16];
            this.mInverse = new float[16];
        }

        @Override
        public String toString() {
            return "RecorderItem{" +
                    "mId=" + mId +
                    ", mSrcWidth=" + mSrcWidth +
                    ", mSrcHeight=" + mSrcHeight +
                    ", mDstWidth=" + mDstWidth +
                    ", mDstHeight=" + mDstHeight +
                    ", mRatio=" + mRatio +
                    ", mWeight=" + mWeight +
                    ", mGLAreaWidth=" + mGLAreaWidth +
                    ", mGLAreaHeight=" + mGLAreaHeight +
                    ", mSrcCoord=" + Arrays.toString(mSrcCoord) +
                    ", mCaptureCoord=" + Arrays.toString(mCaptureCoord) +
                    ", coordMatrix=" + Arrays.toString(coordMatrix) +
                    ", mCoordInverse=" + Arrays.toString(mCoordInverse) +
                    ", mMatrix=" + Arrays.toString(mMatrix) +
                    ", mInverse=" + Arrays.toString(mInverse) +
                    '}';
        }
    }
}
