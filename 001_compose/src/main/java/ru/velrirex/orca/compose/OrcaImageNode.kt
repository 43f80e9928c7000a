package ru.velrirex.orca.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import ru.velrirex.orca.core.OrcaBlock

/**
 * Composable-узел блока [OrcaBlock.Image].
 *
 * **Безопасность**: `source` прогоняется через [OrcaSecurityPolicy.isAllowed] с [OrcaUrlType.IMAGE]
 * на входе в композабл — `remember`, keyed по source и policy. Если policy запрещает источник или
 * [imageContent] не задан, вместо картинки рисуется текст из [imageBlockFallbackText].
 * Реальную загрузку берёт на себя потребитель через [imageContent].
 *
 * **Доступность**: контейнеру картинки выставляется [contentDescription] из alt (или `"Image"`,
 * если alt отсутствует).
 *
 * @param block замапленный [OrcaBlock.Image] (`source`, опциональные `alt`/`title`).
 * @param style тема/слоты; читает [OrcaStyle.image] для max высоты, формы, подписи и зазора.
 * @param securityPolicy политика, решающая, можно ли загружать `source`.
 * @param imageContent слот потребителя для загрузки и отрисовки картинки; рисуется в контейнере,
 *   ограниченном по высоте [OrcaStyle.image].
 */
@Composable
public fun MarkdownImageNode(
    block: OrcaBlock.Image,
    style: OrcaStyle,
    securityPolicy: OrcaSecurityPolicy,
    imageContent: (@Composable (source: String, description: String?) -> Unit)? = null,
) {
    // Re-checked only when the source or the policy changes, so a policy whose equality never
    // changes is not asked again across recompositions.
    val safeSource = remember(block.source, securityPolicy) {
        block.source.takeIf { securityPolicy.isAllowed(OrcaUrlType.IMAGE, it) }
    }

    // A blocked source is never handed to imageContent; the fallback may still show it as plain
    // text when alt is blank.
    if (safeSource == null || imageContent == null) {
        BasicText(
            text = imageBlockFallbackText(block),
            style = style.typography.paragraph,
        )
        return
    }

    // Only a null alt becomes "Image"; an empty alt is kept as an empty description.
    val description = block.alt ?: "Image"
    // A blank title or a disabled caption gives null, leaving the box alone so captionSpacing adds
    // no gap.
    val caption = block.title
        ?.trim()
        ?.takeIf { it.isNotEmpty() && style.image.showCaption }

    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(style.image.captionSpacing),
        horizontalAlignment = Alignment.Start,
    ) {
        // Clipping comes after heightIn, so the shape fits the capped height rather than the
        // content's full height.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = style.image.maxHeight)
                .clip(style.image.shape)
                .semantics(mergeDescendants = false) {
                    contentDescription = description
                },
            contentAlignment = Alignment.TopStart,
        ) {
            imageContent(safeSource, description)
        }
        if (caption != null) {
            BasicText(text = caption, style = style.image.captionText)
        }
    }
}

/**
 * Текст-замена блока картинки: непустой alt, иначе сырой источник.
 */
public fun imageBlockFallbackText(block: OrcaBlock.Image): String =
    block.alt?.takeIf { it.isNotBlank() } ?: block.source
