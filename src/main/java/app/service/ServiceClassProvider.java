package app.service;

import java.util.List;

/**
 * Names the service classes to look up for one feature.
 */
public interface ServiceClassProvider {
    List getServiceClassNames();
}
