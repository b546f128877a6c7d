/*
 * Holds the per-draw parameters of one textured quad: texture id, size, type and rotation;
 * per-vertex texture coordinates and colours; LUT, background, crop and display settings; and
 * timestamps. Coordinates and colours live in two float arrays with four floats per vertex.
 * setVertexNumber sizes both arrays, and the setters then fill them by vertex index. The getters
 * hand the arrays to GL either as new FloatBuffers through GlUtil or after each vertex is
 * multiplied by a 4x4 texture matrix. A new instance is a four-vertex quad covering the full unit
 * texture area with an identity texture transform, and getBlurRenderData derives a smaller blurred
 * copy from it.
 */
package com.vivo.videoeditorsdk.render;

import android.graphics.RectF;
import android.opengl.Matrix;

import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.CropMode;
import com.vivo.videoeditorsdk.theme.ColorEffect;

import java.nio.FloatBuffer;

/** @noinspection unused*/
public class RenderData {
    public static final int SRC_MEDIA_TYPE_IMAGE = 1;
    public static final int SRC_MEDIA_TYPE_VIDEO = 2;
    /**
     * Every vertex takes four floats, x, y, z and w, in both the coordinate array and the colour
     * array.
     */
    static final int CoordinateVertexLength = 4;
    /**
     * Byte stride of one vertex: 4 floats times 4 bytes gives 16.
     */
    static final int CoordinateVertexStrideLength = CoordinateVertexLength * 4;
    public float nBackgroundH;
    public int nBackgroundMode;
    public float nBackgroundW;
    public float nBackgroundX;
    public float nBackgroundY;
    public int nBackgrondTextureId = 0;
    public int nBlurEffectLevel;
    public int nLUTTextureId = 0;
    public int nLutType;
    public float nRenderH;
    public float nRenderW;
    public float nRenderX;
    public float nRenderY;
    public int nRotateDegree;
    public int nTextureId = 0;
    public RectF mTextBound;
    public TextureType eTextureType = TextureType.Bitmap;
    public boolean mTextHeightChanged = false;
    public boolean mTextWidthChanged = false;
    public int mTextureHeight = 1;
    public int mTextureWdith = 1;
    /**
     * Column-major 4x4 matrix, identity by default; setTextureTransifoMatrix stores the caller's
     * array itself, so later writes to that array show up here.
     */
    public float[] mTextureTransformMatrix;
    public ColorEffect mColorEffect = new ColorEffect();
    public int mMaskTextureId = 0;
    public int mMaskTextureWidth = 1;
    public int mMaskTextureHeight = 1;
    RectF mRectF;
    private int mSrcMediaType;
    private float nLUTTextureMixLevel = 1.0F;
    private int nVertexNumber;
    private int nExtraLUTTextureID = 0;
    /**
     * Stays -1 until setTimeStamp is called.
     */
    private long mTimeStamp = -1L;
    private long mOriginTimeStamp = Long.MIN_VALUE;
    CropMode eCropMode;
    /**
     * Zero means unset; getDisplayWidth and getDisplayHeight then fall back to the texture size.
     */
    private int nDisplayHeight;
    private int nDisplayWidth;
    /**
     * RGBA per vertex, nVertexNumber * 4 floats, reallocated by setVertexNumber.
     */
    private float[] mColorBuffer;
    /**
     * x, y, z, w per vertex, with w always written as 1 so matrix multiplication applies
     * translation.
     */
    private float[] mTextureCoorBuffer;

    public RenderData() {
        this.nBackgroundMode = 0;
        this.nLutType = Clip.LUT8x8;
        this.nBlurEffectLevel = 1;
        this.eCropMode = CropMode.Fill;
        this.nDisplayWidth = 0;
        this.nDisplayHeight = 0;
        this.nRotateDegree = 0;
        // Must run before setRectangleTextureArea, which writes vertices 0 to 3 into the arrays
        // this allocates.
        setVertexNumber(4);
        setRectangleTextureArea(0.0F, 0.0F, 1.0F, 1.0F);
        this.mTextureTransformMatrix = new float[16];
        Matrix.setIdentityM(this.mTextureTransformMatrix, 0);
    }

    /**
     * Sets the size fields directly, so the rotation stays 0 and no width/height swap takes place.
     */
    public static RenderData creatRenderData(int textureId, int width, int height, TextureType type) {
        RenderData data = new RenderData();
        data.nTextureId = textureId;
        data.mTextureWdith = width;
        data.mTextureHeight = height;
        data.eTextureType = type;
        return data;
    }

    public int getBackgroundMode() {
        return this.nBackgroundMode;
    }

    public int getBlurEffectLevel() {
        return this.nBlurEffectLevel;
    }

    public RenderData getBlurRenderData() {
        // Blurs with 180 as the target length of the shorter side.
        return getBlurRenderData(180);
    }

    /**
     * Builds a fresh buffer from the current colours on each call, so later setColor calls do not
     * reach buffers already returned.
     */
    public FloatBuffer getColorBuffer() {
        return GlUtil.createFloatBuffer(this.mColorBuffer);
    }

    public CropMode getCropMode() {
        return this.eCropMode;
    }

    public RectF getDisplayArea() {
        return this.mRectF;
    }

    public int getDisplayHeight() {
        // For example, with no display size set and a 720-pixel-high texture, this returns 720.
        return this.nDisplayHeight != 0 ? this.nDisplayHeight : this.mTextureHeight;
    }

    public int getDisplayWidth() {
        return this.nDisplayWidth != 0 ? this.nDisplayWidth : this.mTextureWdith;
    }

    public int getExtraLUTTextureID() {
        return this.nExtraLUTTextureID;
    }

    public float getLUTTextureMixLevel() {
        return this.nLUTTextureMixLevel;
    }

    public int getLutType() {
        return this.nLutType;
    }

    public int getOrigianlHeight() {
        // Undoes the swap done by setSize. After setSize(1920, 1080, 90) the texture height is
        // 1920 and this returns 1080.
        return this.nRotateDegree != 90 && this.nRotateDegree != 270 ? this.mTextureHeight : this.mTextureWdith;
    }

    public int getOrigianlWidth() {
        return this.nRotateDegree != 90 && this.nRotateDegree != 270 ? this.mTextureWdith : this.mTextureHeight;
    }

    public long getOriginTimeStamp() {
        return this.mOriginTimeStamp;
    }

    public int getSrcMediaType() {
        return mSrcMediaType;
    }

    /**
     * Writes each vertex's (x, y, z, w) times the given matrix into a new array. Only the first
     * nVertexNumber vertices are transformed, and the source array is left unchanged.
     */
    public float[] getTextureCoor(float[] texureTranformMatrix) {
        float[] transCoor = new float[this.mTextureCoorBuffer.length];

        for (int i = 0; i < this.nVertexNumber; ++i) {
            Matrix.multiplyMV(transCoor, i * 4, texureTranformMatrix, 0, this.mTextureCoorBuffer, i * 4);
        }

        return transCoor;
    }

    public FloatBuffer getTextureCoorBuffer() {
        return GlUtil.createFloatBuffer(this.mTextureCoorBuffer);
    }

    public int getTextureCoordBufferStride() {
        return CoordinateVertexStrideLength;
    }

    public int getTextureHeight() {
        return this.mTextureHeight;
    }

    public float[] getTextureTransformMatrix() {
        return this.mTextureTransformMatrix;
    }

    public int getTextureWidth() {
        return this.mTextureWdith;
    }

    public long getTimeStamp() {
        return this.mTimeStamp;
    }

    public int getVertexNumber() {
        return this.nVertexNumber;
    }

    public boolean isSimpleMode() {
        // Simple mode means that neither a LUT texture nor a background texture id is positive.
        return this.nLUTTextureId <= 0 && this.nBackgrondTextureId <= 0;
    }

    public void setBackgroundMode(int backgroundMode) {
        this.nBackgroundMode = backgroundMode;
    }

    public void setBlurEffectLevel(int blurEffectLevel) {
        this.nBlurEffectLevel = blurEffectLevel;
    }

    /**
     * index is a vertex number; it must be below nVertexNumber or the array access throws.
     */
    public void setColor(float r, float g, float b, float a, int index) {
        this.mColorBuffer[index * 4] = r;
        this.mColorBuffer[index * 4 + 1] = g;
        this.mColorBuffer[index * 4 + 2] = b;
        this.mColorBuffer[index * 4 + 3] = a;
    }

    public void setCropMode(CropMode cropMode) {
        this.eCropMode = cropMode;
    }

    public void setDisplayArea(RectF rect_f) {
        this.mRectF = rect_f;
    }

    public void setDisplaySize(int nDisplayWidth, int nDisplayHeight) {
        this.nDisplayWidth = nDisplayWidth;
        this.nDisplayHeight = nDisplayHeight;
    }

    public void setExtraLUTTextureID(int nExtraLUTTextureID) {
        this.nExtraLUTTextureID = nExtraLUTTextureID;
    }

    public void setLUTTextureMixLevel(float level) {
        this.nLUTTextureMixLevel = level;
    }

    public void setLutType(int lutType) {
        this.nLutType = lutType;
    }

    public void setOriginTimeStamp(long timeStamp) {
        this.mOriginTimeStamp = timeStamp;
    }

    public void setRectangleTextureArea(float x, float y, float width, float height) {
        this.setRectangleTextureArea(x, y, width, height, 0);
    }

    public void setSize(int width, int height, int rotateDegree) {
        // For 90 or 270 degrees the stored texture size is swapped. For example, (1920, 1080, 90)
        // stores width 1080 and height 1920, and getOrigianlWidth returns 1920 again.
        boolean isSwap = rotateDegree == 90 || rotateDegree == 270;
        this.mTextureWdith = isSwap ? height: width;
        this.mTextureHeight = isSwap ? width: height;
        this.nRotateDegree = rotateDegree;
    }

    public void setSrcMediaType(int srcMediaType) {
        this.mSrcMediaType = srcMediaType;
    }

    public void setTextureBackgroundColor(int color) {
        // Switches the background to mode 1 and gives every vertex the same opaque colour.
        this.nBackgroundMode = 1;

        for (int i = 0; i < this.nVertexNumber; ++i) {
            this.setColor(color, i);
        }

    }

    public void setTextureCoorPosition(float x, float y, int index) {
        this.setTextureCoorPosition(x, y, 0.0F, index);
    }

    public void setTextureTransifoMatrix(float[] matrix) {
        this.mTextureTransformMatrix = matrix;
    }

    public void setTimeStamp(long timeStamp) {
        this.mTimeStamp = timeStamp;
    }

    /**
     * Replaces both arrays with zero-filled ones, discarding every coordinate and colour set
     * before, so positions and colours must be set after this call.
     */
    public void setVertexNumber(int nVertexNumber) {
        this.nVertexNumber = nVertexNumber;
        this.mTextureCoorBuffer = new float[nVertexNumber * 4];
        this.mColorBuffer = new float[nVertexNumber * 4];
    }

    @Override
    public RenderData clone() {
        RenderData data = new RenderData();
        data.eCropMode = this.eCropMode;
        data.eTextureType = this.eTextureType;
        if (this.mColorBuffer != null) {
            data.mColorBuffer = this.mColorBuffer.clone();
        }

        if (this.mColorEffect != null) {
            data.mColorEffect = this.mColorEffect.clone();
        }

        data.mRectF = new RectF(this.mRectF);
        data.mTextBound = new RectF(this.mTextBound);
        if (this.mTextureCoorBuffer != null) {
            data.mTextureCoorBuffer = this.mTextureCoorBuffer.clone();
        }

        data.mTextureHeight = this.mTextureHeight;
        data.mTextureWdith = this.mTextureWdith;
        if (this.mTextureTransformMatrix != null) {
            data.mTextureTransformMatrix = this.mTextureTransformMatrix.clone();
        }

        data.nBackgroundH = this.nBackgroundH;
        data.nBackgroundMode = this.nBackgroundMode;
        data.nBackgroundW = this.nBackgroundW;
        data.nBackgroundX = this.nBackgroundX;
        data.nBackgroundY = this.nBackgroundY;
        data.nBlurEffectLevel = this.nBlurEffectLevel;
        data.nDisplayHeight = this.nDisplayHeight;
        data.nDisplayWidth = this.nDisplayWidth;
        data.nLUTTextureMixLevel = this.nLUTTextureMixLevel;
        data.nLutType = this.nLutType;
        data.nRenderH = this.nRenderH;
        data.nRenderW = this.nRenderW;
        data.nRenderX = this.nRenderX;
        data.nRenderY = this.nRenderY;
        data.nRotateDegree = this.nRotateDegree;
        data.nVertexNumber = this.nVertexNumber;
        data.mSrcMediaType = this.mSrcMediaType;
        data.mTextHeightChanged = this.mTextHeightChanged;
        data.mTextWidthChanged = this.mTextWidthChanged;
        return data;
    }

    /**
     * When both sides exceed oright, the size is scaled so that the shorter side equals oright,
     * using integer division. For 1920x1080 and oright 180, minSide is 1080, giving 320x180. If
     * either side is at most oright, the size is kept. The texture id comes from
     * BlurEffect.createBlurTexture for the source texture, flagged when the source type is
     * ExternalImage, and the source's texture matrix array is shared rather than copied.
     */
    public RenderData getBlurRenderData(int oright) {
        RenderData data = new RenderData();
        data.eTextureType = TextureType.Bitmap;
        int target_width = this.getOrigianlWidth();
        int target_height = this.getOrigianlHeight();
        if (this.getOrigianlWidth() > oright && this.getOrigianlHeight() > oright) {
            int minSide = Math.min(this.getOrigianlWidth(), this.getOrigianlHeight());
            target_width = this.getOrigianlWidth() * oright / minSide;
            target_height = this.getOrigianlHeight() * oright / minSide;
        }

        // Passes the size in its unrotated orientation together with the source rotation, so
        // setSize swaps it the same way the source's size was swapped.
        data.setSize(target_width, target_height, this.nRotateDegree);
        data.nTextureId = BlurEffect.createBlurTexture(target_width, target_height, this.nTextureId, this.eTextureType == TextureType.ExternalImage);
        data.setTextureTransifoMatrix(this.getTextureTransformMatrix());
        data.nLUTTextureId = this.nLUTTextureId;
        data.setLUTTextureMixLevel(this.getLUTTextureMixLevel());
        data.setExtraLUTTextureID(this.getExtraLUTTextureID());
        return data;
    }

    /**
     * Same per-vertex transform as getTextureCoor(float[]), returned as a new FloatBuffer.
     */
    public FloatBuffer getTextureCoorBuffer(float[] texureTranformMatrix) {
        float[] transCoor = new float[this.mTextureCoorBuffer.length];

        for (int i = 0; i < this.nVertexNumber; ++i) {
            Matrix.multiplyMV(transCoor, i * 4, texureTranformMatrix, 0, this.mTextureCoorBuffer, i * 4);
        }

        return GlUtil.createFloatBuffer(transCoor);
    }

    /**
     * Stores the area in nRenderX, nRenderY, nRenderW and nRenderH, then assigns its corners to
     * vertices 0 to 3. At 0 degrees the order is (x,y), (x+w,y), (x,y+h), (x+w,y+h), and each
     * other angle rotates that assignment. Any angle other than 0, 90, 180 or 270 updates the
     * nRender fields but leaves the coordinates unchanged.
     */
    public void setRectangleTextureArea(float x, float y, float width, float height, int rotateDegree) {
        this.nRenderX = x;
        this.nRenderY = y;
        this.nRenderW = width;
        this.nRenderH = height;
        if (rotateDegree == 0) {
            this.setTextureCoorPosition(x, y, 0.0F, 0);
            this.setTextureCoorPosition(x + width, y, 0.0F, 1);
            this.setTextureCoorPosition(x, y + height, 0.0F, 2);
            this.setTextureCoorPosition(x + width, y + height, 0.0F, 3);
        } else if (rotateDegree == 90) {
            this.setTextureCoorPosition(x, y + height, 0.0F, 0);
            this.setTextureCoorPosition(x, y, 0.0F, 1);
            this.setTextureCoorPosition(x + width, y + height, 0.0F, 2);
            this.setTextureCoorPosition(x + width, y, 0.0F, 3);
        } else if (rotateDegree == 180) {
            this.setTextureCoorPosition(x + width, y + height, 0.0F, 0);
            this.setTextureCoorPosition(x, y + height, 0.0F, 1);
            this.setTextureCoorPosition(x + width, y, 0.0F, 2);
            this.setTextureCoorPosition(x, y, 0.0F, 3);
        } else if (rotateDegree == 270) {
            this.setTextureCoorPosition(x + width, y, 0.0F, 0);
            this.setTextureCoorPosition(x + width, y + height, 0.0F, 1);
            this.setTextureCoorPosition(x, y, 0.0F, 2);
            this.setTextureCoorPosition(x, y + height, 0.0F, 3);
        }

    }

    public void setTextureCoorPosition(float x, float y, float z, int index) {
        this.mTextureCoorBuffer[index * 4] = x;
        this.mTextureCoorBuffer[index * 4 + 1] = y;
        this.mTextureCoorBuffer[index * 4 + 2] = z;
        this.mTextureCoorBuffer[index * 4 + 3] = 1.0F;
    }

    /**
     * Returns the internal array itself, so writes to it change this object's coordinates.
     */
    public float[] getTextureCoor() {
        return this.mTextureCoorBuffer;
    }

    public void setColor(float r, float g, float b, int index) {
        this.setColor(r, g, b, 1.0F, index);
    }

    /**
     * Unpacks 0xRRGGBB into 0..1 floats and ignores the top byte, so alpha is always 1. For
     * example, 0xFF8000 gives r=1.0, g=128/255≈0.502 and b=0.
     */
    public void setColor(int color, int index) {
        this.mColorBuffer[3 + index * 4] = 1.0F;
        this.mColorBuffer[2 + index * 4] = (color & 255) / 255.0F;
        this.mColorBuffer[1 + index * 4] = (color >> 8 & 255) / 255.0F;
        this.mColorBuffer[index * 4] = (color >> 16 & 255) / 255.0F;
    }

    public void setColor(int color) {
        // Colours vertices 0 to 3 only, whatever nVertexNumber is.
        for (int i = 0; i < 4; ++i) {
            this.setColor(color, i);
        }

    }
}
