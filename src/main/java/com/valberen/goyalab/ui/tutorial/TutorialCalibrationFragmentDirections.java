/*
 * Exposes the single navigation action from the calibration tutorial to the calibrate-picture
 * screen as argument-free NavDirections, built from its action id in R.
 */
package com.valberen.goyalab.ui.tutorial;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.valberen.goyalab.R;

public class TutorialCalibrationFragmentDirections {
  private TutorialCalibrationFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionTutorialCalibrationFragmentToCalibratePictureFragment() {
    return new ActionOnlyNavDirections(R.id.action_tutorialCalibrationFragment_to_calibratePictureFragment);
  }
}
