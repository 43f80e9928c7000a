/*
 * Turns Markdown into a parse result and remembers only the last result with its key and text, so
 * repeating that exact pair skips parsing.
 */
package ru.velrirex.orca.core

/**
 * Parses Markdown into an [OrcaDocument]. Open so that a caller can put its own parsing in front.
 */
public open class OrcaParser {
    private var cached: Triple<Any, String, OrcaParseResult>? = null

    /** Parses [text] with commonmark-java and maps its tree; commonmark never fails, so there are no errors. */
    public open fun parseWithDiagnostics(text: String): OrcaParseResult =
        OrcaParseResult(OrcaMarkdownMapper().document(text), OrcaParseDiagnostics())

    /**
     * Gives the last result again while [key] and [text] are those of the last call; parses anew
     * when either changes.
     */
    @Synchronized
    public fun parseCachedWithDiagnostics(key: Any, text: String): OrcaParseResult {
        cached?.let { (cachedKey, cachedText, result) ->
            if (cachedKey == key && cachedText == text) return result
        }
        // Calls the overridable parse, so a subclass's result is cached too; a throw leaves the
        // earlier entry in place.
        return parseWithDiagnostics(text).also { cached = Triple(key, text, it) }
    }
}
