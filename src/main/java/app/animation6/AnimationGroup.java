package app.animation6;

import java.util.ArrayList;

public final class AnimationGroup {
    // The id the group is registered under in its EffectStateHolder.
    public final int groupId;

    public final ArrayList<AnimationEntry> animations = new ArrayList<>();
    /**
     * 0 means no frame has been seen yet.
     */
    public long lastTime = 0L;
    public long elapsed = 0L;
    // For a copy started by play/playTogether: the registered group it was copied from.
    public AnimationGroup origin = null;
    // The holder the group is registered in (set by EffectStateHolder.add).
    public EffectStateHolder owner = null;

    public AnimationGroup(int groupId) {
        this.groupId = groupId;
    }
    /**
     * Maps raw progress into the current cycle. With repeats, 2.3 gives 0.3 in mode 1; other modes
     * reverse odd cycles, so 1.3 gives 0.7. Without repeats, values above 1 are held at 1.
     */
    public static float computeProgress(AnimationEntry anim, float progress) {
        if (progress <= 1.0f) return progress;
        if (anim.repeatCount > 0 || anim.repeatCount == -1) {
            if (anim.repeatMode == 1) {
                return progress - (float) Math.floor(progress);
            } else {
                int iterationNumber = (int) Math.floor(progress);
                if (iterationNumber % 2 != 0) {
                    float p = progress - (float) Math.floor(progress);
                    return 1.0f - p;
                } else {
                    return progress - (float) Math.floor(progress);
                }
            }
        }
        return 1.0f;
    }

}
