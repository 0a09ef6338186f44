/*
 * Lists the two navigation actions out of the scan tutorial, to the device scan screen and
 * straight to calibrate-picture. Each is NavDirections with no arguments.
 */
package com.valberen.goyalab.ui.tutorial;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.valberen.goyalab.R;

public class TutorialScanFragmentDirections {
  private TutorialScanFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionTutorialScanFragmentToScanDevicesFragment() {
    // Uses the action id that leads to the scan-devices destination.
    return new ActionOnlyNavDirections(R.id.action_tutorialScanFragment_to_scanDevicesFragment);
  }

  @NonNull
  public static NavDirections actionTutorialScanFragmentToCalibratePictureFragment() {
    // A separate action id that goes directly to calibrate-picture.
    return new ActionOnlyNavDirections(R.id.action_tutorialScanFragment_to_calibratePictureFragment);
  }
}
