package base;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.DefaultLifecycleObserver;

/**
 * View model of a screen that also follows the screen's lifecycle once it is added as an
 * observer; subclasses override the lifecycle calls they need.
 */
public abstract class BaseViewModel extends AndroidViewModel implements DefaultLifecycleObserver {

    public BaseViewModel(Application application) {
        super(application);
    }
}
