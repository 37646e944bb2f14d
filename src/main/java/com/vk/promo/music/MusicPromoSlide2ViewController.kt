/*
 * Builds and drives the second music promo screen. createView inflates the page, keeps the
 * PromoNavigator and fills a RecyclerView with a merged list: a header, the feature options, a
 * more-offer item, a subscription buy button and a continue-free item. Taps on close,
 * continue-free and more come back through onClick, while the buy button uses a lambda that starts
 * a purchase via buyHelper and reports to PurchaseResultListener. Each user action is reported to
 * the optional MusicPromoStat before the navigator is closed. Only hideControls and stat survive
 * serialization, so createView must run again to restore the navigator.
 */
package com.vk.promo.music

import android.content.res.Configuration
import android.os.Parcel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.audio.AudioGetOnboardingOffer
import com.vk.core.extensions.withProgress
import com.vk.core.serialize.Serializer
import com.vk.core.util.toActivity
import com.vk.dto.common.data.Subscription
import com.vk.extensions.setVisible
import com.vk.lists.MergedAdapter
import com.vk.music.logger.MusicLogger
import com.vk.music.subscription.model.DefaultBuyMusicSubscriptionButtonModel
import com.vk.music.ui.common.MusicClickableItemAdapter
import com.vk.music.ui.common.MusicJustInflateAdapter
import com.vk.promo.PromoNavigator
import com.vk.promo.PromoViewController
import com.dalsaza.lite.R
import com.dalsaza.lite.data.PurchasesManager
import com.dalsaza.lite.fragments.money.music.BuyMusicSubscriptionHelper
import io.reactivex.functions.Consumer

/**
 * Контроллер для второго экрана
 */
class MusicPromoSlide2ViewController(private val hideControls: Boolean,
                                     private val stat: MusicPromoStat?) : PromoViewController, View.OnClickListener {

    /**
     * The purchase helper is not serialized, so a restored controller gets a new one.
     */
    private val buyHelper = BuyMusicSubscriptionHelper<Subscription>()
    /**
     * One listener instance is reused for every buy attempt.
     */
    private val purchaseListener = PurchaseResultListener()
    /**
     * This stays null until createView stores it, so clicks and purchase results before then close
     * nothing.
     */
    private var promoNavigator: PromoNavigator? = null

    /**
     * Reads fields in the same order that serializeTo writes them: the boolean first, then the
     * stat parcelable. Changing one side without the other breaks restoring.
     */
    constructor(serializer: Serializer) : this(serializer.readBoolean(), serializer.readStreamParcelable(MusicPromoStat::class.java.classLoader))

    override fun createView(inflater: LayoutInflater, container: ViewGroup, promoNavigator: PromoNavigator): View {
        val content = inflater.inflate(R.layout.music_promo_pager_item, container, false)

        this.promoNavigator = promoNavigator

        val close = content.findViewById<View>(R.id.close)
        close.setOnClickListener(this)
        // With hideControls the close button is INVISIBLE rather than GONE, so it keeps its layout
        // space. The title and divider below are toggled with setVisible instead.
        close.visibility = if (hideControls) View.INVISIBLE else View.VISIBLE

        val options = listOf(
                MusicPromoOption(R.string.music_promo_listen_online, R.drawable.ic_audio_meduza, true),
                MusicPromoOption(R.string.music_promo_listen_offline, R.drawable.ic_download_28, true),
                MusicPromoOption(R.string.music_promo_download_in_background, R.drawable.ic_download_28, false),
                MusicPromoOption(R.string.music_promo_quality_up, R.drawable.ic_download_28, false),
                MusicPromoOption(R.string.music_promo_no_lock, R.drawable.ic_check_circle_outline_28, false)
        )

        val skipTitle = content.findViewById<View>(R.id.toolbar_title)
        skipTitle.setVisible(!hideControls)

        val divider = content.findViewById<View>(R.id.divider)
        divider.setVisible(!hideControls)

        val recycler = content.findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        // Items appear in the list in this adapter order. Both MusicClickableItemAdapter items
        // take this controller as their listener, so their taps land in onClick.
        recycler.adapter = MergedAdapter.of(
                MusicJustInflateAdapter(R.layout.music_promo_item_header),
                MusicPromoAdapterOptions(options),
                MusicClickableItemAdapter(R.layout.music_promo_item_more, this),
                MusicPromoAdapterBuySubscription(DefaultBuyMusicSubscriptionButtonModel(), { subscription ->
                    if (recycler.context != null) {
                        // If the context does not resolve to an activity, the tap does nothing: no
                        // stat event, no close and no purchase.
                        val activity = recycler.context.toActivity()
                        if (activity != null) {
                            stat?.logInAppClick()
                            // The promo is closed before the purchase starts, and onPurchased
                            // calls close again later through the stored navigator.
                            promoNavigator.close()
                            buyHelper.buy(activity, subscription, purchaseListener)
                        }
                    }
                }),
                MusicClickableItemAdapter(R.layout.music_promo_item_continue_free, this))
        recycler.setNestedScrollingEnabled(false)
        recycler.addItemDecoration(MusicPromoSlide2RecyclerDecorator())
        recycler.setHasFixedSize(true)

        // createView attaches the page to the container itself, as well as returning it.
        container.addView(content)

        return content
    }

    override fun onDestroyView() {

    }

    /**
     * A null view returns at once, and ids other than the three handled below are ignored.
     */
    override fun onClick(v: View?) {
        if (v == null) return

        when (v.id) {
            R.id.close -> {
                stat?.logSkipSecondScreen()
                promoNavigator?.close()
            }
            R.id.continue_free -> {
                stat?.logContinueFree()
                promoNavigator?.close()
            }
            R.id.more -> {
                stat?.logGetOffer()
                // Requests the onboarding offer while showing progress. On failure, doOnError
                // first shows the API error and LogErrorConsumer then logs the same error, so both
                // run for one failure.
                AudioGetOnboardingOffer().toObservable()
                        .withProgress(v.context)
                        .doOnError(ApiErrorConsumer(v))
                        .subscribe(Consumer {
                            // On success the promo closes first, and the snackbar is posted with
                            // an 800 ms delay on the view's handler. The offer response itself is
                            // only written to the debug log.
                            promoNavigator?.close()
                            // the snackbar goes to the current activity once the promo is closed
                            v.postDelayed(ShowSnackbarTask.instance, 800)
                            MusicLogger.debug("AudioGetOnboardingOffer", it)
                        }, LogErrorConsumer.instance)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {

    }

    /**
     * Writes only hideControls and stat, in the order the serializer constructor reads them back.
     * The helper, listener and navigator are rebuilt rather than saved.
     */
    override fun serializeTo(s: Serializer) {
        s.writeBoolean(hideControls)
        s.writeStreamParcelable(stat)
    }

    override fun describeContents(): Int {
        return super.describeContents()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    /**
     * This is an inner class so that purchase results can close the promo through this
     * controller's current navigator.
     */
    inner class PurchaseResultListener : PurchasesManager.PurchaseListener<Subscription> {

        override fun onPurchaseFailed(subscription: Subscription?) {
        }

        /**
         * Marks the subscription as purchased when one is given, and closes the promo even when it
         * is null.
         */
        override fun onPurchased(subscription: Subscription?) {
            if (subscription != null) {
                subscription.purchased = true
            }

            promoNavigator?.close()
        }
    }

    companion object {

        @JvmField
        val CREATOR: Serializer.Creator<MusicPromoSlide2ViewController> = object : Serializer.Creator<MusicPromoSlide2ViewController>() {
            override fun createFromSerializer(s: Serializer): MusicPromoSlide2ViewController {
                return MusicPromoSlide2ViewController(s)
            }

            override fun newArray(size: Int): Array<MusicPromoSlide2ViewController?> {
                return arrayOfNulls(size)
            }
        }
    }
}
