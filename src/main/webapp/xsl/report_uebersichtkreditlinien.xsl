<?xml version="1.0" encoding="UTF-8"?>
<!-- Report Uebersicht Kreditlinien (ReportUebersichtIfAction): je Kreditlinie eine Zeile, Summen je Region und gesamt -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:template match="/reportUebersichtKreditlinieVO">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="seite" page-width="29.7cm" page-height="21cm"
            margin-top="1cm" margin-bottom="1cm" margin-left="1cm" margin-right="1cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="seite">
        <fo:flow flow-name="xsl-region-body" font-family="BMWTypeRegular" font-size="8pt">
          <fo:block font-size="14pt" font-weight="bold" space-after="2mm">Übersicht Kreditlinien (Importeursfinanzierung)</fo:block>
          <fo:block>Partner: <xsl:value-of select="partnerDarstellung"/></fo:block>
          <fo:block>Region: <xsl:value-of select="region"/></fo:block>
          <fo:block>Stichtag: <xsl:value-of select="stichtagFormatiert"/></fo:block>
          <fo:block>Wiedervorlage: <xsl:value-of select="wiedervorlageVonFormatiert"/> - <xsl:value-of select="wiedervorlageBisFormatiert"/></fo:block>
          <fo:block>Nur aktuelle: <xsl:if test="aktuelle = 'true'">ja</xsl:if><xsl:if test="aktuelle != 'true'">nein</xsl:if></fo:block>
          <fo:table table-layout="fixed" space-before="4mm">
            <fo:table-column column-width="1.8cm"/>
            <fo:table-column column-width="2.8cm"/>
            <fo:table-column column-width="5.2cm"/>
            <fo:table-column column-width="1.2cm"/>
            <fo:table-column column-width="2.2cm"/>
            <fo:table-column column-width="3.0cm"/>
            <fo:table-column column-width="2.2cm"/>
            <fo:table-column column-width="3.2cm"/>
            <fo:table-column column-width="2.8cm"/>
            <fo:table-column column-width="2.8cm"/>
            <fo:table-header>
              <fo:table-row font-weight="bold">
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Region</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Land</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Partner</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Nr.</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Referenz</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Abdeckung</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Wiedervorlage</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Betrag</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Betrag EUR</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Verwendung EUR</fo:block></fo:table-cell>
              </fo:table-row>
            </fo:table-header>
            <fo:table-body>
              <xsl:for-each select="alleRegionen/reportRegionVO">
                <xsl:for-each select="laender/reportLandVO/partner/reportPartnerVO/kreditlinien/reportKreditlinieVO">
                  <fo:table-row>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::reportRegionVO/regionId"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::reportLandVO/land"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::reportPartnerVO/partnerDarstellung"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="kreditlinieId"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="referenzNummer"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="abdeckung"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="wiedervorlageFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="betragFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="betragEURFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="verwendungEURFormatiert"/></fo:block></fo:table-cell>
                  </fo:table-row>
                </xsl:for-each>
                <fo:table-row font-weight="bold">
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="regionId"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block>Summe Region</fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtBetragEURFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtVerwendungEURFormatiert"/></fo:block></fo:table-cell>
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
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtBetragEURFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtVerwendungEURFormatiert"/></fo:block></fo:table-cell>
                </fo:table-row>
              </xsl:if>
              <xsl:if test="not(alleRegionen/reportRegionVO)">
                <fo:table-row><fo:table-cell number-columns-spanned="10"><fo:block>Keine Einträge</fo:block></fo:table-cell></fo:table-row>
              </xsl:if>
            </fo:table-body>
          </fo:table>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

</xsl:stylesheet>
