package ru.velrirex.orca.compose

/**
 * Turns a lazy-list index into its block's key. The index must be within items.
 */
private class ItemKeyLookup(
    val key: (OrcaRenderBlock) -> Any,
    val items: List<OrcaRenderBlock>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
