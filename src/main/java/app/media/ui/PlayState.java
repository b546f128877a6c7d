/*
 * Play states, each tagged with an integer code; fromInt scans the cached values array in order
 * and returns STATE_NULL for any unmatched code, such as 7.
 */
package app.media.ui;

public enum PlayState {
    STATE_NORMAL(0),
    STATE_WAIT_PROGRESS(1),
    STATE_PROGRESS(2),
    STATE_END(3),
    STATE_SELECTED(4),
    STATE_NULL(-1);

    public static final PlayState[] ALL_STATES = values();
    private int mInt;

    PlayState(int i) {
        mInt = i;
    }

    public static PlayState fromInt(int i) {
        for (PlayState playState : ALL_STATES) {
            if (playState.mInt == i) {
                return playState;
            }
        }
        return STATE_NULL;
    }
}
