/*
 * Starts the bundle in an in-process Equinox framework, logs a plain exception and a CoreException
 * through GCExtensionPlugin while standard output is captured, and checks the printed lines. The
 * plain exception comes out as an ERROR under the plug-in's own id, while the CoreException's
 * status keeps its own severity and plug-in id. Stopping the bundle must clear getDefault().
 */
package com.ti.base.rcp.internal.gc;

import static org.junit.Assert.*;

import com.ti.base.rcp.WebAppHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class GCExtensionPluginTest {

	@Test
	public void logsErrorsWhileTheBundleRuns() throws Exception {
		Bundle bundle = WebAppHost.startBundle();
		// Bundle 0 is the OSGi system bundle, so stopping it at the end shuts the whole framework
		// down.
		Bundle framework = bundle.getBundleContext().getBundle(0);
		// Outside a running platform the log writes to standard output.
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Autoflush is on so each logged line reaches the buffer before the assertions read it.
		System.setOut(new PrintStream(log, true));
		try {
			assertNotNull(GCExtensionPlugin.getDefault());
			GCExtensionPlugin.log(new IllegalStateException("broken"));
			GCExtensionPlugin.log(new CoreException(new Status(IStatus.WARNING, "other.plugin", "own status")));
		} finally {
			// Restored in finally so a failing log call cannot leave later output going into the
			// buffer.
			System.setOut(out);
		}
		assertTrue(log.toString(), log.toString().contains("ERROR: com.ti.base.rcp.gc code=0 "
				+ "An internal error was logged by 'com.ti.base.rcp.gc'. java.lang.IllegalStateException: broken"));
		assertTrue(log.toString(), log.toString().contains("WARNING: other.plugin code=0 own status"));
		bundle.stop();
		assertNull(GCExtensionPlugin.getDefault());
		framework.stop();
	}
}
