/*
 * Supplier interface that returns a SourceEntry on each fetch call.
 */
package app.provider;

public interface ItemSource {
    SourceEntry fetch();
}
