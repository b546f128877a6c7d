/*
 * Forwards a state value to the owning helper's AssistantManager as message 2, and does nothing
 * while no manager exists.
 */
package app.peldaza;

import com.qualcomm.qti.libraries.assistant.AssistantManager;

public final class AssistantProxy {
    public Object owner;

    public void setState(int i) {
        AssistantManager assistantManager = ((IvorManagerHelper) this.owner).assistantManager;
        if (assistantManager != null) {
            assistantManager.handleMessage(2, i);
        }
    }
}
