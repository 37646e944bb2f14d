/*
 * Decides whether a throwable is reported to the tracker. Only non-API exceptions are reported,
 * and only a random sample of them, sized by a remote preference.
 */
package com.vk.utils;

import base.shared.metrics.MetricPrefs;
import base.shared.metrics.fabric.FabricTracker;

import com.vk.api.sdk.exceptions.VKApiException;

import java.util.Random;

public final class FabricTrackerThrowableFilter implements FabricTracker.ThrowableFilter {
    private final Random random;
    
    public FabricTrackerThrowableFilter() {
        super();
        this.random = new Random();
    }
    
    private final int getSampleFrequency() {
        // The preference defaults to 1, which reports every exception. Math.max keeps the bound at
        // least 1, because Random.nextInt throws on a bound of zero or less.
        return Math.max(1, MetricPrefs.INSTANCE.getInt("config_fabric_non_fatal_log_frequency", 1));
    }
    
    private final boolean isNotApiException(Throwable exception) {
        return !(exception instanceof VKApiException);
    }
    
    private final boolean shouldSample() {
        // Succeeds with probability 1/frequency. With a frequency of 10, roughly one call in ten
        // returns true.
        return this.random.nextInt(getSampleFrequency()) == 0;
    }
    
    public boolean shouldTrack(Throwable exception) {
        return shouldSample() && isNotApiException(exception);
    }
}
