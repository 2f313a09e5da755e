<?xml version="1.0" encoding="UTF-8"?>
<!-- Report Exposure pro Bank (ReportExposureProBankAction): je Bank (Konzern, Filiale, Bank) eine Zeile mit Limit und Anrechnung, darunter ihre Sicherheiten -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:template match="/reportExposureProBankVO">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="seite" page-width="29.7cm" page-height="21cm"
            margin-top="1cm" margin-bottom="1cm" margin-left="1cm" margin-right="1cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="seite">
        <fo:flow flow-name="xsl-region-body" font-family="BMWTypeRegular" font-size="8pt">
          <fo:block font-size="14pt" font-weight="bold" space-after="2mm">Exposure pro Bank</fo:block>
          <fo:block>Erstellt: <xsl:value-of select="datumFormatiert"/></fo:block>
          <fo:block>Bank: <xsl:value-of select="kriKontrahentId"/></fo:block>
          <fo:block>Banken ohne Exposure weglassen: <xsl:if test="kriOhneExposure = 'true'">ja</xsl:if><xsl:if test="kriOhneExposure != 'true'">nein</xsl:if></fo:block>
          <fo:table table-layout="fixed" space-before="4mm">
            <fo:table-column column-width="5.0cm"/>
            <fo:table-column column-width="5.0cm"/>
            <fo:table-column column-width="1.2cm"/>
            <fo:table-column column-width="1.8cm"/>
            <fo:table-column column-width="2.8cm"/>
            <fo:table-column column-width="2.4cm"/>
            <fo:table-column column-width="2.4cm"/>
            <fo:table-column column-width="2.2cm"/>
            <fo:table-column column-width="2.4cm"/>
            <fo:table-column column-width="2.4cm"/>
            <fo:table-header>
              <fo:table-row font-weight="bold">
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Bank / Sicherungstyp</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Partner / Limit</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Nr.</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Gültig bis</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Betrag</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Betrag EUR</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Einreichungen EUR</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Zahlungen EUR</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Inanspruchn. EUR</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Anrechnung EUR</fo:block></fo:table-cell>
              </fo:table-row>
            </fo:table-header>
            <fo:table-body>
              <xsl:for-each select="kontrahenten/kontrahent | kontrahenten/kontrahent/filialen/kontrahent">
                <fo:table-row font-weight="bold">
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="darstellung"/> (<xsl:value-of select="kofiba"/>)</fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block>Limit EUR <xsl:value-of select="internesLimitEurFormatiert"/>, verfügbar EUR <xsl:value-of select="verfuegbarEurFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="limitAnrechnungEurFormatiert"/></fo:block></fo:table-cell>
                </fo:table-row>
                <xsl:for-each select="sicherungsTypen/sicherungsTyp/regionen/region/laender/land/partners/partner/sicherungen/sicherung">
                  <fo:table-row>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::sicherungsTyp/sicherungsTypName"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::partner/partnerDarstellung"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="sicherungId"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="gueltigBisFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="waehrungBetrag"/><xsl:text> </xsl:text><xsl:value-of select="betragFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="betragEurFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="betragEinreichungenEurFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="betragZahlungenEurFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="betragInanspruchnahmeEurFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="betragLimitAnrechnungEurFormatiert"/></fo:block></fo:table-cell>
                  </fo:table-row>
                </xsl:for-each>
              </xsl:for-each>
              <xsl:if test="not(kontrahenten/kontrahent)">
                <fo:table-row><fo:table-cell number-columns-spanned="10"><fo:block>Keine Einträge</fo:block></fo:table-cell></fo:table-row>
              </xsl:if>
            </fo:table-body>
          </fo:table>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

</xsl:stylesheet>
