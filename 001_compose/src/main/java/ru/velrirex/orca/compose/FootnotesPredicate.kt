/*
 * Checks whether any given value is an OrcaBlock.Footnotes block.
 */
package ru.velrirex.orca.compose

import ru.velrirex.orca.core.OrcaBlock

internal object FootnotesPredicate : (Any) -> Boolean {
    override fun invoke(block: Any) = block is OrcaBlock.Footnotes
}
