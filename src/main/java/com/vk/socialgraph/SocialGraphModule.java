/*
 * Keeps one SocialGraphStrategy and one SocialStatSender in static fields behind a single shared
 * instance. setServices stores both, the getters return them, and reset clears both, so the
 * getters return null before setServices runs or after reset.
 */
package com.vk.socialgraph;

public final class SocialGraphModule {

    public final static SocialGraphModule instance = new SocialGraphModule();
    private static SocialGraphStrategy strategy;
    private static SocialStatSender statSender;

    private SocialGraphModule() {
    }

    public final SocialStatSender getStatSender() {
        return statSender;
    }

    public final void setServices(SocialGraphStrategy strategy, SocialStatSender statSender) {
        SocialGraphModule.strategy = strategy;
        SocialGraphModule.statSender = statSender;
    }

    public final SocialGraphStrategy getStrategy() {
        return strategy;
    }

    public final void reset() {
        strategy = null;
        statSender = null;
    }

}
