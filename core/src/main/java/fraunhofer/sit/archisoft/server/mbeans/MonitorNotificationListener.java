/*
 * Receives JMX notifications and prints each one to standard output through its toString form,
 * ignoring the handback.
 */
package fraunhofer.sit.archisoft.server.mbeans;

import javax.management.Notification;
import javax.management.NotificationListener;

public class MonitorNotificationListener implements NotificationListener {
	
	@Override
	public void handleNotification(Notification notification, Object handback) {
		System.out.println(notification);
	}

}
