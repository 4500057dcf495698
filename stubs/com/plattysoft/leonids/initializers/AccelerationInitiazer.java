// Own stand-in for the Leonids particle library's AccelerationInitiazer (the library is not served).
package com.plattysoft.leonids.initializers;

import java.util.Random;

public final class AccelerationInitiazer {
    private final float minAcceleration;
    private final float maxAcceleration;
    private final int minAngle;
    private final int maxAngle;

    /** Acceleration between minAcceleration and maxAcceleration (dp/ms^2), at an angle in degrees. */
    public AccelerationInitiazer(float minAcceleration, float maxAcceleration, int minAngle, int maxAngle) {
        this.minAcceleration = minAcceleration;
        this.maxAcceleration = maxAcceleration;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    /** Picks one acceleration; returns its x and y components in dp/ms^2. */
    public float[] pickAcceleration(Random random) {
        float value = minAcceleration + random.nextFloat() * (maxAcceleration - minAcceleration);
        double angle = Math.toRadians(minAngle + random.nextFloat() * (maxAngle - minAngle));
        // Leonids writes these two components into a Particle through initParticle instead of
        // returning them.
        return new float[] { (float) (value * Math.cos(angle)), (float) (value * Math.sin(angle)) };
    }
}
