<?xml version="1.0" encoding="UTF-8"?>
<!-- Shows a call trace file as HTML: each display's heading, then one row per entry. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/trace-file">
    <html>
      <head><title>Call Trace</title></head>
      <body>
        <xsl:for-each select="trace-display">
          <h3><xsl:value-of select="@message"/></h3>
          <p>
            Thread <xsl:value-of select="trace-heading/@thread-name"/>
            (<xsl:value-of select="trace-heading/@thread-id"/>),
            started <xsl:value-of select="trace-heading/@start-date-time"/>,
            shown <xsl:value-of select="trace-heading/@current-date-time"/>
          </p>
          <table border="1">
            <tr><th>Level</th><th>Exit</th><th>Method</th><th>Enter time</th><th>Delta</th>
              <th>Arguments or message</th><th>Return</th><th>Exception</th></tr>
            <xsl:for-each select=".//entry-call | .//entry-ascii">
              <tr>
                <td><xsl:value-of select="@call-level"/></td>
                <td><xsl:value-of select="@exit-number"/></td>
                <td><xsl:value-of select="@method-name"/><xsl:value-of select="@trace-label"/></td>
                <td><xsl:value-of select="@enter-time"/></td>
                <td><xsl:value-of select="@time-delta"/></td>
                <td><xsl:value-of select="@arguments"/><xsl:value-of select="@trace-message"/></td>
                <td><xsl:value-of select="@return-value"/></td>
                <td><xsl:value-of select="exception/@class"/></td>
              </tr>
            </xsl:for-each>
          </table>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
