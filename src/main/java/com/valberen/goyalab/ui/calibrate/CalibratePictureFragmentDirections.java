/*
 * Describes the navigation action from the calibrate-picture screen to the rays screen, which
 * carries a required pictureData string. The static factory creates an action object that keeps
 * the argument in a map. getArguments copies it into a Bundle under the key pictureData, the same
 * key that CalibratePictureResultFragmentArgs.fromBundle requires. getActionId supplies the
 * navigation graph's action id, and equals and hashCode compare both the argument and that id.
 */
package com.valberen.goyalab.ui.calibrate;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.valberen.goyalab.R;

import java.util.HashMap;

public class CalibratePictureFragmentDirections {
  /**
   * The private constructor leaves the static factory as the only way to get an action.
   */
  private CalibratePictureFragmentDirections() {
  }

  @NonNull
  public static ActionCalibrateFragmentToCalibrateRaysFragment actionCalibrateFragmentToCalibrateRaysFragment(
      @NonNull String pictureData) {
    return new ActionCalibrateFragmentToCalibrateRaysFragment(pictureData);
  }

  public static class ActionCalibrateFragmentToCalibrateRaysFragment implements NavDirections {
    /**
     * Maps argument names to values; the only key ever stored is pictureData, always holding a
     * String.
     */
    private final HashMap arguments = new HashMap();

    private ActionCalibrateFragmentToCalibrateRaysFragment(@NonNull String pictureData) {
      // @NonNull is only an annotation, so the null check runs at runtime; a null from any caller
      // throws IllegalArgumentException before anything is stored.
      if (pictureData == null) {
        throw new IllegalArgumentException("Argument \"pictureData\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pictureData", pictureData);
    }

    /**
     * Replaces the stored value under the same key and returns this, so calls can be chained
     * before the action is navigated.
     */
    @NonNull
    public ActionCalibrateFragmentToCalibrateRaysFragment setPictureData(
        @NonNull String pictureData) {
      if (pictureData == null) {
        throw new IllegalArgumentException("Argument \"pictureData\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pictureData", pictureData);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The constructor always stores the key, so in practice the Bundle always gets exactly one
      // string entry.
      if (arguments.containsKey("pictureData")) {
        String pictureData = (String) arguments.get("pictureData");
        __result.putString("pictureData", pictureData);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getPictureData() {
      // The unchecked cast holds because only the constructor and setPictureData write this key,
      // and both store Strings.
      return (String) arguments.get("pictureData");
    }

    @Override
    public int getActionId() {
      // This is the action id from the app's R resources, which the navigation graph maps to the
      // rays destination.
      return R.id.action_calibrateFragment_to_calibrateRaysFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCalibrateFragmentToCalibrateRaysFragment that = (ActionCalibrateFragmentToCalibrateRaysFragment) object;
      if (arguments.containsKey("pictureData") != that.arguments.containsKey("pictureData")) {
        return false;
      }
      // The ternary compares values null-safely; both null counts as equal, although the
      // constructor and setter never store null.
      if (getPictureData() != null ? !getPictureData().equals(that.getPictureData()) : that.getPictureData() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example: with a pictureData hash h and action id a, the result is 31*(31*1 + h) + a = 961
      // + 31h + a, wrapping on int overflow.
      result = 31 * result + (getPictureData() != null ? getPictureData().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCalibrateFragmentToCalibrateRaysFragment(actionId=" + getActionId() + "){"
          + "pictureData=" + getPictureData()
          + "}";
    }
  }
}
