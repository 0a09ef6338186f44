/*
 * Supplies the navigation action from the picture-result screen to the set-region screen. It
 * carries no arguments, so an ActionOnlyNavDirections holding just the action id is enough and its
 * argument Bundle is empty.
 */
package com.valberen.goyalab.ui.calibrate;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.valberen.goyalab.R;

public class CalibratePictureResultFragmentDirections {
  private CalibratePictureResultFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionCalibrateRaysFragmentToCalibrateSetRegion() {
    ActionOnlyNavDirections _result = new ActionOnlyNavDirections(R.id.action_calibrateRaysFragment_to_calibrateSetRegion);
    return _result;
  }
}
