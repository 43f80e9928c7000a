package ru.velrirex.orca.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

/**
 * Inline spans.
 */
public data class OrcaInlineStyle(
    val inlineCode: SpanStyle = SpanStyle(
        fontFamily = FontFamily.Monospace,
        background = Color(0x16_00_00_00),
    ),
    val strikethrough: SpanStyle = SpanStyle(textDecoration = TextDecoration.LineThrough),
    val link: SpanStyle = SpanStyle(
        color = Color(0xFF_15_65_C0),
        textDecoration = TextDecoration.Underline,
    ),
    val footnoteReference: SpanStyle = SpanStyle(
        color = Color(0xFF_45_5A_64),
        fontSize = 12.sp,
        baselineShift = BaselineShift.Superscript,
    ),
    val superscript: SpanStyle = SpanStyle(
        fontSize = 12.sp,
        baselineShift = BaselineShift.Superscript,
    ),
    val subscript: SpanStyle = SpanStyle(
        fontSize = 12.sp,
        baselineShift = BaselineShift.Subscript,
    ),
    val abbreviation: SpanStyle = SpanStyle(
        background = Color(0x0A_00_00_00),
        textDecoration = TextDecoration.Underline,
    ),
    val highlight: SpanStyle = SpanStyle(background = Color(0x40_FF_EB_3B)),
    val underline: SpanStyle = SpanStyle(textDecoration = TextDecoration.Underline),
    val kbd: SpanStyle = SpanStyle(
        fontSize = 13.sp,
        fontFamily = FontFamily.Monospace,
        background = Color(0x14_00_00_00),
    ),
)
