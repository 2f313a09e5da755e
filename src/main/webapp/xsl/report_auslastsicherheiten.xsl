<?xml version="1.0" encoding="UTF-8"?>
<!-- Report Auslastung der Sicherheiten (ReportAuslastSicherheitenAction): je Sicherheit eine Zeile, Summen je Produktgruppe (Garantien) und je Partner -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:template match="/reportAuslastSicherheitenVO">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="seite" page-width="29.7cm" page-height="21cm"
            margin-top="1cm" margin-bottom="1cm" margin-left="1cm" margin-right="1cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="seite">
        <fo:flow flow-name="xsl-region-body" font-family="BMWTypeRegular" font-size="8pt">
          <fo:block font-size="14pt" font-weight="bold" space-after="2mm">Auslastung der Sicherheiten</fo:block>
          <fo:block>Erstellt: <xsl:value-of select="datumFormatiert"/></fo:block>
          <fo:block>Partner: <xsl:value-of select="kriPartner"/></fo:block>
          <fo:block>Region: <xsl:value-of select="kriRegion"/></fo:block>
          <fo:block>Sicherungsmethode: <xsl:value-of select="kriSicherungsTyp"/></fo:block>
          <fo:block>Überwachung der Forderung: <xsl:value-of select="kriUeberwachungForderung"/></fo:block>
          <fo:block>Stichtag: <xsl:value-of select="kriStichtagFormatiert"/></fo:block>
          <fo:block>Nur aktuelle: <xsl:if test="kriAktuelle = 'true'">ja</xsl:if><xsl:if test="kriAktuelle != 'true'">nein</xsl:if></fo:block>
          <fo:table table-layout="fixed" space-before="4mm">
            <fo:table-column column-width="2.6cm"/>
            <fo:table-column column-width="1.5cm"/>
            <fo:table-column column-width="4.4cm"/>
            <fo:table-column column-width="2.6cm"/>
            <fo:table-column column-width="1.2cm"/>
            <fo:table-column column-width="3.2cm"/>
            <fo:table-column column-width="2.6cm"/>
            <fo:table-column column-width="2.6cm"/>
            <fo:table-column column-width="2.6cm"/>
            <fo:table-column column-width="2.6cm"/>
            <fo:table-header>
              <fo:table-row font-weight="bold">
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Typ</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Region</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Partner</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Produktgruppe</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Nr.</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Betrag</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Betrag EUR</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Auslastung EUR</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Verfügbar EUR</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Überziehung EUR</fo:block></fo:table-cell>
              </fo:table-row>
            </fo:table-header>
            <fo:table-body>
              <xsl:for-each select="sicherungsTypen/sicherungsTyp/regionen/region/laender/land/partners/partner">
                <xsl:for-each select="produktGruppen/produktGruppe">
                  <xsl:for-each select="sicherungen/sicherung">
                    <fo:table-row>
                      <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::sicherungsTyp/sicherungsTypName"/></fo:block></fo:table-cell>
                      <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::region/regionId"/></fo:block></fo:table-cell>
                      <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::partner/partnerName"/></fo:block></fo:table-cell>
                      <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="produktName"/></fo:block></fo:table-cell>
                      <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="sicherungId"/></fo:block></fo:table-cell>
                      <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="sicherungWaehrung"/><xsl:text> </xsl:text><xsl:value-of select="sicherungBetragFormatiert"/></fo:block></fo:table-cell>
                      <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="sicherungBetragEURFormatiert"/></fo:block></fo:table-cell>
                      <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="auslastungEURFormatiert"/></fo:block></fo:table-cell>
                      <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="verfuegbarEURFormatiert"/></fo:block></fo:table-cell>
                      <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="ueberziehungEURFormatiert"/></fo:block></fo:table-cell>
                    </fo:table-row>
                  </xsl:for-each>
                  <xsl:if test="ancestor::sicherungsTyp/sicherungsTypId = 'GA'">
                    <fo:table-row>
                      <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::sicherungsTyp/sicherungsTypName"/></fo:block></fo:table-cell>
                      <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::region/regionId"/></fo:block></fo:table-cell>
                      <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::partner/partnerName"/></fo:block></fo:table-cell>
                      <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="produktName"/></fo:block></fo:table-cell>
                      <fo:table-cell padding-right="1mm"><fo:block>Summe</fo:block></fo:table-cell>
                      <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                      <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtBetragFormatiert"/></fo:block></fo:table-cell>
                      <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtAuslastungFormatiert"/></fo:block></fo:table-cell>
                      <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtVerfuegbarFormatiert"/></fo:block></fo:table-cell>
                      <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtUeberziehungFormatiert"/></fo:block></fo:table-cell>
                    </fo:table-row>
                  </xsl:if>
                </xsl:for-each>
                <fo:table-row font-weight="bold">
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::sicherungsTyp/sicherungsTypName"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="ancestor::region/regionId"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="partnerName"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block>Summe Partner</fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtBetragFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtAuslastungFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtVerfuegbarFormatiert"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="gesamtUeberziehungFormatiert"/></fo:block></fo:table-cell>
                </fo:table-row>
              </xsl:for-each>
              <xsl:if test="not(sicherungsTypen/sicherungsTyp)">
                <fo:table-row><fo:table-cell number-columns-spanned="10"><fo:block>Keine Einträge</fo:block></fo:table-cell></fo:table-row>
              </xsl:if>
            </fo:table-body>
          </fo:table>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

</xsl:stylesheet>
