/*
 * Tests whether a given target equals the stored one by calling the stored target's equals; if the
 * stored target is null, every call throws NullPointerException.
 */
package com.vk.sharing.target;

import kotlin.jvm.functions.Function1;

public final class TargetEqualsPredicate implements Function1<Target, Boolean> {
    private final Target target;

    public TargetEqualsPredicate(Target target) {
        super();
        this.target = target;
    }

    public final Boolean invoke(Target other) {
        return this.target.equals(other);
    }
}
