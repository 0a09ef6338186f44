/*
 * Gives the config-device screen its two ways out, to the calibration tutorial and to the scan
 * tutorial. Each static factory wraps one action id in an ActionOnlyNavDirections, which carries
 * no arguments.
 */
package com.valberen.goyalab.ui.configDevice;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.valberen.goyalab.R;

public class ConfigDeviceFragmentDirections {
  /**
   * The private constructor blocks instances, so callers can only use the static factories.
   */
  private ConfigDeviceFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionConfigDeviceFragmentToTutorialCalibrationFragment() {
    return new ActionOnlyNavDirections(R.id.action_configDeviceFragment_to_tutorialCalibrationFragment);
  }

  @NonNull
  public static NavDirections actionConfigDeviceFragmentToTutorialScanFragment() {
    return new ActionOnlyNavDirections(R.id.action_configDeviceFragment_to_tutorialScanFragment);
  }
}
