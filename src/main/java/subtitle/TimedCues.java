package subtitle;

import java.util.List;

/** Cues that a subtitle parser puts out together, with their start time and duration (in µs). */
public final class TimedCues {
    public final List cues;
    public final long startTimeUs;
    public final long durationUs;

    public TimedCues(List cues, long startTimeUs, long durationUs) {
        this.cues = cues;
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
    }
}
