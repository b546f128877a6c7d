/*
 * Singleton State subclass exposed through INSTANCE, adding no members.
 */
package app.compat;

public final class AnimationUtilsImpl extends State {

    public static final AnimationUtilsImpl INSTANCE = new AnimationUtilsImpl();
}
