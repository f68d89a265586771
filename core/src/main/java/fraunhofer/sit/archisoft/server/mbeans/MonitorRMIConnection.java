package fraunhofer.sit.archisoft.server.mbeans;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * JMX connection over RMI to the platform MBean server of a running archive server (started with
 * -Dcom.sun.management.jmxremote.port=&lt;port&gt;). The connection is opened on first use.
 */
public class MonitorRMIConnection {

  private final String host;
  private final String port;
  private JMXConnector connector;

  public MonitorRMIConnection(String host, String port)
  {
    this.host = host;
    this.port = port;
  }

  public JMXConnector getConnection() throws MalformedURLException, IOException
  {
    if (connector == null)
    {
      JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/jmxrmi");
      connector = JMXConnectorFactory.connect(url, null);
    }
    return connector;
  }

  public void close()
  {
    if (connector != null)
    {
      try
      {
        connector.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      connector = null;
    }
  }
}
