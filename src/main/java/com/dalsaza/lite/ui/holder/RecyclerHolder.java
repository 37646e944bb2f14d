package com.dalsaza.lite.ui.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import me.grishka.appkit.views.UsableRecyclerView;

/** A list row (inflated from its layout, or a view made for it) that shows one item of type T. */
public abstract class RecyclerHolder<T> extends UsableRecyclerView.r {
    /** The list the row was made for; null for a row made from its view alone. */
    protected final ViewGroup parent;
    /** The item shown, kept by bindItem; null before the first bind. */
    protected T item;

    public RecyclerHolder(View itemView) {
        this(itemView, null);
    }

    public RecyclerHolder(@LayoutRes int layout, ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false), parent);
    }

    /** Over a view made for it. */
    public RecyclerHolder(View view, @Nullable ViewGroup parent) {
        super(view);
        this.parent = parent;
    }

    public T getItem() {
        return item;
    }

    public Resources getResources() {
        return itemView.getResources();
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public <V extends View> V findView(@IdRes int id) {
        return itemView.findViewById(id);
    }

    public Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(itemView.getContext(), id);
    }

    public String getString(@StringRes int id) {
        return itemView.getContext().getString(id);
    }

    public String getQuantityString(@PluralsRes int id, int quantity, Object... args) {
        return itemView.getResources().getQuantityString(id, quantity, args);
    }

    public String formatString(@StringRes int id, Object... args) {
        return itemView.getContext().getString(id, args);
    }

    public void bindItem(T item) {
        this.item = item;
        bind(item);
    }

    public abstract void bind(T item);
}
