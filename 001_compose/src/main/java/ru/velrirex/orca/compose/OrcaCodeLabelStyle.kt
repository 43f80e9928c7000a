/*
 * Bundles how a small code label is drawn: a monospace text style, a background fill, a corner
 * shape and inner padding, each with a default so callers pass only what differs.
 */
package ru.velrirex.orca.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Passing text replaces the whole default TextStyle, so an override must restate the size, family
 * and weight it still wants.
 */
data class OrcaCodeLabelStyle(
    val text: TextStyle = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = FontFamily.Monospace,
        lineHeight = 16.sp,
    ),
    val background: Color = Color(0x12000000),
    val shape: Shape = RoundedCornerShape(8.dp),
    val padding: PaddingValues = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
)
