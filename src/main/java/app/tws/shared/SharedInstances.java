/*
 * Holds a single SharedModel, created at class load and shared through a static field.
 */
package app.tws.shared;

import app.model.SharedModel;

public abstract class SharedInstances {
   public static final SharedModel shared = new SharedModel();
}
