/*
 * Empty abstract base class with no members.
 */
package log.upload;

public abstract class LogStateSwitchMap {
}
