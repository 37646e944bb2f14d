/*
 * Reads the link and an optional GroupPickerInfo from the intent, builds the SharingView and its
 * action panel, and hands control to a presenter. That presenter is GroupPickerPresenter when
 * picker info is present and CommonPresenter otherwise. The current presenter is the view's
 * listener and the loader's callback, and navigateTo swaps all three references together.
 * Presenters then drive the screen through the PresenterHost methods here. The Targets and
 * TargetsLoader live as long as the activity and are shared by every presenter it switches to.
 * Messages and posts go out as requests whose errors are only logged to VkTracker.
 */
package com.vk.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dalsaza.lite.auth.VKAccountManager;
import com.vk.api.base.ApiRequest;
import com.vk.api.wall.NewPostRequest;
import com.vk.core.util.ToastUtils;
import com.vk.im.ui.utils.ClipboardUtils;
import com.vk.metrics.eventtracking.VkTracker;
import com.vk.sharing.action.ActionsInfo;
import com.vk.sharing.attachment.AttachmentInfo;
import com.vk.sharing.picker.GroupPickerInfo;
import com.vk.sharing.target.Target;
import com.vk.sharing.target.Targets;
import com.vk.sharing.target.TargetsLoader;
import com.vk.sharing.view.SharingView;

import java.util.Collection;

/**
 * The sharing screen that SharingBridge opens for a link: it sends the link to chats with a
 * comment, posts it in the user's communities, copies it or hands it to other apps. Opened with
 * a GroupPickerInfo, it picks the owner one posts as and gives it back as the result.
 */
public final class SharingActivity extends AppCompatActivity implements BasePresenter.PresenterHost, SharingView.Callback {
    static final String EXTRA_LINK = "link";
    public static final String EXTRA_PICKER = "group_picker_info";
    /** The picked owner's id: a user's, or a community's as a negative number. */
    public static final String RESULT_OWNER_ID = "owner_id";

    /**
     * Kept across presenter switches, so the selection and loaded chats survive navigateTo.
     */
    private final Targets targets = new Targets();
    private final TargetsLoader loader = new TargetsLoader();
    private SharingView view;
    private ActionsInfo actionsInfo;
    @Nullable
    private GroupPickerInfo pickerInfo;
    @Nullable
    private String link;
    private BasePresenter presenter;

    /**
     * A null link is allowed; onCreate then turns off copying and sending to other apps.
     */
    public static void share(@NonNull Context context, @Nullable String link) {
        context.startActivity(new Intent(context, SharingActivity.class).putExtra(EXTRA_LINK, link));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        link = getIntent().getStringExtra(EXTRA_LINK);
        pickerInfo = getIntent().getParcelableExtra(EXTRA_PICKER);
        boolean hasLink = !TextUtils.isEmpty(link);
        // Copying and external sharing need a link, and posting to communities is offered only
        // outside picker mode. For example, a link together with picker info gives (true, false,
        // true).
        actionsInfo = new ActionsInfo(hasLink, pickerInfo == null, hasLink);
        view = new SharingView(this);
        view.setCallback(this);
        // The link also reaches the view through the attachment's extras, under the same key.
        Bundle extras = new Bundle();
        extras.putString(EXTRA_LINK, link);
        view.setActions(actionsInfo, new AttachmentInfo(extras));
        setContentView(view);
        // Runs last, once the view and loader exist, since navigateTo wires both to the presenter.
        navigateTo(pickerInfo != null ? new GroupPickerPresenter(this) : new CommonPresenter(this));
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter from the loader and stops any search while the screen is
        // destroyed.
        loader.setCallback(null);
        loader.cancelSearch();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is left to the current presenter, and super.onBackPressed is not called. For
        // example, WallPostPresenter returns to a new CommonPresenter.
        presenter.onBackClick();
    }

    @NonNull
    @Override
    public SharingView getView() {
        return view;
    }

    @NonNull
    @Override
    public ActionsInfo getActionsInfo() {
        return actionsInfo;
    }

    @Nullable
    @Override
    public GroupPickerInfo getGroupPickerInfo() {
        return pickerInfo;
    }

    @NonNull
    @Override
    public Targets getTargets() {
        return targets;
    }

    @NonNull
    @Override
    public TargetsLoader getTargetsLoader() {
        return loader;
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void navigateTo(@NonNull BasePresenter sharingPresenter) {
        // All three references switch together, so the view's events and the loader's results
        // reach the same presenter.
        presenter = sharingPresenter;
        loader.setCallback(sharingPresenter);
        view.setListener(sharingPresenter);
    }

    /** Opened for chats, never for a wall. */
    @Override
    public boolean isWallMode() {
        return false;
    }

    // The panel offers no settings, composer, attachments or draft (see onAction).

    @Override
    public void openSettings() {
    }

    @Override
    public void showComposer() {
    }

    @Override
    public void openAttachments() {
    }

    @Override
    public void saveDraft() {
    }

    private String withLink(@NonNull String message) {
        // Appends the link on a new line and trims the result. For example, "hi" with link L gives
        // "hi\nL", and an empty message gives just L. Without a link the message is sent
        // unchanged.
        return TextUtils.isEmpty(link) ? message : (message + "\n" + link).trim();
    }

    /** One message a chat: the comment and the link. */
    @Override
    public void sendWithComment(@NonNull String message, @NonNull Collection<Target> selection) {
        // Each target gets its own request. A failure is logged and does not stop the others, and
        // the screen is never told the outcome.
        for (Target target : selection) {
            new ApiRequest<Object>("messages.send").addParam("peer_id", target.id).addParam("message", withLink(message))
                    .toObservable().subscribe(result -> { }, VkTracker::logException);
        }
    }

    @Override
    public void postToGroups(@NonNull String message, @NonNull Collection<Target> selection) {
        for (Target target : selection) {
            // Community ids are negated to give the wall owner id, e.g. community 42 posts to
            // owner -42.
            post(-target.id, message);
        }
    }

    @Override
    public void repost(@NonNull String message, @NonNull WallRepostSettings settings) {
        // Using the user's own uid as owner puts the post on the user's wall; settings is not
        // read.
        post(VKAccountManager.getCurrent().getUid(), message);
    }

    private void post(int ownerId, @NonNull String message) {
        // The request is built with the current user as the poster, then pointed at the target
        // wall by setOwnerId.
        NewPostRequest request = new NewPostRequest(VKAccountManager.getCurrent().toUserProfile().toOwner());
        request.setOwnerId(ownerId);
        request.setText(withLink(message));
        request.toObservable().subscribe(result -> { }, VkTracker::logException);
    }

    @Override
    public void onTargetPicked(@NonNull Target target) {
        // Users keep their id and communities are negated, as RESULT_OWNER_ID expects. Only the
        // result is set here; the activity is not finished.
        setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT_OWNER_ID, target.isUser() ? target.id : -target.id));
    }

    @Override
    public void onFirstButtonClick() {
        // The first button sends and the second retries, both handled by whichever presenter is
        // current.
        presenter.onSendClick();
    }

    @Override
    public void onSecondButtonClick() {
        presenter.onRetryClick();
    }

    /** The panel's buttons: 1 copies the link, 2 posts in communities, 4 hands the link to other apps. */
    @Override
    public void onAction(int actionType) {
        // Any other value does nothing. Copying and sending out finish the screen, while 2 keeps
        // it open and leaves the next step to the presenter.
        switch (actionType) {
            case 1:
                ClipboardUtils.INSTANCE.copyToClipboard(this, link);
                ToastUtils.show(R.string.vk_share_link_copied);
                finish();
                break;
            case 2:
                presenter.onActionClick(2);
                break;
            case 4:
                // The chooser is started before finish, so it is shown after this screen closes.
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
                startActivity(Intent.createChooser(send, null));
                finish();
                break;
        }
    }
}
