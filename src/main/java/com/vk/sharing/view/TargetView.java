/*
 * Shows one sharing target as a fixed-size tile made of an avatar image, a badge and a title, all
 * inflated from a layout. The avatar, text, selection state, badge visibility and an indicator
 * drawable are driven by the Target passed to setTarget. The two shorter constructors chain to the
 * three-argument one, which inflates the layout and picks out the child views by position.
 * setTarget reloads the avatar and title only for a new Target instance, and it refreshes the
 * selection-dependent state on every call. getTarget returns the last value set, which may be
 * null.
 */
package com.vk.sharing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.im.ui.drawables.CasperIndicatorDrawable;
import com.vk.imageloader.view.VKMultiImageView;
import com.vk.sharing.target.Target;

public final class TargetView extends FrameLayout
{

	@Nullable
	private Target target;
	@NonNull
	TargetImageView icon;
	@NonNull 
	TextView title;
	private final ImageView badge;
	@NonNull
	private final CasperIndicatorDrawable indicatorDrawable;
	
	  public TargetView(@NonNull Context context)
	  {
	    this(context, null);
	  }

	  public TargetView(@NonNull Context context, @Nullable AttributeSet attrs)
	  {
	    this(context, attrs, 0);
	  }

	  public TargetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	  {
	    super(context, attrs, defStyleAttr);
	    
	    setBackgroundResource( R.drawable.sharing_target_background);

	    inflate(context,  R.layout.sharing_target, this);
	    
	    	this.indicatorDrawable = CasperIndicatorDrawable.Companion.create(context);
	    	// The inflated layout must put the image at child 0, the badge at 1 and the title at
	    	// 2; any other order makes these casts throw ClassCastException.
	    	this.icon = (TargetImageView)getChildAt( 0);
	    	((VKMultiImageView) this.icon).setPlaceholder(context.getDrawable( R.drawable.sharing_target_placeholder));
	    	
	  
	    	this.badge = ((ImageView)getChildAt( 1));
	    	this.title = ((TextView)getChildAt( 2));
	  }
	  
	  @Nullable
	  public Target getTarget()
	  {
	    return this.target;
	  }

	  @Override
	  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	  {
	    // Both dimensions are fixed to dimension resources, the incoming specs are ignored
	    super.onMeasure(
	    		View.MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize( R.dimen.sharing_target_width), 1073741824),
	    		View.MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize( R.dimen.sharing_target_height), 1073741824));
	  }

	  public void setIconContentDescription(String description)
	  {
	    ((View)this.icon).setContentDescription(description);
	  }

	  public void setTarget(@Nullable Target target)
	  {
	    if (target != null)
	    {

	      // Targets are compared by reference. Passing the same Target object again, for example
	      // after its selected flag flipped, skips reloading the avatar and title and only
	      // refreshes the state below.
	      if (target != this.target)
	      {
	    	  this.icon.load(target.avatar);
	    	  	this.title.setText(target.title);
	    	  	setContentDescription(target.title);
	      }

	      
	      ((View)this.icon).setSelected(target.selected);
	      this.title.setSelected(target.selected);
	      // The badge gets visibility 0 only when the target is unselected and has a badge. A
	      // selected target always gets 4, whatever hasBadge returns.
	      this.badge.setVisibility(((!target.selected) && (target.hasBadge())) ? 0 : 4);
	      this.indicatorDrawable.setActive(target.isCasper());
	    }
	    else
	    {
	    	// A null target clears the avatar, title and content description and deselects the
	    	// tile. Because the stored target also becomes null, the next non-null target always
	    	// counts as different and gets loaded.
	    	this.icon.load(null);
	    	this.title.setText(null);
	    	setContentDescription(null);

	      ((View)this.icon).setSelected(false);
	      this.title.setSelected(false);
	      this.badge.setVisibility(View.INVISIBLE);
	    }

	    this.target = target;
	  }
}
