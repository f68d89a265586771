<?xml version="1.0" encoding="UTF-8"?>
<!-- Plain HTML view of an ARS data package (ola.ARS.getStylesheet, shown by ShowARSAction): the
     package, its object, the documents of its context, its data objects with their signatures,
     the archive time stamp and the evidence record held in the final preservation data. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:ars="http://www.archisafe.de/xmlschema/"
                xmlns:ola="http://www.sit.fraunhofer.de/ola"
                exclude-result-prefixes="ars ola">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/ars:arsDataPackage">
    <html>
      <head><title>ARS <xsl:value-of select="ars:ObjectID"/></title></head>
      <body>
        <h1>ARS <xsl:value-of select="ars:ObjectID"/></h1>
        <table border="1">
          <tr><th>Version</th><td><xsl:value-of select="@Version"/></td></tr>
          <tr><th>FormatDescription</th><td><xsl:value-of select="ars:FormatDescription"/></td></tr>
          <tr><th>ObjectID</th><td><xsl:value-of select="ars:ObjectID"/></td></tr>
          <tr><th>Type</th><td><xsl:value-of select="ars:ArchiveObject/@Type"/></td></tr>
          <tr><th>ObjectTypeDescription</th><td><xsl:value-of select="ars:ArchiveObject/ars:ObjectTypeDescription"/></td></tr>
          <tr><th>ObjectCreationDate</th><td><xsl:value-of select="ars:ArchiveObject/ars:ObjectCreationDate"/></td></tr>
          <tr><th>ArchiveTimeStamp</th><td><xsl:value-of select="ars:ArchiveTimeStamp/ars:TSPFormatDescription"/></td></tr>
          <tr><th>ERecordID</th><td><xsl:value-of select="ars:FinalPreservationData//ola:ERecordID/@id"/></td></tr>
          <tr><th>EvidenceRecord</th><td><xsl:value-of select="string-length(ars:FinalPreservationData//ola:ltansERS)"/> (base64)</td></tr>
        </table>

        <xsl:apply-templates select="ars:ArchiveObject/ars:ObjectContext"/>

        <h2>ObjectPayload</h2>
        <table border="1">
          <tr><th>DocReference</th><th>SourceFileIdentifier</th><th>EncodingAlgorithm</th><th>Signature</th><th>DocumentData (base64)</th><th>SignatureData</th></tr>
          <xsl:for-each select="ars:ArchiveObject/ars:ObjectPayload">
            <tr>
              <td><xsl:value-of select="ars:DocReference"/></td>
              <td><xsl:value-of select="ars:Encoding/ars:SourceFileIdentifier"/></td>
              <td><xsl:value-of select="ars:Encoding/ars:EncodingAlgorithm"/></td>
              <td><xsl:value-of select="ars:Data/@Signature"/></td>
              <td><xsl:value-of select="string-length(ars:Data/ars:DocumentData)"/><xsl:value-of select="ars:Data/ars:HREF"/></td>
              <td>
                <xsl:for-each select="ars:SignatureData">
                  <p>
                    <xsl:value-of select="ars:Signature/ars:OID"/>
                    <xsl:text> </xsl:text><xsl:value-of select="ars:Signature/ars:Signer"/>
                    <xsl:text> </xsl:text><xsl:value-of select="ars:Signature/ars:SignatureDate"/>
                    (<xsl:value-of select="count(ars:Certificates)"/> certificate(s), <xsl:value-of select="count(ars:SignatureStatus)"/> OCSP response(s))
                  </p>
                </xsl:for-each>
              </td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="ars:ObjectContext">
    <h2>ObjectContext</h2>
    <xsl:for-each select="*">
      <h3><xsl:value-of select="local-name()"/></h3>
      <table border="1">
        <xsl:for-each select=".//*[not(*)]">
          <tr><th><xsl:value-of select="local-name()"/></th><td><xsl:value-of select="."/></td></tr>
        </xsl:for-each>
      </table>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
