package lottie.util;

import java.util.HashSet;

/**
 * The warning texts already logged in this process.
 */
public final class WarnedMessages {
    public static final HashSet<String> loggedMessages = new HashSet<>();
}
