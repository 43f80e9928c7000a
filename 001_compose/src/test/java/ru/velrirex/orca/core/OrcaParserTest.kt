/*
 * Parses one sample that holds every block and inline kind, then checks three things: the order of
 * block types, the order of non-text inlines and a set of chosen fields compared as one list. It
 * also checks that cached results are reused only for the same key and text, and that blank input
 * gives an empty document.
 */
package ru.velrirex.orca.core

import org.junit.Assert.*
import org.junit.Test
import ru.velrirex.orca.core.OrcaBlock.*
import ru.velrirex.orca.core.OrcaInline.Text

class OrcaParserTest {
    /**
     * The raw string writes a literal dollar as ${'$'}, so $a*b$ reaches the parser as inline
     * math, while the lone dollar inside the span stays text. After the trailing backslash, end
     * stays in the same paragraph. The footnote definitions come in the order c, a, b.
     */
    private val markdown = """
        ## H

        *e* **s** `c` [l](u) www.x.org ~~d~~ <sup>1</sup> <sub>2</sub> <abbr title="T">A</abbr> <mark>m</mark> <u>u</u> <kbd>k</kbd> ${'$'}a*b${'$'} b[^b] a[^a] <span>$</span>\
        end

        3. [ ] o
           - [x] d

        > [!WARNING]
        > w

        ```math
        \frac{1}{2}
        ```

        ```kt x
        a
        ```

        | l | r |
        |:-|-:|
        | 1 | 2 |

        ***

        ![i](s "t")

        <details>
        <summary>S</summary>

        in

        <details><summary>T</summary>
        deep
        </details>

        </details>

        Tm
        : def

        [^c]: C
        [^a]: A
        [^b]: B
    """.trimIndent()

    /**
     * Builds the expected form of a paragraph that holds only one plain text run.
     */
    private fun p(text: String) = Paragraph(listOf(Text(text)))

    @Test
    fun parsesEveryKind() {
        val result = OrcaParser().parseWithDiagnostics(markdown)
        val b = result.document.blocks
        assertEquals(
            "Heading Paragraph ListBlock Admonition Math CodeBlock Table ThematicBreak Image Details DefinitionList Footnotes",
            b.joinToString(" ") { it::class.simpleName!! },
        )
        val inlines = (b[1] as Paragraph).content
        assertEquals(
            "Emphasis Strong Code Link Link Strikethrough Superscript Subscript Abbreviation Highlight Underline Kbd " +
                "Math FootnoteReference FootnoteReference",
            inlines.filter { it !is Text }.joinToString(" ") { it::class.simpleName!! },
        )
        val list = b[2] as ListBlock
        // Footnote labels come out as b, a, c although they are defined as c, a, b. The info
        // string "kt x" keeps only kt as the language. The nested task list is blocks[1] of the
        // first item.
        assertEquals(
            listOf(
                2, true, 3, false, true, Admonition(listOf(p("w")), OrcaAdmonitionKind.WARNING),
                Math("\\frac{1}{2}"), CodeBlock("a", "kt"),
                listOf(OrcaTableAlignment.LEFT, OrcaTableAlignment.RIGHT),
                Image("s", "i", "t"), Details(listOf(p("in"), Details(listOf(p("deep")), listOf(Text("T")))), listOf(Text("S"))),
                DefinitionList(listOf(OrcaDefinitionItem(listOf(Text("Tm")), listOf(listOf(p("def")))))),
                listOf("b", "a", "c"), false, true, true, true,
            ),
            listOf(
                (b[0] as Heading).level, list.ordered, list.start, list.items[0].taskState,
                (list.items[0].blocks[1] as ListBlock).items[0].taskState, b[3], b[4], b[5],
                (b[6] as Table).alignments, b[8], b[9], b[10],
                (b[11] as Footnotes).definitions.map { it.label }, result.diagnostics.hasErrors, OrcaInline.Math("a*b") in inlines,
                OrcaInline.Abbreviation("T", listOf(Text("A"))) in inlines, Text(" <span>$</span>\nend") in inlines,
            ),
        )
    }

    @Test
    fun cachesByKeyAndText() {
        val parser = OrcaParser()
        // The same key and text give back the very same result object, while a new key with the
        // same text, or the same key with new text, gives a different one.
        val first = parser.parseCachedWithDiagnostics(1, "a")
        assertSame(first, parser.parseCachedWithDiagnostics(1, "a"))
        val second = parser.parseCachedWithDiagnostics(2, "a")
        assertNotSame(first, second)
        assertNotSame(second, parser.parseCachedWithDiagnostics(2, "b"))
    }

    @Test
    fun blankInputGivesEmptyDocument() {
        // Both the empty string and whitespace with a newline must give no blocks and default
        // diagnostics.
        val empty = OrcaParseResult(OrcaDocument(emptyList()), OrcaParseDiagnostics())
        listOf("", " \n").forEach { assertEquals(empty, OrcaParser().parseWithDiagnostics(it)) }
    }
}
