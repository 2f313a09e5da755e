<?xml version="1.0" encoding="UTF-8"?>
<!-- Report Zinsberechnung (ReportZinsberechnungAction, bpo/report): je Zahlung einer verspaetet bezahlten Einreichung eine Zeile mit den Ueberziehungszinsen -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:decimal-format name="de" decimal-separator="," grouping-separator="."/>

  <xsl:template match="/reportZinsberechnungVO">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="seite" page-width="29.7cm" page-height="21cm"
            margin-top="1cm" margin-bottom="1cm" margin-left="1cm" margin-right="1cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="seite">
        <fo:flow flow-name="xsl-region-body" font-family="BMWTypeRegular" font-size="8pt">
          <fo:block font-size="14pt" font-weight="bold" space-after="2mm">Zinsberechnung</fo:block>
          <fo:block>Erstellt: <xsl:value-of select="datumFormatiert"/></fo:block>
          <fo:block>Partner: <xsl:value-of select="kriterien/partner/darstellung"/></fo:block>
          <fo:block>Region: <xsl:value-of select="kriterien/region/key"/></fo:block>
          <fo:block>Produktgruppe: <xsl:value-of select="kriterien/produktgruppe/name"/></fo:block>
          <fo:block>Zeitraum: <xsl:value-of select="kriterien/zeitraumVonFormatiert"/> - <xsl:value-of select="kriterien/zeitraumBisFormatiert"/></fo:block>
          <fo:block>Zinssatz %: <xsl:value-of select="kriterien/zinssatzFormatiert"/></fo:block>
          <fo:block>Kulanztage: <xsl:value-of select="kriterien/kulanztage"/></fo:block>
          <fo:block>Einreichungen: <xsl:if test="kriterien/ohneAkkreditive = 'true'">ohne Akkreditive</xsl:if><xsl:if test="kriterien/ohneAkkreditive != 'true'">nur Akkreditive</xsl:if></fo:block>
          <fo:table table-layout="fixed" space-before="4mm">
            <fo:table-column column-width="1.8cm"/>
            <fo:table-column column-width="1.6cm"/>
            <fo:table-column column-width="2.0cm"/>
            <fo:table-column column-width="2.0cm"/>
            <fo:table-column column-width="2.0cm"/>
            <fo:table-column column-width="2.0cm"/>
            <fo:table-column column-width="3.4cm"/>
            <fo:table-column column-width="3.4cm"/>
            <fo:table-column column-width="1.6cm"/>
            <fo:table-column column-width="3.0cm"/>
            <fo:table-column column-width="2.6cm"/>
            <fo:table-header>
              <fo:table-row font-weight="bold">
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Einreichung</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Partner</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Rechnung</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Sicherung</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Fällig</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Zahlung am</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Rest vor Zahlung</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Zahlung</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Zinstage</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Zinsen</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Zinsen EUR</fo:block></fo:table-cell>
              </fo:table-row>
            </fo:table-header>
            <fo:table-body>
              <xsl:for-each select="zahlungen/zahlungVO">
                <fo:table-row>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="einreichung/id"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="einreichung/partnerFK"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="einreichung/rechnungsnummer"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="einreichung/sicherungstyp/name"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="einreichung/faelligkeitFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="datumFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="einreichung/waehrungFK"/><xsl:text> </xsl:text><xsl:value-of select="restbetragVorZahlungFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="betragOderKorrekturFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="ueberziehungszinstage"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="einreichung/waehrungFK"/><xsl:text> </xsl:text><xsl:value-of select="ueberziehungszinsenFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="format-number(ueberziehungszinsenInEUR, '#.##0,00', 'de')"/></fo:block></fo:table-cell>
                </fo:table-row>
              </xsl:for-each>
              <xsl:if test="not(zahlungen/zahlungVO)">
                <fo:table-row><fo:table-cell number-columns-spanned="11"><fo:block>Keine Einträge</fo:block></fo:table-cell></fo:table-row>
              </xsl:if>
            </fo:table-body>
          </fo:table>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

</xsl:stylesheet>
