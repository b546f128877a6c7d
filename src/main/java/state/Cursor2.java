/*
 * Holds an index, a limit and an active flag as mutable fields.
 */
package state;

public final class Cursor2 {
	public int index;
	public int limit;
	public boolean active;
}
