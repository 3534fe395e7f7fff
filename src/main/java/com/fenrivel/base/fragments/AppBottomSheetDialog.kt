/*
 * A BottomSheetDialog subclass that adds nothing beyond its Context constructor.
 */
package com.fenrivel.base.fragments

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

class AppBottomSheetDialog(context: Context) : BottomSheetDialog(context)
