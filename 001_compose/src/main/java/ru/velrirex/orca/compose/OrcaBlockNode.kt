/*
 * Draws one document block and, by recursion, everything nested in it. OrcaBlockNode packs its
 * arguments into an OrcaNode, whose Block picks a branch by block kind and passes container
 * children to Blocks, which calls Block again. InlineText, CodeBlock and Table are extensions on
 * the same node, so every level shares the callbacks, footnote state and style. A quote copies the
 * node with a new textColor that its descendants inherit. Task boxes read their interaction from
 * composition locals, not from the node.
 */
package ru.velrirex.orca.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ru.velrirex.orca.core.OrcaAdmonitionKind
import ru.velrirex.orca.core.OrcaBlock
import ru.velrirex.orca.core.OrcaInline
import ru.velrirex.orca.core.OrcaListItem
import ru.velrirex.orca.core.OrcaTableAlignment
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
    // A new node is built on each composition; textColor keeps its Unspecified default, so
    // top-level text uses its style's own colour.
    OrcaNode(
        style, onLinkClick, securityPolicy, footnoteNumbers, itemKey, activeFootnoteLabel, onFootnoteReferenceClick,
        onBackToSource, imageContent, inlineImageContent, blockMathContent, inlineMathContent, inlineOverride,
    ).Block(block)
}

/**
 * The arguments of [OrcaBlockNode], shared by the block and everything nested in it; [textColor]
 * tints the text inside a quote.
 */
internal data class OrcaNode(
    val style: OrcaStyle,
    val onLinkClick: (String) -> Unit,
    val securityPolicy: OrcaSecurityPolicy,
    val footnoteNumbers: Map<String, Int>,
    val itemKey: String,
    val activeFootnoteLabel: String?,
    val onFootnoteReferenceClick: (label: String, sourceBlockKey: String) -> Unit,
    val onBackToSource: (label: String) -> Unit,
    val imageContent: OrcaImageBlockContent,
    val inlineImageContent: OrcaInlineImageContent,
    val blockMathContent: OrcaBlockMathContent,
    val inlineMathContent: OrcaInlineMathContent,
    val inlineOverride: Map<KClass<out OrcaInline>, @Composable (OrcaInline) -> Unit>,
    val textColor: Color = Color.Unspecified,
) {
    /** Draws [block]; nested blocks come back here. */
    @Composable
    fun Block(block: OrcaBlock) {
        // The paragraph style also sets the admonition title, the math fallback text and the back
        // arrow.
        val paragraph = style.typography.paragraph
        when (block) {
            is OrcaBlock.Heading -> InlineText(block.content, style.typography.heading(block.level))
            is OrcaBlock.Paragraph -> InlineText(block.content, paragraph)
            is OrcaBlock.ListBlock -> Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                block.items.forEachIndexed { index, item ->
                    Row(verticalAlignment = if (item.taskState == null) Alignment.Top else Alignment.CenterVertically) {
                        // A task item shows a box instead of the marker and is centred vertically.
                        // Other items align to the top, so the marker sits level with the first
                        // line.
                        if (item.taskState == null) {
                            // Ordered lists count from block.start: with start 3 the third item
                            // reads 5. Unordered items all use a bullet.
                            Marker(if (block.ordered) "${block.start + index}." else "•")
                        } else {
                            TaskBox(item, item.taskState)
                        }
                        // The weight gives the item's blocks all the width left after the marker
                        // or box.
                        Blocks(item.blocks, Modifier.weight(1f))
                    }
                }
            }
            is OrcaBlock.Quote -> {
                // The copy keeps every callback and changes only the text colour, so nested
                // blocks, nested quotes included, draw in the quote's text colour.
                val q = style.quote
                Railed(q.dividerColor, q.containerColor, q.borderColor, q.shape) {
                    copy(textColor = q.textColor).Blocks(block.blocks)
                }
            }
            is OrcaBlock.Admonition -> {
                val a = style.admonition
                val (color, container) = when (block.kind) {
                    OrcaAdmonitionKind.NOTE -> a.noteColor to a.noteContainerColor
                    OrcaAdmonitionKind.TIP -> a.tipColor to a.tipContainerColor
                    OrcaAdmonitionKind.IMPORTANT -> a.importantColor to a.importantContainerColor
                    OrcaAdmonitionKind.WARNING -> a.warningColor to a.warningContainerColor
                    OrcaAdmonitionKind.CAUTION -> a.cautionColor to a.cautionContainerColor
                }
                // A transparent border keeps the shape without a visible frame.
                Railed(color, container, Color.Transparent, a.shape) {
                    // The title is the kind's enum name with only its first letter in upper case:
                    // WARNING becomes Warning.
                    BasicText(
                        block.kind.name.lowercase().replaceFirstChar { it.uppercase() },
                        style = paragraph.copy(color = color, fontWeight = FontWeight.SemiBold),
                    )
                    Blocks(block.blocks)
                }
            }
            is OrcaBlock.CodeBlock -> CodeBlock(block)
            is OrcaBlock.Math -> blockMathContent?.invoke(block.source) ?: InlineText(
                listOf(OrcaInline.Text(block.source)),
                paragraph,
            )
            is OrcaBlock.Table -> Table(block)
            OrcaBlock.ThematicBreak -> Box(
                Modifier.fillMaxWidth().height(style.thematicBreak.thickness).background(style.thematicBreak.color),
            )
            is OrcaBlock.Image -> MarkdownImageNode(block, style, securityPolicy, imageContent)
            is OrcaBlock.DefinitionList -> with(style.definitionList) {
                // termSpacing separates the items; definitionSpacing separates a term from its
                // definitions and the definitions from one another.
                Column(verticalArrangement = Arrangement.spacedBy(termSpacing)) {
                    block.items.forEach { item ->
                        Column(verticalArrangement = Arrangement.spacedBy(definitionSpacing)) {
                            InlineText(item.term, termStyle)
                            // Each definition is its own list of blocks, indented from the term.
                            item.definitions.forEach { Blocks(it, Modifier.padding(start = definitionIndent)) }
                        }
                    }
                }
            }
            is OrcaBlock.Details -> with(style.details) {
                // Starts closed. Plain remember keeps the value only while this item stays in
                // composition, so it is lost when the item is disposed.
                var open by remember { mutableStateOf(false) }
                Column(
                    Modifier.fillMaxWidth().clip(shape).background(background).border(borderWidth, borderColor, shape)
                        .padding(contentPadding),
                    Arrangement.spacedBy(8.dp),
                ) {
                    // The arrow is added in front as text, and the whole full-width summary row
                    // toggles the section.
                    InlineText(
                        listOf(OrcaInline.Text(if (open) "▾ " else "▸ ")) + block.summary,
                        summaryStyle,
                        Modifier.fillMaxWidth().clickable { open = !open },
                    )
                    if (open) Blocks(block.blocks)
                }
            }
            is OrcaBlock.Footnotes -> Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Numbers count from 1 within this block, in definition order.
                block.definitions.forEachIndexed { index, definition ->
                    val active = definition.label == activeFootnoteLabel
                    // The definition whose label is active gets the highlight background, which
                    // marks where a reference click landed.
                    Row(Modifier.background(if (active) style.inline.highlight.background else Color.Transparent)) {
                        Marker("${index + 1}.")
                        Blocks(definition.blocks, Modifier.weight(1f))
                        // The back arrow passes only the label; the block to return to comes from
                        // that label's stack. Putting clickable before padding makes the padding
                        // part of the tap area.
                        BasicText(
                            "↩",
                            Modifier.clickable { onBackToSource(definition.label) }.padding(horizontal = 4.dp),
                            paragraph.merge(style.inline.link),
                        )
                    }
                }
            }
        }
    }

    /** Draws [blocks] one under another. */
    @Composable
    fun Blocks(blocks: List<OrcaBlock>, modifier: Modifier = Modifier) {
        // Every container branch above comes through here, with 8dp between nested blocks.
        Column(modifier, Arrangement.spacedBy(8.dp)) { blocks.forEach { Block(it) } }
    }

    /**
     * The 24dp minimum width lines up short markers such as 1. and the bullet; a wider marker
     * widens its column.
     */
    @Composable
    private fun Marker(text: String) {
        InlineText(listOf(OrcaInline.Text(text)), style.typography.paragraph, Modifier.widthIn(min = 24.dp).padding(end = 4.dp))
    }

    /** A rail of [rail] colour at the start of a [container] box. */
    @Composable
    private fun Railed(rail: Color, container: Color, border: Color, shape: Shape, content: @Composable ColumnScope.() -> Unit) {
        // Clipping first keeps the background, border and rail inside the rounded shape. The rail
        // is a 4dp strip at the left edge, and the 16dp start padding keeps content clear of it.
        Column(
            Modifier.fillMaxWidth().clip(shape).background(container).border(1.dp, border, shape)
                .drawBehind { drawRect(rail, size = Size(4.dp.toPx(), size.height)) }
                .padding(start = 16.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
            Arrangement.spacedBy(8.dp),
            content = content,
        )
    }

    /**
     * A task box: toggles through [LocalOrcaTaskInteraction] when the item is numbered there, else
     * shows at disabledAlpha; [LocalOrcaTaskCheckboxContent] draws it instead when given.
     */
    @Composable
    private fun TaskBox(item: OrcaListItem, checked: Boolean) {
        val interaction = LocalOrcaTaskInteraction.current
        // index is null when no interaction is provided or the item has no number there. Then
        // onToggle does nothing and the box is disabled.
        val index = interaction?.indexOf(item)
        val onToggle = { value: Boolean -> if (index != null) interaction.onTaskToggle(index, value) }
        // A custom checkbox returns early with the interactive flag and skips the styled drawing.
        LocalOrcaTaskCheckboxContent.current?.let { return it(checked, index != null, onToggle) }
        val task = style.task
        val border = if (checked) task.checkedBorderColor else task.uncheckedBorderColor
        // The toggle target is the larger touchTargetSize, with the visible box centred in it, and
        // it is announced as a checkbox.
        Box(
            Modifier.size(task.touchTargetSize)
                .toggleable(checked, enabled = index != null, role = Role.Checkbox, onValueChange = onToggle),
            Alignment.Center,
        ) {
            // A disabled box draws at disabledAlpha; clipping before background and border keeps
            // both inside task.shape.
            Canvas(
                Modifier.size(task.size).alpha(if (index == null) task.disabledAlpha else 1f).clip(task.shape)
                    .background(if (checked) task.checkedBackground else task.uncheckedBackground)
                    .border(task.borderWidth, border, task.shape),
            ) {
                if (checked) {
                    // The tick is placed by fractions of the box, so it scales: on a 20px box it
                    // runs from (5, 10) down to (8.6, 13.6) and up to (15, 6.4).
                    val mark = Path().apply {
                        moveTo(size.width * 0.25f, size.height * 0.5f)
                        lineTo(size.width * 0.43f, size.height * 0.68f)
                        lineTo(size.width * 0.75f, size.height * 0.32f)
                    }
                    // A 2dp stroke, not a fill, draws the open polyline as a tick.
                    drawPath(mark, task.checkColor, style = Stroke(2.dp.toPx()))
                }
            }
        }
    }
}

/**
 * Draws a table in equal columns: the header on its container colour, then the rows, every second
 * one striped, with dividers between cells and a frame around; the header's top divider lies under
 * the frame.
 */
@Composable
private fun OrcaNode.Table(block: OrcaBlock.Table) {
    val t = style.table
    // The alignments, not the cells, set the column count and so where the vertical dividers fall.
    val columns = block.alignments.size

    // Draws one row: a top divider, vertical dividers at equal fractions of the width, and cells
    // of equal weight that line up with those dividers.
    @Composable
    fun Cells(cells: List<List<OrcaInline>>, textStyle: TextStyle, background: Color) {
        Row(
            Modifier.fillMaxWidth().background(background).drawBehind {
                drawLine(t.dividerColor, Offset.Zero, Offset(size.width, 0f))
                for (column in 1 until columns) {
                    // With 3 columns on a 300px row, the dividers fall at x = 100 and x = 200.
                    val x = size.width * column / columns
                    drawLine(t.dividerColor, Offset(x, 0f), Offset(x, size.height))
                }
            },
        ) {
            cells.forEachIndexed { column, cell ->
                val align = when (block.alignments[column]) {
                    // Centre and right map directly; every other alignment starts the text at the
                    // leading edge.
                    OrcaTableAlignment.CENTER -> TextAlign.Center
                    OrcaTableAlignment.RIGHT -> TextAlign.End
                    else -> TextAlign.Start
                }
                // The weight fixes each cell's equal width, and the padding sits inside that
                // width, so columns match whatever their text.
                InlineText(cell, textStyle.copy(textAlign = align), Modifier.weight(1f).padding(8.dp))
            }
        }
    }

    // Clipping before background and border keeps the header and the stripes inside the rounded
    // frame.
    Column(Modifier.fillMaxWidth().clip(t.shape).background(t.containerColor).border(1.dp, t.borderColor, t.shape)) {
        Cells(block.header, t.headerTextStyle, t.headerContainerColor)
        // Rows with an odd index (the second, fourth and so on) take the stripe colour.
        block.rows.forEachIndexed { index, row ->
            Cells(row, t.textStyle, if (index % 2 == 1) t.stripedRowColor else Color.Transparent)
        }
    }
}
