/*
 * Suspends until the list finishes animating its scroll to the target index.
 */
package ru.velrirex.orca.compose

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun LazyListState.scrollToTargetItem(targetIndex: Int) {
    animateScrollToItem(targetIndex)
}
