package resources

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import com.google.android.material.resources.MaterialResources

object StyledResources {
    fun readColorList(context: Context, array: TypedArray, index: Int): ColorStateList? =
        MaterialResources.getColorStateList(context, array, index)
}
