/*
 * Pairs one spring state's position and velocity as plain mutable doubles.
 */
package com.vivo.ic.rebound.springkit.rebound;

public final class SpringVector {

    public double position;
    public double velocity;

}
