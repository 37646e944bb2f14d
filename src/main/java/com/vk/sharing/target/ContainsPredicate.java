/*
 * Tests whether a target is already in the held list, using the list's contains and so
 * Target.equals; mergeResults uses it to drop duplicates.
 */
package com.vk.sharing.target;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class ContainsPredicate implements Function1<Target, Boolean> {
    private final ArrayList list;

    public ContainsPredicate(ArrayList list) {
        super();
        this.list = list;
    }

    public final Boolean invoke(Target target) {
        return this.list.contains(target);
    }
}
