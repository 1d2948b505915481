// Stand-in for the host application that loads the plug-in and hands it a browser; the program's start.
package com.ti.base.rcp;

import com.ti.base.rcp.internal.gc.WebAppInitializer;
import com.ti.browser.ITIBrowser;

import java.io.File;
import java.util.Map;

import org.eclipse.osgi.launch.EquinoxFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

public class WebAppHost {

	/** Starts Equinox in-process, then installs and starts the bundle from target/classes. */
	public static Bundle startBundle() throws Exception {
		Framework framework = new EquinoxFactory().newFramework(Map.of("org.osgi.framework.bootdelegation", "*",
				"osgi.parentClassloader", "fwk", Constants.FRAMEWORK_STORAGE, "target/osgi",
				Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
		framework.start();
		Bundle bundle = framework.getBundleContext().installBundle("reference:" + new File("target/classes").toURI());
		bundle.start();
		return bundle;
	}

	/** Opens the TiRex folder given as the first argument, or else the standalone web app. */
	public static void main(String[] args) throws Exception {
		Bundle bundle = startBundle();
		Bundle framework = bundle.getBundleContext().getBundle(0);
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		Label label = new Label(shell, SWT.WRAP);
		shell.setSize(800, 200);
		shell.open();
		ITIBrowser browser = new ITIBrowser() {
			@Override
			public void setUrl(String url) {
				label.setText(url);
				System.out.println(url);
			}

			@Override
			public Display getDisplay() {
				return display;
			}
		};

		WebAppInitializer initializer = new WebAppInitializer();
		System.out.println("XULRunner available: " + initializer.isXULRunnerAvaliable());
		System.out.println("Chrome browser plug-in: " + initializer.hasChromeBrowserPlugin());
		System.out.println("XULRunner error page: " + initializer.getXULRunnerErrorURI());
		String url = args.length > 0 ? args[0] : null;
		if (url != null) {
			initializer.initTiRexWebapp(browser, url);
		} else {
			initializer.initStandaloneWebapp(browser, url);
		}
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		initializer.deinitWebapp(url);
		bundle.stop();
		framework.stop();
		display.dispose();
		// The app server runs until the process ends, as in the host application.
		System.exit(0);
	}
}
