package app.compat;

/**
 * Result of the wear check before a noise control change: allowed (AnimationUtilsImpl.INSTANCE)
 * or denied with the requirement that failed (DeniedState).
 */
public abstract class State {
}
