package com.dalsaza.lite;

/** The attribute sets of the app's own views, as their constructors read them. */
public final class StyleableAttrs {
    public static final int[] StoryParentView = R.styleable.StoryParentView;
    public static final int[] PollSettingView = R.styleable.PollSettingView;
    public static final int[] VerticalStackLayout = R.styleable.VerticalStackLayout;
    public static final int[] VoipButton = R.styleable.VoipButton;
}
