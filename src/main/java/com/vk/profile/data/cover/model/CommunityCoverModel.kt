/*
 * Builds and drives a cover carousel of story entries on a community profile. The carousel is
 * shown in a community pager and can be mirrored in a news feed pager. Factory.create turns story
 * containers into image or video items numbered in order. The model then tracks the current index,
 * a shared animated progress value and a playback state in newsFeedState. Two ValidatorSet
 * instances gate behaviour: the listener on settings starts or pauses playback, and the listener
 * on initialSettings animates progress up or down. The flags of initialSettings are fed by VoIP
 * state events from RxBus and by audio focus changes. Call initialize to start the VoIP
 * subscription; release clears it along with the items, and makes later positioning, binding and
 * playback calls do nothing.
 */
package com.vk.profile.data.cover.model

import android.animation.ValueAnimator
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import base.core.util.validation.ValidatorSet
import b.h.v.RxBus
import com.vk.core.extensions.addTo
import com.vk.core.util.MediaLoadingInfo
import com.vk.core.util.OsUtil
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.extensions.runOnLayout
import com.vk.media.player.audiofocus.VkAudioFocusListener
import com.vk.profile.e.LiveCoversTracker
import com.vk.profile.presenter.CommunityPresenter
import com.vk.profile.ui.cover.CoverViewItem
import com.vk.profile.ui.cover.CoverViewPager
import com.vk.voip.VoipViewModel
import com.dalsaza.lite.audio.utils.Utils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.lang.ref.WeakReference

/**
 * The presenter supplies the default for enabled and the owner id that every tracking call needs.
 */
class CommunityCoverModel(val presenter: CommunityPresenter) {

    companion object Factory {
        /**
         * Only entries with a video or a photo become items, and a video entry becomes a
         * VideoCoverItem even if it also has a photo. Example: containers holding [photo, empty,
         * video] and [photo] yield three items.
         */
        fun create(
            presenter: CommunityPresenter,
            entries: List<StoriesContainer>
        ): CommunityCoverModel {
            val model = CommunityCoverModel(presenter)
            entries.forEach {
                val entries = it.storyEntries

                entries.forEach {
                    if (it.video != null || it.photo != null) {
                        model.items.add(createItem(it, model))
                    }
                }
            }

            // Indexes are set after every container has been flattened, so they run from 0 to
            // size-1 across containers instead of restarting for each one; for the example above
            // they are 0, 1, 2.
            model.items.forEachIndexed { index, item ->
                item.index = index
            }
            return model
        }

        private fun createItem(
            entry: StoryEntry,
            model: CommunityCoverModel
        ) = if (entry.video == null) {
            ImageCoverItem(
                entry = entry,
                model = model
            )
        } else {
            VideoCoverItem(
                entry = entry,
                model = model
            )
        }
    }

    val items = ArrayList<BaseCoverItem>()
    val settings: ValidatorSet
    val initialSettings = ValidatorSet()
    val preloaderManager: LiveCoverPreloaderManager
    var newsFeedPager: CoverViewPager? = null
        private set
    var communityPager: CoverViewPager? = null
        private set
    private var animator: ValueAnimator? = null
    var currentIndex = 0
        private set
    var progress = 0f
    var active = false
        set(value) {
            field = value
        }
    /**
     * Falls back to true when the presenter has no profile.
     */
    var enabled = presenter.getProfile()?.isCoverEnabled ?: true
    var released = false
        private set
    var loading = false
        private set
    /**
     * Set to 1 by playCurrent and to 2 when items are paused or the pager refreshes after playing;
     * selectItem and setView restart playback only in state 1.
     */
    var newsFeedState: Int = 0
    var audioFocusGranted = false
        private set
    private var audioFocusRequest: AudioFocusRequest? = null
    private var focusListener: AudioManager.OnAudioFocusChangeListener? = null
    private val disposables = CompositeDisposable()

    init {
        preloaderManager = LiveCoverPreloaderManager()
        settings = ValidatorSet()
        // The callback gets a boolean: true plays the current item, and false cancels the progress
        // updates of every item through refreshCurrentPager.
        settings.setListener {
            if (it) {
                startPlayback(this)
            } else {
                refreshCurrent(this)
            }
        }
        settings.apply {
            setName("kek")
            setValid(0, true)
            setValid(1, true)
            setValid(2, false)
            setValid(3, true)
            setValid(5, true)
            setValid(6, true)
        }
    }

    /**
     * Clearing disposables before subscribing lets initialize run again without a second VoIP
     * subscription. Flag 0 starts from the current idle state and then follows each
     * StateChangedEvent, so a call in progress holds the cover progress down.
     */
    fun initialize() {

        initialSettings.setListener {
            animateCover(this, it)
        }
        initialSettings.setValid(0, VoipViewModel.isIdle())
        initialSettings.setValid(1, false)
        initialSettings.setValid(2, false)

        disposables.clear()

        // Bus events are untyped, and the predicate lets only StateChangedEvent through, so the
        // cast in VoipEventMapper always succeeds.
        val d = RxBus.getInstance().events
            .filter(VoipEventPredicate)
            .map(VoipEventMapper)
            .subscribe(Consumer<VoipViewModel.StateChangedEvent> {
                "voip ${it.state == VoipViewModel.State.Idle}"
                initialSettings.setValid(0, it.state == VoipViewModel.State.Idle)
            })

        d.addTo(disposables)
    }


    private fun animateCover(
        model: CommunityCoverModel,
        active: Boolean
    ) {
        model.animateProgress(active)
    }

    private fun refreshCurrent(model: CommunityCoverModel) {
        model.refreshCurrentPager()
    }

    /**
     * Width and height default to the pager's measured size. With active=false, newsFeedPager is
     * cleared, so updatePagers stops mirroring progress there. Nothing happens at all when the
     * pager has no current view item.
     */
    fun updateItemPosition(
        pager: CoverViewPager,
        active: Boolean,
        height: Int = pager.measuredHeight,
        width: Int = pager.measuredWidth,
        listener: Runnable? = null
    ) {
        if (released) return
        pager.currentViewItem?.let {
            items[currentIndex].onItemPositioned(it, width, height, active, listener)
            newsFeedPager = if (active) pager else null
        }
    }

    /**
     * Only the first pager to be attached calls settings.validate(); later calls just replace
     * communityPager.
     */
    fun setView(pager: CoverViewPager) {
        pager.runOnLayout {
            // State 1 is moved to 2 before the refresh, so playback restarts only if
            // refreshCurrentItem re-enters playCurrent and sets the state back to 1.
            if (newsFeedState == 1) {
                newsFeedState = 2
                pager.refreshCurrentItem()
                if (newsFeedState == 1) {
                    startPlayback(this)
                }
            } else {
                pager.refreshCurrentItem()
            }
        }
        if (communityPager == null) {
            communityPager = pager
            settings.validate()
        }
        communityPager = pager
    }

    private fun startPlayback(model: CommunityCoverModel) {
        model.playCurrent()
    }

    /**
     * Views from any other pager are ignored. The view always goes to the current item, which then
     * applies its stored state to it.
     */
    fun bindItem(pager: CoverViewPager, item: CoverViewItem) {
        if (released) return
        if (communityPager == pager) {
            items[currentIndex].attachItem(item)
        }
    }

    /**
     * Runs for the community pager, or for any pager once the state is already 2. Only progress
     * updates are cancelled; onHide is not called, so tracking stays pending.
     */
    private fun pauseItems(pager: CoverViewPager) {
        if (communityPager == pager || newsFeedState == 2) {
            newsFeedState = 2
            items.forEach { it.cancelUpdate() }
        }
    }

    /**
     * Listeners are removed before cancel so the old animator stops writing progress. The new one
     * starts from the current value: at 0.3, deactivating runs 0.3→0 over 400 ms and passes each
     * value to every item.
     */
    private fun animateProgress(active: Boolean) {
        animator?.removeAllListeners()
        animator?.cancel()
        animator = ValueAnimator.ofFloat(progress, if (active) 1f else 0f).apply {
            addUpdateListener {
                progress = it.animatedValue as Float
                items.forEach {
                    it.onProgressChanged(progress)
                }
            }
            duration = 400
            start()
        }
    }

    private fun refreshCurrentPager() {
        communityPager?.let {
            pauseItems(it)
        }
    }

    /**
     * The current item is shown and gets a listener that stops the community pager's current state
     * while the model is not released. Each other item is hidden, which ends its tracking and its
     * scheduled updates.
     */
    private fun playCurrent() {
        if (communityPager != null && !released) {
            newsFeedState = 1
            items.forEachIndexed { index, item ->
                if (index == currentIndex) {
                    item.listener = {
                        "released $released"
                        if (!released) {
                            communityPager?.stopCurrentState()
                        }
                    }
                    item.onShown()
                } else {
                    item.onHide()
                }
            }
        }
    }

    /**
     * Compares sizes, then entry ids position by position, so the same entries in another order
     * count as different; null is always different.
     */
    fun isDifferentFrom(model: CommunityCoverModel?): Boolean {
        if (model == null) return true
        if (items.size != model.items.size) return true
        items.forEachIndexed { index, cover ->
            if (model.items[index].entry.id != cover.entry.id) {
                return true
            }
        }
        return false
    }

    /**
     * Only video items are prepared, and a video that cannot autoplay is skipped while autoplay is
     * restricted. The loading flag is reset on each path after it is set, so it only blocks
     * re-entry while onItemBound runs.
     */
    fun prepareCurrentItem() {
        val item = items[currentIndex] as? VideoCoverItem ?: return
        if (loading) return
        loading = true
        if (MediaLoadingInfo.isAutoplayRestricted()) {
            val video = item.entry.video
            if (video != null && !video.canAutoplay) {
                loading = false
                return
            }
        }
        communityPager?.run {
            currentViewItem?.let {
                items[currentIndex].onItemBound(it)
            }
        }
        loading = false
    }

    private fun pauseItem(index: Int) {
        items[index].cancelUpdate()
        items[index].onHide()
    }

    /**
     * With a single item, the current item is paused and played again in state 1 even when the
     * index is unchanged. With more items, an unchanged index does nothing. The pauseItem flag
     * decides whether the new item gets onSelected.
     */
    fun selectItem(index: Int, pauseItem: Boolean) {
        if (items.size == 1) {
            pauseItem(currentIndex)
            currentIndex = index
            if (newsFeedState == 1) {
                playCurrent()
            }
        } else if (isOtherIndex(index)) {
            pauseItem(currentIndex)
            currentIndex = index

            if (pauseItem) {
                items[currentIndex].onSelected()
            }

            if (newsFeedState == 1) {
                playCurrent()
            }
        }
    }

    fun getCurrentViewItem(): CoverViewItem? {
        return communityPager?.currentViewItem
    }

    /**
     * Returns at once while a listener exists, so repeated calls do not stack requests. From API
     * 26 transient gain is requested through AudioFocusRequest; older versions use the
     * stream-based call.
     */
    fun requestAudioFocus2(context: Context) {
        if (focusListener != null) return
        val newFocusListener = FocusChangeListener()
        focusListener = newFocusListener
        val result = if (OsUtil.isAtLeastO()) {
            val attributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build()
            audioFocusRequest = AudioFocusRequest
                .Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(attributes)
                .setOnAudioFocusChangeListener(focusListener!!)
                .build()

            Utils.getAudioManager(context).requestAudioFocus(audioFocusRequest!!)
        } else {
            @Suppress("DEPRECATION")
            Utils.getAudioManager(context).requestAudioFocus(
                focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
        }
        // audioFocusGranted is set before the GAIN call because the listener ignores every change
        // while it is false. On refusal the LOSS call is therefore dropped, and flag 1 keeps its
        // value.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusGranted = true
            focusListener?.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        } else {
            focusListener?.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        }
    }

    /**
     * Clearing audioFocusGranted first makes the listener ignore any change delivered during
     * teardown. The listener-based abandon runs on every API level whenever a listener is held.
     */
    fun releaseAudioFocus(context: Context) {
        audioFocusGranted = false
        if (OsUtil.isAtLeastO()) {
            audioFocusRequest?.let(Utils.getAudioManager(context)::abandonAudioFocusRequest)
            audioFocusRequest = null
        }
        focusListener?.let(Utils.getAudioManager(context)::abandonAudioFocus)
        focusListener = null
    }

    fun isOtherIndex(index: Int): Boolean {
        return this.currentIndex != index
    }

    fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    /**
     * released is set before the items are cleared, so item listeners and later calls to
     * updateItemPosition, bindItem and playCurrent see it.
     */
    fun release() {
        released = true
        disposables.clear()
        items.forEach {
            it.cancelUpdate()
            it.onDestroy()
        }
        items.clear()
    }

    private object VoipEventPredicate : Predicate<Any> {
        override fun test(t: Any): Boolean {
            return t is VoipViewModel.StateChangedEvent
        }
    }

    private object VoipEventMapper : Function<Any, VoipViewModel.StateChangedEvent> {
        override fun apply(t: Any): VoipViewModel.StateChangedEvent {
            return t as VoipViewModel.StateChangedEvent
        }
    }

    /**
     * Any change other than a full or transient gain, including transient loss and ducking, clears
     * flag 1 of initialSettings, which drives animateCover.
     */
    inner class FocusChangeListener : VkAudioFocusListener() {
        override fun onAudioFocusChange(focusChange: Int) {
            if (!audioFocusGranted) return

            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT -> {
                    initialSettings.setValid(1, true)
                }
                else ->
                    initialSettings.setValid(1, false)
            }
        }
    }

    /**
     * Each item owns a main-thread handler and pairs its tracking calls through pending: onShown
     * tracks a start once, and onHide tracks the matching stop with the progress as a percentage.
     */
    abstract class BaseCoverItem(
        val entry: StoryEntry,
        val model: CommunityCoverModel
    ) {
        var listener: (() -> Unit)? = null
        var viewRef: WeakReference<CoverViewItem>? = null
            private set
        private var pending = false

        // Keeps re-posting itself every 16 ms to refresh the pagers' progress
        private val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                updatePagers()
                scheduleUpdate()
            }
        }
        var index = 0

        /**
         * 0 resets the view, 1 plays it and 2 pauses it; starting at 2 means a newly attached view
         * is paused.
         */
        var state = 2
            private set

        abstract fun getProgress(): Float
        abstract fun getTrackingName(): String
        abstract fun getTrackingType(): Int

        fun isCurrent(): Boolean {
            return model.items[model.currentIndex] == this
        }

        /**
         * With no argument it re-applies the stored state to the current view, as attachItem does.
         * Values other than 0, 1 and 2 are stored but change no view.
         */
        fun setStateOrUpdate(state: Int = this.state) {
            this.state = state
            when (state) {
                0 -> {
                    viewRef?.get()?.reset()
                }
                1 -> {
                    viewRef?.get()?.play()
                }
                2 -> {
                    viewRef?.get()?.pause()
                }
            }
        }

        open fun onItemPositioned(
            item: CoverViewItem,
            width: Int,
            height: Int,
            active: Boolean,
            listener: Runnable?
        ) {
        }

        /**
         * Needs a non-null owner id from the presenter, or the !! throws.
         */
        open fun onShown() {
            if (!pending) {
                LiveCoversTracker.trackStart(getTrackingName(), model.presenter.getOwnerId()!!)
                pending = true
            }
            scheduleUpdate()
        }

        open fun onDestroy() {
        }

        open fun onHide() {
            if (pending) {
                LiveCoversTracker.trackStop(
                    getTrackingName(),
                    model.presenter.getOwnerId()!!,
                    (getProgress() * 100).toInt(),
                    getTrackingType()
                )
                pending = false
            }
            "clear $index"
            handler.removeMessages(0)
        }

        open fun onProgressChanged(progress: Float) {
        }

        open fun onReset() {
        }

        open fun onSelected() {
        }

        open fun onItemDetached(view: CoverViewItem) {
        }

        open fun attachItem(item: CoverViewItem) {
            viewRef = WeakReference(item)
            setStateOrUpdate()
        }

        open fun onItemBound(view: CoverViewItem) {
        }

        /**
         * Both pagers get the model's currentIndex, not this item's own index, so only the current
         * item's progress should be pushed.
         */
        fun updatePagers() {
            val progress = getProgress()
            model.communityPager?.setSectionProgress(model.currentIndex, progress)
            model.newsFeedPager?.setSectionProgress(model.currentIndex, progress)
            onProgress(progress)
        }

        open fun onProgress(progress: Float) {
        }

        open fun cancelUpdate() {
            handler.removeMessages(0)
        }

        /**
         * Progress is pushed at once, then any queued message is replaced, so each item has at
         * most one tick pending. handleMessage calls back into this method, making a loop that
         * only removeMessages(0) in onHide or cancelUpdate stops.
         */
        private fun scheduleUpdate() {
            updatePagers()
            handler.removeMessages(0)
            handler.sendMessageDelayed(
                Message
                    .obtain(handler, 0),
                16
            )
        }
    }
}
