// A stand-in for orcex's layout engine: it measures the linear text.
package ru.velrirex.orcex.layout

import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.sp
import ru.velrirex.orcex.core.MathNode
import ru.velrirex.orcex.core.linearText
import ru.velrirex.orcex.render.compose.ComposeMathRenderer

public class MathStyle(public val fontSizePx: Float)

/** A measured formula; [width] and [height] in px. */
public class MathLayout(internal val text: TextLayoutResult) {
    public val width: Float = text.size.width.toFloat()
    public val height: Float = text.size.height.toFloat()
}

public class MathLayoutEngine(private val renderer: ComposeMathRenderer) {
    public fun layout(parsed: MathNode, style: MathStyle): MathLayout = MathLayout(
        // At density 1 a sp is a px.
        renderer.measurer.measure(
            parsed.linearText(),
            TextStyle(fontFamily = renderer.fontFamily, fontSize = style.fontSizePx.sp),
            density = Density(1f),
        ),
    )
}
