<?xml version="1.0" encoding="UTF-8"?>
<!-- Report Exposure Banken (ReportExposureBankAction): je Bank eine Zeile, darunter ihre Akkreditive, Garantien und Inkasso-Einreichungen -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:template match="/reportExposureBankVO">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="seite" page-width="29.7cm" page-height="21cm"
            margin-top="1cm" margin-bottom="1cm" margin-left="1cm" margin-right="1cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="seite">
        <fo:flow flow-name="xsl-region-body" font-family="BMWTypeRegular" font-size="8pt">
          <fo:block font-size="14pt" font-weight="bold" space-after="2mm">Exposure Banken</fo:block>
          <fo:block>Erstellt: <xsl:value-of select="datumFormatiert"/></fo:block>
          <fo:table table-layout="fixed" space-before="4mm">
            <fo:table-column column-width="6.5cm"/>
            <fo:table-column column-width="1.3cm"/>
            <fo:table-column column-width="2.2cm"/>
            <fo:table-column column-width="1.6cm"/>
            <fo:table-column column-width="2.6cm"/>
            <fo:table-column column-width="3.2cm"/>
            <fo:table-column column-width="2.8cm"/>
            <fo:table-column column-width="3.0cm"/>
            <fo:table-column column-width="3.2cm"/>
            <fo:table-header>
              <fo:table-row font-weight="bold">
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Bank / Art</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Nr.</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Referenz</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Partner</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Gültig bis / fällig</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Betrag</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Betrag EUR</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Anrechnung Banklimit</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block text-align="end">Internes Limit</fo:block></fo:table-cell>
              </fo:table-row>
            </fo:table-header>
            <fo:table-body>
              <xsl:for-each select="banken/kontrahentVO">
                <fo:table-row font-weight="bold">
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="darstellung"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="waehrungFK"/><xsl:text> </xsl:text><xsl:value-of select="internesLimitFormatiert"/></fo:block></fo:table-cell>
                </fo:table-row>
                <xsl:for-each select="akkreditive/akkreditivVO">
                  <fo:table-row>
                    <fo:table-cell padding-right="1mm"><fo:block>Akkreditiv</fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="id"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="referenznummer"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="partnerFK"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="gueltigkeitBisFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="waehrungFK"/><xsl:text> </xsl:text><xsl:value-of select="betragMitAbweichungFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="betragEURMitAbweichungFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="banklimitAnrechungFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  </fo:table-row>
                </xsl:for-each>
                <xsl:for-each select="garantien/garantieVO">
                  <fo:table-row>
                    <fo:table-cell padding-right="1mm"><fo:block>Garantie</fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="id"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="referenzNummer"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="partnerFK"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="laufzeitBisFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="waehrungFK"/><xsl:text> </xsl:text><xsl:value-of select="betragFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="betragEURFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  </fo:table-row>
                </xsl:for-each>
                <xsl:for-each select="einreichungenInkasso/einreichungVO">
                  <fo:table-row>
                    <fo:table-cell padding-right="1mm"><fo:block>Inkasso</fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="id"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="rechnungsnummer"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="partnerFK"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="faelligkeitFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="waehrungFK"/><xsl:text> </xsl:text><xsl:value-of select="restzahlungFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block text-align="end"><xsl:value-of select="restzahlungEURFormatiert"/></fo:block></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                    <fo:table-cell padding-right="1mm"><fo:block/></fo:table-cell>
                  </fo:table-row>
                </xsl:for-each>
              </xsl:for-each>
              <xsl:if test="not(banken/kontrahentVO)">
                <fo:table-row><fo:table-cell number-columns-spanned="9"><fo:block>Keine Einträge</fo:block></fo:table-cell></fo:table-row>
              </xsl:if>
            </fo:table-body>
          </fo:table>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

</xsl:stylesheet>
