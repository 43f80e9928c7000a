/*
 * Parses math source and lays it out at a font size converted to pixels, then either draws it or
 * sizes an inline placeholder for it. Both composables build the same renderer, engine and parser
 * chain, and the engine is rebuilt only when the renderer changes. Both go through layoutOrNull,
 * where a null result means no placeholder, or plain source text in place of the drawing.
 */
package ru.velrirex.orca.math.orcex

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import ru.velrirex.orcex.core.LatexParser
import ru.velrirex.orcex.layout.MathLayout
import ru.velrirex.orcex.layout.MathLayoutEngine
import ru.velrirex.orcex.layout.MathStyle
import ru.velrirex.orcex.render.compose.OrcexMath
import ru.velrirex.orcex.render.compose.rememberComposeMathRenderer

@Composable
fun rememberOrcaOrcexInlineMathPlaceholder(
    fontFamily: FontFamily? = FontFamily.Default,
    fontSize: TextUnit = 18.sp,
): (String) -> Placeholder? {
    val renderer = rememberComposeMathRenderer(fontFamily)
    val density = LocalDensity.current
    val engine = remember(renderer) { MathLayoutEngine(renderer) }
    val parser = remember { LatexParser() }
    // The returned lambda is re-created when its keys change, but each call parses and lays out
    // again without caching.
    return remember(engine, parser, density, fontSize) {
        { source: String ->
            val layout = source.layoutOrNull(parser, engine, density.run { fontSize.toPx() })
            layout?.let {
                with(density) {
                    // The layout size is in pixels because the style was built from pixels, so
                    // toSp converts it back to text units for the placeholder.
                    Placeholder(
                        width = it.width.toSp(),
                        height = it.height.toSp(),
                        placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter,
                    )
                }
            }
        }
    }
}

@Composable
fun OrcaOrcexMath(
    source: String,
    modifier: Modifier = Modifier,
    fontFamily: FontFamily? = FontFamily.Default,
    fontSize: TextUnit = 18.sp,
    color: Color = Color.Black,
) {
    val renderer = rememberComposeMathRenderer(fontFamily)
    val density = LocalDensity.current
    val engine = remember(renderer) { MathLayoutEngine(renderer) }
    val parser = remember { LatexParser() }
    // Density is a key, so the pixel size follows it; 18.sp at density 2 and font scale 1 gives 36
    // px.
    val layout = remember(source, engine, parser, density, fontSize) {
        source.layoutOrNull(parser, engine, density.run { fontSize.toPx() })
    }

    if (layout == null) {
        // Show the raw source when parsing or layout fails.
        BasicText(
            text = "$$source$",
            modifier = modifier,
        )
        return
    }

    OrcexMath(
        layout = layout,
        renderer = renderer,
        modifier = modifier,
        color = color,
        semanticsDescription = source,
    )
}

/**
 * Any exception thrown by parse or layout becomes null instead of reaching the caller.
 */
private fun String.layoutOrNull(
    parser: LatexParser,
    engine: MathLayoutEngine,
    fontSizePx: Float,
): MathLayout? = runCatching {
    engine.layout(parser.parse(this), MathStyle(fontSizePx))
}.getOrNull()
