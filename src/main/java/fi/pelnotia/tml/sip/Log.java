package fi.pelnotia.tml.sip;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * This class provides loggin functionality. Debugging messages etc can
 * be printed either on console output or to a file.
 * This class is experimental. For more loggin capabilities use Apache
 * Log4J framework.
 *
 */
public class Log {
	
	/**
	 * Public switch; only debug() checks it, while info and error always print.
	 */
	public static boolean enable_debug	= true;
	private static boolean enable_log	= false;
	
	private static String log_filename	= "";
	/**
	 * Chosen once per run; disabling and enabling logging again appends to the same file.
	 */
	private static File f = null;
	
	/**
	 * Logging with debug level, use this for writing debuggin data.
	 *
	 * @param message Debuggin data which will be written to console output and log
	 */
	public static void debug(final String message) {
		if (enable_debug) {
			output("[Debug] SipClient:" + message);
		}
	}
	
	/**
	 * Logging with info level, use this for writing information data.
	 *
	 * @param message Information data which will be written to console output and log
	 */
	public static void info(final String message) {
		output("SipClient: " + message);
	}
	
	/**
	 * Logging with error level, use this for writing error messages.
	 *
	 * @param message Error message which will be written to console output and log
	 */
	public static void error(final String message) {
		output("ERROR: " + message);
	}
	
	/**
	 * Logging with error level, use this for writing error messages.
	 *
	 * @param t Error which will be written to console output and log
	 */
	public static void error(final Throwable t) {
		output("ERROR: " + t.toString());
		t.printStackTrace(System.err);
	}
	
	/**
	 * Enables logging to file.
	 */
	public static void enable_log() {
		enable_log = true;
		if (f == null) {
			// create logs directory to the working directory, if it isn't there
      final File dir = new File("logs");
      if (!dir.isDirectory()) {
          dir.mkdir();
      }
			final Date d = new Date();
			final Calendar c = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so month index 2 is written as 3. The first file of a
			// day ends in "_0.txt".
			f = new File("logs/log_" + String.valueOf(c.get(Calendar.DATE)) + "_" +
				String.valueOf(c.get(Calendar.MONTH) + 1)
				+ "_" + String.valueOf(c.get(Calendar.YEAR)) + "_" + "0" + ".txt");
			// Tries suffixes 1, 2, 3... until it finds a name that does not exist yet.
			int i = 1;
			while (f.exists()) {
				f = new File("logs/log_" + String.valueOf(c.get(Calendar.DATE)) + "_" +
					String.valueOf(c.get(Calendar.MONTH) + 1)
					+ "_" + String.valueOf(c.get(Calendar.YEAR)) + "_" + String.valueOf(i++) + ".txt");
			}
			try {
				f.createNewFile();
				// Each write opens the file in append mode and closes it again, so no writer stays
				// open between calls.
				final FileWriter fw = new FileWriter(f, true);
				fw.write("Logfile created " + d.toString() + ".", 0, ("Logfile created " + d.toString() + ".").length());
				newLine(fw);
				fw.write("----------------------------------------------------", 0, ("----------------------------------------------------").length());
				newLine(fw);
				fw.close();
			} catch (final IOException ex) {
				ex.printStackTrace(System.out);
			}
		}
	}
	
	private static void newLine(final FileWriter fw)throws java.io.IOException {
		// Writes CRLF on every platform.
		fw.write("\r\n", 0, 2);
	}
	
	/**
	 * Disables logging to file.
	 */
	public static void disable_log(final File filename) {
		// The argument is ignored and the chosen file is kept.
		enable_log = false;
	}
	
	/**
	 * Write texts to console and to the file if logging is enabled.
	 */
	protected static void output(final String text) {
		// Console output happens whether or not file logging is on.
		System.out.println(text);
		if (enable_log) {
			writeToFile(text);
		}
	}
	
	/**
	 * This method writes text to the log file.
	 */
	protected static void writeToFile(final String text) {
			try {
				// Needs enable_log to have run first, since that call sets f.
				final FileWriter fw = new FileWriter(f, true);
				fw.write(text, 0, text.length());
				newLine(fw);
				fw.close();
			} catch (final IOException ex) {
				ex.printStackTrace(System.out);
			}
	}
	
}
