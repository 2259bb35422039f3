/*
 * Wraps log4j in static helpers so callers can log without holding a logger. The static
 * initializer configures log4j once, when the class is first used, to write both to a file under
 * external storage and to logcat. The untagged methods and the `info` overloads write to the
 * "screen" logger, and the tagged methods write to a logger named by the tag. The short-named
 * methods catch and print any exception, so a logging failure never reaches the caller.
 */
package com.nd.screen.log;

import android.os.Environment;

import com.nd.sdp.imapp.fix.Hack;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

public class Log4jLogger {

	/**
	 * Declared before the static block, so this logger already exists when the block configures
	 * log4j.
	 */
	static Logger logger = Logger.getLogger("screen");
	static {
		try {
			// A failure here is only printed, so the class still loads and the logging methods
			// stay usable.
			setLogPath(Environment.getExternalStorageDirectory() +File.separator+ "adhocsdk"+File.separator+"logs"+ File.separator+"screencast.log");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Log4jLogger() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Each call builds a fresh configurator for the given file. The size limit is 1024*1024*50 =
	 * 52,428,800 bytes per file, with five backups. Immediate flush writes each line at once, so
	 * lines logged just before a crash are kept.
	 */
	public static void setLogPath(String path)  {
		try {
		final LogConfigurator logConfigurator = new LogConfigurator();

		logConfigurator.setFileName(path);
		logConfigurator.setRootLevel(Level.ALL);
		logConfigurator.setFilePattern("%d %-5p [%c{2}] %m%n");
		logConfigurator.setMaxFileSize(1024 * 1024 * 50);
		logConfigurator.setMaxBackupSize(5);
		logConfigurator.setImmediateFlush(true);
		logConfigurator.setUseFileAppender(true);
		logConfigurator.setUseLogCatAppender(true);
		logConfigurator.configure();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		
	}

	public static void d(String log) {
		try {
			logger.debug(log);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void i(String log) {
		try {
			logger.info(log);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void w(String log) {
		try {
			logger.warn(log);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void e(String log) {
		try {
			logger.error(log);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tagged variants get or create a log4j logger named by the tag. They use the root level that
	 * `setLogPath` set to ALL.
	 */
	public static void d(String tag,String log) {
		try {
			Logger.getLogger(tag).debug(log);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void i(String tag,String log) {
		try {
			Logger.getLogger(tag).info(log);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void w(String tag,String log) {
		try {
			Logger.getLogger(tag).warn(log);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void e(String tag,String log) {
		try {
			Logger.getLogger(tag).error(log);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	static Log4jLogger sdkLogger = new Log4jLogger();
	public static Log4jLogger getLogger() {
		return sdkLogger;
	}

	/**
	 * SLF4J's MessageFormatter fills `{}` placeholders in order, so `info("size {}x{}", 720,
	 * 1280)` logs "size 720x1280". A trailing Throwable argument that no placeholder uses is
	 * passed as the logged throwable. Unlike `d`/`i`/`w`/`e`, these calls are not wrapped in
	 * try/catch.
	 */
	public static void info(String messagePattern, Object arg) {
		FormattingTuple ft = MessageFormatter.format(messagePattern, arg);
		logger.info(ft.getMessage(), ft.getThrowable());
	}

	public static void info(String messagePattern, Object arg1, Object arg2) {
		FormattingTuple ft = MessageFormatter.format(messagePattern, arg1, arg2);
		logger.info(ft.getMessage(), ft.getThrowable());
	}

	public static void info(String messagePattern, Object... arguments) {
		FormattingTuple ft = MessageFormatter.arrayFormat(messagePattern, arguments);
		logger.info(ft.getMessage(), ft.getThrowable());
	}
	
}
