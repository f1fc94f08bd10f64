/*
 * Builds a top-to-bottom three-colour GradientDrawable from a picture's dominant colour.
 * createGradient shrinks large bitmaps, extracts a Palette and takes the most populous swatch. It
 * then scores that palette's swatches against six standard targets, tracking colours claimed by
 * exclusive targets. Finally it keeps the dominant hue and passes it through hslToColor with fixed
 * saturation and lightness pairs chosen by dark mode.
 */
package com.solmevia.musicplayer.common

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.SparseBooleanArray
import androidx.annotation.ColorInt
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Target
import com.solmevia.engine.player.utils.LogUtils

object ColorGradientUtils {

    private const val TAG = "ColorUtils"

    @ColorInt
    fun hslToColor(hsl: FloatArray, s: Float, l: Float): Int {
        hsl[1] = s
        hsl[2] = l
        LogUtils.logWarn(
            TAG,
            "new hsl ${hsl[0]},${s},${l}"
        )
        // HSL to RGB conversion
        val hue = hsl[0]
        // Chroma C = (1 - |2L - 1|) * S. Example: S 0.1 and L 0.9 give (1 - 0.8) * 0.1 = 0.02.
        val chroma = (1.0f - Math.abs(hsl[2] * 2.0f - 1.0f)) * hsl[1]
        // Offset m = L - C/2 lifts every channel. With the numbers above, m = 0.89.
        val offset = hsl[2] - 0.5f * chroma
        // Second-largest component X = C * (1 - |(H/60 mod 2) - 1|). Hue 200 gives 3.333 mod 2 =
        // 1.333, so X = 0.02 * 0.667 ≈ 0.0133.
        val secondary = (1.0f - Math.abs(hue / 60.0f % 2.0f - 1.0f)) * chroma
        var red = 0
        var green = 0
        var blue = 0
        // Chooses the 60-degree hue sector. Hue 200 is sector 3, giving red 227, green 230, blue
        // 232. Hue 360 gives 6 and is handled with sector 5. Any sector outside 0..6 leaves all
        // channels 0, which is black.
        when (hue.toInt() / 60) {
            0 -> {
                red = Math.round((chroma + offset) * 255.0f)
                green = Math.round((secondary + offset) * 255.0f)
                blue = Math.round(offset * 255.0f)
            }
            1 -> {
                red = Math.round((secondary + offset) * 255.0f)
                green = Math.round((chroma + offset) * 255.0f)
                blue = Math.round(offset * 255.0f)
            }
            2 -> {
                red = Math.round(offset * 255.0f)
                green = Math.round((chroma + offset) * 255.0f)
                blue = Math.round((secondary + offset) * 255.0f)
            }
            3 -> {
                red = Math.round(offset * 255.0f)
                green = Math.round((secondary + offset) * 255.0f)
                blue = Math.round((chroma + offset) * 255.0f)
            }
            4 -> {
                red = Math.round((secondary + offset) * 255.0f)
                green = Math.round(offset * 255.0f)
                blue = Math.round((chroma + offset) * 255.0f)
            }
            5, 6 -> {
                red = Math.round((chroma + offset) * 255.0f)
                green = Math.round(offset * 255.0f)
                blue = Math.round((secondary + offset) * 255.0f)
            }
        }
        // Rounding can push a channel just past the byte range, so each channel is clamped to
        // 0..255.
        return Color.rgb(red.coerceIn(0, 255), green.coerceIn(0, 255), blue.coerceIn(0, 255))
    }

    fun createGradient(iconBitmap: Bitmap, isDarkMode: Boolean): GradientDrawable? {
        val targets: MutableList<Target> = mutableListOf()
        val filters: MutableList<Palette.Filter> = mutableListOf()
        // Throws IllegalArgumentException for a recycled bitmap before any work is done.
        require(!iconBitmap.isRecycled) { "Bitmap is not valid" }
        targets.add(Target.LIGHT_VIBRANT)
        targets.add(Target.VIBRANT)
        targets.add(Target.DARK_VIBRANT)
        targets.add(Target.LIGHT_MUTED)
        targets.add(Target.MUTED)
        targets.add(Target.DARK_MUTED)

        val width = iconBitmap.width
        val height = iconBitmap.height
        var scaleFactor = -1.0
        val pixels = width * height
        // Bitmaps above this pixel count are scaled down to roughly that area. Example: 400×400
        // has 160000 pixels, the factor is sqrt(0.0784) = 0.28, and the result is 112×112.
        if (pixels > 12544) {
            scaleFactor = Math.sqrt(12544.toDouble() / pixels)
        }
        // At or below the limit, scaleFactor stays -1 and the caller's bitmap is used as is.
        val bitmap = if (scaleFactor <= 0) {
            iconBitmap
        } else {
            Bitmap.createScaledBitmap(
                iconBitmap,
                Math.ceil(iconBitmap.width * scaleFactor).toInt(),
                Math.ceil(iconBitmap.height * scaleFactor).toInt(),
                false
            )
        }
        // The builder keeps its default filter, which drops near-black, near-white and red-line
        // colours; filters only adds to it.
        val palette = Palette.Builder(bitmap).maximumColorCount(
            16
        ).apply { filters.forEach { addFilter(it) } }.generate()
        // Only the scaled copy is recycled. The caller's bitmap stays usable.
        if (bitmap != iconBitmap) {
            bitmap.recycle()
        }
        val swatches = palette.swatches


        val usedColors: SparseBooleanArray = SparseBooleanArray()
        var max: Palette.Swatch? = null
        // Any population beats this start value. With no swatches, max stays null and the method
        // logs a warning and returns null.
        var maxValue: Int = Int.MIN_VALUE
        // The swatch with the largest population wins. On a tie the first one is kept.
        for (i in swatches!!.indices) {
            if (swatches[i].population > maxValue) {
                max = swatches[i]
                maxValue = swatches[i].population
            }
        }

        // Score every target against the swatches, as the palette generation does
        for (i in targets.indices) {
            val target: Target = targets[i]
            val weights = floatArrayOf(target.saturationWeight, target.lightnessWeight, target.populationWeight)

            var weightSum = 0f
            // Sums only the positive weights. Zero or negative weights are left out of both the
            // sum and the scores.
            run {
                var weightIndex = 0
                while (weightIndex < weights.size) {
                    if (weights[weightIndex] > 0.0f) {
                        weightSum += weights[weightIndex]
                    }
                    weightIndex++
                }
            }
            // Normalises a copy of the target's positive weights, so they sum to 1.
            // Example: 2, 1, 1 become 0.5, 0.25, 0.25.
            if (weightSum != 0f) {
                var weightIndex = 0
                while (weightIndex < weights.size) {
                    if (weights[weightIndex] > 0.0f) {
                        weights[weightIndex] /= weightSum
                    }
                    weightIndex++
                }
            }
            var maxScoreSwatch: Palette.Swatch? = null
            // Because maxScoreSwatch starts null, the first eligible swatch wins even with a score
            // of 0.
            var maxScore = 0.0f
            for (j in swatches.indices) {
                val swatch: Palette.Swatch = swatches[j]
                var shouldBeScoredForTarget: Boolean
                run {
                    val hsl: FloatArray = swatch.hsl
                    val saturation = hsl[1]
                    val lightness = hsl[2]
                    // A swatch is eligible when its saturation and lightness lie inside the
                    // target's inclusive ranges and no earlier exclusive target has claimed its
                    // rgb. Target order therefore decides who gets a shared colour.
                    shouldBeScoredForTarget = saturation >= target.minimumSaturation && saturation <= target.maximumSaturation &&
                            lightness >= target.minimumLightness && lightness <= target.maximumLightness &&
                            !usedColors[swatch.rgb]
                }
                if (shouldBeScoredForTarget) {
                    val hsl = swatch.hsl
                    val maxPopulation: Float
                    maxPopulation = (if (max != null) {
                        max.population
                    } else {
                        1
                    }).toFloat()
                    var saturationScore = 0f
                    // Each term is the weight times closeness, 1 - |actual - target|. Example:
                    // weight 0.5 with saturation 0.7 against a target of 1.0 adds 0.35.
                    if (weights[0] > 0.0f) {
                        saturationScore =
                            weights[0] * (1.0f - Math.abs(hsl[1] - target.targetSaturation))
                    }
                    var lightnessScore = 0f
                    if (weights[1] > 0.0f) {
                        lightnessScore =
                            weights[1] * (1.0f - Math.abs(hsl[2] - target.targetLightness))
                    }
                    var populationScore = 0f
                    if (weights[2] > 0.0f) {
                        // Population is scored relative to the dominant swatch. Example: population 50
                        // against a maximum of 200 scores 0.25 times the weight.
                        populationScore = weights[2] * (swatch.population / maxPopulation)
                    }
                    val score = saturationScore + lightnessScore + populationScore
                    // Strict comparison keeps the earlier swatch on equal scores.
                    if (maxScoreSwatch == null || score > maxScore) {
                        maxScoreSwatch = swatch
                        maxScore = score
                    }
                }
            }
            // An exclusive target claims its winner's rgb, so later targets skip that colour.
            if (maxScoreSwatch != null && target.isExclusive) {
                usedColors.append(maxScoreSwatch.rgb, true)
            }
        }


        var gradientDrawable: GradientDrawable? = null
        if (max != null) {
            LogUtils.logDebug(TAG, "main ${Integer.toHexString(max.rgb)}")
            LogUtils.logDebug(TAG, "hsl ${max.hsl[0]},${max.hsl[1]},${max.hsl[2]}")
            // Start and centre use identical inputs, so the top two-thirds of the gradient is one
            // flat colour. Each hslToColor call writes into max.hsl, but the hue is never changed,
            // so every colour shares it.
            val startColor = hslToColor(
                max.hsl,
                0.1f,
                if (isDarkMode) 0.1f else 0.9f
            )
            LogUtils.logDebug(TAG, "startColor:${Integer.toHexString(startColor)}")
            val centerColor = hslToColor(
                max.hsl,
                0.1f,
                if (isDarkMode) 0.1f else 0.9f
            )
            LogUtils.logDebug(TAG, "centerColor:${Integer.toHexString(centerColor)}")
            // The end colour has more saturation. It is darker-leaning in dark mode (0.4) and
            // slightly less light in light mode (0.8).
            val endColor = hslToColor(max.hsl, 0.4f, if (isDarkMode) 0.4f else 0.8f)
            LogUtils.logDebug(TAG, "endColor:${Integer.toHexString(endColor)}")
            val colors = intArrayOf(
                startColor,
                centerColor,
                endColor
            )
            // TOP_BOTTOM places startColor at the top and endColor at the bottom.
            gradientDrawable =
                GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
        } else {
            LogUtils.logWarn(
                TAG,
                "failed get music color"
            )
        }
        return gradientDrawable
    }

}
