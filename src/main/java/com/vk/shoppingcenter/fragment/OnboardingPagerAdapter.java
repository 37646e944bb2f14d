/*
 * Pager adapter that turns a list of OnboardingItem values into pages. The page count is the list
 * size, and createView inflates one page layout per position, then fills its image, title and
 * description from that item's resource IDs.
 */
package com.vk.shoppingcenter.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalsaza.lite.R;
import com.vk.attachpicker.widget.ViewPagerAdapter;
import com.vk.extensions.ViewExtKt;

import java.util.List;

final class OnboardingPagerAdapter extends ViewPagerAdapter {
   private final List<OnboardingItem> items;

   public OnboardingPagerAdapter(List<OnboardingItem> items) {
      // The list is kept by reference rather than copied, so later changes to it show up in
      // getCount.
      this.items = items;
   }

   @Override
   public int getCount() {
      return this.items.size();
   }

   public View createView(int position, ViewPager pager) {
      if (pager == null) {
         throw new IllegalArgumentException("Required value was null.".toString());
      } else {
         // The position must lie between 0 and getCount() - 1; otherwise List.get throws
         // IndexOutOfBoundsException.
         OnboardingItem item = this.items.get(position);
         View view = ViewExtKt.inflate(pager, R.layout.shopping_center_onboarding_page, false);
         ((ImageView)view.findViewById(R.id.onboarding_image)).setImageResource(item.getImageRes());
         ((TextView)view.findViewById(R.id.onboarding_title)).setText(item.getTitleRes());
         ((TextView)view.findViewById(R.id.onboarding_description)).setText(item.getDescriptionRes());
         return view;
      }
   }
}
