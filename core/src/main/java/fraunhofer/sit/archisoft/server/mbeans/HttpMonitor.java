/*
 * Serves a JSON status feed whose request parameter "id" picks one of four views: overview (heap,
 * threads, agent status), notifications, proof (renewer runs, database counts, scheduler trigger)
 * and func (request and response counters, trigger state). The figures come from the MonitorAgent
 * singleton, and the proof view also reads the trigger from ComponentConfigurator. init registers
 * MonitorConfigurator and creates its triggers, and destroy stops them before unregistering.
 * Exceptions are handed to the agent instead of being thrown, so a failing step leaves a partial
 * or empty body.
 */
package fraunhofer.sit.archisoft.server.mbeans;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.ThreadMXBean;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.quartz.CronTrigger;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

public class HttpMonitor extends HttpServlet {
	
	private static final long serialVersionUID = 8859574203290110565L;

	@Override
	public void init(final ServletConfig config) {
		try {
			super.init(config);
			ServletContext ctx = getServletContext();
			String path = ctx.getRealPath("/");
			if(getInitParameter("configFile") != null) {
				// The configFile init parameter is resolved against the web application's real
				// root path; if that file does not exist, setConfigFile is simply not called.
				File monitorConfig = new File(path + getInitParameter("configFile"));
				if(monitorConfig.exists())
					MonitorConfigurator.getInstance().setConfigFile(monitorConfig);
			}
			// Registration and trigger creation run on every init, whether or not a config file
			// was set.
			MonitorConfigurator.getInstance().register();
			MonitorConfigurator.getInstance().createTriggers();
		}
		catch (final Exception e) {
			handleException(e);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) {
		String id = request.getParameter("id");
		response.setContentType("application/json");
		response.setHeader("Cache-Control", "no-cache");
		// If getWriter fails, out stays null; the body is still built in sw, but nothing is
		// written at the end.
		PrintWriter out = null;
		try {
			out = response.getWriter();
		} catch (IOException e) {
			handleException(e);
		}
		// Output is collected here and copied to the response only once, after the chosen branch
		// has finished.
		StringWriter sw = new StringWriter();
		//for overview page
		if(id != null && id.equals("overview")) {
			JSONObject json = new JSONObject();
			MemoryMXBean mx = ManagementFactory.getMemoryMXBean();
			Long used = mx.getHeapMemoryUsage().getUsed();
			// Bytes are divided by 1048576 (1024 × 1024) to give megabytes, so 52428800 used bytes
			// is reported as 50.0.
			Float usedMB = used.floatValue() / 1048576.0f;
			try {
				json.put("heapUsage", usedMB);
				ThreadMXBean threadMX = ManagementFactory.getThreadMXBean();
				JSONObject thread = new JSONObject();
				thread.put("live", threadMX.getThreadCount());
				thread.put("daemon", threadMX.getDaemonThreadCount());
				json.put("thread", thread);
				json.put("status", MonitorAgent.getInstance().getStatus());
			} catch (JSONException e) {
				handleException(e);
			}
			sw.write(json.toString());
			
		} else if(id != null && id.equals("notifications")) {
			// With no notifications, a single placeholder row [0, "now", "no messages yet"] is
			// sent instead of an empty array.
			if(MonitorAgent.getInstance().getNotifications().length == 0) {
				JSONArray outer = new JSONArray();
				JSONArray inner = new JSONArray();
				inner.put(0);
				inner.put("now");
				inner.put("no messages yet");
				outer.put(inner);
				sw.write(outer.toString());
			} else {
				JSONArray outer = new JSONArray();
				for (String n : MonitorAgent.getInstance().getNotifications()) {
					// Each notification is split on underscores into label, epoch milliseconds and
					// text; the middle part becomes a Date, and anything after a third underscore
					// is dropped.
					String[] parts = n.split("_");
					JSONArray inner = new JSONArray();
					inner.put(parts[0]);
					inner.put(new Date(Long.parseLong(parts[1])));
					inner.put(parts[2]);
					outer.put(inner);
				}
				sw.write(outer.toString());
			}
			
		} else if(id != null && id.equals("proof")){
			JSONObject json = new JSONObject();
			try {
				if(MonitorAgent.getInstance().getRenewerRuns().length > 0) {
					JSONArray outer = new JSONArray();
					for(String s : MonitorAgent.getInstance().getRenewerRuns()) {
						JSONArray inner = new JSONArray();
						// Renewer runs are split the same way, but all three parts are passed on
						// as unparsed strings.
						String[] parts = s.split("_");
						inner.put(parts[0]);
						inner.put(parts[1]);
						inner.put(parts[2]);
						outer.put(inner);
					}
					json.put("renewer", outer);
				} else {
					// This placeholder row puts "now" first and 0 second, the reverse of the
					// notifications placeholder.
					JSONArray outer = new JSONArray();
					JSONArray empty = new JSONArray();
					empty.put("now");
					empty.put(0);
					empty.put("none");
					outer.put(empty);
					json.put("renewer", outer);
				}
				JSONObject db = new JSONObject();
				db.put("chain", MonitorAgent.getInstance().getNumberOfChains());
				db.put("unstamped", MonitorAgent.getInstance().getNumberOfUnstampedEDocs(0));
				db.put("timestamps", MonitorAgent.getInstance().getNumberOfTimestamps());
				json.put("db", db);
				try {
					// A simple trigger reports its start time and repeat interval, and a cron
					// trigger its expression; any other type gives an empty object, and a null
					// trigger leaves out the "trigger" key.
					Trigger trigger = ComponentConfigurator.getInstance().getTrigger();
					if(trigger != null) {
						JSONObject jsonTrigger = new JSONObject();
						if(trigger instanceof SimpleTrigger){
							jsonTrigger.put("type", "simple");
							jsonTrigger.put("start", ((SimpleTrigger) trigger).getStartTime().toString());
							jsonTrigger.put("offset", ((SimpleTrigger) trigger).getRepeatInterval());
						}
						else if(trigger instanceof CronTrigger) {
							jsonTrigger.put("type", "cron");
							jsonTrigger.put("expression", ((CronTrigger) trigger).getCronExpression());
						}
						json.put("trigger", jsonTrigger);
					}
				} catch (InstantiationException e) {
					handleException(e);
				}
				// String.valueOf turns the value into text, so a null fire time is sent as the
				// string "null".
				json.put("nextFireTime", String.valueOf(MonitorAgent.getInstance().getNextFireTime()));
				sw.write(json.toString());
			} catch (JSONException e) {
				handleException(e);
			}
		} else if(id != null && id.equals("func")) {
			JSONObject json = new JSONObject();
			try {
				// getReqResRatio is only consulted once at least one request has been counted;
				// otherwise the reported ratio stays 1.0.
				Float ratio = 1.0f;
				if(MonitorAgent.getInstance().getRequestCounter() != 0L) {
					ratio = MonitorAgent.getInstance().getReqResRatio();
				}
				JSONObject trigger = new JSONObject();
				trigger.put("hashTreeRenewer", MonitorAgent.getInstance().isTriggerRunning("HashTreeRenewer"));
				trigger.put("timestampRenewer", MonitorAgent.getInstance().isTriggerRunning("TimestampRenewer"));
				json.put("trigger", trigger);
				json.put("request", MonitorAgent.getInstance().getRequestCounter());
				json.put("response", MonitorAgent.getInstance().getResponseCounter());
				json.put("ratio", ratio);
				json.put("getInfo", MonitorAgent.getInstance().getGetInfoStatus());
				sw.write(json.toString());
			} catch (JSONException e) {
				handleException(e);
			}
		} else {
			// A missing or unrecognised id gets this fixed text as the body.
			sw.write("<error>no param</error>");
		}
		if(out != null) {
			out.write(sw.toString());
		}
	}
	
	@Override
	public void doPost(final HttpServletRequest request, final HttpServletResponse response) {
		// POST is answered exactly like GET, reading the same "id" parameter.
		doGet(request, response);
	}
	
	@Override
	public void destroy() {
		
		try {
			// Triggers are stopped before unregistering, the reverse of the order used in init.
			MonitorConfigurator.getInstance().stopTriggers();
			MonitorConfigurator.getInstance().unregister();
		}
		catch (final Exception e) {
			handleException(e);
		}
		
	}
	
	/**
	 * Every failure is passed to MonitorAgent.handleException, so none reaches the servlet
	 * container.
	 */
	private void handleException(final Exception e) {
		MonitorAgent.getInstance().handleException(e);
	}
	
}
