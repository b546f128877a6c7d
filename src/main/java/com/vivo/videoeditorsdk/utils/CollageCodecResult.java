/*
 * Combines per-clip CodecResult verdicts for a collage into one overall level and carries two
 * throughput figures beside them. The overall level is derived only when computeOverallResult runs
 * after setClipResults; until then it keeps its default or whatever setOverallResult stored, and
 * the throughput values are stored as given.
 */
package com.vivo.videoeditorsdk.utils;

public class CollageCodecResult {
    private CodecResult[] clipResults;
    private float effectiveThroughput;
    /**
     * Defaults to 3, which is CodecResult.DIRECTLY_SUPPORT, rather than to a computed value.
     */
    private int overallResult = 3;
    private float totalClipThroughput;

    /**
     * The overall level is the weakest clip, the minimum result across clips, since lower numbers
     * mean less support. Example: clips 3, 2, 1 give 1, FORCE_TRANSCODING. A null or empty array
     * gives 0, NOT_SUPPORT.
     */
    public void computeOverallResult() {
        CodecResult[] results = this.clipResults;
        if (results == null || results.length == 0) {
            this.overallResult = 0;
            return;
        }
        int minResult = 3;
        for (CodecResult codecResult : results) {
            if (codecResult.getResult() < minResult) {
                minResult = codecResult.getResult();
            }
        }
        this.overallResult = minResult;
    }

    public CodecResult[] getClipResults() {
        return this.clipResults;
    }

    public float getEffectiveThroughput() {
        return this.effectiveThroughput;
    }

    public int getOverallResult() {
        return this.overallResult;
    }

    public float getTotalClipThroughput() {
        return this.totalClipThroughput;
    }

    public void setClipResults(CodecResult[] clipResults) {
        this.clipResults = clipResults;
    }

    public void setEffectiveThroughput(float effectiveThroughput) {
        this.effectiveThroughput = effectiveThroughput;
    }

    public void setOverallResult(int overallResult) {
        this.overallResult = overallResult;
    }

    public void setTotalClipThroughput(float totalClipThroughput) {
        this.totalClipThroughput = totalClipThroughput;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CollageCodecResult{");
        stringBuilder.append("overall=").append(this.overallResult);
        // Both throughputs are printed rounded to one decimal, followed by each clip's CodecResult
        // text with its index.
        stringBuilder.append(", effectiveThroughput=").append(String.format("%.1f", Float.valueOf(this.effectiveThroughput)));
        stringBuilder.append(", totalClipThroughput=").append(String.format("%.1f", Float.valueOf(this.totalClipThroughput)));
        if (this.clipResults != null) {
            for (int i = 0; i < this.clipResults.length; i++) {
                stringBuilder.append(", clip[").append(i).append("]=").append(this.clipResults[i]);
            }
        }
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
