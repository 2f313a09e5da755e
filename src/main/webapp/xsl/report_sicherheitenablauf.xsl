<?xml version="1.0" encoding="UTF-8"?>
<!-- Report Ablauf der Sicherheiten (ReportSicherheitenAblaufAction): je Sicherheit eine Zeile, bei Garantien darunter ihre Zeilen -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:template match="/reportSicherheitenAblaufVO">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="seite" page-width="29.7cm" page-height="21cm"
            margin-top="1cm" margin-bottom="1cm" margin-left="1cm" margin-right="1cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="seite">
        <fo:flow flow-name="xsl-region-body" font-family="BMWTypeRegular" font-size="8pt">
          <fo:block font-size="14pt" font-weight="bold" space-after="2mm">Ablauf der Sicherheiten</fo:block>
          <fo:block>Erstellt: <xsl:value-of select="datumFormatiert"/></fo:block>
          <fo:block>Partner: <xsl:value-of select="partnerName"/></fo:block>
          <fo:block>Region: <xsl:value-of select="region"/></fo:block>
          <fo:block>Land: <xsl:value-of select="land"/></fo:block>
          <fo:block>Sicherungsmethode: <xsl:value-of select="sicherungsMethode"/></fo:block>
          <fo:block>Ablauf nach: <xsl:value-of select="ablaufTyp"/></fo:block>
          <fo:block>Ablauf: <xsl:value-of select="ablaufVonFormatiert"/> - <xsl:value-of select="ablaufBisFormatiert"/></fo:block>
          <fo:table table-layout="fixed" space-before="4mm">
            <fo:table-column column-width="2.8cm"/>
            <fo:table-column column-width="1.5cm"/>
            <fo:table-column column-width="2.6cm"/>
            <fo:table-column column-width="4.2cm"/>
            <fo:table-column column-width="2.6cm"/>
            <fo:table-column column-width="1.9cm"/>
            <fo:table-column column-width="1.9cm"/>
            <fo:table-column column-width="1.9cm"/>
            <fo:table-column column-width="1.5cm"/>
            <fo:table-column column-width="3.4cm"/>
            <fo:table-column column-width="2.8cm"/>
            <fo:table-header>
              <fo:table-row font-weight="bold">
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Typ</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Region</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Land</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Partner</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Nr. / Produktgruppe</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Gültig bis</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Letzter Versand</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Review</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Fahrzeuge</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Betrag</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Betrag EUR</fo:block></fo:table-cell>
              </fo:table-row>
            </fo:table-header>
            <fo:table-body>
              <xsl:for-each select="sicherungsTypen/sicherungstyp/regionen/region/laender/land/partners/partner/sicherungen/sicherung">
                <fo:table-row>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::sicherungstyp/name"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::region/id"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::land/name"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::partner/name"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="id"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="gueltigkeitFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="letzterVersandFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="reviewFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="vehicleCount"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="waehrung"/><xsl:text> </xsl:text><xsl:value-of select="betragFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="betragEURFormatiert"/></fo:block></fo:table-cell>
                </fo:table-row>
                <xsl:for-each select="zeilen/zeile">
                  <fo:table-row>
                    <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="produktGruppe"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="letzterVersandFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="../../waehrung"/><xsl:text> </xsl:text><xsl:value-of select="betragFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="betragEURFormatiert"/></fo:block></fo:table-cell>
                  </fo:table-row>
                </xsl:for-each>
              </xsl:for-each>
              <xsl:if test="not(sicherungsTypen/sicherungstyp)">
                <fo:table-row><fo:table-cell number-columns-spanned="11"><fo:block>Keine Einträge</fo:block></fo:table-cell></fo:table-row>
              </xsl:if>
            </fo:table-body>
          </fo:table>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

</xsl:stylesheet>
