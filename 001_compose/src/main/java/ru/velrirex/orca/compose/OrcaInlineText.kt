/*
 * Turns a tree of inline elements into one annotated string drawn by a single BasicText. Styling
 * kinds nest withStyle spans, and links and footnote references become clickable annotations.
 * Images, math and overridden kinds become placeholders. Each placeholder is registered in
 * inlineContent while the string is built, and that same map then goes to BasicText with the
 * string.
 */
package ru.velrirex.orca.compose

import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import ru.velrirex.orca.core.OrcaInline

/**
 * Draws [content] as one text in [textStyle] with the inline spans of [OrcaStyle.inline]; images,
 * math and overridden kinds sit in it as inline content.
 */
@Composable
internal fun OrcaNode.InlineText(content: List<OrcaInline>, textStyle: TextStyle, modifier: Modifier = Modifier) {
    val s = style.inline
    val measurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // A fresh map is made on every composition, so placeholder ids start again at inline-0.
    val inlineContent = mutableMapOf<String, InlineTextContent>()

    fun AnnotatedString.Builder.put(placeholder: Placeholder, text: String, draw: @Composable () -> Unit) {
        // Ids come from the map size, so the first placeholder is inline-0 and the second
        // inline-1, each unique within this text.
        val id = "inline-${inlineContent.size}"
        inlineContent[id] = InlineTextContent(placeholder) { draw() }
        appendInlineContent(id, text)
    }

    // A slot whose placeholder is null, or no slot, keeps the fallback text.
    fun AnnotatedString.Builder.slot(slot: OrcaInlineContent?, source: String, fallback: String) {
        val placeholder = slot?.placeholder(source)
        // The fallback also serves as the placeholder's alternate text when a slot is used.
        if (slot == null || placeholder == null) append(fallback) else put(placeholder, fallback) { slot.content(source) }
    }

    // overrides is false only while measuring an overridden inline, so that inline renders as
    // plain text instead of being replaced again.
    fun AnnotatedString.Builder.add(inlines: List<OrcaInline>, overrides: Boolean = true) {
        inlines.forEach { inline ->
            val override = inlineOverride[inline::class]?.takeIf { overrides }
            if (override != null) {
                // Sized by the inline's own text in the block's style.
                val text = buildAnnotatedString { add(listOf(inline), false) }.text
                // The inline's text is measured in the block's style and turned into sp through
                // density, so the placeholder takes the space that text would.
                val size = measurer.measure(text, textStyle).size
                val placeholder = with(density) {
                    Placeholder(size.width.toSp(), size.height.toSp(), PlaceholderVerticalAlign.TextCenter)
                }
                put(placeholder, text) { override(inline) }
                // Skips the normal rendering of an overridden inline.
                return@forEach
            }
            // An image must pass the IMAGE policy check to use its slot; otherwise it shows its
            // alt text, or nothing when there is none. Math without a slot shows its source
            // between dollar signs.
            when (inline) {
                is OrcaInline.Text -> append(inline.text)
                is OrcaInline.Emphasis -> withStyle(SpanStyle(fontStyle = FontStyle.Italic)) { add(inline.children) }
                is OrcaInline.Strong -> withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { add(inline.children) }
                is OrcaInline.Strikethrough -> withStyle(s.strikethrough) { add(inline.children) }
                is OrcaInline.Code -> withStyle(s.inlineCode) { append(inline.code) }
                is OrcaInline.Link -> withLink(
                    LinkAnnotation.Clickable(inline.destination, TextLinkStyles(s.link)) {
                        // Hands the raw destination to onLinkClick, and that callback decides
                        // whether to act on it.
                        onLinkClick(inline.destination)
                    },
                ) { add(inline.children) }
                is OrcaInline.Image -> slot(
                    inlineImageContent?.takeIf { securityPolicy.isAllowed(OrcaUrlType.IMAGE, inline.source) },
                    inline.source,
                    inline.alt.orEmpty(),
                )
                is OrcaInline.FootnoteReference -> withLink(
                    LinkAnnotation.Clickable(inline.label, TextLinkStyles(s.footnoteReference)) {
                        // The source is this node's itemKey, the top-level block, so back
                        // navigation returns to that block. The visible number comes from
                        // footnoteNumbers, or is the label when the label has no number.
                        onFootnoteReferenceClick(inline.label, itemKey)
                    },
                ) { append((footnoteNumbers[inline.label] ?: inline.label).toString()) }
                is OrcaInline.Math -> slot(inlineMathContent, inline.source, "$${inline.source}$")
                is OrcaInline.Superscript -> withStyle(s.superscript) { add(inline.children) }
                is OrcaInline.Subscript -> withStyle(s.subscript) { add(inline.children) }
                is OrcaInline.Abbreviation -> withStyle(s.abbreviation) { add(inline.children) }
                is OrcaInline.Highlight -> withStyle(s.highlight) { add(inline.children) }
                is OrcaInline.Underline -> withStyle(s.underline) { add(inline.children) }
                is OrcaInline.Kbd -> withStyle(s.kbd) { add(inline.children) }
            }
        }
    }

    // Merging an Unspecified textColor keeps the style's own colour; inside a quote, the quote
    // colour replaces it.
    BasicText(
        buildAnnotatedString { add(content) },
        modifier,
        textStyle.merge(SpanStyle(color = textColor)),
        inlineContent = inlineContent,
    )
}
