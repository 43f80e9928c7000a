package ru.velrirex.orca.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Renderer style for thematic breaks. */
public data class OrcaThematicBreakStyle(
    val color: Color = Color(0xFFD0D7DE),
    val thickness: Dp = 1.dp,
)
