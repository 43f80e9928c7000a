// A stand-in for orcex's TeX parser (not served here).
package ru.velrirex.orcex.core

/** A symbol, a command (or `^`, `_`) with its [args], or a group (name ""). */
public data class MathNode(val name: String, val args: List<MathNode> = emptyList())

private val GLYPHS = mapOf(
    "frac" to "/", "sqrt" to "√", "sum" to "∑", "int" to "∫", "cdot" to "·", "times" to "×",
    "pm" to "±", "leq" to "≤", "geq" to "≥", "neq" to "≠", "infty" to "∞",
) + "alpha beta gamma delta epsilon theta lambda mu pi sigma phi omega".split(' ')
    .zip("αβγδεθλμπσφω".map(Char::toString))

/** One line of text: `\frac{1}{2}` is "1/2", `\alpha` is "α". */
internal fun MathNode.linearText(): String = when (name) {
    "frac" -> args[0].linearText() + "/" + args[1].linearText()
    else -> GLYPHS.getOrDefault(name, name) + args.joinToString("") { it.linearText() }
}

public class LatexParser {
    /** Parses [source]; throws on unbalanced braces or an unknown command. */
    public fun parse(source: String): MathNode = Reader(source).group(closing = false)
}

private class Reader(val source: String, var index: Int = 0) {
    fun next(): Char? {
        while (source.getOrNull(index)?.isWhitespace() == true) index++
        return source.getOrNull(index)
    }

    fun group(closing: Boolean): MathNode {
        val children = mutableListOf<MathNode>()
        while ((next() ?: '}') != '}') children += atom()
        if ((next() == '}') != closing) error("Unbalanced braces")
        index++
        return MathNode("", children)
    }

    fun atom(): MathNode = when (val char = next().also { index++ }) {
        null, '}' -> error("Missing argument")
        '{' -> group(closing = true)
        '^', '_' -> MathNode("$char", listOf(atom()))
        '\\' -> {
            val name = source.drop(index).takeWhile(Char::isLetter).also { index += it.length }
            if (name !in GLYPHS) error("Unknown \\$name")
            MathNode(name, List(mapOf("frac" to 2, "sqrt" to 1).getOrDefault(name, 0)) { atom() })
        }
        else -> MathNode("$char")
    }
}
