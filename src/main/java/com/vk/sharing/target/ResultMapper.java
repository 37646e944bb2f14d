/*
 * Adapts a Kotlin Function1 to an RxJava Function so a command result can be mapped to targets
 * inside a Single chain; the mapper's output is cast unchecked to ArrayList.
 */
package com.vk.sharing.target;

import io.reactivex.functions.Function;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class ResultMapper<T0> implements Function<T0, ArrayList<Target>> {
    private final Function1 mapper;

    public ResultMapper(Function1 mapper) {
        super();
        this.mapper = mapper;
    }

    public final ArrayList<Target> apply(Object value) {
        return (ArrayList) this.mapper.invoke(value);
    }
}
