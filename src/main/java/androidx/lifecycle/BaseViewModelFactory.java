package androidx.lifecycle;

/**
 * A {@link ViewModelProvider.Factory} whose subclasses build their view model in c.
 */
public abstract class BaseViewModelFactory implements ViewModelProvider.Factory {

    public abstract BaseViewModel c(Class cls);

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) c(modelClass);
    }
}
