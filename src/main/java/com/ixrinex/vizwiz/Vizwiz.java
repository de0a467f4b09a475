package com.ixrinex.vizwiz;

import com.ixrinex.browser.AboutDialog;
import com.ixrinex.browser.Brillig;
import com.ixrinex.browser.BrowserUniverse;
import com.ixrinex.browser.ViewableContainer;
import com.ixrinex.browser.ViewerPanel;
import com.ixrinex.browser.VizSocket;
import com.ixrinex.factory.FactoryData;
import com.ixrinex.util.Access;
import com.ixrinex.util.BaseAction;
import com.ixrinex.util.ResourceManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.media.j3d.BranchGroup;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * The Vizwiz context.
 */
public class Vizwiz extends Brillig {

	// Default port number
	public static int defaultPort = 3501;

	/* For debugging purposes, control whether the Javascript control panel
	 * should be presented.
	 */
	static boolean javaScriptPanel = false;

	/*
	 * The single Vizwiz instance is needed for neattools interaction, so don't
	 * load a file at the first possible moment, but rather wait until
	 * everything is loaded and ready.
	 */
	static String requestedFile = null;

	/**
	 * Set in main only after the access check. Until then, done() and setRequestedFile open
	 * nothing.
	 */
	static Vizwiz vizwizInstance = null;
	/**
	 * True from the three-argument openFile until done(). Requests arriving in between wait in
	 * requestedFile, and only the latest one is kept.
	 */
	static boolean loadingFile = false;
	static String lastFileLoaded = null;

	// The socket to the neattools communicator
	static VizSocket vizSocket;

	// Some Vizwiz specific actions should go here
	BaseAction[] vizwizActions = {
		// Change the viewed scene
		createOpenAction("Grid")
	};

	/**
	 * The socket is stored statically. The static helpers below do nothing while it is null.
	 */
	public Vizwiz (int portNumber) {
		vizSocket = new VizSocket(portNumber);
	}

	/**
	 * create a control panel for this viewer
	 */
	protected Component createControllerPanel(ViewerPanel vp) {
		// Use a version of the control panel that can listen for loading events
		VizwizControllerPanel vcp = new VizwizControllerPanel(vp, javaScriptPanel);
		addLoaderListener(vcp);
		// Only vertical scrolling. The zero minimum size lets the enclosing layout shrink the
		// panel, and the scroll bar covers the rest.
		JComponent sp = new JScrollPane(vcp,
		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sp.setMinimumSize(new Dimension(0, 0));
		return sp;
	}

	/**
	 * Create a toolbar. Used here to get rid of the default,
	 * which contains inappropriate actions for Vizwiz.
	 */
	public Container createToolBar() {
		return null;
	}

	/**
	 * create a 3D viewable container
	 */
	protected ViewerPanel createViewerPanel(BrowserUniverse universe) {
		return new ModelViewerPanel(universe);
	}

	/**
	 * Called after loading of a file has completed.
	 *
	 * @param   fdata  contains information about the loaded scene
	 */
	public void done(FactoryData fdata) {
		// Cleared before the request check below, so a file queued during this load can be opened.
		loadingFile = false;

		// Calibration is requested after every completed load.
		requestCalibration();

		// Do the super version
		super.done(fdata);

		// Open any file requested while loading
		if (requestedFile != null && vizwizInstance != null) {
			// The one-argument openFile skips this if it names the file just loaded.
			vizwizInstance.openFile(requestedFile);
			requestedFile = null;
		}
	}

	public ResourceBundle getResourceBundle() {
		return ResourceManager.getDefaultResourceBundle();
	}

	public static void main(String argv[]) {
		fileBase = "vizwiz";
		version = "Version 0.2, build 9, using Brillig "+version;

		appTitle = "vizwiz visualizer, build 11, 29 October 1999";
		fullTitle = appTitle + " " + version;

		doStandardMainStuff();

		// This call takes an app-specific resource bundle
		ResourceManager.init("com.ixrinex.vizwiz.VizwizResources");

		access = new Access(appTitle, -1);

		// Now we can create an instance of this class
		int p = defaultPort;

		// This pass reads options only. Files are opened in the second pass, after the access
		// check.
		if (argv.length != 0) {
			for (int i = 0; i < argv.length; i++) {
				// The switch indicates that we want to print the system
				// information.
				if (argv[i].compareTo("-sysinfo") == 0) {
					showSystemInfo();
				}
				else if (argv[i].startsWith("-p")) {
					// Since this parameter needs a value, must be matched against
					// the prefix
					int j = 0;
					// Advance to first digit
					while (j < argv[i].length() && !Character.isDigit(argv[i].charAt(j)))
						j++;

					// Make sure there is something left in the string
					if (j < argv[i].length()) {
						// Get the substring that we think contains a port number
						String param = argv[i].substring(j);

						// Leading non-digits are skipped, so "-p4000" and "-port=4000" both give
						// 4000. The port must be in the same argument, because a separate "4000"
						// is taken as the file to open by the later loop.
						try {
							p = Integer.parseInt(param);
						} catch (NumberFormatException e) {
							System.out.println("Bad port '" + param + "', using " + p);
						}
					}
				}
				else if (argv[i].compareTo("-javascript") == 0) {
					javaScriptPanel = true;
				}
			}
		}

		ResourceManager.getImage(fileBase);

		// Create an instance of the class
		Vizwiz app = new Vizwiz(p);
		ViewableContainer vc = app.newViewer();

		// Show the about box to get access to the application
		if (!access.fullAccessAllowed())
			new AboutDialog(app, appTitle, access).show();

		// Now, see if we actually have access--if not then it doesn't
		// make sense to continue!
		//
		if (access.accessAllowed()) {

			if (!access.fullAccessAllowed())
				app.showLock();

			String currentFile = null;
			boolean showViewer = true;
			// Set before any file is opened, so done() can serve requests from then on.
			vizwizInstance = app;

			// The first argument without "-" is the file to open and ends the scan, so switches
			// after it are ignored. "-ground" and "-grid" consume the next argument as their file.
			// When no argument follows them, they are skipped.
			for (int k = 0; k < argv.length; k++) {
				// if there is no prefix, we have found a file to open
				if (!argv[k].startsWith("-")) {
					currentFile = argv[k];
					break;
				}
				else {
					// Handle Vizwiz prefix switches
					if (argv[k].startsWith("-ground") && k + 1 < argv.length) {
						app.openFile(argv[++k], vc, "Ground");
					}
					else if (argv[k].startsWith("-grid") && k + 1 < argv.length) {
						app.openFile(argv[++k], vc, "Grid");
					}
					else if (argv[k].startsWith("-noview")) {
						showViewer = false;
					}
				}
			}

			// Opened after any -ground or -grid file, through the form that skips a repeat of the
			// last file.
			if (currentFile != null)
				app.openFile(currentFile);

			// Now flash screen, to show we loaded ok
			if (access.fullAccessAllowed()) {
				app.flashScreen(app.getFrame());
			}

			if (showViewer)
				app.setInitialView();
		}
		else {
			System.out.println("Invalid copy, exiting.");
			// The exit status is 0 even though access was refused.
			System.exit(0);
		}

	}

	/**
	 * Open the named file as a scene definition in this context.
	 *
	 * @param name a file name or url identifying the given scene
	 */
	public void openFile(String name) {
		System.out.println("Vizwiz loading '"+name+"'");

		// Do not re-load the same file
		if (lastFileLoaded != null && lastFileLoaded.compareTo(name) == 0) {
			System.out.println("File already loaded");
			return;
		}

		openFile(name, singleViewerFrameWhichIthinkIsOK, "Grid");
	}

	/**
	 * Load, parse, and return the given scene.
	 *
	 * @return  the loaded scene
	 */
	public synchronized BranchGroup openFile(String name, ViewableContainer vc, String viewName) {
		// Recorded before loading so a repeat is rejected. It is cleared on failure so the same
		// name can be tried again.
		lastFileLoaded = name;
		loadingFile = true;

		// Discard any previously loaded model info; a grid keeps the ground's DEFs
		VizModelInfo.resetInfo("Grid".equals(viewName));

		// Do the real file load
		BranchGroup branchGroup = super.openFile(name, vc, viewName);
		if (branchGroup == null)
			lastFileLoaded = null;

		// Finish up and go
		VizModelInfo.doneLoading();
		// Any exception from sending is discarded, so the scene is still returned.
		try {
			vizSocket.sendDEFsToNeattools();
		} catch (Exception e) {}
		return branchGroup;
	}

	public static void requestCalibration() {
		if (vizSocket != null) {
			vizSocket.requestCalibration();
		}
	}

	public static void sendDEFsToNeattools() {
		try {
			if (vizSocket != null) {
				vizSocket.sendDEFsToNeattools();
			}
		} catch (Exception e) {}
	}

	/**
	 * Request a file to be opened. It is loaded at once unless a load is
	 * in progress, in which case done() opens it afterwards.
	 */
	public static void setRequestedFile(String fileName) {
		requestedFile = fileName;
		System.out.println("Neattools requested file '"+requestedFile+"'");
		// requestedFile stays set, so the next done() opens it again. When this load succeeded,
		// the repeat check in openFile(String) turns that into a no-op.
		if (!loadingFile && vizwizInstance != null)
			vizwizInstance.openFile(requestedFile);
	}

	public static void socketDisable() {
		if (vizSocket != null) {
			vizSocket.disableSocket();
		}
	}

	public static void socketEnable() {
		if (vizSocket != null) {
			vizSocket.enableSocket();
		}
	}
}
