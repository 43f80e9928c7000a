/*
 * Builds an OrcaStyle for the Markdown renderer from Material 3 theme tokens, so rendered
 * headings, inline spans, code blocks, tables, callouts and task boxes follow the app's color
 * scheme, type scale and shapes. The composable entry point reads the three token sets from the
 * current MaterialTheme and hands them to the extension builder, caching the result. The builder
 * is a plain function and can be called outside composition with any ColorScheme, Typography and
 * Shapes. Every style section comes from those three inputs: most text styles copy a Material type
 * token with only its color or font family replaced, and translucent fills are tinted copies of
 * scheme colors.
 */
package ru.velrirex.orca.compose.material3

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import ru.velrirex.orca.compose.OrcaAdmonitionStyle
import ru.velrirex.orca.compose.OrcaCodeActionStyle
import ru.velrirex.orca.compose.OrcaCodeBlockStyle
import ru.velrirex.orca.compose.OrcaCodeLabelStyle
import ru.velrirex.orca.compose.OrcaDefaults
import ru.velrirex.orca.compose.OrcaDefinitionListStyle
import ru.velrirex.orca.compose.OrcaDetailsStyle
import ru.velrirex.orca.compose.OrcaImageStyle
import ru.velrirex.orca.compose.OrcaInlineStyle
import ru.velrirex.orca.compose.OrcaQuoteStyle
import ru.velrirex.orca.compose.OrcaStyle
import ru.velrirex.orca.compose.OrcaTableStyle
import ru.velrirex.orca.compose.OrcaTaskStyle
import ru.velrirex.orca.compose.OrcaThematicBreakStyle
import ru.velrirex.orca.compose.OrcaTypographyStyle

/**
 * Must be called inside a MaterialTheme (or under its defaults), since it reads the theme's
 * composition locals; a nested theme that overrides only colors still gives matching typography
 * and shapes from the enclosing theme.
 */
@Composable
public fun rememberOrcaMaterialStyle(): OrcaStyle {
    val colors = MaterialTheme.colorScheme
    val typography = MaterialTheme.typography
    val shapes = MaterialTheme.shapes
    // Keying remember on all three token sets rebuilds the style only when one of them changes by
    // equality, for example on a light/dark switch. Without the keys, the first style would be
    // kept after a theme change. Without remember, a new OrcaStyle would be allocated on every
    // recomposition.
    return remember(colors, typography, shapes) {
        // The keys and the arguments are the same three values, so the cached style always matches
        // the tokens that triggered the rebuild.
        OrcaDefaults.materialStyle(
            colorScheme = colors,
            typography = typography,
            shapes = shapes,
        )
    }
}

/**
 * colorScheme has no default, but typography and shapes fall back to Material 3's baseline
 * Typography() and Shapes(). Headings map onto the type scale in order: 1 to 3 use headlineLarge,
 * headlineMedium and headlineSmall, and 4 to 6 use titleLarge, titleMedium and titleSmall. Each
 * copy() keeps the token's size, weight and line height and replaces only the color with
 * onSurface, so heading4 takes titleLarge's metrics. Full-weight colors mark accents such as
 * links, syntax keywords and checked task boxes. Tinted fills use alpha 0.35 for quote,
 * striped-row and details backgrounds and 0.12 for admonition containers, which keeps accent
 * colors faint behind body text. Footnote references are fixed at 12.sp with superscript shift and
 * keyboard spans at 13.sp, so these two sizes do not follow the theme's type scale.
 */
public fun OrcaDefaults.materialStyle(
    colorScheme: ColorScheme,
    typography: Typography = Typography(),
    shapes: Shapes = Shapes(),
): OrcaStyle = OrcaStyle(
    typography = OrcaTypographyStyle(
        heading1 = typography.headlineLarge.copy(color = colorScheme.onSurface),
        heading2 = typography.headlineMedium.copy(color = colorScheme.onSurface),
        heading3 = typography.headlineSmall.copy(color = colorScheme.onSurface),
        heading4 = typography.titleLarge.copy(color = colorScheme.onSurface),
        heading5 = typography.titleMedium.copy(color = colorScheme.onSurface),
        heading6 = typography.titleSmall.copy(color = colorScheme.onSurface),
        paragraph = typography.bodyLarge.copy(color = colorScheme.onSurface),
    ),
    inline = OrcaInlineStyle(
        inlineCode = SpanStyle(
            fontFamily = FontFamily.Monospace,
            background = colorScheme.surfaceVariant,
        ),
        link = SpanStyle(color = colorScheme.primary, textDecoration = TextDecoration.Underline),
        footnoteReference = SpanStyle(color = colorScheme.onSurfaceVariant, fontSize = 12.sp, baselineShift = BaselineShift.Superscript),
        abbreviation = SpanStyle(background = colorScheme.surfaceVariant, textDecoration = TextDecoration.Underline),
        highlight = SpanStyle(background = colorScheme.secondary.copy(alpha = 0.3f)),
        kbd = SpanStyle(fontFamily = FontFamily.Monospace, fontSize = 13.sp, background = colorScheme.surfaceVariant),
    ),
    quote = OrcaQuoteStyle(
        dividerColor = colorScheme.outline,
        containerColor = colorScheme.surfaceVariant.copy(alpha = 0.35f),
        borderColor = colorScheme.outlineVariant,
        shape = shapes.medium,
    ),
    codeBlock = OrcaCodeBlockStyle(
        codeStyle = typography.bodyMedium.copy(color = colorScheme.onSurface, fontFamily = FontFamily.Monospace),
        languageLabelStyle = OrcaCodeLabelStyle(
            text = typography.labelSmall.copy(color = colorScheme.onSurfaceVariant, fontFamily = FontFamily.Monospace),
            background = colorScheme.surfaceVariant,
            shape = shapes.small,
        ),
        actionStyle = OrcaCodeActionStyle(
            text = typography.labelSmall.copy(color = colorScheme.primary, fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Monospace),
            background = colorScheme.surfaceVariant,
            shape = shapes.small,
        ),
        lineNumberStyle = typography.labelSmall.copy(color = colorScheme.onSurfaceVariant, fontFamily = FontFamily.Monospace),
        bodyBackground = colorScheme.surface,
        borderColor = colorScheme.outlineVariant,
        shape = shapes.medium,
        syntaxKeyword = SpanStyle(color = colorScheme.primary, fontWeight = FontWeight.SemiBold),
        syntaxString = SpanStyle(color = colorScheme.tertiary),
        syntaxComment = SpanStyle(color = colorScheme.onSurfaceVariant, fontStyle = FontStyle.Italic),
        syntaxNumber = SpanStyle(color = colorScheme.secondary),
    ),
    table = OrcaTableStyle(
        textStyle = typography.bodyMedium.copy(color = colorScheme.onSurface),
        headerTextStyle = typography.labelLarge.copy(color = colorScheme.onSurface),
        dividerColor = colorScheme.outlineVariant,
        headerContainerColor = colorScheme.surfaceVariant,
        containerColor = colorScheme.surface,
        stripedRowColor = colorScheme.surfaceVariant.copy(alpha = 0.35f),
        shape = shapes.medium,
        borderColor = colorScheme.outlineVariant,
        maxToolbarPreviewBackground = colorScheme.surfaceVariant,
        maxToolbarPreviewBorder = colorScheme.outline,
    ),
    thematicBreak = OrcaThematicBreakStyle(
        color = colorScheme.outlineVariant,
    ),
    image = OrcaImageStyle(
        shape = shapes.medium,
        placeholderColor = colorScheme.surfaceVariant,
        captionText = typography.bodySmall.copy(color = colorScheme.onSurfaceVariant),
    ),
    admonition = OrcaAdmonitionStyle(
        noteColor = colorScheme.primary,
        tipColor = colorScheme.tertiary,
        importantColor = colorScheme.secondary,
        warningColor = colorScheme.tertiary,
        cautionColor = colorScheme.error,
        noteContainerColor = colorScheme.primary.copy(alpha = 0.12f),
        tipContainerColor = colorScheme.tertiary.copy(alpha = 0.12f),
        importantContainerColor = colorScheme.secondary.copy(alpha = 0.12f),
        warningContainerColor = colorScheme.tertiary.copy(alpha = 0.12f),
        cautionContainerColor = colorScheme.error.copy(alpha = 0.12f),
        shape = shapes.medium,
    ),
    definitionList = OrcaDefinitionListStyle(
        termStyle = typography.bodyLarge.copy(color = colorScheme.onSurface, fontWeight = FontWeight.SemiBold),
    ),
    details = OrcaDetailsStyle(
        summaryStyle = typography.titleMedium.copy(color = colorScheme.onSurface),
        borderColor = colorScheme.outlineVariant,
        background = colorScheme.surfaceVariant.copy(alpha = 0.35f),
    ),
    task = OrcaTaskStyle(
        shape = shapes.extraSmall,
        checkedBackground = colorScheme.primary,
        uncheckedBackground = colorScheme.surface,
        checkedBorderColor = colorScheme.primary,
        uncheckedBorderColor = colorScheme.outline,
        checkColor = colorScheme.onPrimary,
    ),
)
