package theme

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AnyRes
import androidx.annotation.AttrRes

object ThemeAttrResolver {
    /**
     * Returns the resource id that the theme attribute [attr] points at, or [fallback] when the
     * theme does not set it or sets it to a plain value instead of a resource.
     */
    @JvmStatic
    @AnyRes
    fun resolveAttr(context: Context, @AttrRes attr: Int, @AnyRes fallback: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) {
            return fallback
        }
        return value.resourceId.takeIf { it != 0 } ?: fallback
    }
}

fun Context.resolveAttr(@AttrRes attr: Int, @AnyRes fallback: Int) = ThemeAttrResolver.resolveAttr(this, attr, fallback)
