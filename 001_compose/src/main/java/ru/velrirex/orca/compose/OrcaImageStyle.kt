package ru.velrirex.orca.compose

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Renderer style for image blocks: a height-capped, clipped box and an optional caption. */
public data class OrcaImageStyle(
    val maxHeight: Dp = 320.dp,
    val shape: Shape = RoundedCornerShape(8.dp),
    val placeholderColor: Color = Color(0xFFEAEEF2),
    val showCaption: Boolean = true,
    val captionText: TextStyle = TextStyle(
        color = Color(0xFF57606A),
        fontSize = 13.sp,
        lineHeight = 18.sp,
    ),
    val captionSpacing: Dp = 6.dp,
    val remoteLabelStyle: TextStyle = TextStyle(
        color = Color(0xFF57606A),
        fontSize = 13.sp,
        lineHeight = 18.sp,
    ),
)
