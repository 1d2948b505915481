package com.ti.base.rcp.internal.gc;

import java.text.MessageFormat;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class GCExtensionPlugin extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ti.base.rcp.gc";

	// The shared instance
	private static GCExtensionPlugin plugin;

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static GCExtensionPlugin getDefault() {
		return plugin;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext bundleContext) throws Exception {
		super.start(bundleContext);
		// getDefault() and all static log methods depend on this assignment.
		plugin = this;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		// From here until the next start, getDefault() returns null and the static log methods
		// fail on it.
		plugin = null;
		super.stop(bundleContext);
	}

	private void doLog(IStatus status) {
		getLog().log(status);
	}

	/**
	 * Logs the specified status with this plug-in's log.
	 * 
	 * @param status status to log
	 */
	public static void log(IStatus status) {
		System.out.println();
		getDefault().doLog(status);
	}

	private void doLog(Throwable t) {
		// A CoreException already carries a status, so that status is logged as is instead of
		// being wrapped.
		if (t instanceof CoreException)
			doLog(((CoreException) t).getStatus());
		else {
			doLog(null, t);
		}
	}

	private void doLog(String message, Throwable t) {

		// A null message becomes generic text naming the bundle's symbolic name; the doubled
		// quotes print as single quotes.
		if (message == null)
			message = MessageFormat.format("An internal error was logged by ''{0}''.", new Object[] { getBundle().getSymbolicName() });
		// Always logged with ERROR severity and code 0.
		doLog(doCreateStatus(IStatus.ERROR, 0, message, t));
	}

	/**
	 * The plug-in id in the status is the bundle's symbolic name, not PLUGIN_ID.
	 */
	private IStatus doCreateStatus(int severity, int code, String msg, Throwable t) {
		return new Status(severity, getBundle().getSymbolicName(), // 
				code, msg, t);
	}

	/**
	 * Logs the specified message and exception with this plug-in's log.
	 * 
	 * @param msg Some context sensitive info 
	 * @param t The other half of what to log
	 */
	public static void log(String msg, Throwable t) {
		getDefault().doLog(msg, t);
	}

	/**
	 * Logs the specified exception with this plug-in's log.
	 * 
	 * @param t log this
	 */
	public static void log(Throwable t) {
		getDefault().doLog(t);
	}

}
