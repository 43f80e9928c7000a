/*
 * Collects markdown emissions and publishes a parsed OrcaDocument into documentState. After an
 * optional debounce it reads the newest text from latestMarkdownState, skips text it has already
 * parsed, and parses on Dispatchers.Default. Diagnostics are reported before the document is
 * stored. The Ref holders keep the first-parse flag and the last input across emits.
 */
package ru.velrirex.orca.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import ru.velrirex.orca.core.OrcaDocument
import ru.velrirex.orca.core.OrcaParseDiagnostics
import ru.velrirex.orca.core.OrcaParseError
import ru.velrirex.orca.core.OrcaParseResult
import ru.velrirex.orca.core.OrcaParser

internal class ParsedDocumentCollector(
    private val hasParsedInput: Ref.BooleanRef,
    private val streamingDebounceMs: Long,
    private val lastParsedInput: Ref.ObjectRef<String?>,
    private val latestMarkdownState: State<String>,
    private val parseCacheKey: Any?,
    private val parser: OrcaParser,
    private val documentState: MutableState<OrcaDocument>,
    private val latestOnParseDiagnosticsState: State<((OrcaParseDiagnostics) -> Unit)?>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // The first input is parsed immediately; later updates are debounced.
        if (hasParsedInput.element && streamingDebounceMs > 0L) {
            delay(streamingDebounceMs)
        }
        // The emitted value is ignored: reading the state after the delay picks up any text that
        // changed while waiting.
        val input = latestMarkdownState.value
        // If "a" is emitted but the state already held "ab", then "ab" is parsed once, and the
        // later "ab" emit returns here.
        if (input == lastParsedInput.element) return
        lastParsedInput.element = input
        // These are set before parsing, so text that fails to parse is not retried when repeated.
        hasParsedInput.element = true

        var parsedResult: OrcaParseResult? = null
        var parseError: Throwable? = null

        try {
            parsedResult = withContext(Dispatchers.Default) {
                if (parseCacheKey == null) {
                    parser.parseWithDiagnostics(input)
                } else {
                    parser.parseCachedWithDiagnostics(parseCacheKey, input)
                }
            }
        } catch (error: CancellationException) {
            // Cancellation of the collecting coroutine is rethrown so it is not reported as a
            // parse failure.
            throw error
        } catch (error: Throwable) {
            parseError = error
            println("W/Orca: failed to parse markdown, using previous document: ${error.message}")
        }

        // On failure, or on errors with nothing parsed, the previous document is kept.
        val nextDocument = when {
            parsedResult == null -> documentState.value
            // Errors alongside at least one block still publish the new document; only an empty
            // result is dropped.
            parsedResult.diagnostics.hasErrors && parsedResult.document.blocks.isEmpty() -> {
                println("W/Orca: parser reported errors with empty result, using previous document")
                documentState.value
            }
            else -> parsedResult.document
        }

        // The callback is read fresh from state on each emit, and a null callback skips reporting.
        // When parsing threw, a single ParserFailure is built from the exception message.
        latestOnParseDiagnosticsState.value?.invoke(
            parsedResult?.diagnostics
                ?: OrcaParseDiagnostics(
                    errors = listOf(
                        OrcaParseError.ParserFailure(
                            message = parseError?.message ?: "Unknown parse failure",
                        ),
                    ),
                ),
        )

        // This is assigned even when the previous document is kept.
        documentState.value = nextDocument
    }
}
