/*
 * Bare holder of an untyped list and an active flag; no methods.
 */
package databus;

import java.util.ArrayList;

public final class EventQueue {
    public final ArrayList queue = new ArrayList();
    public boolean active;
}
