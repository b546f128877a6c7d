package androidx.lifecycle;

/**
 * The base of the project's view models.
 */
public abstract class BaseViewModel extends ViewModel {
}
