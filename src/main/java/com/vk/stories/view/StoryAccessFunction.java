/*
 * RxJava mapping function that casts each input to Boolean and returns StoryView.mapAccessResult
 * for it together with the captured id and name.
 */
package com.vk.stories.view;

import io.reactivex.functions.Function;

public final class StoryAccessFunction implements Function {
    private final int id;
    private final String name;

    public StoryAccessFunction(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public final Object apply(Object obj) {
        return StoryView.mapAccessResult(this.id, this.name, (Boolean) obj);
    }
}
