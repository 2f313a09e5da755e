<?xml version="1.0" encoding="UTF-8"?>
<!-- Obligo-Detail eines Partners (ObligoDetailAction.erstellen): das XML des ObligoPartnerVO
     (Marshaller, Elemente nach den Gettern) als XSL-FO. Die Sicherungen des gewaehlten Typs mit
     Betrag, Summen und offenem Obligo, darunter je Sicherung ihre Lieferungen und Einreichungen. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:template match="/obligoPartnerVO">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="seite" page-height="21cm" page-width="29.7cm" margin="1cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="seite">
        <fo:flow flow-name="xsl-region-body" font-family="BMWTypeRegular" font-size="9pt">
          <fo:block font-size="14pt" font-weight="bold">Obligo-Detail</fo:block>
          <fo:block>Stand: <xsl:value-of select="datumFormatiert"/></fo:block>
          <fo:block>Sicherungstyp: <xsl:choose>
              <xsl:when test="string(sicherungstyp/name) != ''"><xsl:value-of select="sicherungstyp/name"/></xsl:when>
              <xsl:otherwise>alle</xsl:otherwise>
            </xsl:choose></fo:block>
          <xsl:call-template name="partner"/>
          <xsl:call-template name="sicherungen"/>
          <xsl:for-each select="akkreditivObligos/obligoAkkreditivVO | garantieObligos/obligoGarantieVO/garantiezeilen/obligoGarantieZeileVO | kreditlinieObligos/obligoKreditlinieVO | openaccountObligos/obligoOpenAccountVO | inkassoObligo[obligoWaehrung]">
            <xsl:call-template name="details"/>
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

  <!-- Lieferungen und Einreichungen einer Sicherung (Kontext ObligoSicherungVO) -->
  <xsl:template name="details">
    <fo:block space-before="8pt" font-weight="bold">
      <xsl:choose>
        <xsl:when test="akkreditiv">Akkreditiv <xsl:value-of select="akkreditiv/id"/></xsl:when>
        <xsl:when test="kreditlinie">Kreditlinie <xsl:value-of select="kreditlinie/id"/></xsl:when>
        <xsl:when test="openaccount">Open Account <xsl:value-of select="openaccount/id"/></xsl:when>
        <xsl:when test="produktgruppe">Garantie <xsl:value-of select="produktgruppe/name"/></xsl:when>
        <xsl:otherwise>Inkasso</xsl:otherwise>
      </xsl:choose>
    </fo:block>
    <xsl:for-each select="lieferungen/lieferungVO | lieferungenUngenehmigt/lieferungVO">
      <fo:block>Lieferung <xsl:value-of select="referenzVertrieb"/> (<xsl:value-of select="status/name"/>),
        ETD <xsl:value-of select="abgangsdatumFormatiert"/>: <xsl:value-of select="waehrung/waehrung"/>
        <xsl:text> </xsl:text><xsl:value-of select="betragMitZinsenFormatiert"/></fo:block>
    </xsl:for-each>
    <xsl:for-each select="einreichungen/einreichungVO">
      <fo:block>Einreichung <xsl:value-of select="id"/> (<xsl:value-of select="rechnungsnummer"/>),
        fällig <xsl:value-of select="faelligkeitFormatiert"/>: Wert <xsl:value-of select="waehrung/waehrung"/>
        <xsl:text> </xsl:text><xsl:value-of select="wertFormatiert"/>, offen <xsl:value-of select="restzahlungFormatiert"/></fo:block>
    </xsl:for-each>
  </xsl:template>

</xsl:stylesheet>
