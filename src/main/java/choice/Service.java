package choice;

/**
 * Base type of the per-feature services that a connection holds (AudioEffectService for the
 * audio-effect feature); ConnectionService looks them up by feature.
 */
public interface Service {
}
