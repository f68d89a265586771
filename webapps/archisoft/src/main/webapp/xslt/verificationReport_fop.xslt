<?xml version="1.0" encoding="UTF-8"?>
<!--
  Verification report (root VerificationReport of the archisoftVerificationReport/v1 namespace)
  as XSL-FO for the PDF report. Read by verification.Transformer (application/pdf, FOP).
  Parameters: contextPath (directory of the web application), lang (de|en).
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format"
    xmlns:r="http://www.sit.fraunhofer.de/archisoftVerificationReport/v1"
    exclude-result-prefixes="r">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:param name="contextPath" select="''"/>
  <xsl:param name="lang" select="'en'"/>

  <xsl:template match="/r:VerificationReport">
    <fo:root font-family="Helvetica" font-size="9pt">
      <fo:layout-master-set>
        <fo:simple-page-master master-name="A4" page-height="29.7cm" page-width="21cm"
            margin-top="1.5cm" margin-bottom="1.5cm" margin-left="2cm" margin-right="2cm">
          <fo:region-body margin-bottom="1cm"/>
          <fo:region-after extent="0.8cm"/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="A4">
        <fo:static-content flow-name="xsl-region-after">
          <fo:block text-align="end" font-size="8pt">Page <fo:page-number/></fo:block>
        </fo:static-content>
        <fo:flow flow-name="xsl-region-body">
          <fo:block font-size="16pt" font-weight="bold" space-after="8pt">Verification report</fo:block>
          <xsl:call-template name="table">
            <xsl:with-param name="rows">
              <xsl:call-template name="row"><xsl:with-param name="k" select="'Report created'"/><xsl:with-param name="v" select="@created"/></xsl:call-template>
              <xsl:call-template name="row"><xsl:with-param name="k" select="'Issuer'"/><xsl:with-param name="v" select="@issuer"/></xsl:call-template>
              <xsl:call-template name="row"><xsl:with-param name="k" select="'Verification result'"/><xsl:with-param name="v"><xsl:call-template name="yesno"><xsl:with-param name="v" select="r:VerificationResult"/></xsl:call-template></xsl:with-param></xsl:call-template>
            </xsl:with-param>
          </xsl:call-template>
          <xsl:apply-templates select="r:DocumentGroup"/>
          <xsl:apply-templates select="r:ValidationDataGroup"/>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <xsl:template match="r:DocumentGroup">
    <xsl:for-each select="r:Document">
      <xsl:call-template name="heading"><xsl:with-param name="t" select="concat('Document ', position())"/></xsl:call-template>
      <xsl:call-template name="table">
        <xsl:with-param name="rows">
          <xsl:call-template name="row"><xsl:with-param name="k" select="'Document ID'"/><xsl:with-param name="v" select="r:DocumentAttributes/r:DocID"/></xsl:call-template>
          <xsl:call-template name="row"><xsl:with-param name="k" select="'File name'"/><xsl:with-param name="v" select="r:DocumentAttributes/r:Filename"/></xsl:call-template>
          <xsl:call-template name="row"><xsl:with-param name="k" select="'File size'"/><xsl:with-param name="v" select="r:DocumentAttributes/r:Filesize"/></xsl:call-template>
          <xsl:call-template name="row"><xsl:with-param name="k" select="'Contained in the evidence record'"/><xsl:with-param name="v"><xsl:call-template name="yesno"><xsl:with-param name="v" select="r:ERSContainsDocument"/></xsl:call-template></xsl:with-param></xsl:call-template>
          <xsl:for-each select="r:Signature">
            <xsl:call-template name="row"><xsl:with-param name="k" select="concat('Signature ', position())"/><xsl:with-param name="v" select="concat(r:SignatureFormat, ' ', r:SignerName, ' ', r:SigningTime)"/></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="k" select="'  Integrity'"/><xsl:with-param name="v"><xsl:call-template name="yesno"><xsl:with-param name="v" select="r:Integrity"/></xsl:call-template></xsl:with-param></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="k" select="'  Authenticity'"/><xsl:with-param name="v"><xsl:call-template name="yesno"><xsl:with-param name="v" select="r:Authenticity"/></xsl:call-template></xsl:with-param></xsl:call-template>
            <xsl:for-each select="r:SignatureAlgorithm | r:Hashalgorithm">
              <xsl:call-template name="algorithm"/>
            </xsl:for-each>
            <xsl:for-each select="r:ValidationData/r:Certificate">
              <xsl:call-template name="certificate"/>
            </xsl:for-each>
          </xsl:for-each>
        </xsl:with-param>
      </xsl:call-template>
    </xsl:for-each>
    <xsl:for-each select="r:EvidenceRecord/r:Chain">
      <xsl:call-template name="heading"><xsl:with-param name="t" select="concat('Evidence record: chain ', position())"/></xsl:call-template>
      <xsl:call-template name="table">
        <xsl:with-param name="rows">
          <xsl:for-each select="r:Hashalgorithm"><xsl:call-template name="algorithm"/></xsl:for-each>
          <xsl:call-template name="row"><xsl:with-param name="k" select="'Hash algorithm consistency'"/><xsl:with-param name="v"><xsl:call-template name="yesno"><xsl:with-param name="v" select="r:HashalgorithmConsistency"/></xsl:call-template></xsl:with-param></xsl:call-template>
          <xsl:call-template name="row"><xsl:with-param name="k" select="'Chain consistency'"/><xsl:with-param name="v"><xsl:call-template name="yesno"><xsl:with-param name="v" select="r:ChainConsistency"/></xsl:call-template></xsl:with-param></xsl:call-template>
          <xsl:call-template name="row"><xsl:with-param name="k" select="'Renewed in time'"/><xsl:with-param name="v"><xsl:call-template name="yesno"><xsl:with-param name="v" select="r:RenewalInTime"/></xsl:call-template></xsl:with-param></xsl:call-template>
          <xsl:call-template name="row"><xsl:with-param name="k" select="'Time of the last time stamp'"/><xsl:with-param name="v" select="r:TimeOfLastTimestamp"/></xsl:call-template>
          <xsl:for-each select="r:ArchiveTimestamp">
            <xsl:call-template name="row"><xsl:with-param name="k" select="concat('Archive time stamp ', position())"/><xsl:with-param name="v" select="concat(r:Time, ', ', r:TimestampIssuer)"/></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="k" select="'  Integrity'"/><xsl:with-param name="v"><xsl:call-template name="yesno"><xsl:with-param name="v" select="r:Integrity"/></xsl:call-template></xsl:with-param></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="k" select="'  Authenticity'"/><xsl:with-param name="v"><xsl:call-template name="yesno"><xsl:with-param name="v" select="r:Authenticity"/></xsl:call-template></xsl:with-param></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="k" select="'  Hash tree'"/><xsl:with-param name="v"><xsl:call-template name="yesno"><xsl:with-param name="v" select="r:HashtreeVerification"/></xsl:call-template></xsl:with-param></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="k" select="'  Time stamp consistency'"/><xsl:with-param name="v"><xsl:call-template name="yesno"><xsl:with-param name="v" select="r:TimestampConsistency"/></xsl:call-template></xsl:with-param></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="k" select="'  Renewed in time'"/><xsl:with-param name="v"><xsl:call-template name="yesno"><xsl:with-param name="v" select="r:RenewalInTime"/></xsl:call-template></xsl:with-param></xsl:call-template>
            <xsl:for-each select="r:SignatureAlgorithm | r:HashAlgorithm"><xsl:call-template name="algorithm"/></xsl:for-each>
            <xsl:for-each select="r:ValidationData/r:Certificate"><xsl:call-template name="certificate"/></xsl:for-each>
          </xsl:for-each>
        </xsl:with-param>
      </xsl:call-template>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="r:ValidationDataGroup">
    <xsl:call-template name="heading"><xsl:with-param name="t" select="'Validation data'"/></xsl:call-template>
    <xsl:call-template name="table">
      <xsl:with-param name="rows">
        <xsl:for-each select="r:Certificate">
          <xsl:call-template name="row"><xsl:with-param name="k" select="'Certificate'"/><xsl:with-param name="v" select="concat(r:Subject, ' (issuer ', r:Issuer, ', serial ', r:Serialnumber, ', in the evidence record: ', r:ERSContainsCertificate, ')')"/></xsl:call-template>
        </xsl:for-each>
        <xsl:for-each select="r:OCSPResponse">
          <xsl:call-template name="row"><xsl:with-param name="k" select="'OCSP response'"/><xsl:with-param name="v" select="concat(r:Issuer, ' (in the evidence record: ', r:ERSContainsOCSPResponse, ')')"/></xsl:call-template>
        </xsl:for-each>
        <xsl:for-each select="r:CRL">
          <xsl:call-template name="row"><xsl:with-param name="k" select="'CRL'"/><xsl:with-param name="v" select="concat(r:Issuer, ' (in the evidence record: ', r:ERSContainsCRL, ')')"/></xsl:call-template>
        </xsl:for-each>
        <xsl:call-template name="row"><xsl:with-param name="k" select="'Entries'"/><xsl:with-param name="v" select="count(r:Certificate | r:OCSPResponse | r:CRL)"/></xsl:call-template>
      </xsl:with-param>
    </xsl:call-template>
  </xsl:template>

  <!-- building blocks -->
  <xsl:template name="heading">
    <xsl:param name="t"/>
    <fo:block font-size="12pt" font-weight="bold" space-before="10pt" space-after="4pt"><xsl:value-of select="$t"/></fo:block>
  </xsl:template>

  <xsl:template name="table">
    <xsl:param name="rows"/>
    <fo:table table-layout="fixed" width="100%" border="0.5pt solid black">
      <fo:table-column column-width="5.5cm"/>
      <fo:table-column column-width="11.5cm"/>
      <fo:table-body>
        <xsl:copy-of select="$rows"/>
      </fo:table-body>
    </fo:table>
  </xsl:template>

  <xsl:template name="row">
    <xsl:param name="k"/>
    <xsl:param name="v"/>
    <fo:table-row>
      <fo:table-cell border="0.5pt solid black" padding="2pt"><fo:block font-weight="bold"><xsl:value-of select="$k"/></fo:block></fo:table-cell>
      <fo:table-cell border="0.5pt solid black" padding="2pt"><fo:block wrap-option="wrap"><xsl:value-of select="$v"/></fo:block></fo:table-cell>
    </fo:table-row>
  </xsl:template>

  <xsl:template name="algorithm">
    <xsl:call-template name="row">
      <xsl:with-param name="k">
        <xsl:choose>
          <xsl:when test="local-name() = 'SignatureAlgorithm'">Signature algorithm</xsl:when>
          <xsl:otherwise>Hash algorithm</xsl:otherwise>
        </xsl:choose>
      </xsl:with-param>
      <xsl:with-param name="v" select="concat(r:Name, ' (', r:OID, '), suitable until ', r:ValidityUntil, ', suitable: ', r:Valid)"/>
    </xsl:call-template>
  </xsl:template>

  <xsl:template name="certificate">
    <xsl:call-template name="row">
      <xsl:with-param name="k" select="'  Certificate'"/>
      <xsl:with-param name="v" select="concat(r:Subject, ' (issuer ', r:Issuer, ', serial ', r:Serialnumber, ', valid ', r:Validity/r:From, ' - ', r:Validity/r:Until, ', revocation status ', r:RevocationStatus, ')')"/>
    </xsl:call-template>
  </xsl:template>

  <xsl:template name="yesno">
    <xsl:param name="v"/>
    <xsl:choose>
      <xsl:when test="normalize-space($v) = 'true'">yes</xsl:when>
      <xsl:otherwise>no</xsl:otherwise>
    </xsl:choose>
  </xsl:template>

</xsl:stylesheet>
