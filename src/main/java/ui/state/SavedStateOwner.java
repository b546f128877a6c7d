package ui.state;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;
/**
 * Defines an object that contains state saved by savedState APIs.
 */
public interface SavedStateOwner extends LifecycleOwner {

    /**
     * Returns the registry that holds this owner's saved state.
     */
    SavedStateRegistry getSavedStateRegistry();
}
