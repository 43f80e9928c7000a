package ru.velrirex.orca.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester

/**
 * The opt-in keeps the experimental relocation API inside this one private wrapper.
 */
@OptIn(ExperimentalFoundationApi::class)
private suspend fun BringIntoViewRequester.requestBringIntoView() {
    bringIntoView()
}
