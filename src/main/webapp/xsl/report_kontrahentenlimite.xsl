<?xml version="1.0" encoding="UTF-8"?>
<!-- Report Kontrahentenlimite (ReportKontrahentenLimiteAction): je Kontrahent eine Zeile, Summen je Kontrahententyp und gesamt -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:template match="/reportKontrahentenLimiteVO">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="seite" page-width="29.7cm" page-height="21cm"
            margin-top="1cm" margin-bottom="1cm" margin-left="1cm" margin-right="1cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="seite">
        <fo:flow flow-name="xsl-region-body" font-family="BMWTypeRegular" font-size="8pt">
          <fo:block font-size="14pt" font-weight="bold" space-after="2mm">Kontrahentenlimite</fo:block>
          <fo:block>Erstellt: <xsl:value-of select="datumFormatiert"/></fo:block>
          <fo:block>Kontrahententyp: <xsl:value-of select="kriKontrahentenTyp"/></fo:block>
          <fo:block>Auswahl: <xsl:if test="kriLimitMitExposure = 'true'">Limit mit Exposure </xsl:if><xsl:if test="kriLimitOhneExposure = 'true'">Limit ohne Exposure </xsl:if><xsl:if test="kriAlleMitLimit = 'true'">alle mit Limit </xsl:if><xsl:if test="kriAlleOhneLimit = 'true'">alle ohne Limit</xsl:if></fo:block>
          <fo:block>Kurs: <xsl:value-of select="reportWaehrung"/><xsl:text> </xsl:text><xsl:value-of select="reportKursFormatiert"/> vom <xsl:value-of select="reportKursDatumFormatiert"/></fo:block>
          <fo:table table-layout="fixed" space-before="4mm">
            <fo:table-column column-width="2.0cm"/>
            <fo:table-column column-width="7.0cm"/>
            <fo:table-column column-width="1.5cm"/>
            <fo:table-column column-width="3.2cm"/>
            <fo:table-column column-width="3.2cm"/>
            <fo:table-column column-width="3.2cm"/>
            <fo:table-column column-width="2.5cm"/>
            <fo:table-column column-width="2.5cm"/>
            <fo:table-column column-width="2.5cm"/>
            <fo:table-header>
              <fo:table-row font-weight="bold">
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Typ</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Kontrahent</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Währung</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Internes Limit</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Auslastung</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Verfügbar</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Limit EUR</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Auslastung EUR</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Verfügbar EUR</fo:block></fo:table-cell>
              </fo:table-row>
            </fo:table-header>
            <fo:table-body>
              <xsl:for-each select="kontrahentenTypen/kontrahentenTyp">
                <xsl:for-each select="kontrahenten/kontrahent">
                  <fo:table-row>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::kontrahentenTyp/name"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="kontrahentenDarstellung"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="waehrung"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="internesLimitFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="auslastungFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="verfuegbarFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="internesLimitEURFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="auslastungEURFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="verfuegbarEURFormatiert"/></fo:block></fo:table-cell>
                  </fo:table-row>
                </xsl:for-each>
                <fo:table-row font-weight="bold">
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="name"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block>Summe</fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtInternesLimitEURFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtAuslastungEURFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtVerfuegbarEURFormatiert"/></fo:block></fo:table-cell>
                </fo:table-row>
              </xsl:for-each>
              <xsl:if test="kontrahentenTypen/kontrahentenTyp">
                <fo:table-row font-weight="bold">
                  <fo:table-cell padding-right="1mm"><fo:block>Gesamt</fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtInternesLimitEURFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtAuslastungEURFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtVerfuegbarEURFormatiert"/></fo:block></fo:table-cell>
                </fo:table-row>
              </xsl:if>
              <xsl:if test="not(kontrahentenTypen/kontrahentenTyp)">
                <fo:table-row><fo:table-cell number-columns-spanned="9"><fo:block>Keine Einträge</fo:block></fo:table-cell></fo:table-row>
              </xsl:if>
            </fo:table-body>
          </fo:table>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

</xsl:stylesheet>
