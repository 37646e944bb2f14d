/*
 * Declares what a story's ask-a-question screen offers: text checks and sanitizing, keyboard and
 * dismissal control, sending a question, and a publish-permission query. Visibility and State each
 * name the same three audiences: public, author only and anonymous.
 */
package com.vk.stories.view.question;

import com.vk.api.stories.StoriesAskQuestion;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface StoryViewAskQuestionContract
{
    boolean hasText();

    void showKeyboard();

    void hideKeyboard();

    void dismiss();

    CharSequence sanitizeText( CharSequence charSequence );

    /**
     * Nothing is returned; the outcome arrives through exactly one of the callbacks, and success
     * receives a String.
     */
    void sendQuestion( StoriesAskQuestion.Params question, Function1<? super String, Unit> success, Function1<? super Throwable, Unit> error );

    /**
     * The answer comes back asynchronously through the callback rather than as a return value.
     */
    void requestPublishAllowed( Function1<? super Boolean, Unit> allowed );

    void setInputEnabled( boolean state );

    void setButtonsState( boolean attached, boolean changeAlpha );

    enum Visibility
    {
        VISIBILITY_PUBLIC,
        VISIBILITY_ONLY_AUTHOR,
        VISIBILITY_ANONYMOUS
    }

    enum State
    {
        STATE_PUBLIC,
        STATE_ONLY_AUTHOR,
        STATE_ANONYMOUS
    }
}
