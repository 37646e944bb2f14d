/*
 * The settings screen is built in code, and each preference gets a listener object built with this
 * fragment. The public on...Change and on...Click methods have preference-listener shapes and
 * return whether a change is kept or a click handled. Slow work (music size, deletion, cache
 * clearing, storage moves) runs on RxJava's io scheduler. Results return to the main thread
 * through AndroidSchedulers or the main-looper handler, and every subscription joins one
 * CompositeDisposable cleared in onDestroy. storagePref and musicPref stay in fields so that work
 * finishing later can update them.
 */
package com.dalsaza.lite.general.fragments;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.dalsaza.lite.ProgressCallback;
import com.dalsaza.lite.R;
import com.dalsaza.lite.audio.AudioFacade;
import com.dalsaza.lite.fragments.DialogDismissRunnable;
import com.dalsaza.lite.fragments.GeneralListPrefChangeForwarder;
import com.dalsaza.lite.fragments.GeneralPrefetchChangeForwarder;
import com.dalsaza.lite.fragments.GeneralStorageChangeForwarder;
import com.dalsaza.lite.fragments.GeneralClearCacheClickForwarder;
import com.dalsaza.lite.fragments.GeneralNotificationsClickForwarder;
import com.dalsaza.lite.fragments.GeneralDeleteMusicClickForwarder;
import com.dalsaza.lite.fragments.GeneralSavedMusicClickForwarder;
import com.dalsaza.lite.fragments.GeneralPrivacyClickForwarder;
import com.dalsaza.lite.fragments.GeneralMoveProgressConsumer;
import com.dalsaza.lite.fragments.GeneralMusicDeletedConsumer;
import com.dalsaza.lite.fragments.GeneralCacheClearedConsumer;
import com.dalsaza.lite.fragments.GeneralClearCacheCallable;
import com.dalsaza.lite.fragments.GeneralDeleteMusicCallable;
import com.dalsaza.lite.fragments.GeneralSettingsValueCallable;
import com.dalsaza.lite.fragments.GeneralStorageTaskRunnable;
import com.dalsaza.lite.fragments.GeneralStorageTransferRunnable;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.vk.core.util.AppContextHolder;
import com.vk.core.util.MediaLoadingInfo;
import com.vk.core.util.ToastUtils;
import com.vk.webapp.fragments.PrivacyFragment;

import java.io.File;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import vk.core.ui.dialogs.VKProgressDialog;

/**
 * The general settings: media autoplay over mobile data and over Wi-Fi, voice messages' preloading,
 * where the saved music is kept (moved with a progress dialog), its size and deletion, the cache,
 * the notifications' page and privacy.
 */
public class SettingsGeneralFragment extends MaterialPreferenceToolbarFragment {
    /**
     * Every subscription started here is added so onDestroy can dispose them and late results stop
     * touching preferences or dialogs.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Posts from the io thread in transferStorage back to the UI thread, and delays the storage
     * task until the change listener has returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set here after a move, since onStorageChange itself rejects the new value.
     */
    private ListPreference storagePref;
    /**
     * Its summary holds the saved music's size and is refreshed after a move, a deletion and a
     * click.
     */
    private Preference musicPref;

    @Override
    protected int getTitleResId() {
        return R.string.settings_general;
    }

    @Override
    public void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey) {
        Context context = getPreferenceManager().getContext();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        // Autoplay defaults to "off" over mobile data and "on" over Wi-Fi; both share the entries
        // and values that onListPreferenceChange compares against.
        ListPreference regular = list(context, MediaLoadingInfo.KEY_AUTOPLAY, R.string.settings_autoplay, R.array.settings_autoplay_entries, R.array.settings_autoplay_values, "off");
        ListPreference wifi = list(context, MediaLoadingInfo.KEY_AUTOPLAY_WIFI, R.string.settings_autoplay_wifi, R.array.settings_autoplay_entries, R.array.settings_autoplay_values, "on");
        // A single forwarder holds both lists, so the change handler can set one from the other.
        GeneralListPrefChangeForwarder autoplay = new GeneralListPrefChangeForwarder(this, regular, wifi);
        regular.setOnPreferenceChangeListener(autoplay);
        wifi.setOnPreferenceChangeListener(autoplay);
        screen.addPreference(regular);
        screen.addPreference(wifi);

        SwitchPreferenceCompat prefetch = new SwitchPreferenceCompat(context);
        // The switch's value is stored under this key and starts as true.
        prefetch.setKey("prefetchAudioMsg");
        prefetch.setTitle(R.string.settings_prefetch_voice);
        prefetch.setDefaultValue(true);
        prefetch.setOnPreferenceChangeListener(new GeneralPrefetchChangeForwarder(this));
        screen.addPreference(prefetch);

        // The default is the enum constant's name, so StorageType.valueOf in onStorageChange can
        // parse both stored and picked values.
        storagePref = list(context, AudioFacade.KEY_STORAGE, R.string.settings_music_storage, R.array.settings_music_storage_entries, R.array.settings_music_storage_values, AudioFacade.StorageType.INTERNAL.name());
        storagePref.setOnPreferenceChangeListener(new GeneralStorageChangeForwarder(this));
        screen.addPreference(storagePref);
        musicPref = button(screen, R.string.settings_saved_music);
        musicPref.setOnPreferenceClickListener(new GeneralSavedMusicClickForwarder(this));
        button(screen, R.string.settings_delete_music).setOnPreferenceClickListener(new GeneralDeleteMusicClickForwarder(this));
        button(screen, R.string.settings_clear_cache).setOnPreferenceClickListener(new GeneralClearCacheClickForwarder(this));
        button(screen, R.string.settings_notifications).setOnPreferenceClickListener(new GeneralNotificationsClickForwarder(this));
        button(screen, R.string.settings_privacy).setOnPreferenceClickListener(new GeneralPrivacyClickForwarder(this));
        // The screen is attached before the first size count, so the summary set when it arrives
        // lands on a shown preference.
        setPreferenceScreen(screen);
        // Fills the saved music's size at start, as if the row had been clicked.
        onSavedMusicClick(musicPref);
    }

    private static ListPreference list(Context context, String key, int title, int entries, int values, String defaultValue) {
        ListPreference preference = new ListPreference(context);
        preference.setKey(key);
        preference.setTitle(title);
        preference.setDialogTitle(title);
        preference.setEntries(entries);
        preference.setEntryValues(values);
        preference.setDefaultValue(defaultValue);
        // The summary shows the selected entry's label, and the picker dialog shares the title.
        preference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
        return preference;
    }

    /**
     * These buttons have no key and store nothing; each is added to the screen before it is
     * returned, so callers only attach a click listener.
     */
    private static Preference button(PreferenceScreen screen, int title) {
        Preference preference = new Preference(screen.getContext());
        preference.setTitle(title);
        screen.addPreference(preference);
        return preference;
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /** Autoplay over mobile data goes with autoplay over Wi-Fi: turning the one on turns on the other, and back. */
    public boolean onListPreferenceChange(ListPreference regular, ListPreference wifi, Preference preference, Object value) {
        // For example, mobile data set to "on" also sets Wi-Fi to "on", and Wi-Fi set to "off"
        // also sets mobile data to "off"; other changes touch nothing. setValue stores directly
        // without calling the change listener, so the two never loop. Returning true keeps the
        // picked value.
        if (preference == regular && "on".equals(value)) {
            wifi.setValue("on");
        } else if (preference == wifi && "off".equals(value)) {
            regular.setValue("off");
        }
        return true;
    }

    /** The switch keeps its value, which the voice messages' preloading reads. */
    public boolean onPrefetchChange(Preference preference, Object value) {
        // Only a Boolean is stored; any other value is refused.
        return value instanceof Boolean;
    }

    /** Another storage: the music moves there behind a progress dialog; the list shows it once moved. */
    public boolean onStorageChange(Preference preference, Object value) {
        // valueOf throws IllegalArgumentException for a string that is no constant name.
        AudioFacade.StorageType to = AudioFacade.StorageType.valueOf((String) value);
        // Picking the current storage does nothing.
        if (to != AudioFacade.getStorageType()) {
            VKProgressDialog dialog = new VKProgressDialog(requireActivity());
            // Posted, so the dialog and move start after this listener has returned.
            handler.post(new GeneralStorageTaskRunnable(this, dialog, AudioFacade.getMusicDir(requireContext(), to).getPath(), to));
        }
        // False keeps the old value shown; transferStorage sets the value after the move from
        // whatever storage AudioFacade then reports.
        return false;
    }

    public void runStorageTask(VKProgressDialog dialog, String path, AudioFacade.StorageType to) {
        dialog.setProgressStyle(VKProgressDialog.STYLE_HORIZONTAL);
        // A max of 100 matches the percentages the callback reports.
        dialog.setMax(100);
        // Not cancelable, so the dialog stays until the move ends.
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.settings_music_moving, path));
        dialog.show();
        // Progress arrives on the io thread and is passed through this subject to the dialog on
        // the main thread.
        PublishSubject<Integer> progress = PublishSubject.create();
        disposables.add(progress.observeOn(AndroidSchedulers.mainThread()).subscribe(new GeneralMoveProgressConsumer(dialog)));
        ProgressCallback callback = new ProgressCallback() {
            @Override
            public void onProgress(int percent) {
                progress.onNext(percent);
            }
        };
        // The source storage is read now, before the move runs on the io scheduler.
        Schedulers.io().scheduleDirect(new GeneralStorageTransferRunnable(this, AudioFacade.getStorageType(), to, callback, dialog));
    }

    /** Runs off the main thread; the dialog goes and the list shows the storage once the music has moved. */
    public void transferStorage(AudioFacade.StorageType from, AudioFacade.StorageType to, ProgressCallback callback, VKProgressDialog dialog) {
        try {
            // A failure is shown as a toast, and the dismissal and refresh below still follow.
            AudioFacade.moveMusic(AppContextHolder.context, from, to, callback);
        } catch (Exception e) {
            handler.post(() -> ToastUtils.showText(e.toString()));
        }
        // The main looper runs posts in order: any error toast, then the dismissal, then the
        // refresh.
        handler.post(new DialogDismissRunnable(dialog));
        handler.post(() -> {
            // Reads the storage type after the move, so the list shows where the music actually is
            // even after a failure.
            storagePref.setValue(AudioFacade.getStorageType().name());
            onSavedMusicClick(musicPref);
        });
    }

    /** The saved music's size, counted again. */
    public boolean onSavedMusicClick(Preference preference) {
        // The size is counted on io and the musicPref field gets it on the main thread, whichever
        // preference was passed in.
        disposables.add(Single.fromCallable(GeneralSettingsValueCallable.instance).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(size -> musicPref.setSummary((String) size)));
        return true;
    }

    /** Deletes the saved music behind a progress dialog and tells how many tracks went. */
    public boolean onDeleteMusicClick(Preference preference) {
        VKProgressDialog dialog = new VKProgressDialog(requireActivity());
        dialog.show();
        // doFinally dismisses the dialog after success or error; on success the size is recounted
        // before the consumer's toast.
        disposables.add(Single.fromCallable(GeneralDeleteMusicCallable.instance).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doFinally(new DialogDismissRunnable(dialog)::run)
                .doOnSuccess(tracks -> onSavedMusicClick(musicPref)).subscribe(new GeneralMusicDeletedConsumer(dialog)));
        return true;
    }

    /** Clears the images' and the app's caches behind a progress dialog. */
    public boolean onClearCacheClick(Preference preference) {
        VKProgressDialog dialog = new VKProgressDialog(requireActivity());
        dialog.show();
        // Fresco's caches are cleared right away on the main thread; the app's cache folder is
        // cleared on io.
        Fresco.getImagePipeline().clearCaches();
        disposables.add(Single.fromCallable(GeneralClearCacheCallable.instance).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doFinally(new DialogDismissRunnable(dialog)::run)
                .subscribe(new GeneralCacheClearedConsumer(dialog)));
        return true;
    }

    public boolean onNotificationsClick(Preference preference) {
        new NotificationsAdvancedSettingsFragment.NotificationsAdvancedNavigator().open(requireActivity());
        return true;
    }

    public boolean onPrivacyClick(Preference preference) {
        new PrivacyFragment.PrivacyNavigator().open(requireActivity());
        return true;
    }

    /** The files deleted from the app's cache. */
    public static Integer clearCache() {
        // Counts deleted regular files only, not folders.
        return deleteAll(AppContextHolder.context.getCacheDir());
    }

    /**
     * Depth-first, so each folder's contents are deleted before the folder itself. isFile is read
     * before delete, since a deleted file no longer reports it. For example, a.txt plus sub/b.txt
     * gives 1 from sub, with sub deleted but not counted, and 1 for a.txt, so 2. A null listing
     * (unreadable or not a folder) counts as empty.
     */
    private static int deleteAll(File dir) {
        int count = 0;
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            boolean isFile = file.isFile();
            if (file.isDirectory()) {
                count += deleteAll(file);
            }
            if (file.delete() && isFile) {
                count++;
            }
        }
        return count;
    }

    public static String musicSize() {
        Context context = AppContextHolder.context;
        // Turns the byte count into a readable size string for the summary.
        return Formatter.formatFileSize(context, AudioFacade.getMusicSize(context));
    }

    public static Integer deleteMusic() {
        return AudioFacade.deleteMusic(AppContextHolder.context);
    }

    public static void dismissDialog(VKProgressDialog dialog) {
        // The check skips a dialog that is already gone.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showProgress(VKProgressDialog dialog, Integer percent) {
        // percent runs from 0 to 100 against the max set in runStorageTask.
        dialog.setProgress(percent);
    }

    public static void showMusicDeleted(VKProgressDialog dialog, Integer tracks) {
        // tracks both picks the plural form and fills the number, so 1 takes the singular form.
        ToastUtils.showText(dialog.getContext().getResources().getQuantityString(R.plurals.settings_music_deleted, tracks, tracks));
    }

    public static void showCacheCleared(VKProgressDialog dialog, Integer files) {
        // The file count is not shown; the message is fixed.
        ToastUtils.show(R.string.settings_cache_cleared);
    }
}
