package ru.velrirex.orca.core

import org.commonmark.ext.autolink.AutolinkExtension
import org.commonmark.ext.footnotes.FootnoteDefinition
import org.commonmark.ext.footnotes.FootnoteReference
import org.commonmark.ext.footnotes.FootnotesExtension
import org.commonmark.ext.gfm.strikethrough.Strikethrough
import org.commonmark.ext.gfm.strikethrough.StrikethroughExtension
import org.commonmark.ext.gfm.tables.TableBlock
import org.commonmark.ext.gfm.tables.TableCell
import org.commonmark.ext.gfm.tables.TablesExtension
import org.commonmark.ext.task.list.items.TaskListItemMarker
import org.commonmark.ext.task.list.items.TaskListItemsExtension
import org.commonmark.node.*
import org.commonmark.parser.Parser
import org.commonmark.parser.beta.InlineContentParser
import org.commonmark.parser.beta.InlineContentParserFactory
import org.commonmark.parser.beta.InlineParserState
import org.commonmark.parser.beta.ParsedInline

/** `$source$` read from text, [source] kept raw. */
private class MathNode(val source: String) : CustomNode()

/** Reads `$…$` before escapes and emphasis can touch its source. */
private object MathInlineParser : InlineContentParserFactory, InlineContentParser {
    override fun getTriggerCharacters(): Set<Char> = setOf('$')

    override fun create(): InlineContentParser = this

    override fun tryParse(state: InlineParserState): ParsedInline? {
        val scanner = state.scanner()
        scanner.next()
        val start = scanner.position()
        if (scanner.find('$') <= 0) return ParsedInline.none()
        val source = scanner.getSource(start, scanner.position()).content
        scanner.next()
        return ParsedInline.of(MathNode(source), scanner.position())
    }
}

private val markdownParser: Parser = Parser.builder()
    .extensions(
        listOf(
            TablesExtension.create(),
            StrikethroughExtension.create(),
            TaskListItemsExtension.create(),
            FootnotesExtension.create(),
            AutolinkExtension.create(),
        ),
    )
    .customInlineContentParserFactory(MathInlineParser)
    .build()

private val ALERT = Regex("""\[!(NOTE|TIP|IMPORTANT|WARNING|CAUTION)]""", RegexOption.IGNORE_CASE)
private val DETAILS_OPEN = Regex("""^<details[^>]*>\s*(?:<summary>(.*?)</summary>)?""", RegexOption.DOT_MATCHES_ALL)
private val SPAN_OPEN = Regex("""<(sup|sub|abbr|mark|ins|u|kbd)(\s[^>]*)?>""", RegexOption.IGNORE_CASE)
private val TITLE = Regex("""title="([^"]*)"""")

private val Node.children: List<Node> get() = generateSequence(firstChild) { it.next }.toList()

/** How deeper this HTML leaves `<details>` nesting: opened minus closed. */
private fun detailsDepth(html: String): Int = html.split("<details").size - html.split("</details>").size

/** The plain text under [node], for an image's alt. */
private fun plainText(node: Node): String = (node as? Text)?.literal ?: node.children.joinToString("") { plainText(it) }

/** Adds [inline], joined to the text before it when both are text. */
private fun MutableList<OrcaInline>.append(inline: OrcaInline) {
    val last = lastOrNull()
    if (inline is OrcaInline.Text && last is OrcaInline.Text) {
        set(lastIndex, OrcaInline.Text(last.text + inline.text))
    } else {
        add(inline)
    }
}

/**
 * Maps commonmark's tree of a text to an [OrcaDocument]. One instance per parse: it gathers the
 * footnote definitions and the order in which they are first referenced.
 */
internal class OrcaMarkdownMapper {
    private val footnotes = mutableListOf<OrcaFootnoteDefinition>()
    private val referenced = mutableListOf<String>()

    fun document(text: String): OrcaDocument {
        val blocks = blocks(markdownParser.parse(text).children)
        if (footnotes.isEmpty()) return OrcaDocument(blocks)
        val ordered = footnotes.sortedBy { referenced.indexOf(it.label).takeIf { i -> i >= 0 } ?: Int.MAX_VALUE }
        return OrcaDocument(blocks + OrcaBlock.Footnotes(ordered))
    }

    private fun blocks(nodes: List<Node>): List<OrcaBlock> {
        val out = mutableListOf<OrcaBlock>()
        var i = 0
        while (i < nodes.size) {
            val node = nodes[i++]
            val open = (node as? HtmlBlock)?.let { DETAILS_OPEN.find(it.literal) }
            val block = if (open != null) {
                // Without blank lines the whole <details> is one HTML block, else the body is the siblings
                // up to </details>.
                var depth = detailsDepth(node.literal)
                val start = i
                while (depth > 0 && i < nodes.size) {
                    (nodes[i++] as? HtmlBlock)?.let { depth += detailsDepth(it.literal) }
                }
                val end = if (i > start && depth <= 0) i - 1 else i
                val body = node.literal.substring(open.range.last + 1).substringBeforeLast("</details>")
                val summary = markdownParser.parse(open.groupValues[1]).firstChild as? Paragraph
                OrcaBlock.Details(
                    blocks(markdownParser.parse(body).children) + blocks(nodes.subList(start, end)),
                    summary?.let { inlines(it.children) }.orEmpty(),
                )
            } else {
                block(node) ?: continue
            }
            val last = out.lastOrNull()
            if (block is OrcaBlock.DefinitionList && last is OrcaBlock.DefinitionList) {
                out[out.lastIndex] = OrcaBlock.DefinitionList(last.items + block.items)
            } else {
                out += block
            }
        }
        return out
    }

    private fun block(node: Node): OrcaBlock? = when (node) {
        is Heading -> OrcaBlock.Heading(node.level, inlines(node.children))
        is Paragraph -> paragraph(node)
        is BulletList -> OrcaBlock.ListBlock(items(node))
        is OrderedList -> OrcaBlock.ListBlock(items(node), ordered = true, start = node.markerStartNumber ?: 1)
        is BlockQuote -> quote(node)
        is FencedCodeBlock -> {
            val code = node.literal.removeSuffix("\n")
            val language = node.info.orEmpty().trim().substringBefore(' ').ifEmpty { null }
            if (language == "math") OrcaBlock.Math(code) else OrcaBlock.CodeBlock(code, language)
        }
        is IndentedCodeBlock -> OrcaBlock.CodeBlock(node.literal.removeSuffix("\n"))
        is TableBlock -> table(node)
        is ThematicBreak -> OrcaBlock.ThematicBreak
        is HtmlBlock -> OrcaBlock.Paragraph(listOf(OrcaInline.Text(node.literal)))
        is FootnoteDefinition -> {
            footnotes += OrcaFootnoteDefinition(node.label, blocks(node.children))
            null
        }
        else -> null
    }

    /** An image alone, a definition list (a term line, then `: definition` lines), or a paragraph. */
    private fun paragraph(node: Paragraph): OrcaBlock {
        val image = node.firstChild as? Image
        if (image != null && image.next == null) {
            return OrcaBlock.Image(image.destination, plainText(image).ifEmpty { null }, image.title)
        }
        val lines = mutableListOf(mutableListOf<Node>())
        node.children.forEach { if (it is SoftLineBreak) lines += mutableListOf<Node>() else lines.last() += it }
        val definitions = lines.drop(1)
        val isDefinition = { line: List<Node> -> (line.firstOrNull() as? Text)?.literal?.startsWith(": ") == true }
        if (definitions.isEmpty() || !definitions.all(isDefinition)) {
            return OrcaBlock.Paragraph(inlines(node.children))
        }
        definitions.forEach { (it[0] as Text).apply { literal = literal.substring(2) } }
        val item = OrcaDefinitionItem(inlines(lines[0]), definitions.map { listOf(OrcaBlock.Paragraph(inlines(it))) })
        return OrcaBlock.DefinitionList(listOf(item))
    }

    /** A quote, or an admonition when its first paragraph opens with a `[!KIND]` line. */
    private fun quote(node: BlockQuote): OrcaBlock {
        val marker = (node.firstChild as? Paragraph)?.firstChild as? Text
        val kind = marker?.let { ALERT.matchEntire(it.literal) } ?: return OrcaBlock.Quote(blocks(node.children))
        val paragraph = marker.parent
        marker.next?.takeIf { it is SoftLineBreak || it is HardLineBreak }?.unlink()
        marker.unlink()
        if (paragraph.firstChild == null) paragraph.unlink()
        return OrcaBlock.Admonition(blocks(node.children), OrcaAdmonitionKind.valueOf(kind.groupValues[1].uppercase()))
    }

    private fun items(list: ListBlock): List<OrcaListItem> = list.children.map { item ->
        OrcaListItem((item.firstChild as? TaskListItemMarker)?.isChecked, blocks(item.children))
    }

    private fun table(node: TableBlock): OrcaBlock {
        val rows = node.children.flatMap { it.children }.map { row -> row.children.map { it as TableCell } }
        val header = rows.first()
        return OrcaBlock.Table(
            header.map { it.alignment?.name?.let(OrcaTableAlignment::valueOf) ?: OrcaTableAlignment.NONE },
            header.map { inlines(it.children) },
            rows.drop(1).map { row -> row.map { inlines(it.children) } },
        )
    }

    /** Maps sibling inlines; an HTML span tag takes the siblings up to its closing tag as children. */
    private fun inlines(nodes: List<Node>): List<OrcaInline> {
        val out = mutableListOf<OrcaInline>()
        var i = 0
        while (i < nodes.size) {
            val node = nodes[i++]
            val open = (node as? HtmlInline)?.let { SPAN_OPEN.matchEntire(it.literal) }
            val tag = open?.groupValues?.get(1)?.lowercase()
            val close = tag?.let {
                (i until nodes.size).firstOrNull { (nodes[it] as? HtmlInline)?.literal?.lowercase() == "</$tag>" }
            }
            if (open == null || close == null) {
                inline(node)?.let { out.append(it) }
                continue
            }
            val children = inlines(nodes.subList(i, close))
            i = close + 1
            out += when (tag) {
                "sup" -> OrcaInline.Superscript(children)
                "sub" -> OrcaInline.Subscript(children)
                "abbr" -> OrcaInline.Abbreviation(TITLE.find(open.value)?.groupValues?.get(1).orEmpty(), children)
                "mark" -> OrcaInline.Highlight(children)
                "kbd" -> OrcaInline.Kbd(children)
                else -> OrcaInline.Underline(children)
            }
        }
        return out
    }

    private fun inline(node: Node): OrcaInline? = when (node) {
        is Text -> OrcaInline.Text(node.literal)
        is SoftLineBreak -> OrcaInline.Text(" ")
        is HardLineBreak -> OrcaInline.Text("\n")
        is Emphasis -> OrcaInline.Emphasis(inlines(node.children))
        is StrongEmphasis -> OrcaInline.Strong(inlines(node.children))
        is Strikethrough -> OrcaInline.Strikethrough(inlines(node.children))
        is Code -> OrcaInline.Code(node.literal)
        is Link -> OrcaInline.Link(node.destination, inlines(node.children))
        is Image -> OrcaInline.Image(node.destination, plainText(node).ifEmpty { null })
        is MathNode -> OrcaInline.Math(node.source)
        is HtmlInline -> OrcaInline.Text(node.literal)
        is FootnoteReference -> {
            if (node.label !in referenced) referenced += node.label
            OrcaInline.FootnoteReference(node.label)
        }
        else -> null
    }
}
