/*
 * Enumeration with a single constant, GAIA, and no other members.
 */
package app.gaia;

public enum GaiaKind {
  GAIA,;
}
