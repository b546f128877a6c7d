/*
 * Combines Set with MappedMarker and adds no members of its own.
 */
package gradientBackground;

import markers.MappedMarker;

import java.util.Collection;
import java.util.Set;

public interface ImmutableSet extends Set, Collection, MappedMarker {
}
