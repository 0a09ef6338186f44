/*
 * Holds the arguments received by the picture-result screen: one required pictureData string.
 * fromBundle checks and reads a navigation Bundle, such as the one built by
 * CalibratePictureFragmentDirections, and toBundle writes the value back under the same key.
 * Builder creates instances from a string or copies an existing one, with the same non-null
 * checks. Both constructors are private, so instances come only from fromBundle or Builder.build.
 */
package com.valberen.goyalab.ui.calibrate;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class CalibratePictureResultFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  /**
   * This constructor is used only by fromBundle, which fills the map after checking the Bundle.
   */
  private CalibratePictureResultFragmentArgs() {
  }

  private CalibratePictureResultFragmentArgs(HashMap argumentsMap) {
    // putAll copies the entries, so later changes to the builder's map do not reach this instance.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static CalibratePictureResultFragmentArgs fromBundle(@NonNull Bundle bundle) {
    CalibratePictureResultFragmentArgs __result = new CalibratePictureResultFragmentArgs();
    // This sets the class loader the Bundle uses when it unparcels its stored values.
    bundle.setClassLoader(CalibratePictureResultFragmentArgs.class.getClassLoader());
    // A missing key and a key mapped to null fail with different messages: a Bundle with no
    // pictureData gets "Required argument ... missing", while putString("pictureData", null) gets
    // the non-null error.
    if (bundle.containsKey("pictureData")) {
      String pictureData;
      pictureData = bundle.getString("pictureData");
      if (pictureData == null) {
        throw new IllegalArgumentException("Argument \"pictureData\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("pictureData", pictureData);
    } else {
      throw new IllegalArgumentException("Required argument \"pictureData\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getPictureData() {
    // The value is never null for instances made by fromBundle or Builder, since every path that
    // stores it rejects null.
    return (String) arguments.get("pictureData");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("pictureData")) {
      String pictureData = (String) arguments.get("pictureData");
      __result.putString("pictureData", pictureData);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    CalibratePictureResultFragmentArgs that = (CalibratePictureResultFragmentArgs) object;
    // Unlike the action's equals, this compares only the argument, because args carry no action
    // id.
    if (arguments.containsKey("pictureData") != that.arguments.containsKey("pictureData")) {
      return false;
    }
    if (getPictureData() != null ? !getPictureData().equals(that.getPictureData()) : that.getPictureData() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: for pictureData "a", whose hashCode is 97, the result is 31*1 + 97 = 128.
    result = 31 * result + (getPictureData() != null ? getPictureData().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CalibratePictureResultFragmentArgs{"
        + "pictureData=" + getPictureData()
        + "}";
  }

  /**
   * Builds or edits argument sets by hand, for example when creating the screen's arguments
   * without navigation.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(CalibratePictureResultFragmentArgs original) {
      // This copies the original's entries, so setters on the builder leave the original
      // unchanged.
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String pictureData) {
      if (pictureData == null) {
        throw new IllegalArgumentException("Argument \"pictureData\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pictureData", pictureData);
    }

    @NonNull
    public CalibratePictureResultFragmentArgs build() {
      // The constructor copies the map, so the builder can keep being changed and reused after
      // build without changing results already returned.
      CalibratePictureResultFragmentArgs result = new CalibratePictureResultFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setPictureData(@NonNull String pictureData) {
      if (pictureData == null) {
        throw new IllegalArgumentException("Argument \"pictureData\" is marked as non-null but was passed a null value.");
      }
      // A later call overwrites the earlier value under the same key.
      this.arguments.put("pictureData", pictureData);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getPictureData() {
      return (String) arguments.get("pictureData");
    }
  }
}
