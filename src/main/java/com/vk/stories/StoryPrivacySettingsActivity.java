/*
 * Opens an editor for one story privacy setting, chosen by the "settings_key" intent extra. On
 * creation it requests the privacy sections for the story privacy keys. The success callback looks
 * for a setting with that key in the "stories" and "lives" sections and hands a copy of it, under
 * the "setting" argument, to the nested edit fragment placed in the container. A failed load or a
 * missing key finishes the activity. The nested fragment closes the activity when editing ends,
 * logs an analytics event when an edit is done, and styles its own header and toolbar.
 */
package com.vk.stories;

import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.vk.api.account.AccountGetPrivacySettings;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.fragments.FragmentEntry;
import com.vk.core.fragments.FragmentImpl;
import com.vk.core.ui.Font;
import com.vk.core.ui.themes.Themable;
import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.core.util.Screen;
import com.vk.dto.common.data.PrivacySection;
import com.vk.dto.common.data.PrivacySetting;
import com.vk.extensions.ActivityExt;
import com.vk.extensions.TextViewExt;
import com.vk.extensions.toolbar.ToolbarExt;
import com.vk.stories.analytics.CameraAnalytics;
import com.dalsaza.lite.R;
import com.dalsaza.lite.VKActivity;
import com.dalsaza.lite.api.SimpleCallback;
import com.dalsaza.lite.fragments.v2.PrivacyEditFragment;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class StoryPrivacySettingsActivity  extends VKActivity implements Themable
{
    private FrameLayout mContainer;
    /**
     * Read once in onCreate. When the extra is absent it is null, no key matches it, and the
     * activity finishes after loading.
     */
    private String      mSettingKey;
    /**
     * Stays null until a matching setting is found, so back presses before that go straight to the
     * default handling.
     */
    private FragmentImpl mSettingFragment;
    /**
     * Cleared on success. After an error, or while the request is still running, it is still set,
     * and onDestroy disposes it.
     */
    private Disposable loadDisposable;

    @Override
    public void onBackPressed()
    {
        // The fragment sees the back press first, but the activity's default back handling still
        // runs afterwards in every case.
        if(mSettingFragment != null) {
            mSettingFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setTheme(VKThemeHelper.themeId());

        int layout;
        layout = R.layout.story_privacy_activity;
        super.onCreate(savedInstanceState);

        mSettingKey = getIntent().getStringExtra("settings_key");

        setContentView(layout);

        mContainer = findViewById(R.id.container);

        // Started only after mContainer is found, because the success callback clears that
        // container.
        loadPrivacySettings();

        ActivityExt.setupWindow(this);
        VKThemeHelper.applyTheme(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(loadDisposable != null)
            loadDisposable.dispose();
    }

    private void loadPrivacySettings()
    {
        loadDisposable = new AccountGetPrivacySettings(StoriesController.getPrivacyKeys()).setCallback(new SimpleCallback<ArrayList<PrivacySection>>(this)
        {
            @Override
            public void onError(VKApiExecutionException ex)
            {
                super.onError(ex);
                // Without data there is nothing to edit, so an error closes the screen after the
                // callback's default error handling.
                finish();
            }

            @Override
            public void onSuccess(ArrayList<PrivacySection> privacySections)
            {
                loadDisposable = null;
                if(privacySections != null)
                {
                    for (int j = 0; j < privacySections.size(); j++)
                    {
                        // Sections are scanned in order, and only a "stories" or "lives" section
                        // with at least one setting qualifies. Because of the return below, the
                        // first qualifying section that holds the key wins.
                        if (("stories".equals(privacySections.get(j).id) || "lives".equals(privacySections.get(j).id))
                                && privacySections.get(j).settings != null && privacySections.get(j).settings.size() > 0)
                        {
                            // The container is emptied for every qualifying section, even one that
                            // turns out not to hold the key.
                            mContainer.removeAllViews();
                            PrivacySetting setting = null;
                            // The scan has no break, so when a section lists the same key twice
                            // the later entry is used: with keys a, k, k and a setting key of k,
                            // the third entry is picked.
                            for (int i = 0; i < privacySections.get(j).settings.size(); i++)
                            {
                                if (privacySections.get(j).settings.get(i).key.equals(mSettingKey))
                                    setting = privacySections.get(j).settings.get(i);
                            }
                            if (setting != null)
                            {
                                Bundle arguments = new Bundle();
                                // The fragment gets a new PrivacySetting built from the match
                                // rather than the list's own instance.
                                PrivacySetting copy = new PrivacySetting(setting);
                                arguments.putParcelable("setting", copy);
                                mSettingFragment = new FragmentEntry(StoryPrivacyEditFragment.class, arguments).createFragment();
                                getFragmentManagerImpl().beginTransaction().replace(R.id.container, mSettingFragment);
                                // Returning here skips the finish below. That finish is reached
                                // when the list is null, no section qualifies, or no qualifying
                                // section has the key.
                                return;
                            }
                        }
                    }
                }
                finish();
            }
        }).exec();
    }

    protected boolean isCloseable()
    {
        return true;
    }

    @Override
    public void onThemeChanged()
    {
        super.onThemeChanged();
        recreate();
    }

    public static class StoryPrivacyEditFragment  extends PrivacyEditFragment
    {
        @Override
        public void onEditClosed()
        {
            super.onEditClosed();
            // getActivity is null once the fragment is detached, and the close is skipped then.
            if(getActivity() != null)
                getActivity().finish();
        }

        protected View[] createHeaderViews()
        {
            TextView text = new TextView(getActivity());
            text.setPadding(text.getContext().getResources().getDimensionPixelSize(R.dimen.space_16), Screen.dp(17), text.getContext().getResources().getDimensionPixelSize(R.dimen.space_16), Screen.dp(19));
            TextViewExt.setTextColorAttr(text, R.attr.text_header);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            text.setText(privacySetting.title);
            text.setTypeface(Font.titleTypeface());
            return new View[]{text};
        }

        @Override
        protected void onEditDone()
        {
            super.onEditDone();
            CameraAnalytics.onSettingsChanged();
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            setToolbarLayout(R.layout.dialog_title_toolbar);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);

            Toolbar toolbar = getToolbar();
            if (toolbar != null) {
                VKThemeHelper.applyBackgroundAttr((View) toolbar, R.attr.header_tint);
                ToolbarExt.applyTheme(toolbar);
                // The arrow is decoded into a new bitmap drawable and then tinted by multiplying
                // it with the header icon color.
                Drawable backArrow = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.vk_icon_arrow_back_24));
                toolbar.setNavigationIcon(backArrow);
                toolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(toolbar.getContext(), R.color.header_icon_tint), PorterDuff.Mode.MULTIPLY);
            }
        }
    }
}
