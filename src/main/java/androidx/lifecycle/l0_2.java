package androidx.lifecycle;

/**
 * The base of the project's view models.
 */
public abstract class l0_2 extends ViewModel {
}
