package fi.pelnotia.tml.sip;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes the test copy of cfg/ in the working directory, which the phones read.
 */
public class WorkingCopy {

	public static void write(String file, String text) throws IOException {
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}

	/**
	 * Settings without a registrar, on ports of the calling test only (SIP port, audio port +
	 * 22000, video port + 23000, MSRP port - 2800), so that it meets no other client.
	 */
	public static void settings(String user, int port) throws IOException {
		write("cfg/settings.properties", "USERNAME=" + user + "\nSERVER=none\nPASSWORD=\nLOCAL_PORT=" + port
				+ "\nVIDEO_CAPTURE=false\nAUDIO_PORT=" + (port + 22000) + "\nVIDEO_PORT=" + (port + 23000)
				+ "\nMESSAGE_PORT=" + (port - 2800) + "\nADDRESS=" + user + "@127.0.0.1\nHOSTNAME=localhost\n");
	}
}
