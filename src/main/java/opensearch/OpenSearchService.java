package opensearch;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * com.vivo.globalsearch.openinterface.IOpenSearchService: the global search service the program
 * binds to. OpenSearchProxy is its calling side.
 */
public interface OpenSearchService extends IInterface {

    void sendSearchRequest(String keyword, String packageName) throws RemoteException;

    void cancelSearch(String keyword) throws RemoteException;

    void registerListener(OpenSearchListenerStub listener) throws RemoteException;

    void unregisterListener(OpenSearchListener listener) throws RemoteException;
}
