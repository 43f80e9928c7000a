/*
 * Default typography and spacing for a definition list, held in one immutable value.
 */
package ru.velrirex.orca.compose

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Every property has a default, so OrcaDefinitionListStyle() gives the stock look and copy()
 * changes single values.
 */
data class OrcaDefinitionListStyle(
    val termStyle: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 24.sp,
    ),
    /** Отступ для описаний. */
    val definitionIndent: Dp = 16.dp,
    val termSpacing: Dp = 8.dp,
    val definitionSpacing: Dp = 4.dp,
)
