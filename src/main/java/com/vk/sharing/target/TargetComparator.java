/*
 * A stateless singleton comparator that orders two targets only by delegating to Targets.compare,
 * with no tie-breaking of its own.
 */
package com.vk.sharing.target;

import java.util.Comparator;

public final class TargetComparator implements Comparator<Target> {

    public static final TargetComparator INSTANCE = new TargetComparator();

    private TargetComparator() {
        super();
    }

    public final int compare(Target first, Target second) {
        return Targets.compare(first, second);
    }
}
