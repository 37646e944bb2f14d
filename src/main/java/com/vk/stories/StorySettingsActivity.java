/*
 * Builds the stories settings screen: local camera and live switches, story privacy rows loaded
 * from the server, links to filters and grouped stories, and a masks cache reset button. Tapping a
 * switch row flips its non-clickable switch, saves the value to its controller and logs an
 * analytics event. Privacy rows are fetched in loadSettings and kept by setting key in
 * settingViews, so a reload or an edit result rebinds the existing row instead of adding another.
 * onStop cancels pending work, and onStart fetches again until one load has completed.
 */
package com.vk.stories;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.core.util.build.BuildInfo;
import base.vk.widgets.PrivacySettingView;

import com.vk.api.account.AccountGetPrivacySettings;
import com.vk.bridges.AuthBridge;
import com.vk.bridges.AuthProvider;
import com.vk.core.formatters.FileSizeFormatter;
import com.vk.core.ui.themes.Themable;
import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.core.util.ResUtils;
import com.vk.core.util.ToastUtils;
import com.vk.dto.common.data.PrivacySection;
import com.vk.dto.common.data.PrivacySetting;
import com.vk.extensions.ActivityExt;
import com.vk.libvideo.live.controllers.LiveVideoController;
import com.vk.masks.MasksController;
import com.vk.metrics.eventtracking.VkTracker;
import com.vk.stories.analytics.CameraAnalytics;
import com.vk.stories.settings.GroupedStoriesSettingsFragment;
import com.dalsaza.lite.VKActivity;
import com.dalsaza.lite.auth.VKAccountManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StorySettingsActivity extends VKActivity implements Themable {
    /**
     * True when the intent extras contain the "INTENT_GROUP" key, whatever its value.
     */
    private boolean isGroup;
    private View contentView;
    private View loadingView;
    private AppCompatButton retryButton;
    private View emptyView;
    private LinearLayout settingsContainer;
    /**
     * Holds one row per setting key. getSettingView adds a row only for a key it has not seen
     * before.
     */
    private Map<String, PrivacySettingView> settingViews  = new HashMap<>();
    private final AuthProvider authBridge = AuthBridge.getInstance().getProvider();
    /**
     * Set only in onComplete, so onStart keeps calling loadSettings until a fetch has fully
     * succeeded.
     */
    private boolean loaded;
    /**
     * The observer of the current fetch, which onStop disposes and clears.
     */
    private Disposable requestDisposable;
    @Nullable
    private Disposable textDisposable;
    private final StoryPrivacySettingsController privacyController = new StoryPrivacySettingsController();
    public void onRetryClicked(View v)
    {
        loadSettings();
    }

    /**
     * Returns the row for the setting's key, creating it and appending it to settingsContainer on
     * first use, and binds the setting with request code 9987 on every call. A null setting yields
     * null and changes nothing. If a fetch returns keys a, b, a, two rows are made, and row a ends
     * up bound to the second a.
     */
    private PrivacySettingView getSettingView(PrivacySetting setting)
    {
        if(setting != null)
        {
            PrivacySettingView childView = settingViews.get(setting.key);
            if(childView == null)
            {
                childView = new PrivacySettingView(this);
                childView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                settingsContainer.addView(childView);
                settingViews.put(setting.key, childView);
            }
            childView.bind(setting, 9987);
            return childView;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edited setting comes back in the "setting" extra under the same request code.
        // Rebinding it updates the matching row in place, or appends a row if the key is new. A
        // missing extra gives null, which getSettingView ignores.
        if(requestCode == 9987 && data != null) {
            PrivacySetting setting = data.getParcelableExtra("setting");
            getSettingView(setting);
        }
    }

    private void loadSettings()
    {
        // The loading view replaces both the content and the retry button while the fetch runs.
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        Observable<ArrayList<PrivacySection>> observable = new AccountGetPrivacySettings(StoriesController.getPrivacyKeys()).toObservable();
        DisposableObserver<ArrayList<PrivacySection>> observer = new DisposableObserver<ArrayList<PrivacySection>>() {
            @Override
            public void onError(Throwable e) {
                // On failure only the retry button stays visible, and it calls loadSettings again.
                // loaded stays false.
                contentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                // The content is revealed only once the stream completes, after onNext has built
                // the rows.
                contentView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                loaded = true;
            }

            @Override
            public void onNext(ArrayList<PrivacySection> privacySections) {
                // Which keys may be shown depends on whether the screen is for a group and whether
                // the account can stream live.
                Set<String> allowedSettings = privacyController.getAvailableSettings(isGroup, authBridge.canStreamLive());
                int hidden = 0;
                // Rows keep the server's order of sections and settings. A setting outside the
                // allowed set gets no row.
                for (PrivacySection section : privacySections) {
                    for (PrivacySetting setting : section.settings) {
                        if (isGroup) {
                            if (allowedSettings.contains(setting.key)) {
                                getSettingView(setting);
                                hidden++;
                            }
                        } else {
                            if (allowedSettings.contains(setting.key)) {
                                getSettingView(setting);
                                hidden++;
                            }
                        }
                    }
                }
                // The counter counts shown rows. When none are shown, the empty view says so.
                if(hidden == 0)
                    emptyView.setVisibility(View.VISIBLE);
            }
        };
        observable.subscribe(observer);
        // Keeping the observer lets onStop cancel the fetch.
        requestDisposable = observer;
    }

    public void onResetResult(boolean result, View v)
    {
        // The masks cache is cleared whatever the result. Only success closes the screen with
        // RESULT_OK.
        MasksController.getInstance().clearCache();
        if(result)
        {
            setResult(RESULT_OK);
            finish();
        }
        else
            ToastUtils.show(R.string.error);
    }

    protected boolean isCloseable()
    {
        return true;
    }

    public void onBackClicked(View v)
    {
        finish();
    }

    public void onFiltersClicked(View v)
    {
        new StoriesFilterListFragment.FilterListNavigator().open(this);
    }

    public void onGroupedClicked(View v) {
        new GroupedStoriesSettingsFragment.GroupedStoriesSettingsNavigator().open(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isGroup = getIntent() != null
                && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("INTENT_GROUP");
        setContentView(R.layout.activity_story_settings);
        contentView = findViewById(R.id.content);
        loadingView = findViewById(R.id.loading_container);
        retryButton = findViewById(R.id.retry);
        settingsContainer = findViewById(R.id.settings_container);
        emptyView = findViewById(R.id.empty);
        retryButton.setOnClickListener((v) -> onRetryClicked(v));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_28));
        toolbar.setNavigationContentDescription(R.string.back);
        toolbar.setNavigationOnClickListener((v) -> onBackClicked(v));
        toolbar.setTitle(R.string.stories_title_settings);

        View flashButton = findViewById(R.id.onFlashClick);
        SwitchCompat flashButtonCompat = flashButton.findViewById(R.id.switchButton);
        // The switch ignores direct taps; its state changes only through the row's listener. That
        // listener flips the switch and then saves the new state, so the view and the stored value
        // stay in step.
        flashButtonCompat.setClickable(false);
        flashButtonCompat.setChecked(StoriesController.isFlashEnabled());
        flashButton.setOnClickListener((v) -> {
            flashButtonCompat.setChecked(!flashButtonCompat.isChecked());
            StoriesController.setFlashEnabled(flashButtonCompat.isChecked());
            CameraAnalytics.onSettingsChanged();
        });

        View gridButton = findViewById(R.id.onGridClick);
        SwitchCompat gridButtonCompat = gridButton.findViewById(R.id.switchButtonGrid);
        gridButtonCompat.setClickable(false);
        gridButtonCompat.setChecked(StoriesController.isGridEnabled());
        gridButton.setOnClickListener((v) -> {
            gridButtonCompat.setChecked(!gridButtonCompat.isChecked());
            StoriesController.setGridEnabled(gridButtonCompat.isChecked());
            CameraAnalytics.onSettingsChanged();
        });

        View recommendedView = findViewById(R.id.onRecommendedClick);
        // The quality row is shown only to testers or in debug builds. Otherwise it is hidden and
        // gets no listener.
        if (VKAccountManager.getCurrent().isTester() || BuildInfo.isDebug()) {
            SwitchCompat recommendedButtonCompat = recommendedView.findViewById(R.id.switchButtonRecommended);
            recommendedButtonCompat.setClickable(false);
            recommendedButtonCompat.setChecked(StoriesController.isHighQualityEnabled());
            recommendedView.setOnClickListener((v) -> {
                recommendedButtonCompat.setChecked(!recommendedButtonCompat.isChecked());
                // The initial state comes from isHighQualityEnabled, and the new one is saved
                // through setBoolean under the "stories_quality" key.
                StoriesController.setBoolean("stories_quality", recommendedButtonCompat.isChecked());
                CameraAnalytics.onSettingsChanged();
            });
        } else {
            recommendedView.setVisibility(View.GONE);
        }

        View recordFrontView = findViewById(R.id.onRecordFrontClick);
        SwitchCompat recordFrontButtonCompat = recordFrontView.findViewById(R.id.recordFrontSwitch);
        recordFrontButtonCompat.setClickable(false);
        recordFrontButtonCompat.setChecked(LiveVideoController.getInstance().isRecordFrontCamera());
        recordFrontView.setOnClickListener((v) -> {
            recordFrontButtonCompat.setChecked(!recordFrontButtonCompat.isChecked());
            LiveVideoController.getInstance().setRecordFrontCamera(recordFrontButtonCompat.isChecked());
            CameraAnalytics.onSettingsChanged();
        });

        // The row is hidden for accounts that cannot stream live, though its listener is still
        // attached.
        if (!authBridge.canStreamLive()) {
            recordFrontView.setVisibility(View.GONE);
        }

        View notifyGroupView = findViewById(R.id.onNotifyFriendsClick);
        SwitchCompat notifyGroupButtonCompat = notifyGroupView.findViewById(R.id.notifyFriendsSwitch);
        notifyGroupButtonCompat.setClickable(false);
        notifyGroupButtonCompat.setChecked(LiveVideoController.getInstance().isNotifyFriends());
        // This row toggles the live controller's notify-friends value.
        notifyGroupView.setOnClickListener((v) -> {
            notifyGroupButtonCompat.setChecked(!notifyGroupButtonCompat.isChecked());
            LiveVideoController.getInstance().setNotifyFriends(notifyGroupButtonCompat.isChecked());
            CameraAnalytics.onSettingsChanged();
        });

        View notifyFriendsView = findViewById(R.id.onNotifyGroupClick);
        SwitchCompat notifyFriendsButtonCompat = notifyFriendsView.findViewById(R.id.notifyGroupSwitch);
        // When the switch is not found, the row gets no listener.
        if(notifyFriendsButtonCompat != null) {
            notifyFriendsButtonCompat.setClickable(false);
            notifyFriendsButtonCompat.setChecked(LiveVideoController.getInstance().isNotifyGroup());
            notifyFriendsView.setOnClickListener((v) -> {
                notifyFriendsButtonCompat.setChecked(!notifyFriendsButtonCompat.isChecked());
                LiveVideoController.getInstance().setNotifyGroup(notifyFriendsButtonCompat.isChecked());
                CameraAnalytics.onSettingsChanged();
            });
        }

        // This row toggles the notify-group value and is shown only on a group screen for an
        // account that can stream live.
        if (!isGroup || !authBridge.canStreamLive()) {
            notifyFriendsView.setVisibility(View.GONE);
        }

        findViewById(R.id.onFiltersClick).setOnClickListener((v) -> onFiltersClicked(v));

        View buttonGrouped = findViewById(R.id.onGroupedClick);
        buttonGrouped.setOnClickListener((v) -> onGroupedClicked(v));
        if (!StoriesController.isGroupedStoriesEnabled())
            buttonGrouped.setVisibility(View.GONE);

        TextView resetButton = findViewById(R.id.onResetClick);
        if(StoriesController.isMasksCacheResetAvailable())
        {
            // Defaults to false when the extra is absent, and is passed to the reset button's
            // listener.
            boolean fromCreateStory = getIntent().getBooleanExtra("from_create_story", false);
            resetButton.setOnClickListener(new SettingsClickListener(this, fromCreateStory));
            // Shows the current masks cache size, if any, on the reset button
            Observable<String> observable = Observable.fromCallable(() -> {
                long cacheSize = MasksController.getInstance().getCacheSize();
                if (cacheSize > 0L)
                    return ResUtils.str(R.string.masks_cache_size, FileSizeFormatter.INSTANCE.format(cacheSize));
                return "";
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            textDisposable = observable.subscribe(new SettingsTextConsumer(resetButton), VkTracker::logException);
        } else {
            resetButton.setVisibility(View.GONE);
        }
        ActivityExt.setupWindow(this);
        VKThemeHelper.applyTheme(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on the first start, and again after a stop that cancelled an unfinished fetch.
        if(!loaded)
        {
            loadSettings();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if(requestDisposable != null) {
            // Disposing an unfinished fetch leaves loaded false, so the next onStart fetches
            // again.
            requestDisposable.dispose();
            requestDisposable = null;
        }
        if(textDisposable != null) {
            // The size lookup is made only in onCreate. Once it is disposed here, the button text
            // is not requested again until the activity is recreated.
            textDisposable.dispose();
        }
    }

    @Override
    public void onThemeChanged()
    {
        super.onThemeChanged();
        // Recreating rebuilds the screen under the new theme.
        recreate();
    }
}
