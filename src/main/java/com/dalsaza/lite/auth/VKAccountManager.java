/*
 * Reads and writes the signed-in account in the private "account" preferences. getCurrent builds a
 * new VKAccount from the stored keys on each call, with uid 0 and a null token when nothing is
 * stored, so that state reads as not authorized. Writes go through an Editor from edit(). Its
 * setters only stage values on one SharedPreferences.Editor, and nothing is stored until commit
 * runs. VKAccount.setNeedsShoppingOnboarding writes through this same path.
 */
package com.dalsaza.lite.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.vk.core.util.AppContextHolder;

/** Keeps the signed-in account in its own preferences. */
public final class VKAccountManager {
    private VKAccountManager() {
    }

    /**
     * Looked up on each call. The platform returns the same preferences object for the same name,
     * so reads and edits share one store.
     */
    private static SharedPreferences prefs() {
        return AppContextHolder.context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a new snapshot, so an account object already handed out does not see later
     * edits to the store.
     */
    public static VKAccount getCurrent() {
        SharedPreferences prefs = prefs();
        return new VKAccount(prefs.getInt("uid", 0), prefs.getString("access_token", null), prefs.getString("name", null),
                prefs.getInt("audio_background_limit", 0), prefs.getBoolean("audio_background_unlimited", false), prefs.getBoolean("tester", false), prefs.getString("photo", null), prefs.getBoolean("can_send_gifts", false),
                prefs.getBoolean("needs_shopping_onboarding", false));
    }

    /** Whether the user of this id is the one signed in. */
    public static boolean isCurrentUser(int uid) {
        // With nobody signed in, the stored uid reads 0, so a uid of 0 also matches.
        return getCurrent().getUid() == uid;
    }

    public static Editor edit() {
        // Each call starts a separate batch. Values staged on an Editor are lost unless that
        // Editor's commit runs.
        return new Editor(prefs().edit());
    }

    public static final class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor setUid(int uid) {
            editor.putInt("uid", uid);
            return this;
        }

        public Editor setAccessToken(String accessToken) {
            editor.putString("access_token", accessToken);
            return this;
        }

        public Editor setName(String name) {
            editor.putString("name", name);
            return this;
        }

        public Editor setBackgroundPlayback(int limitMinutes, boolean unlimited) {
            editor.putInt("audio_background_limit", limitMinutes).putBoolean("audio_background_unlimited", unlimited);
            return this;
        }

        public Editor setTester(boolean tester) {
            editor.putBoolean("tester", tester);
            return this;
        }

        public Editor setCanSendGifts(boolean canSendGifts) {
            editor.putBoolean("can_send_gifts", canSendGifts);
            return this;
        }

        public Editor setNeedsShoppingOnboarding(boolean needs) {
            editor.putBoolean("needs_shopping_onboarding", needs);
            return this;
        }

        public Editor setPhotoUrl(String photoUrl) {
            editor.putString("photo", photoUrl);
            return this;
        }

        public Editor setFlag(boolean flag) {
            editor.putBoolean("flag", flag);
            return this;
        }

        /**
         * Writes all staged keys together, synchronously on the calling thread.
         */
        public void commit() {
            editor.commit();
        }
    }
}
