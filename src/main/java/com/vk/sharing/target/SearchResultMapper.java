/*
 * A stateless singleton that maps a message search result to targets through
 * TargetsLoader.searchTargets, skipping null dialogs and dialogs whose canWrite is false.
 */
package com.vk.sharing.target;

import com.vk.im.engine.commands.messages.MsgSearchExtCmd;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class SearchResultMapper implements Function1<MsgSearchExtCmd.Result, ArrayList<Target>> {

    public static final SearchResultMapper INSTANCE = new SearchResultMapper();

    private SearchResultMapper() {
        super();
    }

    public final ArrayList<Target> invoke(MsgSearchExtCmd.Result result) {
        return TargetsLoader.searchTargets(result);
    }
}
