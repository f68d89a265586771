/*
 * Command-line client that connects over RMI to the local host address on port 9999 and prints the
 * name and type of each MonitorAgent MBean attribute. It then reads the next fire time through a
 * typed proxy, and the connection is closed in the finally block on every path.
 */
package fraunhofer.sit.archisoft.server.mbeans;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServerInvocationHandler;
import javax.management.ObjectName;

public class Monitor {

  public static void main(String[] args)
  {
    // get info about localhost
    String hostName = null;
    try
    {
      // If the lookup fails, hostName stays null and is still passed to MonitorRMIConnection.
      if (InetAddress.getLocalHost() != null)
      {
        hostName = InetAddress.getLocalHost().getHostAddress();
      }
    }
    catch (UnknownHostException e)
    {
      e.printStackTrace();
    }

    // create clients
    String portNum = "9999";
    MonitorRMIConnection connection = new MonitorRMIConnection(hostName, portNum);
    
    // MBeanServer Connection
    try
    {
      MBeanInfo info = connection.getConnection().getMBeanServerConnection().getMBeanInfo(new ObjectName(MonitorAgent.OBJECTNAME));
      MBeanAttributeInfo[] attributes = info.getAttributes();
      for (MBeanAttributeInfo att : attributes)
      {
        System.out.println(att.getName() + " " + att.getType());
      }

      // The final true makes the proxy also implement NotificationEmitter, in addition to
      // MonitorAgentMBean.
      MonitorAgentMBean proxy = MBeanServerInvocationHandler.newProxyInstance(connection
          .getConnection().getMBeanServerConnection(), new ObjectName(MonitorAgent.OBJECTNAME),
          MonitorAgentMBean.class, true);

      System.out.println("Next firetime: " + proxy.getNextFireTime());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Returning here still runs the finally block, so the connection is closed after an error
      // too.
      return;
    }
    finally
    {
      connection.close();
    }
  }
}
