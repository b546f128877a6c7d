package androidx.lifecycle;

/**
 * A {@link ViewModelProvider.Factory} whose subclasses build their view model in c.
 */
public abstract class o0_2 implements ViewModelProvider.Factory {

    public abstract l0_2 c(Class cls);

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) c(modelClass);
    }
}
