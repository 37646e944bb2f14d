/*
 * Adapts a Kotlin Function1 to an RxJava Function: apply passes its argument to invoke and returns
 * whatever comes back.
 */
package com.vk.stories.util;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

final class StoryChooseActivityLoader1 implements Function {
    private final Function1 function;

    StoryChooseActivityLoader1(Function1 function1) {
        this.function = function1;
    }

    @Override
    public final Object apply(Object obj) {
        return this.function.invoke(obj);
    }
}
