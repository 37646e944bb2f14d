package com.vk.profile.ui.header;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.ExtendedUserProfile;
import com.vk.common.view.TextViewEllipsizeEnd;
import com.vk.core.utils.VerifyInfoHelper.ColorTheme;
import com.vk.imageloader.view.VKImageView;
import com.vk.profile.ui.community.CommunityBorderedImageView;
import com.vk.profile.ui.components.HeaderActionButtons;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A profile's header, laid out from its subclass's layout: the photo, the name and labels, the
 * cover with its scrim, the overlay that fades in as it scrolls away, the notice of an unavailable
 * profile and the buttons row (styled by the subclass's backgrounds and colours).
 */
public abstract class BaseHeaderView extends LinearLayout {
    public VKImageView profilePhoto;
    public TextViewEllipsizeEnd profileName;
    public TextView label;
    public View overlay;
    public View groupCover;
    public View scrim1;
    public HeaderActionButtons actionButtons;
    /** The user's online line and the mark over the user's own photo, where the layout has them. */
    public TextView lastSeen;
    public View profilePhotoIcon;
    public boolean hasParallax;
    public boolean circleAvatar;
    private final TextView unavailableText;
    private Function1<? super BaseHeaderView, Unit> onAttachViewListener;

    public BaseHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
        profilePhoto = findViewById(R.id.profile_photo);
        profileName = findViewById(R.id.profile_name);
        label = findViewById(R.id.label);
        overlay = findViewById(R.id.overlay);
        groupCover = findViewById(R.id.cover);
        scrim1 = findViewById(R.id.scrim1);
        actionButtons = findViewById(R.id.header_action_buttons);
        unavailableText = findViewById(R.id.unavailable_text);
        lastSeen = findViewById(R.id.last_seen);
        profilePhotoIcon = findViewById(R.id.profile_photo_icon);
    }

    public abstract int getLayoutRes();

    public boolean getWide() {
        return false;
    }

    public boolean getForceDark() {
        return false;
    }

    public int getPrimaryButtonBackground() {
        return 0;
    }

    public int getSecondaryButtonBackground() {
        return 0;
    }

    public int getPrimaryIconColor() {
        return 0;
    }

    public int getSecondaryIconColor() {
        return 0;
    }

    public ColorTheme getVerifyIconsTheme() {
        return ColorTheme.normal;
    }

    public boolean isParallaxEnabled() {
        return hasParallax;
    }

    public abstract int getAvatarPlaceholder();

    public abstract int getAvatarPlaceholderInCircle();

    public abstract int getAvatarStub();

    public VKImageView getProfilePhoto() {
        return profilePhoto;
    }

    public TextViewEllipsizeEnd getProfileName() {
        return profileName;
    }

    public View getGroupCover() {
        return groupCover;
    }

    /** Takes the theme's colours again. */
    public void applyTheme() {
        bindButtonsStyle();
        actionButtons.updateButtons();
    }

    /** Styles the buttons row for this header; the subclass binds the rest of the profile. */
    public void bindProfile(ExtendedUserProfile profile) {
        bindButtonsStyle();
    }

    private void bindButtonsStyle() {
        actionButtons.setPrimaryButtonBackground(getPrimaryButtonBackground());
        actionButtons.setSecondaryButtonBackground(getSecondaryButtonBackground());
        if (getPrimaryIconColor() != 0) actionButtons.setPrimaryIconColor(getPrimaryIconColor());
        if (getSecondaryIconColor() != 0) actionButtons.setSecondaryIconColor(getSecondaryIconColor());
        actionButtons.setButtonsType(getWide() ? 0 : 2);
    }

    public void setButtons(List<HeaderActionButtons.ActionButtonSpec> buttons) {
        actionButtons.setButtonHolders(buttons);
        actionButtons.updateButtons();
    }

    public void setButtonsClick(View.OnClickListener listener) {
        actionButtons.setOnButtonClickListener(listener);
    }

    /** A verified profile: the mark after its name, and on a community's photo. */
    public void setVerifiedName(Drawable icon) {
        profileName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
        if (profilePhoto instanceof CommunityBorderedImageView) ((CommunityBorderedImageView) profilePhoto).setVerified(true);
    }

    /** The photo loads as usual. */
    public void showDefault() {
        profilePhoto.setVisibility(View.VISIBLE);
        unavailableText.setVisibility(View.GONE);
        actionButtons.setAlpha(1f);
    }

    /** A profile without a photo shows the placeholder. */
    public void showEmptyPhoto() {
        profilePhoto.setVisibility(View.VISIBLE);
        profilePhoto.loadResource(circleAvatar ? getAvatarPlaceholderInCircle() : getAvatarPlaceholder());
    }

    /** An unavailable profile shows the stub and its notice in place of the content. */
    public void showUnavailable() {
        profilePhoto.loadResource(getAvatarStub());
        unavailableText.setVisibility(View.VISIBLE);
    }

    public void setUnavailableText(CharSequence text) {
        unavailableText.setText(text);
    }

    /** Hears the header each time it is attached to the window (the screen's parallax follows it). */
    public void setOnAttachViewListener(Function1<? super BaseHeaderView, Unit> listener) {
        onAttachViewListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onAttachViewListener != null) onAttachViewListener.invoke(this);
    }
}
