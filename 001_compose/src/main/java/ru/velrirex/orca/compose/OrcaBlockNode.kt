package ru.velrirex.orca.compose

import androidx.compose.runtime.Composable
import ru.velrirex.orca.core.OrcaBlock
import ru.velrirex.orca.core.OrcaInline
import kotlin.reflect.KClass

/**
 * Draws one block of the document with its style.
 */
@Composable
internal fun OrcaBlockNode(
    block: OrcaBlock,
    style: OrcaStyle,
    onLinkClick: (String) -> Unit,
    securityPolicy: OrcaSecurityPolicy,
    footnoteNumbers: Map<String, Int>,
    itemKey: String,
    activeFootnoteLabel: String?,
    onFootnoteReferenceClick: (label: String, sourceBlockKey: String) -> Unit,
    onBackToSource: (label: String) -> Unit,
    imageContent: OrcaImageBlockContent,
    inlineImageContent: OrcaInlineImageContent,
    blockMathContent: OrcaBlockMathContent,
    inlineMathContent: OrcaInlineMathContent,
    inlineOverride: Map<KClass<out OrcaInline>, @Composable (OrcaInline) -> Unit>,
) {
    // TODO draw every block kind
}
