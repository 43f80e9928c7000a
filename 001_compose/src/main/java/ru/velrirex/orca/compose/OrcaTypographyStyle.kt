/*
 * Holds one Compose TextStyle per Markdown heading level plus one for paragraphs, with default
 * sizes stepping down from 30sp at level 1 to 16sp at level 6. Callers pick a heading style
 * through heading(level), which never fails on a bad level.
 */
package ru.velrirex.orca.compose

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Typography scale for the Markdown heading levels and paragraphs.
 */
data class OrcaTypographyStyle(

    val heading1: TextStyle = TextStyle(
        fontSize = 30.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 36.sp
    ),

    val heading2: TextStyle = TextStyle(
        fontSize = 26.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 32.sp
    ),

    val heading3: TextStyle = TextStyle(
        fontSize = 22.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 28.sp
    ),

    val heading4: TextStyle = TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 26.sp
    ),

    val heading5: TextStyle = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 24.sp
    ),

    val heading6: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 22.sp
    ),

    val paragraph: TextStyle = TextStyle(
        fontSize = 16.sp,
        lineHeight = 24.sp
    )

) {
    /**
     * Out-of-range levels are clamped rather than rejected, so 0 or -3 gives heading1 and 7 or 9
     * gives heading6.
     */
    fun heading(level: Int): TextStyle =
        when (level.coerceIn(1, 6)) {
            1 -> heading1
            2 -> heading2
            3 -> heading3
            4 -> heading4
            5 -> heading5
            else -> heading6
        }
}
