<?xml version="1.0" encoding="UTF-8"?>
<!-- Report Zahlungsmoral (ReportZahlungsmoralAction): je Einreichung eine Zeile, Summen je Partner (Betrag EUR, mittlerer Verzug, letzte Zahlungen EUR) -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:template match="/reportZahlungsmoralVO">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="seite" page-width="29.7cm" page-height="21cm"
            margin-top="1cm" margin-bottom="1cm" margin-left="1cm" margin-right="1cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="seite">
        <fo:flow flow-name="xsl-region-body" font-family="BMWTypeRegular" font-size="8pt">
          <fo:block font-size="14pt" font-weight="bold" space-after="2mm">Zahlungsmoral</fo:block>
          <fo:block>Erstellt: <xsl:value-of select="datumFormatiert"/></fo:block>
          <fo:block>Partner: <xsl:value-of select="kriPartnerName"/></fo:block>
          <fo:block>Region: <xsl:value-of select="kriRegion"/></fo:block>
          <fo:block>Land: <xsl:value-of select="kriLand"/></fo:block>
          <fo:block>Sicherungsmethode: <xsl:value-of select="kriSicherungsMethode"/></fo:block>
          <fo:block>Fällig: <xsl:value-of select="kriFaelligVonFormatiert"/> - <xsl:value-of select="kriFaelligBisFormatiert"/></fo:block>
          <fo:block>Kurs: <xsl:value-of select="reportWaehrung"/><xsl:text> </xsl:text><xsl:value-of select="reportKursFormatiert"/> vom <xsl:value-of select="reportKursDatumFormatiert"/></fo:block>
          <fo:table table-layout="fixed" space-before="4mm">
            <fo:table-column column-width="1.5cm"/>
            <fo:table-column column-width="4.2cm"/>
            <fo:table-column column-width="2.0cm"/>
            <fo:table-column column-width="1.2cm"/>
            <fo:table-column column-width="2.6cm"/>
            <fo:table-column column-width="1.9cm"/>
            <fo:table-column column-width="1.9cm"/>
            <fo:table-column column-width="1.6cm"/>
            <fo:table-column column-width="3.0cm"/>
            <fo:table-column column-width="2.4cm"/>
            <fo:table-column column-width="2.4cm"/>
            <fo:table-column column-width="2.4cm"/>
            <fo:table-header>
              <fo:table-row font-weight="bold">
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Region</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Partner</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Sicherung</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Nr.</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Produktgruppe</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Fällig</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Bezahlt am</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Verzug Tage</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Betrag</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Betrag EUR</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Letzte Zahlung EUR</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Saldo EUR</fo:block></fo:table-cell>
              </fo:table-row>
            </fo:table-header>
            <fo:table-body>
              <xsl:for-each select="alleRegionen/region/partner/partner">
                <xsl:for-each select="sicherungsmethoden/sicherungsmethode/einreichungen/einreichung">
                  <fo:table-row>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::region/regionId"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::partner/partnerDarstellung"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::sicherungsmethode/sicherungName"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="einreichungId"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="produkt"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="faelligkeitFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="zahlungDatumFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="verzug"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="waehrung"/><xsl:text> </xsl:text><xsl:value-of select="betragFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="betragEURFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="letzteZahlungBetragEURFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="saldoEURFormatiert"/></fo:block></fo:table-cell>
                  </fo:table-row>
                </xsl:for-each>
                <fo:table-row font-weight="bold">
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::region/regionId"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="partnerDarstellung"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block>Summe</fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtVerzugFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtBetragFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtLetzteZahlungBetragFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                </fo:table-row>
              </xsl:for-each>
              <xsl:if test="not(alleRegionen/region)">
                <fo:table-row><fo:table-cell number-columns-spanned="12"><fo:block>Keine Einträge</fo:block></fo:table-cell></fo:table-row>
              </xsl:if>
            </fo:table-body>
          </fo:table>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

</xsl:stylesheet>
