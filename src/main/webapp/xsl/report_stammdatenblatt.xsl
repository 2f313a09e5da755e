<?xml version="1.0" encoding="UTF-8"?>
<!-- Report Stammdatenblatt (ReportStammdatenblattAction): je Partner eine Zeile mit Stammdaten, Produktpalette und Marktbetreuung -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:template match="/reportStammdatenblattVO">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="seite" page-width="29.7cm" page-height="21cm"
            margin-top="1cm" margin-bottom="1cm" margin-left="1cm" margin-right="1cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="seite">
        <fo:flow flow-name="xsl-region-body" font-family="BMWTypeRegular" font-size="8pt">
          <fo:block font-size="14pt" font-weight="bold" space-after="2mm">Stammdatenblatt</fo:block>
          <fo:block>Erstellt: <xsl:value-of select="datumFormatiert"/></fo:block>
          <fo:table table-layout="fixed" space-before="4mm">
            <fo:table-column column-width="5.0cm"/>
            <fo:table-column column-width="1.5cm"/>
            <fo:table-column column-width="2.4cm"/>
            <fo:table-column column-width="1.4cm"/>
            <fo:table-column column-width="1.4cm"/>
            <fo:table-column column-width="2.6cm"/>
            <fo:table-column column-width="3.6cm"/>
            <fo:table-column column-width="4.0cm"/>
            <fo:table-column column-width="5.5cm"/>
            <fo:table-header>
              <fo:table-row font-weight="bold">
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Partner</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Region</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Land</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Status</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Währung</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Kontostand</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Kontakt</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Produktpalette</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Marktbetreuung (Area / Ordering)</fo:block></fo:table-cell>
              </fo:table-row>
            </fo:table-header>
            <fo:table-body>
              <xsl:for-each select="partner/partnerVO">
                <fo:table-row>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="darstellung"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="regionFK"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="standardAdresse/land/name"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="status/name"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="waehrungFK"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="kontostand/betragFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><fo:block><xsl:value-of select="kontaktperson"/></fo:block><fo:block><xsl:value-of select="email"/></fo:block></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:for-each select="produktpalette/produktpaletteVO"><fo:block><xsl:value-of select="produktgruppe/name"/> (<xsl:value-of select="anfangFormatiert"/>)</fo:block></xsl:for-each></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:for-each select="marktbetreuer/marktbetreuungVO"><fo:block><xsl:value-of select="produktgruppe/name"/>: <xsl:value-of select="areaManagerFK"/> / <xsl:value-of select="orderingManagerFK"/></fo:block></xsl:for-each></fo:block></fo:table-cell>
                </fo:table-row>
              </xsl:for-each>
              <xsl:if test="not(partner/partnerVO)">
                <fo:table-row><fo:table-cell number-columns-spanned="9"><fo:block>Keine Einträge</fo:block></fo:table-cell></fo:table-row>
              </xsl:if>
            </fo:table-body>
          </fo:table>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

</xsl:stylesheet>
