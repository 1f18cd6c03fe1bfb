/*
 * Keeps the attribute array for reading Material's calendar item style. Entry i is the attribute a
 * styled read returns at index i; for example, index 5 is itemShapeAppearance.
 */
package res

import com.google.android.material.R

object Styleables {
    /**
     * Material's MaterialCalendarItem attributes in its declared order, which the reads' indices
     * follow (aapt 1 numbers the attributes in another order, so its styleable array can't serve).
     */
    val calendarItem = intArrayOf(
        android.R.attr.insetLeft,
        android.R.attr.insetRight,
        android.R.attr.insetTop,
        android.R.attr.insetBottom,
        R.attr.itemFillColor,
        R.attr.itemShapeAppearance,
        R.attr.itemShapeAppearanceOverlay,
        R.attr.itemStrokeColor,
        R.attr.itemStrokeWidth,
        R.attr.itemTextColor,
    )
}
