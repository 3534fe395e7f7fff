/*
 * Builds the navigation action that opens the edit screen with a label and placeholder.
 * actionEditField wraps them in a private NavDirections whose getArguments writes them under the
 * same keys that EditFieldFragmentArgs.fromBundle reads, including a null placeholder.
 */
package com.fenrivel.base.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.zariba.vipklaverjas.R

class EditFieldFragmentDirections private constructor() {
  private data class ActionEditField(
    public val editLabel: String,
    public val valuePlaceholder: String?
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.actionEditField

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("editLabel", this.editLabel)
        result.putString("valuePlaceholder", this.valuePlaceholder)
        return result
    }
  }

  public companion object {
    public fun actionEditField(editLabel: String, valuePlaceholder: String?): NavDirections =
        ActionEditField(editLabel, valuePlaceholder)
  }
}
