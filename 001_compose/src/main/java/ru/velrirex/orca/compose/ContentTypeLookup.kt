/*
 * Maps a lazy-list index to the content type returned for that block.
 */
package ru.velrirex.orca.compose

internal class ContentTypeLookup(
    val contentType: (OrcaRenderBlock) -> Any?,
    val items: List<OrcaRenderBlock>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
