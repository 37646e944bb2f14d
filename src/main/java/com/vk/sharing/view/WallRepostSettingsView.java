/*
 * Wraps five SettingsSwitchView controls found under a parent view and exposes their checked state
 * through plain setters and getters, with no logic of its own. Each switch has a checked setter
 * and getter, and only the second and third can also be switched on or off through
 * setButtonEnabled. The class holds no state of its own beyond the five references, so every value
 * read comes straight from the switch.
 */
package com.vk.sharing.view;

import android.view.View;

import androidx.annotation.NonNull;

import com.vk.common.view.settings.SettingsSwitchView;

public class WallRepostSettingsView
{

	  @NonNull
	  private final SettingsSwitchView firstSwitch;
	  @NonNull
	  private final SettingsSwitchView fourthSwitch;
	  @NonNull
	  private final SettingsSwitchView secondSwitch;
	  @NonNull
	  private final SettingsSwitchView fifthSwitch;
	  @NonNull
	  private final SettingsSwitchView thirdSwitch;

	  /**
	   * The parent must already contain all five switches under these resource IDs. A view with
	   * one of these IDs that is not a SettingsSwitchView makes the cast throw ClassCastException.
	   * The constructor is package-private, so only code in this package can build one.
	   */
	  WallRepostSettingsView(@NonNull View parent)
	  {
	    this.firstSwitch = ((SettingsSwitchView)parent.findViewById( 2131364881));
	   
	    this.secondSwitch = ((SettingsSwitchView)parent.findViewById( 2131364880));
	    this.thirdSwitch = ((SettingsSwitchView)parent.findViewById( 2131364883));
	    this.fourthSwitch = ((SettingsSwitchView)parent.findViewById( 2131364879));
	    this.fifthSwitch = ((SettingsSwitchView)parent.findViewById( 2131364882));
	  }

	  /**
	   * Getters read the switch itself, so they also reflect any toggles the user made after a
	   * setter ran.
	   */
	  public void setFourthSwitchChecked(boolean checked)
	  {
	    this.fourthSwitch.setChecked(checked);
	  }

	  public boolean isFourthSwitchChecked()
	  {
	    return this.fourthSwitch.isChecked();
	  }

	  public void setSecondSwitchChecked(boolean checked)
	  {
	    this.secondSwitch.setChecked(checked);
	  }

	  public boolean isSecondSwitchChecked()
	  {
	    return this.secondSwitch.isChecked();
	  }

	  public void setSecondSwitchEnabled(boolean enabled)
	  {
	    this.secondSwitch.setButtonEnabled(enabled);
	  }

	  public boolean isFifthSwitchChecked()
	  {
	    return this.fifthSwitch.isChecked();
	  }

	  public void setFirstSwitchChecked(boolean checked)
	  {
	    this.firstSwitch.setChecked(checked);
	  }

	  public boolean isFirstSwitchChecked()
	  {
	    return this.firstSwitch.isChecked();
	  }

	  public void setFifthSwitchChecked(boolean checked)
	  {
	    this.fifthSwitch.setChecked(checked);
	  }

	  public boolean isThirdSwitchChecked()
	  {
	    return this.thirdSwitch.isChecked();
	  }

	  public void setThirdSwitchChecked(boolean checked)
	  {
	    this.thirdSwitch.setChecked(checked);
	  }

	  public void setThirdSwitchEnabled(boolean enabled)
	  {
	    this.thirdSwitch.setButtonEnabled(enabled);
	  }
}
