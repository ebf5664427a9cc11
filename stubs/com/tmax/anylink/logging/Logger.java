// Stand-in for the host's class: its logger, handed on to java.util.logging.
package com.tmax.anylink.logging;

public class Logger {
	private final java.util.logging.Logger logger;

	private Logger(String name) {
		logger = java.util.logging.Logger.getLogger(name);
	}

	public static Logger getLogger(String name) {
		return new Logger(name);
	}

	public void info(String message) {
		logger.info(message);
	}

	public void severe(String message) {
		logger.severe(message);
	}
}
