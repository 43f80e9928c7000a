package ru.velrirex.orca.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.layout.getDefaultLazyLayoutKey

/**
 * Turns a lazy-list index into its block's key. The index must be within items. A null key leaves
 * the item the lazy list's own key for its position.
 */
internal class ItemKeyLookup(
    val key: (OrcaRenderBlock) -> Any?,
    val items: List<OrcaRenderBlock>,
) : (Int) -> Any {
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(index: Int): Any = key(items[index]) ?: getDefaultLazyLayoutKey(index)
}
