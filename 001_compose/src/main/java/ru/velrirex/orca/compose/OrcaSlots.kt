package ru.velrirex.orca.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.Placeholder

/** Draws an image block's allowed source; null draws its fallback text. */
public typealias OrcaImageBlockContent = (@Composable (source: String, description: String?) -> Unit)?

/** Draws a math block's raw source; null shows the source as text. */
public typealias OrcaBlockMathContent = (@Composable (source: String) -> Unit)?

/** Draws an image inside text; null shows its alt text. */
public typealias OrcaInlineImageContent = OrcaInlineContent?

/** Draws `$source$` inside text; null shows the raw source. */
public typealias OrcaInlineMathContent = OrcaInlineContent?

/**
 * Something drawn inside a line of text: [placeholder] reserves its room for a source (null keeps
 * the source's text instead), and [content] draws it there.
 */
public class OrcaInlineContent(
    public val placeholder: (source: String) -> Placeholder?,
    public val content: @Composable (source: String) -> Unit,
)
