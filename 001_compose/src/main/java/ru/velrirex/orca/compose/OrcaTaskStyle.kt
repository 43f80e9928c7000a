package ru.velrirex.orca.compose

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Renderer style for task list checkboxes.
 *
 * The drawn size and the touch target size are configured independently.
 */
public data class OrcaTaskStyle(
    val size: Dp = 18.dp,

    /** Minimum touch target for toggling a checkbox without changing its drawn size. */
    val touchTargetSize: Dp = 40.dp,

    val shape: Shape = RoundedCornerShape(4.dp),
    val borderWidth: Dp = 1.dp,
    val checkedBackground: Color = Color(0xFF1565C0),
    val uncheckedBackground: Color = Color.Transparent,
    val checkedBorderColor: Color = Color(0xFF1565C0),
    val uncheckedBorderColor: Color = Color(0xFF78909C),
    val checkColor: Color = Color(0xFFF7F9FB),
    val disabledAlpha: Float = 0.56f,
)
