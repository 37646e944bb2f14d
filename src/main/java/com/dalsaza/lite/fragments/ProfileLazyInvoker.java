/*
 * Kotlin Function0 whose invoke() calls provideValue on the stored fragment each time. No result
 * is cached, so every call reaches the fragment again.
 */
package com.dalsaza.lite.fragments;

import kotlin.jvm.functions.Function0;

public final class ProfileLazyInvoker implements Function0 {
    private final ProfileFragment fragment;

    public ProfileLazyInvoker(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return this.fragment.provideValue();
    }
}
