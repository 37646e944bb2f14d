/*
 * Keeps an in-memory copy of the signed-in user's friend list and folders, plus two LRU caches of
 * user profiles, and keeps them in step with the disk cache and the network. Reads go through
 * getFriends. It may start a single background reload, which reads from disk first and goes to the
 * network when forced or when the disk is empty. It then waits a bounded time for that reload
 * before copying from the store. getUsers answers from memory when it can and otherwise hands the
 * remaining ids to a UsersTask on the shared background executor. Each change to the friend list
 * is written to Cache and announced by a broadcast limited to holders of the data permission.
 */
package com.dalsaza.lite.data;

import android.content.Intent;
import android.util.LruCache;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.collection.ArraySet;

import com.vk.api.base.ApiCallback;
import com.vk.api.friends.FriendsGet;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.contacts.ContactsSyncUtils;
import com.vk.core.concurrent.VkExecutors;
import com.vk.core.util.AppContextHolder;
import com.vk.dto.common.FriendFolder;
import com.vk.dto.group.Group;
import com.vk.dto.user.OnlineInfo;
import com.vk.dto.user.UserProfile;
import com.vk.dto.user.VisibleStatus;
import com.vk.im.engine.internal.utils.FutureUtils;
import com.vk.metrics.eventtracking.VkTracker;
import com.dalsaza.lite.BroadcastEvents;
import com.dalsaza.lite.MenuCountersState;
import com.dalsaza.lite.NetworkStateReceiver;
import com.dalsaza.lite.SearchIndexer;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.cache.Cache;
import com.dalsaza.lite.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class Friends {
   /**
    * Main profile cache, holding up to 1000 entries. A key is the uid with the name case in its
    * upper 32 bits, so one user can be held once per name case. Entries written with a plain uid
    * are case 0.
    */
   static final Friends.ProfileCache userCache = new Friends.ProfileCache(1000);
   /**
    * Filled only by putUser; findUser checks it before userCache.
    */
   private static final Friends.ProfileCache smallCache = new Friends.ProfileCache(25);
   /**
    * The only FriendStore instance; FriendStore.reindex reads this field directly rather than
    * using its own instance.
    */
   private static final Friends.FriendStore friendStore = new Friends.FriendStore();
   /**
    * Set only after a successful network load, and cleared on network failure or by clearAll. A
    * load from the disk cache leaves it false. While it is false, reloadIfNeeded forces a network
    * reload whenever the network is allowed and connected.
    */
   private static volatile boolean friendsLoaded = false;
   private static final ExecutorService executor = VkExecutors.INSTANCE.getBackgroundExecutor();
   /**
    * Non-null while a reload is queued or running. reload uses it to skip starting a second
    * reload, and waitForReload waits on it. doReload clears it in its finally block.
    */
   @Nullable
   static volatile Future<?> reloadTask = null;

   /**
    * The int widens to a long key with case 0, so only entries stored without a name case are
    * found.
    */
   @Nullable
   public static UserProfile getCachedUser(int uid) {
      return userCache.get(uid);
   }

   /**
    * Turns the asynchronous getUsers into a blocking call. When every id is already in memory, the
    * callback runs on this thread before await, so the latch is already at zero and await returns
    * at once. Otherwise a UsersTask on the executor counts the latch down.
    */
   @WorkerThread
   public static ArrayList<UserProfile> getUsersBlocking(List<Integer> ids, int nameCase) {
      CountDownLatch latch = new CountDownLatch(1);
      ArrayList<UserProfile> result = new ArrayList<>();
      getUsers(ids, new UsersCallback() {
         @Override
         public void onUsers(ArrayList<UserProfile> users) {
            result.addAll(users);
            latch.countDown();
         }
      }, nameCase);
      try {
         latch.await();
      } catch (InterruptedException e) {
         // Interrupted: keep the interrupt status and return whatever has been collected
         Thread.currentThread().interrupt();
      }
      return result;
   }

   /**
    * Broadcasts the change to receivers holding the data permission, then asks for a contacts
    * sync.
    */
   public static void notifyFriendStatusChanged(int uid, int status) {
      AppContextHolder.context.sendBroadcast(new Intent("com.vkontakte.android.ACTION_FRIEND_STATUS_CHANGED")
            .putExtra("id", uid).putExtra("status", status), "com.dalsaza.lite.permission.ACCESS_DATA");
      ContactsSyncUtils.requestSync();
   }

   /**
    * Only the case-0 entry in userCache gets the new online info; entries stored under other name
    * cases keep their old value.
    */
   @AnyThread
   public static void updateOnline(int uid, OnlineInfo info) {
      userCache.updateOnlineInfo(uid, info);
      Intent intent = new Intent("com.vkontakte.android.USER_PRESENCE");
      intent.putExtra("uid", uid);
      intent.putExtra("online", info);
      BroadcastEvents.send(intent, true);
   }

   /**
    * The Request enum travels as a serializable extra.
    */
   public static void notifyCounterChanged(int value, Friends.Request type) {
      Intent intent = new Intent("com.vkontakte.android.FRIEND_COUNTER_CHANGED");
      intent.putExtra("value", value);
      intent.putExtra("type", type);
      AppContextHolder.context.sendBroadcast(intent, "com.dalsaza.lite.permission.ACCESS_DATA");
   }

   /**
    * userCache keeps any entry it already has for this uid. The store always appends the profile,
    * and the change is persisted and then broadcast.
    */
   @WorkerThread
   public static void addFriend(UserProfile profile) {
      userCache.putIfAbsent(profile);
      friendStore.addProfile(profile);
      notifyFriendListChanged();
   }

   /**
    * Returns every friend and allows a network reload if one is needed.
    */
   @WorkerThread
   public static void getFriends(ArrayList<UserProfile> out) {
      getFriends(out, -1, true);
   }

   @AnyThread
   public static void getUsers(Collection<Integer> ids, Friends.UsersCallback callback) {
      getUsers(ids, callback, 0);
   }

   /**
    * Resolves profiles in the given name case from memory, then from disk and network, and
    * delivers them all in one callback.
    */
   @AnyThread
   public static void getUsers(Collection<Integer> ids, Friends.UsersCallback callback, int nameCase) {
      ArrayList<Integer> missingIds = new ArrayList<>(ids);
      // Drops the id 0 from the ids still to fetch, removing only its first occurrence.
      // Integer.valueOf makes remove take an object; a plain remove(0) would drop the element at
      // index 0 instead.
      missingIds.remove(Integer.valueOf(0));
      StringBuilder builder = new StringBuilder();
      builder.append("Get users: ");
      builder.append(missingIds);
      builder.append(" case: ");
      builder.append(nameCase);
      log(builder.toString());
      // loadUsers fills found from memory and removes each id it finds from missingIds, so what
      // remains must come from disk or the network.
      ArrayList<UserProfile> found = friendStore.loadUsers(missingIds, ids, nameCase);
      // If nothing is missing, the callback runs synchronously on the caller's thread. Otherwise
      // the task runs on the executor, appends to this same found list and calls back from there.
      if (missingIds.isEmpty()) {
         log("getUsers all from ram");
         callback.onUsers(found);
      } else {
         executor.submit(new UsersTask(missingIds, nameCase, found, callback));
      }

   }

   @WorkerThread
   public static void getFolders(List<FriendFolder> out) {
      friendStore.fillFolders(out);
   }

   /**
    * May start a reload, then waits a bounded time for any reload in progress. If the wait ends
    * first, the copied list may be stale or empty. A limit of -1 copies every profile.
    */
   @WorkerThread
   public static void getFriends(List<UserProfile> out, int limit, boolean allowNetwork) {
      reloadIfNeeded(allowNetwork);
      waitForReload();
      friendStore.fillProfiles(out, limit);
   }

   /**
    * Returns null when no folder has that id.
    */
   public static FriendFolder getFriendFolder(int id) {
      return friendStore.getFolder(id);
   }

   @WorkerThread
   public static ArrayList<UserProfile> filterFriends(ArrayList<UserProfile> profiles) {
      return friendStore.filterCachedFriends(profiles);
   }

   @WorkerThread
   public static ArrayList<UserProfile> getUsersBlocking(List<Integer> ids) {
      return getUsersBlocking(ids, 0);
   }

   /**
    * Does nothing if smallCache already holds this uid.
    */
   public static void putUser(UserProfile profile) {
      smallCache.putIfAbsent(profile);
   }

   /**
    * Profiles go into userCache under case-0 keys and overwrite existing entries. The store then
    * replaces its contents and writes them to disk before the broadcast.
    */
   @WorkerThread
   static void fillFriends(List<UserProfile> friends, List<FriendFolder> folders) {
      log("fillFriends invoked");
      userCache.putAll(friends);
      friendStore.replaceFriends(friends, folders);
      notifyFriendListChanged();
   }

   // Loads friends from the local cache unless forced, otherwise from the network
   private static void doReload(boolean force) {
      // Runs on the executor as the body of reloadTask. Returns without doing anything if no
      // account is authorized.
      try {
         if (!VKAccountManager.getCurrent().isAuthorized()) {
            return;
         }
         if (!force) {
            log("reload from cache started");
            List<UserProfile> cachedFriends = Cache.readFriends();
            ArrayList<FriendFolder> cachedFolders = Cache.readFriendFolders();
            // An empty cached list falls through to the network even when force is false. A cache
            // hit leaves friendsLoaded false, so a later getFriends with the network allowed and
            // connected forces a network load.
            if (!cachedFriends.isEmpty()) {
               log("reloaded from cache");
               fillFriends(cachedFriends, cachedFolders);
               return;
            }
         }
         log("reload from network started");
         new FriendsGet(VKAccountManager.getCurrent().getUid(), false).setCallback(new ApiCallback<FriendsGet.Result>() {
            @Override
            public void onSuccess(FriendsGet.Result result) {
               // Online flags are cleared on the profiles the store holds now, before the new list
               // replaces them.
               resetOnlineStatuses();
               fillFriends(result.profiles, result.folders);
               friendsLoaded = true;
               log("reload from network finished");
            }

            @Override
            public void onError(VKApiExecutionException error) {
               // The store is refilled from the disk cache, and friendsLoaded is cleared so the
               // next getFriends can try the network again.
               fillFriends(Cache.readFriends(), Cache.readFriendFolders());
               friendsLoaded = false;
               log("reload from network failed");
            }
         }).execSync();
      } catch (Throwable t) {
         // Any failure, including one from Cache or the callbacks, is reported to VkTracker
         // instead of propagating.
         VkTracker.INSTANCE.logException(t);
      } finally {
         // Clearing the field here, after success or failure, lets the next reload start.
         reloadTask = null;
      }
   }

   /**
    * Looks in smallCache first, then in userCache by the case-0 key; returns null if neither has
    * the uid.
    */
   public static UserProfile findUser(int uid) {
      UserProfile profile = smallCache.get(uid);
      if (profile == null) {
         profile = userCache.get(uid);
      }

      return profile;
   }

   @WorkerThread
   public static void resetOnlineStatuses() {
      friendStore.clearOnlineStatus();
   }

   public static void setFriends(List<UserProfile> friends, List<FriendFolder> folders) {
      fillFriends(friends, folders);
   }

   /**
    * Does nothing while a reload is pending. The task is stored before it goes to the executor, so
    * waitForReload sees it at once.
    */
   public static void reload(boolean force) {
      StringBuilder builder = new StringBuilder();
      builder.append("reload ");
      builder.append(force);
      log(builder.toString());
      if (reloadTask != null) {
         return;
      }
      // FutureTask gives waitForReload something to await; its result is always null.
      FutureTask<Void> task = new FutureTask<>(() -> doReload(force), null);
      reloadTask = task;
      executor.execute(task);
   }

   /**
    * Wraps the single uid in a list and uses case 0.
    */
   @WorkerThread
   public static ArrayList<UserProfile> getUserBlocking(int uid) {
      ArrayList<Integer> ids = new ArrayList<>();
      ids.add(uid);
      return getUsersBlocking(ids);
   }

   // Logging is a no-op
   static void log(String message) {
   }

   /**
    * Reads the counter, stores one less, then broadcasts the stored value with a decrease flag.
    */
   public static void decrementFriendRequests() {
      int count = MenuCountersState.getFriendRequests() - 1;
      MenuCountersState.setFriendRequests(count);
      Intent intent = new Intent("com.vkontakte.android.FRIEND_REQUESTS_CHANGED");
      intent.putExtra("value", MenuCountersState.getFriendRequests());
      intent.putExtra("decrease", true);
      AppContextHolder.context.sendBroadcast(intent, "com.dalsaza.lite.permission.ACCESS_DATA");
   }

   /**
    * Two triggers. If the network is allowed, no network load has succeeded and the device is
    * connected, it forces a network reload. Otherwise, if the store has no profiles and no folders
    * and no reload is pending, it starts a cache-first reload. The result tells whether a reload
    * was requested.
    */
   private static boolean reloadIfNeeded(boolean allowNetwork) {
      if (allowNetwork && !friendsLoaded && NetworkStateReceiver.isConnected()) {
         log("reloadFriendsIfNeeded started");
         reload(true);
         return true;
      }
      if (friendStore.isEmpty() && reloadTask == null) {
         reload(false);
         return true;
      }
      return false;
   }

   /**
    * Receivers must hold the data permission.
    */
   private static void notifyFriendListChanged() {
      AppContextHolder.context.sendBroadcast(new Intent("com.vkontakte.android.FRIEND_LIST_CHANGED"), "com.dalsaza.lite.permission.ACCESS_DATA");
   }

   public static void notifyFriendRequestsChanged(int count) {
      Intent intent = new Intent("com.vkontakte.android.FRIEND_REQUESTS_CHANGED");
      intent.putExtra("value", count);
      AppContextHolder.context.sendBroadcast(intent, "com.dalsaza.lite.permission.ACCESS_DATA");
   }

   /**
    * Runs asynchronously on the executor, so the method returns before anything is cleared. It
    * resets friendsLoaded, userCache and the store; smallCache and the disk cache are left as they
    * are.
    */
   public static void clearAll() {
      executor.submit(new Runnable() {
         @Override
         public void run() {
            Friends.friendsLoaded = false;
            Friends.userCache.evictAll();
            friendStore.clear();
         }
      });
   }

   /**
    * Drops only the case-0 entry from userCache, then removes the friend from the store and from
    * disk before broadcasting.
    */
   @WorkerThread
   public static void removeFriend(int uid) {
      userCache.remove(uid);
      friendStore.removeProfile(uid);
      notifyFriendListChanged();
   }

   /**
    * Reads the field once, so a doReload that clears it concurrently cannot cause a null
    * dereference. The wait is bounded by the 4000 passed to FutureUtils.await. A timeout or
    * failure is swallowed, and the caller goes on with whatever the store holds.
    */
   private static void waitForReload() {
      Future<?> task = reloadTask;
      if (task != null) {
         try {
            FutureUtils.await(task, 4000L);
         } catch (Exception e) {
            // Timed out or failed: continue with what is loaded
         }

         log("finish waiting reload started");
      }

   }

   /**
    * Holds the friend list, its ids and the folders, and every method locks on the instance.
    * addProfile, replaceFriends and removeProfile keep profiles and profileIds in step, and
    * searchIndex is rebuilt after each change.
    */
   public static class FriendStore {
      private final List<UserProfile> profiles = new ArrayList<>();
      private final List<Integer> profileIds = new ArrayList<>();
      private final List<FriendFolder> folders = new ArrayList<>();
      private final SearchIndexer<UserProfile> searchIndex = new SearchIndexer<>();

      /**
       * Builds a profile from a community in Groups with a negated id. For example, -5 or 5 looks
       * up group 5 and yields uid -5. Returns null when Groups has no such group.
       */
      private static UserProfile groupAsProfile(int id) {
         Group group = Groups.getById(Math.abs(id));
         if (group == null) {
            return null;
         } else {
            UserProfile profile = new UserProfile();
            profile.uid = -group.id;
            profile.fullName = group.name;
            profile.photo = group.photo;
            return profile;
         }
      }

      /**
       * Static, and reads Friends.friendStore, which is the only instance; callers already hold
       * its lock.
       */
      private static void reindex() {
         Friends.friendStore.searchIndex.setItems(Friends.friendStore.profiles);
      }

      FriendFolder getFolder(int id) {
         synchronized (this) {
            for (FriendFolder folder : this.folders) {
               if (folder.getId() == id) {
                  return folder;
               }
            }
            return null;
         }
      }

      /**
       * Keeps, in input order, the candidates whose uid belongs to a current friend. For example,
       * friends {1, 2} and candidates [2, 3, 1] give [2, 1].
       */
      ArrayList<UserProfile> filterCachedFriends(ArrayList<UserProfile> candidates) {
         synchronized (this) {
            ArrayList<UserProfile> result = new ArrayList<>();
            Set<Integer> friendIds = new ArraySet<>(this.profiles.size());
            for (UserProfile profile : this.profiles) {
               friendIds.add(profile.uid);
            }
            for (UserProfile profile : candidates) {
               if (friendIds.contains(profile.uid)) {
                  result.add(profile);
               }
            }
            return result;
         }
      }

      /**
       * Returns the profiles memory can supply and removes their uids from missingIds. A profile
       * counts only if its fullName is non-empty.
       */
      ArrayList<UserProfile> loadUsers(ArrayList<Integer> missingIds, Collection<Integer> ids, int nameCase) {
         synchronized (this) {
            ArrayList<UserProfile> result = new ArrayList<>();
            for (Integer id : ids) {
               int value = id;
               UserProfile profile;
               // Non-positive ids in this range are communities
               if (value <= 0 && value >= -2000000000) {
                  profile = groupAsProfile(value);
               } else {
                  // Other ids use the userCache key uid | case << 32. For example, uid 7 with case
                  // 2 gives 8589934599.
                  profile = Friends.userCache.get(value | (long) nameCase << 32);
               }

               if (profile != null && !Utils.isEmpty(profile.fullName)) {
                  result.add(profile);
                  // Removes by the profile's uid; for a community that is the negative id, which
                  // matches the id requested.
                  missingIds.remove(Integer.valueOf(profile.uid));
               }
            }
            return result;
         }
      }

      void clear() {
         synchronized (this) {
            this.profiles.clear();
            this.profileIds.clear();
            this.folders.clear();
         }
      }

      void addProfile(UserProfile profile) {
         synchronized (this) {
            this.profiles.add(profile);
            // Insert the id at position 4, or at the end if the list is shorter
            this.profileIds.add(Math.min(this.profileIds.size(), 4), Integer.valueOf(profile.uid));
            // Writes only this profile to disk, whereas replaceFriends writes the whole list.
            Cache.saveFriends(Collections.singletonList(profile), false);
            reindex();
         }
      }

      void fillFolders(List<FriendFolder> out) {
         synchronized (this) {
            out.addAll(this.folders);
         }
      }

      /**
       * A limit of -1 copies all profiles; any other value copies the first min(limit, size). So 3
       * with two friends copies two, and 0 or a negative limit copies none.
       */
      void fillProfiles(List<UserProfile> out, int limit) {
         synchronized (this) {
            if (limit == -1) {
               out.addAll(this.profiles);
            } else {
               for (int i = 0; i < limit && i < this.profiles.size(); ++i) {
                  out.add(this.profiles.get(i));
               }
            }
         }
      }

      /**
       * Copies both lists, writes each to disk and rebuilds profileIds in the new order. All of
       * this happens under the lock, so readers never see a half-replaced list.
       */
      void replaceFriends(List<UserProfile> friends, List<FriendFolder> newFolders) {
         synchronized (this) {
            this.profiles.clear();
            this.profiles.addAll(friends);
            Cache.saveFriends(friends, true);
            this.folders.clear();
            this.folders.addAll(newFolders);
            Cache.saveFriendFolders(this.folders, true);
            this.profileIds.clear();
            for (UserProfile profile : friends) {
               this.profileIds.add(Integer.valueOf(profile.uid));
            }
            reindex();
         }
      }

      /**
       * Removes only the first profile with this uid and the first matching id. Boxing the uid
       * makes remove take an object rather than an index.
       */
      void removeProfile(int uid) {
         synchronized (this) {
            int size = this.profiles.size();

            for (int i = 0; i < size; ++i) {
               if (this.profiles.get(i).uid == uid) {
                  this.profiles.remove(i);
                  break;
               }
            }

            this.profileIds.remove(Integer.valueOf(uid));
            reindex();
            Cache.deleteFriend(uid);
         }
      }

      /**
       * True only when profiles and folders are both empty, so a store holding only folders counts
       * as loaded.
       */
      boolean isEmpty() {
         synchronized (this) {
            return this.profiles.isEmpty() && this.folders.isEmpty();
         }
      }

      /**
       * Changes the shared profile objects in place, so any of these objects also held in
       * userCache sees the change.
       */
      void clearOnlineStatus() {
         synchronized (this) {
            for (UserProfile profile : this.profiles) {
               profile.online = VisibleStatus.EMPTY;
            }
         }
      }
   }

   /**
    * Receives the combined list; getUsers may call it on the caller's thread or on the executor.
    */
   public interface UsersCallback {
      void onUsers(ArrayList<UserProfile> users);
   }

   public static class NameCase {
      /**
       * Maps name cases 1 to 5 to the suffix sent with users requests. 0 and any other value give
       * the empty string.
       */
      public static String getSuffix(int nameCase) {
         if (nameCase != 1) {
            if (nameCase != 2) {
               if (nameCase != 3) {
                  if (nameCase != 4) {
                     return nameCase != 5 ? "" : "abl";
                  } else {
                     return "ins";
                  }
               } else {
                  return "acc";
               }
            } else {
               return "dat";
            }
         } else {
            return "gen";
         }
      }

      /**
       * Communities always use fullName. Case 0 gives fullName, and 1 to 5 read the name_ extras.
       * 10 gives firstName, and 11 to 15 read the first_name_ extras in the same suffix order as
       * getSuffix. Any other value returns null.
       */
      public static String getName(UserProfile profile, int nameCase) {
         if (profile.isGroup()) {
            return profile.fullName;
         } else {
            if (nameCase != 0) {
               if (nameCase != 1) {
                  if (nameCase != 2) {
                     if (nameCase != 3) {
                        if (nameCase != 4) {
                           if (nameCase != 5) {
                              switch (nameCase) {
                              case 10:
                                 return profile.firstName;
                              case 11:
                                 return profile.extras.getString("first_name_gen");
                              case 12:
                                 return profile.extras.getString("first_name_dat");
                              case 13:
                                 return profile.extras.getString("first_name_acc");
                              case 14:
                                 return profile.extras.getString("first_name_ins");
                              case 15:
                                 return profile.extras.getString("first_name_abl");
                              default:
                                 return null;
                              }
                           } else {
                              return profile.extras.getString("name_abl");
                           }
                        } else {
                           return profile.extras.getString("name_ins");
                        }
                     } else {
                        return profile.extras.getString("name_acc");
                     }
                  } else {
                     return profile.extras.getString("name_dat");
                  }
               } else {
                  return profile.extras.getString("name_gen");
               }
            } else {
               return profile.fullName;
            }
         }
      }
   }

   /**
    * Counter kinds sent by notifyCounterChanged.
    */
   public enum Request {
      IN,
      OUT,
      SUGGEST
   }

   // Keys combine the user id with the name case shifted above its 32 bits
   static class ProfileCache {
      /**
       * Every method locks on this cache, so the check and put in putIfAbsent cannot interleave
       * with the other methods.
       */
      private final LruCache<Long, UserProfile> cache;

      ProfileCache(int maxSize) {
         this.cache = new LruCache<>(maxSize);
      }

      /**
       * Caches a profile and removes it from missingIds only if its fullName is non-empty; the
       * others stay missing and are fetched from the network.
       */
      void putLoaded(ArrayList<UserProfile> profiles, ArrayList<Integer> missingIds, int nameCase) {
         synchronized (this) {
            for (UserProfile profile : profiles) {
               if (!Utils.isEmpty(profile.fullName)) {
                  missingIds.remove(Integer.valueOf(profile.uid));
                  this.cache.put(profile.uid | (long) nameCase << 32, profile);
               }
            }
         }
      }

      /**
       * Uses the plain uid, which is case 0, and overwrites existing entries.
       */
      void putAll(List<UserProfile> profiles) {
         synchronized (this) {
            for (UserProfile profile : profiles) {
               this.cache.put((long) profile.uid, profile);
            }
         }
      }

      /**
       * Caches every profile under its case key, whether or not it has a name.
       */
      void putWithCase(ArrayList<UserProfile> profiles, int nameCase) {
         synchronized (this) {
            for (UserProfile profile : profiles) {
               this.cache.put(profile.uid | (long) nameCase << 32, profile);
            }
         }
      }

      /**
       * Removes only the case-0 entry.
       */
      void remove(int key) {
         synchronized (this) {
            this.cache.remove((long) key);
         }
      }

      void putIfAbsent(UserProfile profile) {
         synchronized (this) {
            if (this.cache.get((long) profile.uid) == null) {
               this.cache.put((long) profile.uid, profile);
            }
         }
      }

      void evictAll() {
         synchronized (this) {
            this.cache.evictAll();
         }
      }

      /**
       * Callers that pass an int get the case-0 entry.
       */
      UserProfile get(long key) {
         synchronized (this) {
            return this.cache.get(key);
         }
      }

      void updateOnlineInfo(int uid, OnlineInfo info) {
         synchronized (this) {
            UserProfile profile = this.cache.get((long) uid);
            if (profile != null) {
               profile.online = info;
            }
         }
      }
   }
}
