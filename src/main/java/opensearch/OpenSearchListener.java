package opensearch;

import android.os.IInterface;

/**
 * com.vivo.globalsearch.openinterface.IOpenSearchListener: the search service's results come in
 * as transactions on OpenSearchListenerStub.
 */
public interface OpenSearchListener extends IInterface {
}
