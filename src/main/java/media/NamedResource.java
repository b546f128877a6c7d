/*
 * Creates a resource with only a name set and fixed base arguments.
 */
package media;

import common.ResourceBase;

public final class NamedResource extends ResourceBase {
    public NamedResource(String name) {
        super(name, null, false, 1);
    }
}
