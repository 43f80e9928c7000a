/*
 * Pairs a parsed document with the errors met while producing it; hasErrors is true only when that
 * list is non-empty.
 */
package ru.velrirex.orca.core

public data class OrcaParseResult(
    val document: OrcaDocument,
    val diagnostics: OrcaParseDiagnostics,
)

public data class OrcaParseDiagnostics(
    val errors: List<OrcaParseError> = emptyList(),
) {
    val hasErrors: Boolean get() = errors.isNotEmpty()
}

public sealed interface OrcaParseError {
    val message: String

    /** The parser threw; [message] is the exception's. */
    public data class ParserFailure(override val message: String) : OrcaParseError
}
