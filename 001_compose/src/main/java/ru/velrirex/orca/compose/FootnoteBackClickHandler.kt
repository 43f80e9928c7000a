/*
 * Turns a click on a footnote's back link into a scroll back to where that footnote was
 * referenced. The label and the shared source stack and active-label state go to
 * onFootnoteBackClick. The scroll happens only if that function calls back with a source block key
 * that blockIndexByKey can map to a list index.
 */
package ru.velrirex.orca.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FootnoteBackClickHandler(
    private val blockIndexByKey: Map<String, Int>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val footnoteSourceStack: SnapshotStateMap<String, List<String>>,
    private val activeFootnoteLabelState: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(label: String) {
        onFootnoteBackClick(footnoteSourceStack, activeFootnoteLabelState, label) { sourceBlockKey ->
            val targetIndex = blockIndexByKey[sourceBlockKey]
            // A key missing from blockIndexByKey gives null, so nothing is launched. The scroll
            // runs in scope, so invoke returns without waiting for the animation.
            targetIndex?.let { index -> scope.launch { listState.animateScrollToItem(index) } }
        }
    }
}
