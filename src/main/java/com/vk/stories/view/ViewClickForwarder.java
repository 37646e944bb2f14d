/*
 * Click listener bound to one StoryView.ViewClickHandler instance; each click passes the clicked
 * View straight to that handler's handleClick.
 */
package com.vk.stories.view;

import android.view.View;

public final class ViewClickForwarder implements View.OnClickListener {
    private final StoryView.ViewClickHandler handler;

    public ViewClickForwarder(StoryView.ViewClickHandler viewClickHandler) {
        this.handler = viewClickHandler;
    }

    @Override
    public final void onClick(View view) {
        this.handler.handleClick(view);
    }
}
