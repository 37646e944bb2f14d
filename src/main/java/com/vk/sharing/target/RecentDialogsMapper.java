/*
 * A stateless singleton that maps a recent and hint dialogs result to targets through
 * TargetsLoader.recentTargets, keeping only non-null dialogs whose canWrite is true, in their
 * original order.
 */
package com.vk.sharing.target;

import com.vk.im.engine.commands.contacts.RecentAndHintsDialogsGetCmd;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class RecentDialogsMapper implements Function1<RecentAndHintsDialogsGetCmd.Result, ArrayList<Target>> {

    public static final RecentDialogsMapper INSTANCE = new RecentDialogsMapper();

    private RecentDialogsMapper() {
        super();
    }

    public final ArrayList<Target> invoke(RecentAndHintsDialogsGetCmd.Result result) {
        return TargetsLoader.recentTargets(result);
    }
}
