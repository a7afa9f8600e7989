// Stand-in for AndroidKTX's resource helpers (not on Maven Central): reads a boolean resource.
package com.king.android.ktx.core

import android.content.Context
import androidx.annotation.BoolRes

fun getBoolean(context: Context, @BoolRes id: Int): Boolean = context.resources.getBoolean(id)
