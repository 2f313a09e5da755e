<?xml version="1.0" encoding="UTF-8"?>
<!-- Obligo-Übersicht (ObligoUebersichtAction.erstellen): das XML des ObligoVO (Marshaller, Elemente
     nach den Gettern) als XSL-FO. Je Partner mit Obligo seine Sicherungen mit Betrag, Summen der
     Lieferungen und Einreichungen und offenem Obligo. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:template match="/obligoVO">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="seite" page-height="21cm" page-width="29.7cm" margin="1cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="seite">
        <fo:flow flow-name="xsl-region-body" font-family="BMWTypeRegular" font-size="9pt">
          <fo:block font-size="14pt" font-weight="bold">Obligo-Übersicht</fo:block>
          <fo:block>Stand: <xsl:value-of select="datumFormatiert"/></fo:block>
          <xsl:if test="string(region/key) != ''">
            <fo:block>Region: <xsl:value-of select="region/key"/> - <xsl:value-of select="region/name"/></fo:block>
          </xsl:if>
          <xsl:if test="string(partner/partnernummer) != ''">
            <fo:block>Partner: <xsl:value-of select="partner/partnernummer"/> - <xsl:value-of select="partner/name"/></fo:block>
          </xsl:if>
          <xsl:if test="not(partnerObligos/obligoPartnerVO)">
            <fo:block space-before="8pt">Keine Partner mit Obligo.</fo:block>
          </xsl:if>
          <xsl:for-each select="partnerObligos/obligoPartnerVO">
            <xsl:call-template name="partner"/>
            <xsl:call-template name="sicherungen"/>
          </xsl:for-each>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <!-- Kopf eines Partners (Kontext obligoPartnerVO) -->
  <xsl:template name="partner">
    <fo:block space-before="10pt" font-size="11pt" font-weight="bold">
      <xsl:value-of select="partner/partnernummer"/> - <xsl:value-of select="partner/name"/>
    </fo:block>
    <fo:block>Partnerwährung: <xsl:value-of select="partner/waehrung/waehrung"/>
      <xsl:if test="string(partner/kontostand/betragFormatiert) != ''">
        <xsl:text>, Kontostand vom </xsl:text><xsl:value-of select="partner/kontostand/datumFormatiert"/>
        <xsl:text>: </xsl:text><xsl:value-of select="partner/kontostand/waehrung/waehrung"/>
        <xsl:text> </xsl:text><xsl:value-of select="partner/kontostand/betragFormatiert"/>
      </xsl:if>
    </fo:block>
  </xsl:template>

  <!-- Tabelle der Sicherungen eines Partners (Kontext obligoPartnerVO) -->
  <xsl:template name="sicherungen">
    <fo:table table-layout="fixed" space-before="4pt">
      <fo:table-column column-width="7cm"/>
      <fo:table-column column-width="1.5cm"/>
      <fo:table-column column-width="3.2cm"/>
      <fo:table-column column-width="3.2cm"/>
      <fo:table-column column-width="3.2cm"/>
      <fo:table-column column-width="3.2cm"/>
      <fo:table-column column-width="3.2cm"/>
      <fo:table-header font-weight="bold">
        <fo:table-row>
          <fo:table-cell><fo:block>Sicherung</fo:block></fo:table-cell>
          <fo:table-cell><fo:block>Währung</fo:block></fo:table-cell>
          <fo:table-cell><fo:block text-align="end">Betrag</fo:block></fo:table-cell>
          <fo:table-cell><fo:block text-align="end">Lieferungen</fo:block></fo:table-cell>
          <fo:table-cell><fo:block text-align="end">Lief. ungenehmigt</fo:block></fo:table-cell>
          <fo:table-cell><fo:block text-align="end">Einreichungen</fo:block></fo:table-cell>
          <fo:table-cell><fo:block text-align="end">Obligo</fo:block></fo:table-cell>
        </fo:table-row>
      </fo:table-header>
      <fo:table-body>
        <xsl:for-each select="akkreditivObligos/obligoAkkreditivVO">
          <xsl:call-template name="zeile">
            <xsl:with-param name="name">Akkreditiv <xsl:value-of select="akkreditiv/id"/> / <xsl:value-of select="akkreditiv/referenznummer"/></xsl:with-param>
            <xsl:with-param name="betrag" select="akkreditiv/betragMitAbweichungFormatiert"/>
          </xsl:call-template>
        </xsl:for-each>
        <xsl:for-each select="garantieObligos/obligoGarantieVO/garantiezeilen/obligoGarantieZeileVO">
          <xsl:call-template name="zeile">
            <xsl:with-param name="name">Garantie <xsl:value-of select="produktgruppe/name"/></xsl:with-param>
            <xsl:with-param name="betrag" select="summeZeilenFormatiert"/>
          </xsl:call-template>
        </xsl:for-each>
        <xsl:for-each select="kreditlinieObligos/obligoKreditlinieVO">
          <xsl:call-template name="zeile">
            <xsl:with-param name="name">Kreditlinie <xsl:value-of select="kreditlinie/id"/> / <xsl:value-of select="kreditlinie/referenzNummer"/></xsl:with-param>
            <xsl:with-param name="betrag" select="kreditlinie/betragFormatiert"/>
          </xsl:call-template>
        </xsl:for-each>
        <xsl:for-each select="openaccountObligos/obligoOpenAccountVO">
          <xsl:call-template name="zeile">
            <xsl:with-param name="name">Open Account <xsl:value-of select="openaccount/id"/> / <xsl:value-of select="openaccount/name"/></xsl:with-param>
            <xsl:with-param name="betrag" select="openaccount/betragFormatiert"/>
          </xsl:call-template>
        </xsl:for-each>
        <xsl:for-each select="inkassoObligo[obligoWaehrung]">
          <xsl:call-template name="zeile">
            <xsl:with-param name="name">Inkasso</xsl:with-param>
            <xsl:with-param name="betrag" select="''"/>
          </xsl:call-template>
        </xsl:for-each>
        <!-- FOP verlangt mindestens eine Zeile -->
        <fo:table-row><fo:table-cell><fo:block/></fo:table-cell></fo:table-row>
      </fo:table-body>
    </fo:table>
  </xsl:template>

  <!-- Eine Sicherung (Kontext ObligoSicherungVO) -->
  <xsl:template name="zeile">
    <xsl:param name="name"/>
    <xsl:param name="betrag"/>
    <fo:table-row>
      <fo:table-cell><fo:block><xsl:value-of select="$name"/></fo:block></fo:table-cell>
      <fo:table-cell><fo:block><xsl:value-of select="obligoWaehrung/waehrung"/></fo:block></fo:table-cell>
      <fo:table-cell><fo:block text-align="end"><xsl:value-of select="$betrag"/></fo:block></fo:table-cell>
      <fo:table-cell><fo:block text-align="end"><xsl:value-of select="summeLieferungenFormatiert"/></fo:block></fo:table-cell>
      <fo:table-cell><fo:block text-align="end"><xsl:value-of select="summeLieferungenUngenehmigtFormatiert"/></fo:block></fo:table-cell>
      <fo:table-cell><fo:block text-align="end"><xsl:value-of select="summeEinreichungenFormatiert"/></fo:block></fo:table-cell>
      <fo:table-cell><fo:block text-align="end"><xsl:value-of select="obligoFormatiert"/></fo:block></fo:table-cell>
    </fo:table-row>
  </xsl:template>

</xsl:stylesheet>
