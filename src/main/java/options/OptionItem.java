package options;

/**
 * An option value; declares no members.
 */
public interface OptionItem {
}
