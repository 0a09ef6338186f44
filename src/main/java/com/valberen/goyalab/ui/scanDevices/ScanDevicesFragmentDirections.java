/*
 * Holds the one navigation action out of the scan-devices screen, to the calibrate-picture
 * destination, as NavDirections with no arguments.
 */
package com.valberen.goyalab.ui.scanDevices;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.valberen.goyalab.R;

public class ScanDevicesFragmentDirections {
  private ScanDevicesFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionScanDevicesFragmentToCalibratePictureFragment() {
    return new ActionOnlyNavDirections(R.id.action_scanDevicesFragment_to_calibratePictureFragment);
  }
}
