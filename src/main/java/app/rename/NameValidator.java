/*
 * Lets the rename dialog reject a name that is already in use.
 */
package app.rename;

public interface NameValidator {
    boolean isDuplicate(String str);
}
