package ru.velrirex.orca.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape

/** Renderer style for block quotes: a divider rail at the start of a tinted container. */
public data class OrcaQuoteStyle(
    val textColor: Color = Color(0xFF57606A),
    val containerColor: Color = Color(0x0A000000),
    val dividerColor: Color = Color(0xFFD0D7DE),
    val borderColor: Color = Color.Transparent,
    val shape: Shape = RectangleShape,
)
