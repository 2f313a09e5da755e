<?xml version="1.0" encoding="UTF-8"?>
<!-- Report Marktbetreuung (ReportMarktbetreuungAction): je Marktbetreuung (Partner und Produktgruppe) eine Zeile mit den Betreuern -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:template match="/reportMarktbetreuungVO">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="seite" page-width="29.7cm" page-height="21cm"
            margin-top="1cm" margin-bottom="1cm" margin-left="1cm" margin-right="1cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="seite">
        <fo:flow flow-name="xsl-region-body" font-family="BMWTypeRegular" font-size="8pt">
          <fo:block font-size="14pt" font-weight="bold" space-after="2mm">Marktbetreuung</fo:block>
          <fo:block>Erstellt: <xsl:value-of select="datumFormatiert"/></fo:block>
          <fo:block>Betreuer: <xsl:value-of select="betreuerId"/></fo:block>
          <fo:table table-layout="fixed" space-before="4mm">
            <fo:table-column column-width="1.6cm"/>
            <fo:table-column column-width="3.0cm"/>
            <fo:table-column column-width="4.2cm"/>
            <fo:table-column column-width="4.2cm"/>
            <fo:table-column column-width="4.2cm"/>
            <fo:table-column column-width="3.6cm"/>
            <fo:table-column column-width="3.6cm"/>
            <fo:table-column column-width="3.2cm"/>
            <fo:table-header>
              <fo:table-row font-weight="bold">
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Partner</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Produktgruppe</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Area (Vertretung)</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Ordering (Vertretung)</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Buchhaltung (Vertretung)</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Sondervertrieb (Vertretung)</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Bank IB (Vertretung)</fo:block></fo:table-cell>
                <fo:table-cell border-bottom="0.5pt solid black" padding-right="1mm"><fo:block>Bank IFB</fo:block></fo:table-cell>
              </fo:table-row>
            </fo:table-header>
            <fo:table-body>
              <xsl:for-each select="marktbetreuungen/marktbetreuungVO">
                <fo:table-row>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="partnerFK"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="produktgruppe/name"/></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="areaManager/fullName"/><xsl:if test="string(areaVertretung/fullName)"> (<xsl:value-of select="areaVertretung/fullName"/>)</xsl:if></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="orderingManager/fullName"/><xsl:if test="string(orderingVertretung/fullName)"> (<xsl:value-of select="orderingVertretung/fullName"/>)</xsl:if></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="buchhaltung/fullName"/><xsl:if test="string(buchhaltungVertretung/fullName)"> (<xsl:value-of select="buchhaltungVertretung/fullName"/>)</xsl:if></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="sondervertrieb/fullName"/><xsl:if test="string(sondervertriebVertretung/fullName)"> (<xsl:value-of select="sondervertriebVertretung/fullName"/>)</xsl:if></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="bmwbankIB/fullName"/><xsl:if test="string(bmwbankIBVertretung/fullName)"> (<xsl:value-of select="bmwbankIBVertretung/fullName"/>)</xsl:if></fo:block></fo:table-cell>
                  <fo:table-cell padding-right="1mm"><fo:block><xsl:value-of select="bmwbankIFB/fullName"/></fo:block></fo:table-cell>
                </fo:table-row>
              </xsl:for-each>
              <xsl:if test="not(marktbetreuungen/marktbetreuungVO)">
                <fo:table-row><fo:table-cell number-columns-spanned="8"><fo:block>Keine Einträge</fo:block></fo:table-cell></fo:table-row>
              </xsl:if>
            </fo:table-body>
          </fo:table>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

</xsl:stylesheet>
