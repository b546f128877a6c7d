package androidx.lifecycle;

/**
 * A {@link BaseLiveData} whose value anyone may set, like {@link MutableLiveData}.
 */
public class SettableLiveData<T> extends BaseLiveData<T> {

    public SettableLiveData() {
        super();
    }

    public SettableLiveData(T value) {
        super(value);
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
