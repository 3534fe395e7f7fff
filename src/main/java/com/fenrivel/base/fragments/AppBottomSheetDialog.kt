package com.fenrivel.base.fragments

import android.content.Context
import com.google.android.material.bottomsheet.a_2

/**
 * The given context is passed unchanged to the superclass constructor.
 */
class AppBottomSheetDialog(context: Context) : a_2(context)
