// A stand-in for orcex's Compose renderer: it draws the measured text.
package ru.velrirex.orcex.render.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.rememberTextMeasurer
import ru.velrirex.orcex.layout.MathLayout

/** What measuring and drawing need. */
public data class ComposeMathRenderer(
    internal val measurer: TextMeasurer,
    internal val fontFamily: FontFamily?,
)

@Composable
public fun rememberComposeMathRenderer(fontFamily: FontFamily?): ComposeMathRenderer =
    ComposeMathRenderer(rememberTextMeasurer(), fontFamily)

/** Draws [layout] in [color], described by [semanticsDescription]. */
@Composable
public fun OrcexMath(
    layout: MathLayout,
    renderer: ComposeMathRenderer,
    modifier: Modifier,
    color: Color,
    semanticsDescription: String,
) {
    val size = with(LocalDensity.current) { Modifier.size(layout.width.toDp(), layout.height.toDp()) }
    Canvas(modifier.then(size), semanticsDescription) { drawText(layout.text, color) }
}
