package ru.velrirex.orca.core

/**
 * A parsed Markdown document: its top-level blocks in source order. Footnote definitions, when
 * there are any, come last as one [OrcaBlock.Footnotes] block.
 */
public data class OrcaDocument(
    val blocks: List<OrcaBlock>,
)

/** One block of a document. */
public sealed interface OrcaBlock {
    /** A heading of [level] 1..6. */
    public data class Heading(val level: Int, val content: List<OrcaInline>) : OrcaBlock

    public data class Paragraph(val content: List<OrcaInline>) : OrcaBlock

    /** A bullet list, or an ordered one whose first number is [start]. */
    public data class ListBlock(
        val items: List<OrcaListItem>,
        val ordered: Boolean = false,
        val start: Int = 1,
    ) : OrcaBlock

    public data class Quote(val blocks: List<OrcaBlock>) : OrcaBlock

    /** A quote that opens with `[!KIND]`, without that marker. */
    public data class Admonition(val blocks: List<OrcaBlock>, val kind: OrcaAdmonitionKind) : OrcaBlock

    /** Fenced or indented code; [language] is the fence's first info word. */
    public data class CodeBlock(val code: String, val language: String? = null) : OrcaBlock

    /** A fence with info `math`; [source] is kept raw. */
    public data class Math(val source: String) : OrcaBlock

    /** A table; every row, the header too, has one cell per column of [alignments]. */
    public data class Table(
        val alignments: List<OrcaTableAlignment>,
        val header: List<List<OrcaInline>>,
        val rows: List<List<List<OrcaInline>>>,
    ) : OrcaBlock

    public data object ThematicBreak : OrcaBlock

    /** A paragraph that holds only an image. */
    public data class Image(val source: String, val alt: String?, val title: String?) : OrcaBlock

    public data class DefinitionList(val items: List<OrcaDefinitionItem>) : OrcaBlock

    /** `<details>`: [summary] always shows, [blocks] only when opened. */
    public data class Details(val blocks: List<OrcaBlock>, val summary: List<OrcaInline>) : OrcaBlock

    /** The footnote definitions, numbered in this order. */
    public data class Footnotes(val definitions: List<OrcaFootnoteDefinition>) : OrcaBlock
}

/** A list item; [taskState] is null for a plain item, else whether its box is checked. */
public data class OrcaListItem(
    val taskState: Boolean?,
    val blocks: List<OrcaBlock>,
)

public data class OrcaDefinitionItem(
    val term: List<OrcaInline>,
    val definitions: List<List<OrcaBlock>>,
)

public data class OrcaFootnoteDefinition(
    val label: String,
    val blocks: List<OrcaBlock>,
)

public enum class OrcaAdmonitionKind { NOTE, TIP, IMPORTANT, WARNING, CAUTION }

public enum class OrcaTableAlignment { NONE, LEFT, CENTER, RIGHT }

/** A span of text inside a block. */
public sealed interface OrcaInline {
    /** Plain text; a hard line break is `"\n"`, a soft one `" "`. */
    public data class Text(val text: String) : OrcaInline

    public data class Emphasis(val children: List<OrcaInline>) : OrcaInline

    public data class Strong(val children: List<OrcaInline>) : OrcaInline

    public data class Strikethrough(val children: List<OrcaInline>) : OrcaInline

    public data class Code(val code: String) : OrcaInline

    public data class Link(val destination: String, val children: List<OrcaInline>) : OrcaInline

    public data class Image(val source: String, val alt: String?) : OrcaInline

    public data class FootnoteReference(val label: String) : OrcaInline

    /** `$source$`, with [source] kept raw. */
    public data class Math(val source: String) : OrcaInline

    public data class Superscript(val children: List<OrcaInline>) : OrcaInline

    public data class Subscript(val children: List<OrcaInline>) : OrcaInline

    public data class Abbreviation(val title: String, val children: List<OrcaInline>) : OrcaInline

    public data class Highlight(val children: List<OrcaInline>) : OrcaInline

    public data class Underline(val children: List<OrcaInline>) : OrcaInline

    public data class Kbd(val children: List<OrcaInline>) : OrcaInline
}
