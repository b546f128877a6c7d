/*
 * Holds one TextColorCheckBox reference in its public checkBox field.
 */
package app.dialog;

public final class DialogHolder2 {
    public TextColorCheckBox checkBox;
}
