/*
 * Android-only overloads that wrap a platform Typeface in a Compose FontFamily and pass every
 * other argument unchanged to the FontFamily-based placeholder factory and math composable, so
 * callers holding a Typeface need no conversion of their own.
 */
package ru.velrirex.orca.math.orcex

import android.graphics.Typeface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** Android overload that accepts an Android [Typeface]. */
@Composable
public fun rememberOrcaOrcexInlineMathPlaceholder(
    typeface: Typeface,
    fontSize: TextUnit = 18.sp,
): (source: String) -> Placeholder? = rememberOrcaOrcexInlineMathPlaceholder(
    fontFamily = FontFamily(typeface),
    fontSize = fontSize,
)

/** Android overload that accepts an Android [Typeface]. */
@Composable
public fun OrcaOrcexMath(
    source: String,
    typeface: Typeface,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 18.sp,
    color: Color = Color.Black,
) {
    // FontFamily(typeface) is built again each time this body runs, then handed on with the same
    // source, modifier, size and color.
    OrcaOrcexMath(
        source = source,
        modifier = modifier,
        fontFamily = FontFamily(typeface),
        fontSize = fontSize,
        color = color,
    )
}
