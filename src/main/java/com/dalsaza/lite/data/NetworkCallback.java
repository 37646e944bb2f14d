/*
 * Handles the result of one users request made by a UsersTask and writes into that task's shared
 * list. On success it saves the users to disk and to userCache under the task's name case. On
 * failure it appends what the disk cache holds for the ids and uses up one of the shared retries.
 */
package com.dalsaza.lite.data;

import com.vk.api.base.ApiCallback;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.dto.user.UserProfile;
import com.dalsaza.lite.cache.Cache;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class NetworkCallback implements ApiCallback<ArrayList<UserProfile>> {
   final UsersTask task;
   /**
    * Shared with the UsersTask loop; only failures decrement it, and a success leaves it
    * unchanged.
    */
   final AtomicInteger retries;

   NetworkCallback(UsersTask task, AtomicInteger retries) {
      this.task = task;
      this.retries = retries;
   }

   @Override
   public void onSuccess(ArrayList<UserProfile> users) {
      Cache.saveUsers(users, true, this.task.caseIndex);
      Friends.userCache.putWithCase(users, this.task.caseIndex);
      this.task.cached.addAll(users);
      Friends.log("getUsers from network finished");
   }

   @Override
   public void onError(VKApiExecutionException error) {
      Friends.log("getUsers from network failed");
      ArrayList<UserProfile> fromCache = Cache.readUsers(this.task.ids, true, this.task.caseIndex);
      this.task.cached.addAll(fromCache);
      this.retries.decrementAndGet();
   }
}
