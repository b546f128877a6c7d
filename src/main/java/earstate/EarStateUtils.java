package earstate;

/**
 * In-ear flags of each earbud from the earbuds' ear state.
 */
public final class EarStateUtils {

    private EarStateUtils() {
    }

    public static boolean leftEarState(int earState) {
        return common.EarStateUtils.isLeftInEar(earState);
    }

    public static boolean rightEarState(int earState) {
        return common.EarStateUtils.isRightInEar(earState);
    }
}
