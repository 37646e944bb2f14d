package com.dalsaza.lite

import com.dalsaza.lite.bridges.CommonAudioBridge
import com.dalsaza.lite.bridges.CommonVideoBridge
import com.vk.bridges.AudioBridge
import com.vk.bridges.VideoBridge
import com.vk.api.base.ApiRequest
import com.vk.stat.Stat
import com.vk.stat.sender.EventSender
import org.json.JSONObject
import android.app.Application
import base.shared.metrics.fabric.FabricTracker
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.bridges.CommonFriendsBridge
import com.dalsaza.lite.bridges.CommonPostsBridge
import com.dalsaza.lite.bridges.CommonUsersBridge
import com.dalsaza.lite.bridges.CommonStickersBridge
import com.dalsaza.lite.bridges.CommonImageViewer
import com.dalsaza.lite.bridges.CommonUploadBridge
import com.dalsaza.lite.data.ThemeTracker
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType
import com.vk.api.base.ApiConfig
import com.vk.api.internal.ApiManager
import com.vk.api.sdk.VKApiConfig
import com.vk.bridges.FriendsBridge
import com.vk.bridges.PostsBridgeProvider
import com.vk.bridges.UsersBridgeProvider
import com.vk.stickers.bridge.stickersBridge
import com.vk.bridges.ImageViewerBridge
import com.vk.bridges.UploadBridge
import com.vk.common.AppStateTracker
import b.h.u.VkQueueSyncManager
import com.vk.core.concurrent.VkExecutors
import com.vk.core.network.Network
import com.vk.core.util.AppContextHolder
import com.vk.core.preference.Preference
import com.vk.core.vc.KeyboardController
import com.vk.httpexecutor.core.HttpRequestExecutorProvider
import com.vk.log.L
import com.vk.socialgraph.SocialGraphModule
import com.vk.stats.AppUseTime
import com.vk.stats.VkParentSectionProvider
import com.vk.music.common.MusicPlayerHolder
import com.vk.core.preference.crypto.EncryptedPreference
import com.vk.pushes.PushBridge
import pushservice.PushService
import com.vk.reef.Reef
import com.vk.reef.ReefFactory
import com.vk.reef.VkReefApplicationSettings
import com.vk.reef.VkReefClientInfo
import com.vk.stickers.bridge.RLottieWrapper
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import com.vk.utils.FabricTrackerThrowableFilter
import com.vk.utils.VkTimeResolver
import com.vk.utils.time.ServerClock
import io.reactivex.plugins.RxJavaPlugins

/** The app's Application: runs the start-up objects. */
class LiteApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContextHolder.context = this
        L.init(LogToFileFlag)
        RxJavaPlugins.setInitIoSchedulerHandler(IoSchedulerFactory)
        RxJavaPlugins.setErrorHandler(ErrorReporter)
        FabricTracker.throwableFilter = FabricTrackerThrowableFilter()
        val config = ApiConfig.config
        ApiConfig.apiManager = ApiManager(VKApiConfig(NetworkCallFactory(Network.ClientType.CLIENT_DEFAULT), ApiConfig.API_VERSION,
            config::getApiHost, config::isApiHostOverridden, config::getLang, { VKAccountManager.getCurrent().accessToken },
            ApiDebugFlag(Preference.getDefault())))
        FriendsBridge.instance = CommonFriendsBridge
        UsersBridgeProvider.bridge = CommonUsersBridge
        PostsBridgeProvider.bridge = CommonPostsBridge
        ImageViewerBridge.instance = CommonImageViewer
        UploadBridge.instance = CommonUploadBridge
        VideoBridge.instance = CommonVideoBridge
        AudioBridge.instance = CommonAudioBridge
        stickersBridge = CommonStickersBridge
        PushBridge.impl = PushService
        // No file tells which onboarding screens a host enables: no strategy is handed in, and the screens read it null-safely.
        SocialGraphModule.instance.setServices(null, SocialGraphStats)
        VkQueueSyncManager.configure(VkQueueSizeProvider, VkApiManagerProvider, VkExecutorProvider)
        HttpRequestExecutorProvider.init(ExecutorTypeProvider(Preference.getDefault()), Network.getClient(Network.ClientType.CLIENT_DEFAULT))
        // The image pipeline runs in Java alone: the build carries none of Fresco's native libraries.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).experiment().setNativeCodeDisabled(true).build(), null, false)
        ServerClock.init(VkTimeResolver(), TimeSyncLogger)
        VkExecutors.getExecutorService().execute { ServerClock.sync() }
        // The encrypted store (mini apps' tokens) readies its key off the main thread.
        VkExecutors.backgroundExecutor.execute(EncryptionRunner(EncryptedPreference.instance.manager) { L.e(it) })
        VkExecutors.getExecutorService().execute {
            try {
                FeatureManager.load()
            } catch (e: Exception) {
                L.e(e)
            }
            // Telemetry runs when the server's toggle turns it on.
            if (FeatureManager.isEnabled(Features.Type.FEATURE_REEF)) {
                reef = ReefFactory(this, VkReefApplicationSettings()).withDefaultTrackers(VkReefClientInfo())
                    .setLoggerFactory(ReefLoggerProvider).setSenderFactory(ReefSenderProvider).build()
            }
        }
        // The stat log's events go to the API's analytics method in batches.
        Stat.initialize(this, Stat.SenderSettings(false, EventSender { ApiRequest<JSONObject>("stats.trackEvents").addParam("events", it).execSync() }))
        Stat.startSendDaemon()
        AppStateTracker.instance = AppStateTracker().apply {
            addListener(AppUseTime)
            AppUseTime.setParentSectionProvider(VkParentSectionProvider)
            addListener(BackgroundTracker)
            addListener(MusicPlayerHolder.playerModel)
        }
        registerActivityLifecycleCallbacks(AppStateTracker.instance)
        registerActivityLifecycleCallbacks(KeyboardController.instance)
        // Animated stickers keep their rendered frames in a cache, with storage access and under its toggle.
        RLottieWrapper.setContextRef(this)
        RLottieWrapper.initController()
        ThemeTracker.logAppLaunchTheme()
    }

    companion object {
        /** Telemetry, built at start when its toggle is on; the video player reports to it. */
        @Volatile
        var reef: Reef? = null
    }

    /** Flushes and sends the analytics when the app goes to the background, after AppUseTime added its times. */
    private object BackgroundTracker : AppStateTracker.AppStateListener {
        override fun onAppOpened(time: Long) {}

        override fun onAppClosed(time: Long) {
            VkExecutors.backgroundExecutor.execute(AnalyticsFlusher)
        }
    }
}
