/*
 * Holds a tip's count, dismissed and visible flags, and text.
 */
package app.status;

public final class TipState
{
	public int count = 0;
	public boolean dismissed;
	public boolean visible;
	public String text;
}
