package com.vk.core.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A screen with a presenter, which starts once the screen's view is made and stops with it; back
 * goes to the presenter first. A subclass sets the presenter or gives its own getPresenter.
 */
public abstract class BaseMvpFragment<P extends BaseMvpFragment.Presenter> extends BaseFragment {
    public interface Presenter {
        void onCreate();

        void onDestroy();

        /** Whether the presenter took the back press. */
        default boolean handleBackPress() {
            return false;
        }
    }

    protected P presenter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    public P getPresenter() {
        return presenter;
    }

    public void attachPresenter(@Nullable P presenter) {
        this.presenter = presenter;
    }

    /** Disposed when the screen is destroyed. */
    protected void disposeOnDestroy(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        P presenter = getPresenter();
        if (presenter != null) presenter.onCreate();
    }

    @Override
    public boolean onBackPressed() {
        P presenter = getPresenter();
        return presenter != null && presenter.handleBackPress();
    }

    @Override
    public void onDestroyView() {
        P presenter = getPresenter();
        if (presenter != null) presenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}
