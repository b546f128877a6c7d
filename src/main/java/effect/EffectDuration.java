package effect;

/**
 * Small int holder. For an effect it keeps the full and the user-trimmed duration; for a nested
 * scrolling parent it keeps the axes of the nested scroll that is running (by touch and not).
 */
public final class EffectDuration {
    public int durationMs;
    public int userDurationMs;
    public int axes;
    public int touchAxes;
    public int nonTouchAxes;
}
