package util;

import android.animation.ArgbEvaluator;

/**
 * Evaluates between two ARGB colour ints, channel by channel.
 */
public class ArgbColorEvaluator extends ArgbEvaluator {
}
