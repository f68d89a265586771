package com.izforge.izpack.panels;

import com.izforge.izpack.util.AbstractUIProcessHandler;

import java.io.File;

/**
 * Registers the server as a system service by running its service script with the install
 * argument.
 */
public class ServiceConfigProcess {

	/**
	 * Runs the service installation as an abstract process.
	 */
	public void run(final AbstractUIProcessHandler aHandler,
			final String[] args) {
		AbstractProcess.run(aHandler, "Install as Service", false,
				new AbstractProcess.ProcessMain() {
					@Override
					public boolean run() throws Exception {
						return processMain(aHandler, args);
					}
		});
	}
	
	public boolean processMain(AbstractUIProcessHandler aHandler,
			String[] args) {

		// The arguments are, in order: install flag, service name, Java home and server home.
		// Extra entries are ignored, and a flag that is not an integer throws
		// NumberFormatException.
		if (args.length < 4) {
			throw new IllegalArgumentException();
		}

		// extract install option
		int installAsService = Integer.parseInt(args[0].trim());

		// install service
		if (installAsService > 0) {
			// Any positive flag installs. Zero or a negative flag only logs and reports success.
			return this.installService(aHandler, args[1].trim(),
					args[2].trim(), args[3].trim());
		} else {
			aHandler.logOutput("Nothing to do -> system service won't be installed.\n", false);
		}

		return true;
	}

	/**
	 * @param serviceName
	 *            The name of the system service.
	 * @param javaHome
	 *            The absolute path to the installation home of a Java SE VM.
	 * @param catalinaHome
	 *            The absolute path to the installation home of the server
	 *            instance.
	 * @return {@code true} If the service could be registered to the operation
	 *         system, otherwise {@code false}.
	 */
	private boolean installService(AbstractUIProcessHandler aHandler, String serviceName, String javaHome,
			String catalinaHome) {
		// for logging purposes
		int exitCode = Integer.MIN_VALUE;
		StringBuilder log = new StringBuilder();

		// log start informations
		aHandler.logOutput(String.format("Selected system service name: %s", serviceName), false);
		aHandler.logOutput(String.format("JAVA_HOME directory: %s", javaHome), false);
		aHandler.logOutput(String.format("CATALINA_HOME directory: %s", catalinaHome), false);

		// define command and environment to execute
		String cmd[] = {
				Utilities.pathToNative(String.format(
						"%s/bin/service.%s", catalinaHome,
						Utilities.isWindows() ? "bat" : "sh")), "install",
				serviceName };
		// Because env is not null, the script gets only these two variables and inherits nothing
		// else from the installer's environment.
		String env[] = {
				String.format("JAVA_HOME=%s",
						Utilities.pathToNative(javaHome)),
				String.format(
						"CATALINA_HOME=%s",
						Utilities.pathToNative(catalinaHome)) };

		// execute command
		try {
			aHandler.logOutput("System service is being registered, please be pateint...", false);
			// The working directory is the Java home, not the server home.
			Process proc = Runtime.getRuntime().exec(cmd, env,
					new File(Utilities.pathToNative(javaHome)));
			// When proc is null, exitCode keeps Integer.MIN_VALUE, which the check below treats as
			// a failure.
			if (proc != null) {
				exitCode = Utilities.captureProcessOutput(
						proc, log, new Utilities.ProcessOutputHandler() {
							@Override
							void processNextLine(String aLine) {
								// single lines are ignored; the whole output
								// is collected in the log buffer
							}
						});
			}
		} catch (Throwable e) {
			// Any Throwable, including failure to start the script, is logged with its class and
			// message and ends in failure.
			aHandler.logOutput(String.format("An error occurred while trying "
					+ "to register the service --> %s: \"%s\"\n",
					e.getClass().getName(), e.getMessage()), true);
			return false;
		}

		// check whether service registration succeeded
		if (exitCode != 0) { // failed
			// The captured output is shown as both a log entry and a warning, but only when there
			// is any.
			if (log.length() > 0) { // log output if available
				aHandler.logOutput(log.toString(), true);
				aHandler.emitWarning("Install as Service", log.toString());
			}

			aHandler.logOutput(String.format("Error: The service could not be regsitered! (Exit code: %d)",
					exitCode), true);
			return false;
		} else { // accomplished
			aHandler.logOutput("Accomplished.", false);
		}

		return true;
	}
}
