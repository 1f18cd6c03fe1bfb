/*
 * Gives a ShapeAppearanceModel.Builder from a style and an overlay, with a fallback corner chosen
 * by the caller, by calling Material's private static builder through a Method looked up once.
 */
package app.ui

import android.content.Context
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.ShapeAppearanceModel

object ShapeStyle {
    // Material keeps its builder with a default corner size private, so it is reached by reflection.
    private val builderWithCorner = ShapeAppearanceModel::class.java.getDeclaredMethod(
        "builder",
        Context::class.java,
        Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType,
        CornerSize::class.java,
    ).apply { isAccessible = true }

    /** The shape of a shape appearance style and its overlay; [defaultCorner] where they set none. */
    fun builder(context: Context, shapeAppearance: Int, overlay: Int, defaultCorner: CornerSize) =
        builderWithCorner.invoke(null, context, shapeAppearance, overlay, defaultCorner)
            as ShapeAppearanceModel.Builder
}
