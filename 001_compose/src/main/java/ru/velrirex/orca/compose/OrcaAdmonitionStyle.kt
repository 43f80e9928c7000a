package ru.velrirex.orca.compose

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * Renderer style for admonitions: each kind has an accent colour, for its title and rail, and a
 * container colour.
 */
public data class OrcaAdmonitionStyle(
    val noteColor: Color = Color(0xFF0969DA),
    val tipColor: Color = Color(0xFF1A7F37),
    val importantColor: Color = Color(0xFF8250DF),
    val warningColor: Color = Color(0xFF9A6700),
    val cautionColor: Color = Color(0xFFCF222E),
    val noteContainerColor: Color = Color(0x1A0969DA),
    val tipContainerColor: Color = Color(0x1A1A7F37),
    val importantContainerColor: Color = Color(0x1A8250DF),
    val warningContainerColor: Color = Color(0x1A9A6700),
    val cautionContainerColor: Color = Color(0x1ACF222E),
    val shape: Shape = RoundedCornerShape(8.dp),
)
