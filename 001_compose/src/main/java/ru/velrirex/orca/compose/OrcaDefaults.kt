/*
 * Supplies ready-made OrcaStyle themes: a light one taken wholly from OrcaStyle's constructor
 * defaults, a dark one built section by section, and a composable chooser that picks between them
 * from the system dark-mode setting. The dark builder shares four local colors across sections so
 * related parts match. For example, one translucent white fill sits behind inline code, code
 * labels, code actions and highlighted table rows. Any property the dark builder does not pass
 * keeps the default declared in its style class.
 */
package ru.velrirex.orca.compose

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

/**
 * Holds no state, and each function builds a new OrcaStyle on every call, so callers that need one
 * stable object across recompositions must keep it themselves.
 */
object OrcaDefaults {
    /**
     * Must run inside composition because isSystemInDarkTheme reads the current configuration.
     * When the system switches between light and dark, the caller recomposes and gets the other
     * style. Call lightStyle or darkStyle directly to force a theme or to build one outside
     * composition.
     */
    @Composable
    fun adaptiveStyle(): OrcaStyle {
        return if (isSystemInDarkTheme()) darkStyle() else lightStyle()
    }

    /**
     * Not composable, so it can be called anywhere. The light look is whatever the OrcaStyle
     * parameter defaults define, so editing those defaults changes this theme and also every field
     * darkStyle leaves unset.
     */
    fun lightStyle(): OrcaStyle {
        return OrcaStyle()
    }

    /**
     * Colors here are ARGB longs: a leading 0xFF is opaque, while a lower alpha byte such as 0x1A
     * lets the surface beneath show through. Any parameter not passed falls back to its class
     * default. So the language label here keeps OrcaCodeLabelStyle's 8 dp rounded shape and its 8
     * by 4 dp padding.
     */
    fun darkStyle(): OrcaStyle {
        // Main foreground color, used by every heading, the definition term, the details summary,
        // the code action text and the table header text.
        val textPrimary = Color(0xFFE0E0E0)
        // Slightly dimmer than textPrimary; paragraph body and table cell text use it so headings
        // stand out against them.
        val textSecondary = Color(0xFFD0D0D0)
        // White at alpha 0x1A, about 10 percent, which lightens whatever lies underneath. It backs
        // inline code, the language label, the code action and highlighted table rows.
        val codeBackground = Color(0x1AFFFFFF)
        // One color serves both the quote text and the quote divider, and the quote container
        // reuses the same RGB at alpha 0x14. The admonition containers follow this scheme: the
        // note accent 0xFF64B5F6 pairs with the container 0x1A64B5F6.
        val quoteText = Color(0xFF546E7A)
        // Heading sizes step down 30, 26, 22, 20, 18 and 16 sp, each line height 6 sp above its
        // font size, and the weight drops from Bold to SemiBold to Medium in pairs. Code line
        // numbers share the code's 20 sp line height, so their rows are the same height. The label
        // and action text restate the 12 sp monospace Medium settings because a passed TextStyle
        // replaces the default as a whole.
        return OrcaStyle(
            typography = OrcaTypographyStyle(
                heading1 = TextStyle(
                    color = textPrimary,
                    fontSize = 30.sp,
                    lineHeight = 36.sp,
                    fontWeight = FontWeight.Bold,
                ),
                heading2 = TextStyle(
                    color = textPrimary,
                    fontSize = 26.sp,
                    lineHeight = 32.sp,
                    fontWeight = FontWeight.Bold,
                ),
                heading3 = TextStyle(
                    color = textPrimary,
                    fontSize = 22.sp,
                    lineHeight = 28.sp,
                    fontWeight = FontWeight.SemiBold,
                ),
                heading4 = TextStyle(
                    color = textPrimary,
                    fontSize = 20.sp,
                    lineHeight = 26.sp,
                    fontWeight = FontWeight.SemiBold,
                ),
                heading5 = TextStyle(
                    color = textPrimary,
                    fontSize = 18.sp,
                    lineHeight = 24.sp,
                    fontWeight = FontWeight.Medium,
                ),
                heading6 = TextStyle(
                    color = textPrimary,
                    fontSize = 16.sp,
                    lineHeight = 22.sp,
                    fontWeight = FontWeight.Medium,
                ),
                paragraph = TextStyle(
                    color = textSecondary,
                    fontSize = 16.sp,
                    lineHeight = 24.sp,
                ),
            ),
            inline = OrcaInlineStyle(
                inlineCode = SpanStyle(
                    fontFamily = FontFamily.Monospace,
                    background = codeBackground,
                ),
                link = SpanStyle(
                    color = Color(0xFF82B1FF),
                    textDecoration = TextDecoration.Underline,
                ),
                footnoteReference = SpanStyle(
                    color = Color(0xFF90A4AE),
                    fontSize = 12.sp,
                    baselineShift = BaselineShift.Superscript,
                ),
                abbreviation = SpanStyle(
                    background = Color(0x0DFFFFFF),
                    textDecoration = TextDecoration.Underline,
                ),
                highlight = SpanStyle(
                    background = Color(0x40FFD54F),
                ),
                kbd = SpanStyle(
                    background = Color(0x1FFFFFFF),
                    fontSize = 13.sp,
                    fontFamily = FontFamily.Monospace,
                ),
            ),
            quote = OrcaQuoteStyle(
                textColor = quoteText,
                containerColor = Color(0x14546E7A),
                dividerColor = quoteText,
            ),
            codeBlock = OrcaCodeBlockStyle(
                codeStyle = TextStyle(
                    color = Color(0xFFD4D4D4),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    fontFamily = FontFamily.Monospace,
                ),
                languageLabelStyle = OrcaCodeLabelStyle(
                    text = TextStyle(
                        color = Color(0xFF9E9E9E),
                        fontSize = 12.sp,
                        lineHeight = 16.sp,
                        fontFamily = FontFamily.Monospace,
                        fontWeight = FontWeight.Medium,
                    ),
                    background = codeBackground,
                ),
                actionStyle = OrcaCodeActionStyle(
                    text = TextStyle(
                        color = textPrimary,
                        fontSize = 12.sp,
                        lineHeight = 16.sp,
                        fontFamily = FontFamily.Monospace,
                        fontWeight = FontWeight.Medium,
                    ),
                    background = codeBackground,
                ),
                lineNumberStyle = TextStyle(
                    color = Color(0xFF616161),
                    fontSize = 12.sp,
                    lineHeight = 20.sp,
                    fontFamily = FontFamily.Monospace,
                ),
                headerBackground = Color(0xFF1E1E1E),
                bodyBackground = Color(0xFF333333),
                syntaxKeyword = SpanStyle(color = Color(0xFF569CD6), fontWeight = FontWeight.SemiBold),
                syntaxString = SpanStyle(color = Color(0xFFCE9178)),
                syntaxComment = SpanStyle(color = Color(0xFF6A9955), fontStyle = FontStyle.Italic),
                syntaxNumber = SpanStyle(color = Color(0xFFB5CEA8)),
            ),
            table = OrcaTableStyle(
                textStyle = TextStyle(
                    color = textSecondary,
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                ),
                headerTextStyle = TextStyle(
                    color = textPrimary,
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                ),
                borderColor = Color(0xFF333333),
                headerContainerColor = Color(0xFF252525),
                containerColor = Color(0xFF1E1E1E),
                stripedRowColor = Color(0xFF232323),
                dividerColor = Color(0xFF424242),
                rowHighlightColor = codeBackground,
                captionColor = Color(0xFF78909C),
            ),
            thematicBreak = OrcaThematicBreakStyle(
                color = Color(0xFF424242),
            ),
            image = OrcaImageStyle(
                placeholderColor = Color(0xFF252525),
                remoteLabelStyle = TextStyle(
                    color = Color(0xFF9E9E9E),
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                ),
            ),
            admonition = OrcaAdmonitionStyle(
                noteColor = Color(0xFF64B5F6),
                tipColor = Color(0xFF81C784),
                importantColor = Color(0xFFCE93D8),
                warningColor = Color(0xFFFFB74D),
                cautionColor = Color(0xFFEF9A9A),
                noteContainerColor = Color(0x1A64B5F6),
                tipContainerColor = Color(0x1A81C784),
                importantContainerColor = Color(0x1ACE93D8),
                warningContainerColor = Color(0x1AFFB74D),
                cautionContainerColor = Color(0x1AEF9A9A),
            ),
            definitionList = OrcaDefinitionListStyle(
                termStyle = TextStyle(
                    color = textPrimary,
                    fontSize = 16.sp,
                    lineHeight = 24.sp,
                    fontWeight = FontWeight.SemiBold,
                ),
            ),
            details = OrcaDetailsStyle(
                summaryStyle = TextStyle(
                    color = textPrimary,
                    fontSize = 16.sp,
                    lineHeight = 24.sp,
                    fontWeight = FontWeight.Medium,
                ),
                borderColor = Color(0xFF333333),
                background = Color(0x0DFFFFFF),
            ),
            task = OrcaTaskStyle(
                checkedBackground = Color(0xFF82B1FF),
                uncheckedBackground = Color.Transparent,
                checkedBorderColor = Color(0xFF82B1FF),
                uncheckedBorderColor = Color(0xFF78909C),
                checkColor = Color(0xFF172027),
            ),
        )
    }
}
