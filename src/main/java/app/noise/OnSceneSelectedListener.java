/*
 * Listener type with no methods, stored and forwarded by NoiseListItemView.
 */
package app.noise;

public interface OnSceneSelectedListener {

}
