package welbezo.aidl;

import android.os.IInterface;

/**
 * A request the remote side hands back from invokeRemote ("com.vivo.ai.gptlinksdk.IWelbeZoRequest").
 */
public interface WelbeZoRequest extends IInterface {
}
