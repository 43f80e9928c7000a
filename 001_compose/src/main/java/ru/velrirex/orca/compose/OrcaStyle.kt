package ru.velrirex.orca.compose

/**
 * Every style of the renderer. The bare constructor is the light style.
 */
public data class OrcaStyle(
    val typography: OrcaTypographyStyle = OrcaTypographyStyle(),
    val inline: OrcaInlineStyle = OrcaInlineStyle(),
    val quote: OrcaQuoteStyle = OrcaQuoteStyle(),
    val codeBlock: OrcaCodeBlockStyle = OrcaCodeBlockStyle(),
    val table: OrcaTableStyle = OrcaTableStyle(),
    val thematicBreak: OrcaThematicBreakStyle = OrcaThematicBreakStyle(),
    val image: OrcaImageStyle = OrcaImageStyle(),
    val admonition: OrcaAdmonitionStyle = OrcaAdmonitionStyle(),
    val definitionList: OrcaDefinitionListStyle = OrcaDefinitionListStyle(),
    val details: OrcaDetailsStyle = OrcaDetailsStyle(),
    val task: OrcaTaskStyle = OrcaTaskStyle(),
)
