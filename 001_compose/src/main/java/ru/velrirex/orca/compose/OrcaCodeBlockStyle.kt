package ru.velrirex.orca.compose

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Renderer style for code blocks: a header with the language label and the copy action, then the
 * numbered lines with their syntax colours.
 */
public data class OrcaCodeBlockStyle(
    val codeStyle: TextStyle = TextStyle(
        color = Color(0xFF24292F),
        fontSize = 14.sp,
        lineHeight = 20.sp,
        fontFamily = FontFamily.Monospace,
    ),
    val languageLabelStyle: OrcaCodeLabelStyle = OrcaCodeLabelStyle(),
    val actionStyle: OrcaCodeActionStyle = OrcaCodeActionStyle(),
    val lineNumberStyle: TextStyle = TextStyle(
        color = Color(0xFF8C959F),
        fontSize = 12.sp,
        lineHeight = 20.sp,
        fontFamily = FontFamily.Monospace,
    ),
    val headerBackground: Color = Color(0xFFEAEEF2),
    val bodyBackground: Color = Color(0xFFF6F8FA),
    val borderColor: Color = Color(0xFFD0D7DE),
    val shape: Shape = RoundedCornerShape(8.dp),
    val syntaxKeyword: SpanStyle = SpanStyle(color = Color(0xFFCF222E), fontWeight = FontWeight.SemiBold),
    val syntaxString: SpanStyle = SpanStyle(color = Color(0xFF0A3069)),
    val syntaxComment: SpanStyle = SpanStyle(color = Color(0xFF6E7781), fontStyle = FontStyle.Italic),
    val syntaxNumber: SpanStyle = SpanStyle(color = Color(0xFF0550AE)),
)
