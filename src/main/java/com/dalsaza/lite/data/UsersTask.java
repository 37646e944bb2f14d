/*
 * Finishes a getUsers request on the background executor for the ids that memory could not supply.
 * It reads the disk cache first. If ids are still missing, it tries the network up to three times
 * through NetworkCallback, which appends to the same cached list. The callback then receives that
 * list once, at the end.
 */
package com.dalsaza.lite.data;

import com.vk.api.users.UsersGetUsersAndGroups;
import com.vk.dto.user.UserProfile;
import com.dalsaza.lite.cache.Cache;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class UsersTask implements Runnable {
   final ArrayList<Integer> ids;
   final int caseIndex;
   final ArrayList<UserProfile> cached;
   final Friends.UsersCallback callback;

   UsersTask(ArrayList<Integer> ids, int caseIndex, ArrayList<UserProfile> cached, Friends.UsersCallback callback) {
      this.ids = ids;
      this.caseIndex = caseIndex;
      this.cached = cached;
      this.callback = callback;
   }

   @Override
   public void run() {
      ArrayList<UserProfile> fromCache = Cache.readUsers(this.ids, false, this.caseIndex);
      this.cached.addAll(fromCache);
      // Removes from this.ids each id that now has a named profile, so only the rest are sent to
      // the network.
      Friends.userCache.putLoaded(fromCache, this.ids, this.caseIndex);
      Friends.log("getUsers from cache");
      if (this.ids.isEmpty()) {
         this.callback.onUsers(this.cached);
      } else {
         Friends.log("getUsers from network");
         AtomicInteger retries = new AtomicInteger(3);
         boolean loaded = false;

         // Each failed request decrements the retry counter in the callback
         while (retries.get() > 0 && !loaded) {
            // The fields go as one comma-joined string, and the name case becomes its suffix,
            // which is empty for case 0.
            UsersGetUsersAndGroups request = new UsersGetUsersAndGroups(this.ids, Friends.NameCase.getSuffix(this.caseIndex));
            request.setFields(new String[]{"photo_50,photo_100"});
            // The loop condition uses loaded, the execSync result; a success ends the loop without
            // touching retries.
            loaded = request.setCallback(new NetworkCallback(this, retries)).execSync();
         }

         // Called whether or not the network succeeded, with everything gathered from memory, disk
         // and network.
         this.callback.onUsers(this.cached);
      }
   }
}
