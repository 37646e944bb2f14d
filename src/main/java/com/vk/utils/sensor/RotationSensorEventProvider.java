/*
 * Receives rotation updates from a sensor in two forms. The normalized form is annotated to lie
 * between -1 and 1 on each axis. Defaults supplies empty bodies, so an implementer can ignore
 * either form.
 */
package com.vk.utils.sensor;

import androidx.annotation.FloatRange;

public interface RotationSensorEventProvider {
    public void onNormalizedRotationChanged(@FloatRange(from = -1.0, to = 1.0) float rotationX, @FloatRange(from = -1.0, to = 1.0) float rotationY);
    
    /**
     * Both helpers do nothing and ignore all of their arguments.
     */
    public static final class Defaults {
        public static void onRotationChanged(RotationSensorEventProvider provider, float rotationX, float rotationY) {
        }
        
        public static void onNormalizedRotationChanged(RotationSensorEventProvider provider, @FloatRange(from = -1.0, to = 1.0) float rotationX, @FloatRange(from = -1.0, to = 1.0) float rotationY) {
        }
    }
    
    public void onRotationChanged(float rotationX, float rotationY);
}
