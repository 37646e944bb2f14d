/*
 * Immutable value holding the four resource IDs for one onboarding page: an image drawable, plus
 * string resources for the title, description and button text. Equality, hash code and string form
 * are all computed from these four ints. Two items built from the same IDs are therefore
 * interchangeable, for example as map keys or when comparing lists.
 */
package com.vk.shoppingcenter.fragment;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

final class OnboardingItem {
   private final int imageRes;
   private final int titleRes;
   private final int descriptionRes;
   private final int buttonTextRes;

   public OnboardingItem(@DrawableRes int imageRes, @StringRes int titleRes, @StringRes int descriptionRes, @StringRes int buttonTextRes) {
      this.imageRes = imageRes;
      this.titleRes = titleRes;
      this.descriptionRes = descriptionRes;
      this.buttonTextRes = buttonTextRes;
   }

   public final int getButtonTextRes() {
      return this.buttonTextRes;
   }

   public final int getDescriptionRes() {
      return this.descriptionRes;
   }

   public final int getImageRes() {
      return this.imageRes;
   }

   public final int getTitleRes() {
      return this.titleRes;
   }

   @Override
   public boolean equals(Object other) {
      // The same instance short-circuits to true; null or an object of any other class falls
      // through to false.
      if (this != other) {
         if (other instanceof OnboardingItem) {
            OnboardingItem item = (OnboardingItem)other;
            if (this.imageRes == item.imageRes && this.titleRes == item.titleRes && this.descriptionRes == item.descriptionRes && this.buttonTextRes == item.buttonTextRes) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      // Folds the four fields in declaration order with multiplier 31. For example, IDs 1, 2, 3
      // and 4 give ((1*31+2)*31+3)*31+4 = 31810, while large real IDs simply wrap around in int
      // arithmetic.
      return ((this.imageRes * 31 + this.titleRes) * 31 + this.descriptionRes) * 31 + this.buttonTextRes;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("OnboardingItem(imageRes=");
      builder.append(this.imageRes);
      builder.append(", title=");
      builder.append(this.titleRes);
      builder.append(", description=");
      builder.append(this.descriptionRes);
      builder.append(", buttonText=");
      builder.append(this.buttonTextRes);
      builder.append(")");
      return builder.toString();
   }
}
