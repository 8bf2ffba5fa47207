/*
 * Stand-in for the JMF registry set-up that a JMF installation does on a machine with devices
 * and native codecs: a build-time tool that writes jmf.properties (JMF's registry, which JMF
 * reads from a folder on the class path) with JMF's defaults plus the stand-ins of this folder:
 * the microphone and camera capture devices, the G.723 and H.263 encoders and the sound output.
 *
 * Usage: java -cp <classes>:<jmf.jar> jmfstub.RegistryWriter <classes>/jmf.properties
 * (the file's folder must be on the class path: JMF finds and rewrites the file there).
 */
package jmfstub;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.media.CaptureDeviceInfo;
import javax.media.CaptureDeviceManager;
import javax.media.Format;
import javax.media.MediaLocator;
import javax.media.PackageManager;
import javax.media.PlugInManager;

public class RegistryWriter {

	public static void main(String[] args) throws Exception {
		File file = new File(args[0]);
		// an empty registry file: JMF starts from its defaults and commits into this file
		new FileOutputStream(file).close();

		Vector prefixes = PackageManager.getProtocolPrefixList();
		if (!prefixes.contains("jmfstub"))
			prefixes.addElement("jmfstub");
		PackageManager.setProtocolPrefixList(prefixes);
		PackageManager.commitProtocolPrefixList();

		CaptureDeviceManager.addDevice(new CaptureDeviceInfo("Microphone (stand-in)",
				new MediaLocator("microphone://"),
				new Format[] { jmfstub.media.protocol.microphone.DataSource.FORMAT }));
		CaptureDeviceManager.addDevice(new CaptureDeviceInfo("Camera (stand-in)",
				new MediaLocator("camera://"),
				new Format[] { jmfstub.media.protocol.camera.DataSource.FORMAT }));
		CaptureDeviceManager.commit();

		G723Encoder g723 = new G723Encoder();
		PlugInManager.addPlugIn(G723Encoder.class.getName(), g723.getSupportedInputFormats(),
				g723.getSupportedOutputFormats(null), PlugInManager.CODEC);
		H263Encoder h263 = new H263Encoder();
		PlugInManager.addPlugIn(H263Encoder.class.getName(), h263.getSupportedInputFormats(),
				h263.getSupportedOutputFormats(null), PlugInManager.CODEC);
		String output = SoundOutput.class.getName();
		PlugInManager.addPlugIn(output, new SoundOutput().getSupportedInputFormats(), null,
				PlugInManager.RENDERER);
		// JMF's own audio renderers can't open a sound device here: the stand-in comes first
		Vector renderers = PlugInManager.getPlugInList(null, null, PlugInManager.RENDERER);
		renderers.removeElement(output);
		renderers.insertElementAt(output, 0);
		PlugInManager.setPlugInList(renderers, PlugInManager.RENDERER);
		PlugInManager.commit();
		System.out.println("JMF registry with the stand-ins written to " + file);
	}
}
