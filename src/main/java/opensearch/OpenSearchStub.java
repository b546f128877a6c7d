/*
 * Binder base for the search service interface, holding only NO_ERROR (zero).
 */
package opensearch;

import android.os.Binder;

/**
 * com.vivo.globalsearch.openinterface.IOpenSearchService
 */
public abstract class OpenSearchStub extends Binder implements OpenSearchService {
  public static final int NO_ERROR = 0;
}
