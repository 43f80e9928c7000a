package ru.velrirex.orca.compose

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Renderer style for tables. [borderColor] frames the table, [dividerColor] parts its cells, and
 * every second body row takes [stripedRowColor].
 */
public data class OrcaTableStyle(
    val textStyle: TextStyle = TextStyle(fontSize = 14.sp, lineHeight = 20.sp),
    val headerTextStyle: TextStyle = TextStyle(
        fontSize = 14.sp,
        lineHeight = 20.sp,
        fontWeight = FontWeight.SemiBold,
    ),
    val borderColor: Color = Color(0xFFD0D7DE),
    val headerContainerColor: Color = Color(0xFFF6F8FA),
    val containerColor: Color = Color.Transparent,
    val stripedRowColor: Color = Color(0x08000000),
    val dividerColor: Color = Color(0xFFD0D7DE),
    val rowHighlightColor: Color = Color(0x12000000),
    val captionColor: Color = Color(0xFF78909C),
    val shape: Shape = RoundedCornerShape(8.dp),
    val maxToolbarPreviewBackground: Color = Color(0xFFF6F8FA),
    val maxToolbarPreviewBorder: Color = Color(0xFFD0D7DE),
)
