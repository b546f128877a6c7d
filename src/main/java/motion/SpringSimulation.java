/*
 * Advances a damped spring toward finalPosition using the exact solution rather than small steps,
 * so any elapsed time gives a direct result. The first step fixes the roots or the damped
 * frequency from dampingRatio and angularFrequency. Each call then picks the overdamped, critical
 * or underdamped formula and writes the new value and velocity into one shared FlingCurve.
 */
package motion;

import app.sheet.FlingCurve;

public final class SpringSimulation {
    /**
     * sqrt(1500) ≈ 38.73 rad/s is the undamped frequency; with dampingRatio 0.5, the first step
     * gives dampedFrequency ≈ 38.73 × sqrt(0.75) ≈ 33.54.
     */
    public double angularFrequency = Math.sqrt(1500.0d);
    public boolean started = false;
    public double velocityPerturbation;
    public double positionScale;
    public double overdampedRoot1;
    public double overdampedRoot2;
    public double dampedFrequency;
    public double finalPosition;
    public double dampingRatio = 0.5d;
    /**
     * Every call returns and overwrites this same object, so callers must copy scale and factor
     * before stepping again.
     */
    public final FlingCurve output = new FlingCurve();

    public SpringSimulation(float finalPosition) {
        this.finalPosition = finalPosition;
    }

    // Closed-form damped spring: value and velocity after elapsedMillis, starting from the given state
    public final FlingCurve stepSimulation(double currentValue, double currentVelocity, long elapsedMillis) {
        double newVelocity;
        double newDisplacement;
        if (!this.started) {
            // Double.MAX_VALUE counts as an unset target and throws.
            if (this.finalPosition == Double.MAX_VALUE) {
                throw new IllegalStateException("Error: Final position of the spring must be set before the animation starts");
            }
            double ratio = this.dampingRatio;
            if (ratio > 1.0d) {
                double frequency = this.angularFrequency;
                this.overdampedRoot1 = ((-ratio) * frequency) + (Math.sqrt((ratio * ratio) - 1.0d) * frequency);
                this.overdampedRoot2 = ((-ratio) * frequency) - (Math.sqrt((ratio * ratio) - 1.0d) * frequency);
            } else if (ratio >= 0.0d && ratio < 1.0d) {
                double frequency = this.angularFrequency;
                this.dampedFrequency = frequency * Math.sqrt(1.0d - (ratio * ratio));
            }
            // The derived roots and frequency are computed only once, so changing dampingRatio or
            // angularFrequency after the first step leaves them stale.
            this.started = true;
        }
        // Milliseconds become seconds, so 16 ms gives 0.016.
        double deltaT = elapsedMillis / 1000.0d;
        double displacement = currentValue - this.finalPosition;
        double ratio = this.dampingRatio;
        if (ratio > 1.0d) {
            double root2 = this.overdampedRoot2;
            double coeffB = ((root2 * displacement) - currentVelocity) / (root2 - this.overdampedRoot1);
            double coeffA = displacement - coeffB;
            // Math.pow with e acts as exp; both roots are negative, so the displacement decays
            // without oscillating.
            newDisplacement = (Math.pow(2.718281828459045d, root2 * deltaT) * coeffA) + (Math.pow(2.718281828459045d, this.overdampedRoot1 * deltaT) * coeffB);
            newVelocity = (Math.pow(2.718281828459045d, this.overdampedRoot2 * deltaT) * (coeffA * this.overdampedRoot2)) + (Math.pow(2.718281828459045d, this.overdampedRoot1 * deltaT) * (coeffB * this.overdampedRoot1));
        } else if (ratio == 1.0d) {
            double frequency = this.angularFrequency;
            double coeffB = (frequency * displacement) + currentVelocity;
            double coeffSum = (coeffB * deltaT) + displacement;
            newDisplacement = Math.pow(2.718281828459045d, (-frequency) * deltaT) * coeffSum;
            newVelocity = (Math.pow(2.718281828459045d, (-this.angularFrequency) * deltaT) * coeffSum * (-this.angularFrequency)) + (Math.pow(2.718281828459045d, (-this.angularFrequency) * deltaT) * coeffB);
        } else {
            double inverseFrequency = 1.0d / this.dampedFrequency;
            double frequency = this.angularFrequency;
            double coeffB = ((ratio * frequency * displacement) + currentVelocity) * inverseFrequency;
            // With the defaults, displacement 1, velocity 0 and 16 ms: coeffB ≈ 0.577, decay ≈
            // 0.734, sin ≈ 0.511 and cos ≈ 0.859, so the new displacement ≈ (0.295 + 0.859) ×
            // 0.734 ≈ 0.847.
            newDisplacement = ((Math.sin(this.dampedFrequency * deltaT) * coeffB) + (Math.cos(this.dampedFrequency * deltaT) * displacement)) * Math.pow(2.718281828459045d, (-ratio) * frequency * deltaT);
            double currentFrequency = this.angularFrequency;
            double currentRatio = this.dampingRatio;
            double decay = Math.pow(2.718281828459045d, (-currentRatio) * currentFrequency * deltaT);
            newVelocity = (((Math.cos(this.dampedFrequency * deltaT) * (coeffB * this.dampedFrequency)) + (Math.sin(this.dampedFrequency * deltaT) * ((-this.dampedFrequency) * displacement))) * decay) + ((-currentFrequency) * newDisplacement * currentRatio);
        }
        // The value and velocity are narrowed to float and stored in scale and factor.
        float value = (float) (newDisplacement + this.finalPosition);
        FlingCurve flingCurve = this.output;
        flingCurve.scale = value;
        flingCurve.factor = (float) newVelocity;
        return flingCurve;
    }
}
