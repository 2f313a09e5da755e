<?xml version="1.0" encoding="UTF-8"?>
<!-- Report Uebersicht Garantien (ReportUebersichtGarantienAction): je Garantie eine Zeile -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:template match="/reportUebersichtGarantienVO">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="seite" page-width="29.7cm" page-height="21cm"
            margin-top="1cm" margin-bottom="1cm" margin-left="1cm" margin-right="1cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="seite">
        <fo:flow flow-name="xsl-region-body" font-family="BMWTypeRegular" font-size="8pt">
          <fo:block font-size="14pt" font-weight="bold" space-after="2mm">Übersicht Garantien</fo:block>
          <fo:block>Erstellt: <xsl:value-of select="datumFormatiert"/></fo:block>
          <fo:block>Partner: <xsl:value-of select="partner/darstellung"/></fo:block>
          <fo:block>Region: <xsl:value-of select="region/key"/></fo:block>
          <fo:block>Bank: <xsl:value-of select="bank/darstellung"/></fo:block>
          <fo:block>Stichtag: <xsl:value-of select="stichtagFormatiert"/></fo:block>
          <fo:block>Nur aktuelle: <xsl:if test="aktuelle = 'true'">ja</xsl:if><xsl:if test="aktuelle != 'true'">nein</xsl:if></fo:block>
          <fo:block>Nur mit Garantieurkunde: <xsl:if test="urkunden = 'true'">ja</xsl:if><xsl:if test="urkunden != 'true'">nein</xsl:if></fo:block>
          <fo:table table-layout="fixed" space-before="4mm">
            <fo:table-column column-width="1.2cm"/>
            <fo:table-column column-width="2.0cm"/>
            <fo:table-column column-width="5.2cm"/>
            <fo:table-column column-width="4.0cm"/>
            <fo:table-column column-width="2.8cm"/>
            <fo:table-column column-width="1.9cm"/>
            <fo:table-column column-width="1.9cm"/>
            <fo:table-column column-width="1.3cm"/>
            <fo:table-column column-width="3.4cm"/>
            <fo:table-column column-width="2.8cm"/>
            <fo:table-header>
              <fo:table-row font-weight="bold">
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Nr.</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Referenz</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Partner</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Bank</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Typ</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Laufzeit von</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Laufzeit bis</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Urkunde</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Betrag</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Betrag EUR</fo:block></fo:table-cell>
              </fo:table-row>
            </fo:table-header>
            <fo:table-body>
              <xsl:for-each select="garantien/garantieVO">
                <fo:table-row>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="id"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="referenzNummer"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="partner/darstellung"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="kontrahent/name"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="typ/name"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="laufzeitVonFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="laufzeitBisFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:if test="garantieUrkunde = 'true'">ja</xsl:if><xsl:if test="garantieUrkunde != 'true'">nein</xsl:if></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="waehrungFK"/><xsl:text> </xsl:text><xsl:value-of select="betragFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="betragEURFormatiert"/></fo:block></fo:table-cell>
                </fo:table-row>
              </xsl:for-each>
              <xsl:if test="not(garantien/garantieVO)">
                <fo:table-row><fo:table-cell number-columns-spanned="10"><fo:block>Keine Einträge</fo:block></fo:table-cell></fo:table-row>
              </xsl:if>
            </fo:table-body>
          </fo:table>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

</xsl:stylesheet>
