/*
 * Default look of a details block with a summary line: summary text style, border colour and
 * width, corner shape, background and content padding, all kept in one immutable value.
 */
package ru.velrirex.orca.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * All six properties have defaults, so a caller can pass only what differs, such as
 * OrcaDetailsStyle(borderWidth = 2.dp), and keep the rest.
 */
data class OrcaDetailsStyle(
    val summaryStyle: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 24.sp,
    ),
    val borderColor: Color = Color(0xFFD0D7DE),
    val borderWidth: Dp = 1.dp,
    val shape: Shape = RoundedCornerShape(8.dp),
    val background: Color = Color(0x08000000),
    val contentPadding: PaddingValues = PaddingValues(12.dp),
)
