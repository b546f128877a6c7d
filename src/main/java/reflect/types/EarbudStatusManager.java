package reflect.types;

/**
 * One parent of Keyed; declares no members.
 */
public interface EarbudStatusManager {
}
