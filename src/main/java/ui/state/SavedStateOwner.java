package ui.state;

import androidx.lifecycle.D_2;

/**
 * Defines an object that contains state saved by savedState APIs.
 */
public interface SavedStateOwner extends D_2 {

    /**
     * Returns the registry that holds this owner's saved state.
     */
    SavedStateRegistry getSavedStateRegistry();
}
