package app.algorithm;

/**
 * The companion object of AlgorithmUtils (com.vivo.commonbase.utils), through which its helpers
 * are reached; it holds no state.
 */
public final class AlgorithmCompanion {
}
