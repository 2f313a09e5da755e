<?xml version="1.0" encoding="UTF-8"?>
<!-- Report Ueberziehungen Lieferungen (ReportUeberziehungenLieferungenAction): je Lieferung mit Ueberziehung eine Zeile, Summen je Region und gesamt -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:template match="/reportUeberziehungLieferungenVO">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="seite" page-width="29.7cm" page-height="21cm"
            margin-top="1cm" margin-bottom="1cm" margin-left="1cm" margin-right="1cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="seite">
        <fo:flow flow-name="xsl-region-body" font-family="BMWTypeRegular" font-size="8pt">
          <fo:block font-size="14pt" font-weight="bold" space-after="2mm">Überziehungen Lieferungen</fo:block>
          <fo:block>Erstellt: <xsl:value-of select="datumFormatiert"/></fo:block>
          <fo:block>Partner: <xsl:value-of select="kriPartnerDarstellung"/></fo:block>
          <fo:block>Region: <xsl:value-of select="kriRegion"/></fo:block>
          <fo:block>Zeitraum: <xsl:value-of select="kriZeitraumVonFormatiert"/> - <xsl:value-of select="kriZeitraumBisFormatiert"/></fo:block>
          <fo:block>Überziehung ab %: <xsl:value-of select="kriAbProzentFormatiert"/></fo:block>
          <fo:block>Überziehung ab EUR: <xsl:value-of select="kriAbEuroFormatiert"/></fo:block>
          <fo:block>Status: <xsl:if test="kriNichtGenehmigte = 'true'">nicht genehmigt </xsl:if><xsl:if test="kriGenehmigte = 'true'">genehmigt </xsl:if><xsl:if test="kriAbgelehnte = 'true'">abgelehnt</xsl:if></fo:block>
          <fo:table table-layout="fixed" space-before="4mm">
            <fo:table-column column-width="1.6cm"/>
            <fo:table-column column-width="5.0cm"/>
            <fo:table-column column-width="1.2cm"/>
            <fo:table-column column-width="2.0cm"/>
            <fo:table-column column-width="2.2cm"/>
            <fo:table-column column-width="4.2cm"/>
            <fo:table-column column-width="1.9cm"/>
            <fo:table-column column-width="1.9cm"/>
            <fo:table-column column-width="2.9cm"/>
            <fo:table-column column-width="2.4cm"/>
            <fo:table-column column-width="2.4cm"/>
            <fo:table-header>
              <fo:table-row font-weight="bold">
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Region</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Partner</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Nr.</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Sicherung</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Produktgruppe</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Status</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Lieferung am</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>ETD</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Betrag</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Betrag EUR</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Überziehung EUR</fo:block></fo:table-cell>
              </fo:table-row>
            </fo:table-header>
            <fo:table-body>
              <xsl:for-each select="alleRegionen/reportRegionVO">
                <xsl:for-each select="laender/reportLandVO/partner/reportPartnerVO/lieferungen/reportLieferungVO">
                  <fo:table-row>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::reportRegionVO/regionId"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::reportPartnerVO/partnerDarstellung"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="lieferungId"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="sicherung"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="produkt"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="status"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="lieferungAmFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="etdFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="waehrung"/><xsl:text> </xsl:text><xsl:value-of select="betragFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="betragEURFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="ueberziehungEURFormatiert"/></fo:block></fo:table-cell>
                  </fo:table-row>
                </xsl:for-each>
                <fo:table-row font-weight="bold">
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="regionId"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block>Summe Region (mit Zinsen)</fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtBetragEURFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                </fo:table-row>
              </xsl:for-each>
              <xsl:if test="alleRegionen/reportRegionVO">
                <fo:table-row font-weight="bold">
                  <fo:table-cell padding-right="1mm"><fo:block>Gesamt</fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtBetragEURFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                </fo:table-row>
              </xsl:if>
              <xsl:if test="not(alleRegionen/reportRegionVO)">
                <fo:table-row><fo:table-cell number-columns-spanned="11"><fo:block>Keine Einträge</fo:block></fo:table-cell></fo:table-row>
              </xsl:if>
            </fo:table-body>
          </fo:table>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

</xsl:stylesheet>
