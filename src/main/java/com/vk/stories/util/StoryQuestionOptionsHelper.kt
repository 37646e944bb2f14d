/*
 * Builds the options menu for a question attached to a story and carries out the chosen option.
 * buildOptionsDialog picks its items from three things: whether the question is anonymous, whether
 * the story owner wrote it, and whether its author is banned. Each item calls one private action.
 * Ban and unban send a stories request and handle its Boolean reply on the UI thread. A true reply
 * publishes a StoryQuestionAuthorBanUpdate on ClickableEventBus, shows a confirmation snackbar and
 * reports the action, while a false reply or an error shows the error snackbar. Delete publishes
 * its update before the request is sent.
 */
package com.vk.stories.util

import android.annotation.SuppressLint
import android.content.Context
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.vk.api.stories.StoriesBanQuestionAuthor
import com.vk.api.stories.StoriesBanQuestionReason
import com.vk.api.stories.StoriesDeleteQuestion
import com.vk.api.stories.StoriesUnbanQuestionAuthor
import com.vk.attachpicker.fragment.StoryReporter
import com.vk.core.dialogs.alert.VkAlertDialog
import com.vk.core.dialogs.snackbar.VkSnackbar
import com.vk.core.fragments.FragmentManagerImplProvider
import com.vk.core.util.AlertDialogs
import com.vk.core.util.ResUtils
import com.vk.core.util.Screen
import com.vk.core.util.toActivity
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryQuestionEntry
import com.vk.dto.stories.model.StoryViewAction
import com.vk.log.L
import com.vk.navigation.Navigator
import com.vk.profile.ui.BaseProfileFragment
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.scheme.SchemeStatEx
import com.vk.stories.StoriesController
import com.vk.stories.clickable.ClickableEventBus
import com.vk.stories.clickable.StoryClickableController
import com.vk.stories.view.BaseStoryView
import com.vk.stories.view.StoryView
import com.vk.webapp.fragments.ReportFragment

/**
 * Keeps only the four constructor values, and every action reads them, so one helper serves
 * exactly one question of one story.
 */
class StoryQuestionOptionsHelper(private val context: Context, private val storyEntry: StoryEntry, private val storyView: StoryView, private val questionEntry: StoryQuestionEntry) {

    @SuppressLint("CheckResult")
    private fun banAuthor(banQuestionReason: StoriesBanQuestionReason) {
        // The reason is passed to the request as given, and the only caller passes OTHER. A false
        // reply and a thrown error end the same way: the error snackbar is shown and nothing is
        // published on the bus.
        StoriesBanQuestionAuthor(storyEntry.ownerId, storyEntry.id, questionEntry.id, banQuestionReason).toUiObservable().subscribe({ isAuthorBanned ->
            if (isAuthorBanned) {
                // The first argument is the story id, which StoryQuestionAuthorBanUpdate exposes
                // as getId(). A null profile id makes the update mark only this question.
                ClickableEventBus.bus().publish(StoryQuestionAuthorBanUpdate(this.storyEntry.id, this.questionEntry.id, this.questionEntry.profile?.uid, true))
                // isAnonymous picks between the anonymous and the named wording for both the
                // snackbar text and the reported action.
                val message = ResUtils.str(if (isAnonymous()) R.string.story_anonymous_author_banned else R.string.story_author_banned)
                showMessage(message)
                reportAction(if (isAnonymous()) StoryViewAction.QUESTION_BAN_ANONYMOUS_AUTHOR else StoryViewAction.QUESTION_BAN_AUTHOR)
            } else {
                showErrorSnackbar()
            }
        }, { throwable ->
            L.error("Can't ban author of question", throwable);
            showErrorSnackbar()
        })
    }

    private fun showSnackbar(snackbarBuilder: VkSnackbar.SnackbarBuilder) {
        // When there is neither a dialog window nor an activity window, the builder falls back to
        // its own show().
        resolveWindow()?.let { snackbarBuilder.showIn(it) }
                ?: snackbarBuilder.show()
    }

    private fun reportAction(action: StoryViewAction) {
        // Every report carries the question entry and the story view's analytics parameters.
        StoryReporter.reportQuestionAction(action, questionEntry, storyView.analyticsParams)
    }

    private fun showMessage(message: String) {
        showSnackbar(VkSnackbar.SnackbarBuilder(context).also {
            it.setMargin(Screen.dp(8))
            it.setIcon(R.drawable.ic_snack_done_16)
            it.setMessage(message)
        })
    }

    @SuppressLint("CheckResult")
    private fun deleteQuestion() {
        // The delete update goes out on the bus before the request, so listeners get it without
        // waiting for the server. The reply only decides between reporting the delete and showing
        // the error snackbar.
        ClickableEventBus.bus().publish(StoryQuestionDeleteUpdate(storyEntry.id, questionEntry.id))
        StoriesDeleteQuestion(storyEntry.ownerId, storyEntry.id, questionEntry.id).toUiObservable().subscribe({ isDeleted ->
            if (isDeleted) {
                reportAction(StoryViewAction.QUESTION_DELETE)
            } else {
                showErrorSnackbar()
            }
        }, { throwable ->
            L.error("Can't delete question", throwable);
            showErrorSnackbar()
        })
    }

    // Prefers the window of the dialog shown over the story, falling back to the activity window
    private fun resolveWindow(): Window? {
        // The cast requires storyView to be a BaseStoryView; any other StoryView makes it throw
        // ClassCastException.
        val windowFromDialog = (storyView as BaseStoryView).currentDialog?.window
        if (windowFromDialog != null) return windowFromDialog

        return context.toActivity()?.window
    }

    /**
     * authorId!! throws on null. buildOptionsDialog offers this item only when isAnonymous is
     * false, and that requires a non-null authorId.
     */
    private fun openAuthorProfile() {
        (questionEntry.authorId!!.let { BaseProfileFragment.Builder(it) } as Navigator)
                .open(context)
        reportAction(StoryViewAction.QUESTION_GO_TO_AUTHOR)
    }

    /**
     * For example, anonymous=false with a null profile still returns true. That hides the message
     * and profile items and selects the anonymous ban texts.
     */
    private fun isAnonymous(): Boolean = questionEntry.anonymous || questionEntry.profile == null || questionEntry.authorId == null

    private fun messageSendCallback() {
        showMessage(ResUtils.str(R.string.messages_sent))
        // The source is QUESTION_STORY, and both screen arguments are the story viewer screen.
        StoryReporter.reportSendMessage(StoriesController.SourceType.QUESTION_STORY,
                SchemeStatEx.fromScreen(SchemeStat.EventScreen.STORY_VIEWER),
                SchemeStatEx.fromScreen(SchemeStat.EventScreen.STORY_VIEWER))
        reportAction(StoryViewAction.QUESTION_SEND_MESSAGE)
    }

    private fun openReportDialog() {
        // The report points at the question through the story owner id and the question id, with
        // type story_question.
        ReportFragment.Builder().apply {
            setType("story_question")
            setOwnerId(storyEntry.ownerId)
            setItemId(questionEntry.id)
        }.open(context)
    }

    private fun openClickableController() {
        StoryClickableController.openQuestion(context, null, storyEntry, questionEntry, storyView.analyticsParams)
    }

    private fun showBanConfirmDialog() {
        // For a named author, the title is formatted with the question text, or an empty string
        // when the text is null. Confirming reports the ban and then bans with reason OTHER;
        // cancelling does nothing.
        VkAlertDialog.Builder(context)
                .setMessage(if (isAnonymous()) ResUtils.str(R.string.story_question_anonymous_author_ban_title)
                else ResUtils.str(R.string.question_ban_author_title, questionEntry.text
                        ?: ""))
                .setPositiveButton(R.string.question_ban_button) { _, _ ->
                    StoryReporter.reportAuthorBan()
                    banAuthor(StoriesBanQuestionReason.OTHER)
                }
                .setNegativeButton(R.string.cancel, null).show()
    }

    private fun showErrorSnackbar() {
        showSnackbar(VkSnackbar.SnackbarBuilder(context).also {
            it.setMargin(Screen.dp(8))
            it.setIcon(R.drawable.ic_snack_error_16)
            it.setMessage(R.string.error)
        })
    }

    private fun showMessageDialog() {
        (StoryQuestionMessageDialog.Builder(storyEntry, questionEntry).createFragment() as StoryQuestionMessageDialog).apply {
            // After a message is sent, messageSendCallback shows the sent snackbar and reports
            // both the send and the action.
            setMessageSendCallback { messageSendCallback() }
        }.run {
            // A non-activity context shows nothing. So does an activity that is neither a
            // FragmentManagerImplProvider nor a FragmentActivity.
            this@StoryQuestionOptionsHelper.context.toActivity()?.let {
                if (it is FragmentManagerImplProvider) {
                    this.showDialog(it.getFragmentManagerImpl(), "story_message_dialog")
                } else if (it is FragmentActivity) {
                    this.show(it.supportFragmentManager, "story_message_dialog")
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun unbanAuthor() {
        // Unlike ban, unban sends the request at once with no confirmation dialog. The update with
        // banned=false is published only after a true reply.
        StoriesUnbanQuestionAuthor(storyEntry.ownerId, storyEntry.id, questionEntry.id).toUiObservable().subscribe({ isAuthorUnbanned ->
            if (isAuthorUnbanned) {
                ClickableEventBus.bus().publish(StoryQuestionAuthorBanUpdate(this.storyEntry.id, this.questionEntry.id, this.questionEntry.profile?.uid, false))

                showMessage(ResUtils.str(if (isAnonymous()) R.string.story_anonymous_author_unbanned
                else R.string.story_author_unbanned))
                reportAction(if (isAnonymous()) StoryViewAction.QUESTION_UNBAN_ANONYMOUS_AUTHOR else StoryViewAction.QUESTION_UNBAN_AUTHOR)
            } else {
                showErrorSnackbar()
            }
        }, { throwable ->
            L.error("Can't unban author of question", throwable);
            showErrorSnackbar()
        })
    }

    fun buildOptionsDialog(): AlertDialog {
        val anonymous = isAnonymous()
        // The story owner asked the question themselves
        val isMe = storyEntry.ownerId == questionEntry.authorId

        val builder = AlertDialogs.createBuilder(context).apply {
            addItem(R.string.story_question_open_clickable) { openClickableController() }
            // Worked example: a named question from someone else on a story with a positive owner
            // id gives six items (open, send message, author profile, report, ban or unban,
            // delete). An anonymous one drops message and profile, leaving four. The owner's own
            // question shows only open and delete. isMe is false when authorId is null.
            if (!anonymous && !isMe) {
                if (storyEntry.ownerId > 0) addItem(R.string.question_send_message_btn) { showMessageDialog() }
                val authorName = questionEntry.authorName ?: questionEntry.profile?.name
                addTextItem(ResUtils.str(R.string.story_question_open_author_profile, authorName)) {
                    openAuthorProfile()
                }
            }
            if (!isMe) {
                addItem(R.string.report_question) { openReportDialog() }
                // banned is read once, when the menu is built, so the item's label and the action
                // it runs agree.
                val isBanned = questionEntry.banned
                addItem(if (isBanned) R.string.story_question_unban_author_button else R.string.story_question_ban_author) {
                    if (isBanned) unbanAuthor() else showBanConfirmDialog()
                }
            }
            addItem(R.string.delete) { deleteQuestion() }
        }
        // Reported each time the menu is built. The returned dialog is created but not shown;
        // showing it is left to the caller.
        StoryReporter.reportQuestionOptions()
        return builder.alertBuilder().create()
    }
}
