package earinfo;

/**
 * Whether both or neither earbud is in the ear, from the earbuds' ear state.
 */
public final class EarStateUtils {

    private EarStateUtils() {
    }

    public static boolean isBothInEar(int earState) {
        return common.EarStateUtils.isLeftInEar(earState) && common.EarStateUtils.isRightInEar(earState);
    }

    public static boolean isNoneInEar(int earState) {
        return !common.EarStateUtils.isLeftInEar(earState) && !common.EarStateUtils.isRightInEar(earState);
    }
}
