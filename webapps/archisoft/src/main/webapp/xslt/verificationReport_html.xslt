<?xml version="1.0" encoding="UTF-8"?>
<!--
  Verification report (root VerificationReport of the archisoftVerificationReport/v1 namespace)
  as an HTML fragment for the verification page. Read by verification.Transformer (text/html).
  Parameters: contextPath (context path of the web application, for the images), lang (de|en).
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:r="http://www.sit.fraunhofer.de/archisoftVerificationReport/v1"
    exclude-result-prefixes="r">

  <xsl:output method="html" encoding="UTF-8" indent="yes" omit-xml-declaration="yes"/>

  <xsl:param name="contextPath" select="''"/>
  <xsl:param name="lang" select="'en'"/>

  <xsl:template match="/r:VerificationReport">
    <div class="verificationReport">
      <table border="1" cellspacing="0" cellpadding="3">
        <tr><th>Report created</th><td><xsl:value-of select="@created"/></td></tr>
        <tr><th>Issuer</th><td><xsl:value-of select="@issuer"/></td></tr>
        <tr><th>Verification result</th><td><xsl:call-template name="check"><xsl:with-param name="v" select="r:VerificationResult"/></xsl:call-template></td></tr>
      </table>
      <xsl:apply-templates select="r:DocumentGroup"/>
      <xsl:apply-templates select="r:ValidationDataGroup"/>
    </div>
  </xsl:template>

  <!-- documents and their signatures -->
  <xsl:template match="r:DocumentGroup">
    <h3>Documents</h3>
    <xsl:for-each select="r:Document">
      <h4>Document <xsl:value-of select="position()"/></h4>
      <table border="1" cellspacing="0" cellpadding="3">
        <tr><th>Document ID</th><td><xsl:value-of select="r:DocumentAttributes/r:DocID"/></td></tr>
        <tr><th>File name</th><td><xsl:value-of select="r:DocumentAttributes/r:Filename"/></td></tr>
        <tr><th>File size</th><td><xsl:value-of select="r:DocumentAttributes/r:Filesize"/></td></tr>
        <tr><th>Document type</th><td><xsl:value-of select="r:DocumentAttributes/r:Documenttype"/></td></tr>
        <tr><th>Contained in the evidence record</th><td><xsl:call-template name="check"><xsl:with-param name="v" select="r:ERSContainsDocument"/></xsl:call-template></td></tr>
      </table>
      <xsl:for-each select="r:Signature">
        <h5>Signature <xsl:value-of select="position()"/></h5>
        <table border="1" cellspacing="0" cellpadding="3">
          <tr><th>Signature format</th><td><xsl:value-of select="r:SignatureFormat"/></td></tr>
          <tr><th>Signer</th><td><xsl:value-of select="r:SignerName"/></td></tr>
          <tr><th>Signing time</th><td><xsl:value-of select="r:SigningTime"/></td></tr>
          <tr><th>Integrity</th><td><xsl:call-template name="check"><xsl:with-param name="v" select="r:Integrity"/></xsl:call-template></td></tr>
          <tr><th>Authenticity</th><td><xsl:apply-templates select="r:Authenticity"/></td></tr>
          <xsl:if test="r:ERSContainsSignature">
            <tr><th>Contained in the evidence record</th><td><xsl:call-template name="check"><xsl:with-param name="v" select="r:ERSContainsSignature"/></xsl:call-template></td></tr>
          </xsl:if>
          <xsl:apply-templates select="r:SignatureAlgorithm | r:Hashalgorithm"/>
        </table>
        <xsl:apply-templates select="r:ValidationData"/>
      </xsl:for-each>
    </xsl:for-each>
    <xsl:apply-templates select="r:EvidenceRecord"/>
  </xsl:template>

  <!-- evidence record: chains of archive time stamps -->
  <xsl:template match="r:EvidenceRecord">
    <h3>Evidence record</h3>
    <xsl:for-each select="r:Chain">
      <h4>Chain <xsl:value-of select="position()"/></h4>
      <table border="1" cellspacing="0" cellpadding="3">
        <xsl:apply-templates select="r:Hashalgorithm"/>
        <tr><th>Hash algorithm consistency</th><td><xsl:call-template name="check"><xsl:with-param name="v" select="r:HashalgorithmConsistency"/></xsl:call-template></td></tr>
        <tr><th>Chain consistency</th><td><xsl:call-template name="check"><xsl:with-param name="v" select="r:ChainConsistency"/></xsl:call-template></td></tr>
        <tr><th>Renewed in time</th><td><xsl:call-template name="check"><xsl:with-param name="v" select="r:RenewalInTime"/></xsl:call-template></td></tr>
        <tr><th>Time of the last time stamp</th><td><xsl:value-of select="r:TimeOfLastTimestamp"/></td></tr>
      </table>
      <xsl:for-each select="r:ArchiveTimestamp">
        <h5>Archive time stamp <xsl:value-of select="position()"/></h5>
        <table border="1" cellspacing="0" cellpadding="3">
          <tr><th>Time</th><td><xsl:value-of select="r:Time"/></td></tr>
          <tr><th>Time stamp issuer</th><td><xsl:value-of select="r:TimestampIssuer"/></td></tr>
          <tr><th>Integrity</th><td><xsl:call-template name="check"><xsl:with-param name="v" select="r:Integrity"/></xsl:call-template></td></tr>
          <tr><th>Authenticity</th><td><xsl:apply-templates select="r:Authenticity"/></td></tr>
          <tr><th>Hash tree</th><td><xsl:call-template name="check"><xsl:with-param name="v" select="r:HashtreeVerification"/></xsl:call-template></td></tr>
          <tr><th>Hash algorithm consistency</th><td><xsl:call-template name="check"><xsl:with-param name="v" select="r:HashalgorithmConsistency"/></xsl:call-template></td></tr>
          <tr><th>Time stamp consistency</th><td><xsl:call-template name="check"><xsl:with-param name="v" select="r:TimestampConsistency"/></xsl:call-template></td></tr>
          <tr><th>Renewed in time</th><td><xsl:call-template name="check"><xsl:with-param name="v" select="r:RenewalInTime"/></xsl:call-template></td></tr>
          <xsl:apply-templates select="r:SignatureAlgorithm | r:HashAlgorithm"/>
        </table>
        <xsl:apply-templates select="r:ValidationData"/>
      </xsl:for-each>
    </xsl:for-each>
  </xsl:template>

  <!-- algorithm rows (AlgorithmType) -->
  <xsl:template match="r:SignatureAlgorithm | r:Hashalgorithm | r:HashAlgorithm | r:Algorithm">
    <tr>
      <th>
        <xsl:choose>
          <xsl:when test="local-name() = 'SignatureAlgorithm'">Signature algorithm</xsl:when>
          <xsl:when test="local-name() = 'Algorithm'">Algorithm</xsl:when>
          <xsl:otherwise>Hash algorithm</xsl:otherwise>
        </xsl:choose>
      </th>
      <td>
        <xsl:value-of select="r:Name"/> (<xsl:value-of select="r:OID"/>)
        <xsl:if test="r:Parameter"> , <xsl:value-of select="r:Parameter"/></xsl:if>
        <xsl:if test="r:Usage"> , <xsl:value-of select="r:Usage"/></xsl:if>
        <br/>suitable until <xsl:value-of select="r:ValidityUntil"/>
        <xsl:text> </xsl:text><xsl:call-template name="check"><xsl:with-param name="v" select="r:Valid"/></xsl:call-template>
      </td>
    </tr>
  </xsl:template>

  <!-- certificates of a signature or time stamp -->
  <xsl:template match="r:ValidationData">
    <xsl:if test="r:Certificate">
      <table border="1" cellspacing="0" cellpadding="3">
        <tr><th>Subject</th><th>Issuer</th><th>Serial number</th><th>Valid from</th><th>Valid until</th><th>Revocation status</th><th>Algorithms</th></tr>
        <xsl:for-each select="r:Certificate">
          <tr>
            <td><xsl:value-of select="r:Subject"/></td>
            <td><xsl:value-of select="r:Issuer"/></td>
            <td><xsl:value-of select="r:Serialnumber"/></td>
            <td><xsl:value-of select="r:Validity/r:From"/></td>
            <td><xsl:value-of select="r:Validity/r:Until"/></td>
            <td>
              <xsl:value-of select="r:RevocationStatus"/>
              <xsl:if test="r:OCSPResponse"><br/>OCSP: <xsl:value-of select="r:OCSPResponse/r:Issuer"/></xsl:if>
              <xsl:if test="r:CRL"><br/>CRL: <xsl:value-of select="r:CRL/r:Issuer"/></xsl:if>
            </td>
            <td>
              <xsl:for-each select="r:Algorithm">
                <xsl:value-of select="r:Name"/> (<xsl:value-of select="r:OID"/>)
                <xsl:call-template name="check"><xsl:with-param name="v" select="r:Valid"/></xsl:call-template><br/>
              </xsl:for-each>
            </td>
          </tr>
        </xsl:for-each>
      </table>
    </xsl:if>
  </xsl:template>

  <!-- validation data found in the evidence record -->
  <xsl:template match="r:ValidationDataGroup">
    <h3>Validation data</h3>
    <table border="1" cellspacing="0" cellpadding="3">
      <tr><th>Kind</th><th>Subject</th><th>Issuer</th><th>Serial number</th><th>Contained in the evidence record</th></tr>
      <xsl:for-each select="r:Certificate">
        <tr><td>Certificate</td><td><xsl:value-of select="r:Subject"/></td><td><xsl:value-of select="r:Issuer"/></td><td><xsl:value-of select="r:Serialnumber"/></td>
          <td><xsl:call-template name="check"><xsl:with-param name="v" select="r:ERSContainsCertificate"/></xsl:call-template></td></tr>
      </xsl:for-each>
      <xsl:for-each select="r:OCSPResponse">
        <tr><td>OCSP response</td><td></td><td><xsl:value-of select="r:Issuer"/></td><td></td>
          <td><xsl:call-template name="check"><xsl:with-param name="v" select="r:ERSContainsOCSPResponse"/></xsl:call-template></td></tr>
      </xsl:for-each>
      <xsl:for-each select="r:CRL">
        <tr><td>CRL</td><td></td><td><xsl:value-of select="r:Issuer"/></td><td></td>
          <td><xsl:call-template name="check"><xsl:with-param name="v" select="r:ERSContainsCRL"/></xsl:call-template></td></tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <xsl:template match="r:Authenticity">
    <xsl:call-template name="check"><xsl:with-param name="v" select="."/></xsl:call-template>
    <xsl:if test="@usedArchivedValidationData = 'true'"> (archived validation data used)</xsl:if>
  </xsl:template>

  <!-- a boolean as passed/failed image -->
  <xsl:template name="check">
    <xsl:param name="v"/>
    <xsl:choose>
      <xsl:when test="normalize-space($v) = 'true'"><img src="{$contextPath}/img/passed.gif" alt="yes"/></xsl:when>
      <xsl:otherwise><img src="{$contextPath}/img/error.gif" alt="no"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

</xsl:stylesheet>
