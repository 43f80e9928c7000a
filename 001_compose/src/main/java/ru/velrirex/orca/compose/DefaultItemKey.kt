/*
 * Returns null for every block, so ItemKeyLookup falls back to positional keys.
 */
package ru.velrirex.orca.compose

internal object DefaultItemKey : (OrcaRenderBlock) -> Any? {
    override fun invoke(block: OrcaRenderBlock) = null
}
