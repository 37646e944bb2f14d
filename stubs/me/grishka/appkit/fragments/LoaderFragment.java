package me.grishka.appkit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vk.api.base.ThrowableExt;
import com.vk.api.sdk.exceptions.VKApiExecutionException;

import io.reactivex.disposables.Disposable;

/**
 * Stand-in for appkit's LoaderFragment (the library is not served here): a fragment that loads
 * its content (W4, through doLoadData), shows a progress bar until it is loaded (P3 shows the
 * content) and shows the error that a load ended in. The content's layout may be given (s0); P is
 * the fragment's view.
 */
public abstract class LoaderFragment extends AppKitFragment {
    /** Whether the content is loaded. */
    protected boolean Q;
    /** The running load, disposed of with the fragment. */
    protected Disposable T;
    /** The pull-to-refresh layout that the content has, if any. */
    protected SwipeRefreshLayout refreshLayout;
    /** The fragment's view. */
    protected View P;
    /** The content's layout; 0 where onCreateContentView makes it. */
    protected int contentLayout;
    private ProgressBar progress;
    private View content;

    /** Starts loading the content. */
    protected abstract void doLoadData();

    /** The content comes from this layout. */
    public void s0(int layout) {
        contentLayout = layout;
    }

    /** The view of the loaded content. */
    protected abstract View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        content = onCreateContentView(inflater, root);
        root.addView(content);
        progress = new ProgressBar(inflater.getContext());
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        content.setVisibility(Q ? View.VISIBLE : View.INVISIBLE);
        progress.setVisibility(Q ? View.GONE : View.VISIBLE);
        P = root;
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        content = null;
        progress = null;
        P = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (T != null) T.dispose();
    }

    /** Loads the content. */
    public void W4() {
        if (progress != null && !Q) progress.setVisibility(View.VISIBLE);
        doLoadData();
    }

    /** The content is loaded. */
    public void onDataLoaded() {
        Q = true;
    }

    /** Shows the content in place of the progress bar. */
    public void P3() {
        if (content == null) return;
        content.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    /** A refresh ended: the refresh layout's spinner stops. */
    public void q1() {
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    /** A load failed with this error. */
    public void a(VKApiExecutionException error) {
        if (progress != null) progress.setVisibility(View.GONE);
        q1();
        ThrowableExt.showError(error);
    }
}
