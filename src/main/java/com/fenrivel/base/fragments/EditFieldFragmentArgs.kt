/*
 * Holds the two navigation arguments for the edit screen and rebuilds them from a Bundle.
 * fromBundle requires both keys to be present. editLabel must also be non-null, while
 * valuePlaceholder may be stored as null, and either failure raises IllegalArgumentException.
 */
package com.fenrivel.base.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class EditFieldFragmentArgs(
  public val editLabel: String,
  public val valuePlaceholder: String?
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): EditFieldFragmentArgs {
      bundle.setClassLoader(EditFieldFragmentArgs::class.java.classLoader)
      val __editLabel : String?
      if (bundle.containsKey("editLabel")) {
        __editLabel = bundle.getString("editLabel")
        if (__editLabel == null) {
          throw IllegalArgumentException("Argument \"editLabel\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"editLabel\" is missing and does not have an android:defaultValue")
      }
      val __valuePlaceholder : String?
      if (bundle.containsKey("valuePlaceholder")) {
        // A key that is present with a null value yields a null placeholder, but an absent key
        // still throws below.
        __valuePlaceholder = bundle.getString("valuePlaceholder")
      } else {
        throw IllegalArgumentException("Required argument \"valuePlaceholder\" is missing and does not have an android:defaultValue")
      }
      return EditFieldFragmentArgs(__editLabel, __valuePlaceholder)
    }
  }
}
