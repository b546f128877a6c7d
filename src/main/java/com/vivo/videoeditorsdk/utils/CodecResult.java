/*
 * Holds one support verdict for a clip together with a recommended width, height, frame rate and
 * an instance count, all set after construction.
 */
package com.vivo.videoeditorsdk.utils;

public class CodecResult {
    /**
     * Levels are ordered by how much support they mean: 0 NOT_SUPPORT, 1 FORCE_TRANSCODING, 2
     * RECOMMEND_TRANSCODING, 3 DIRECTLY_SUPPORT. CollageCodecResult relies on this order by taking
     * the minimum.
     */
    public static final int DIRECTLY_SUPPORT = 3;
    public static final int FORCE_TRANSCODING = 1;
    public static final int NOT_SUPPORT = 0;
    public static final int RECOMMEND_TRANSCODING = 2;
    /**
     * Indexed by mResult, so its order must match the constant values above.
     */
    private static final String[] RESULT_NAME = {"NOT_SUPPORT", "FORCE_TRANSCODING", "RECOMMEND_TRANSCODING", "DIRECTLY_SUPPORT"};
    private float mInstanceCount = 0.0f;
    private int mRecommendFrameRate = 0;
    private int mRecommendHeight = 0;
    private int mRecommendWidth = 0;
    /**
     * Starts at NOT_SUPPORT with zero recommendations until a setter runs.
     */
    private int mResult = 0;

    public float getInstanceCount() {
        return this.mInstanceCount;
    }

    public final int getRecommendFrameRate() {
        return this.mRecommendFrameRate;
    }

    public final int getRecommendHeight() {
        return this.mRecommendHeight;
    }

    public final int getRecommendWidth() {
        return this.mRecommendWidth;
    }

    public final int getResult() {
        return this.mResult;
    }

    public void setInstanceCount(float instanceCount) {
        this.mInstanceCount = instanceCount;
    }

    public final void setRecommendFrameRate(int frameRate) {
        this.mRecommendFrameRate = frameRate;
    }

    public final void setRecommendHeight(int height) {
        this.mRecommendHeight = height;
    }

    public final void setRecommendWidth(int width) {
        this.mRecommendWidth = width;
    }

    public final void setResult(int result) {
        this.mResult = result;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Expects mResult in 0 to 3; any other value makes this array lookup throw.
        stringBuilder.append("mResult ").append(RESULT_NAME[this.mResult]);
        stringBuilder.append(",wh=").append(this.mRecommendWidth).append("x").append(this.mRecommendHeight);
        stringBuilder.append(",fr=").append(this.mRecommendFrameRate);
        stringBuilder.append(",ins=").append(this.mInstanceCount);
        return stringBuilder.toString();
    }
}
