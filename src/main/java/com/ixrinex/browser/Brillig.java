/*
 * Builds a Swing window holding a Java3D viewer and an optional control panel, with menus read
 * from a resource bundle, and loads VRML files into the viewer by category. Menu and toolbar items
 * run named actions that reach doAction, which starts each load on its own thread. openFile parses
 * the file and walks its nodes twice, first realizing them and then reporting them to the loader
 * listeners. It gathers the top-level Java3D nodes into one branch and installs it for its
 * category only if no later load or stop has bumped loadNumber in the meantime. newViewer must run
 * before the methods that use frame or the viewer.
 */
package com.ixrinex.browser;

import com.ixrinex.browser.vrml.node.BrowserNodeFactory;
import com.ixrinex.browser.vrml.node.RealizableNode;
import com.ixrinex.browser.vrml.node.Shape;
import com.ixrinex.browser.vrml.node.Viewpoint;
import com.ixrinex.factory.FactoryData;
import com.ixrinex.util.Access;
import com.ixrinex.util.BaseAction;
import com.ixrinex.util.ResourceManager;
import com.ixrinex.vrml.Scene;
import com.ixrinex.vrml.VrmlElement;
import com.ixrinex.vrml.VrmlParser;
import com.ixrinex.vrml.node.DEFUSENode;
import com.ixrinex.vrml.node.Node;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.SceneGraphObject;
import javax.media.j3d.VirtualUniverse;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

/**
 * The VRML browser application: a window with menus, a 3D viewer and a control panel, into which
 * files are loaded by category. Applications extend it.
 */
public class Brillig {

	public static String fileBase = "brillig";
	public static String version = "1.0";
	public static String appTitle = "Brillig VRML browser";
	/**
	 * Computed once when the class initializes, so later changes to appTitle or version do not
	 * reach it.
	 */
	public static String fullTitle = appTitle + " " + version;
	public static Access access;

	/**
	 * Set by newViewer and null until then; loadInBackground and openFile(name) load into it.
	 */
	protected ViewableContainer singleViewerFrameWhichIthinkIsOK;

	JFrame frame;
	ViewerPanel viewer;
	Component controllerPanel;
	Vector loaderListeners = new Vector();

	// counts the loads and the stops: a load that a later one or a stop overtook is abandoned
	AtomicInteger loadNumber = new AtomicInteger();
	/**
	 * The {name, category} entry that back or forward is reloading; openFile leaves the history
	 * alone for that name and then clears this field.
	 */
	String[] historyLoad;

	/**
	 * One class serves every browser action: the action's NAME picks the branch in doAction.
	 */
	class BrowserAction extends BaseAction {
		BrowserAction(String name) {
			super(name);
		}

		public void actionPerformed(ActionEvent e) {
			doAction((String) getValue(NAME));
		}
	}

	/**
	 * Each name here matches an item key of the menus in BrowserResources.
	 */
	BaseAction[] browserActions = {
		new BrowserAction("fetch"), new BrowserAction("stop"), new BrowserAction("back"),
		new BrowserAction("forward"), new BrowserAction("exit"), new BrowserAction("fullscreen"),
		new BrowserAction("options"), new BrowserAction("about")
	};

	/**
	 * Must run before any menu is built, since the lightweight-popup default applies only to
	 * popups created afterwards.
	 */
	public static void doStandardMainStuff() {
		// menus and tips must be heavyweight to show over the 3D canvas
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
		System.out.println(fullTitle);
	}

	public static void showSystemInfo() {
		String keys[] = {"java.version", "java.vendor", "java.home", "os.name", "os.arch", "os.version"};
		for (int i = 0; i < keys.length; i++)
			System.out.println(keys[i] + ": " + System.getProperty(keys[i]));
		Map j3d = VirtualUniverse.getProperties();
		for (java.util.Iterator i = j3d.keySet().iterator(); i.hasNext(); ) {
			Object key = i.next();
			System.out.println(key + ": " + j3d.get(key));
		}
	}

	public ResourceBundle getResourceBundle() {
		ResourceBundle bundle = ResourceManager.getDefaultResourceBundle();
		// Falls back to BrowserResources when ResourceManager supplies no default bundle.
		return bundle != null ? bundle : ResourceBundle.getBundle(BrowserResources.class.getName());
	}

	String getResourceString(String key) {
		try {
			return getResourceBundle().getString(key);
		}
		catch (MissingResourceException e) {
			// Null lets callers fall back: label uses the key itself, a missing kAction uses k,
			// and an item without kImage or kTooltip gets no icon or tip.
			return null;
		}
	}

	/**
	 * Builds the window: the viewer, the control panel beside it, the menus and the toolbar.
	 */
	public ViewableContainer newViewer() {
		frame = new JFrame(fullTitle);
		viewer = createViewerPanel(new BrowserUniverse());
		singleViewerFrameWhichIthinkIsOK = viewer;
		// The viewer is built first because the control panel is given it.
		controllerPanel = createControllerPanel(viewer);
		frame.setJMenuBar(createMenuBar());
		Container toolBar = createToolBar();
		if (toolBar != null)
			frame.getContentPane().add(toolBar, BorderLayout.NORTH);
		JPanel main = new JPanel(new BorderLayout());
		main.add(viewer, BorderLayout.CENTER);
		if (controllerPanel != null)
			main.add(controllerPanel, BorderLayout.EAST);
		frame.getContentPane().add(main, BorderLayout.CENTER);
		// Closing the window ends the whole program.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		return viewer;
	}

	protected ViewerPanel createViewerPanel(BrowserUniverse universe) {
		return new ViewerPanel(universe);
	}

	/**
	 * Returning null leaves out the panel, and then the options action does nothing.
	 */
	protected Component createControllerPanel(ViewerPanel vp) {
		return null;
	}

	public Container createToolBar() {
		JToolBar toolBar = new JToolBar();
		toolBar.add(BaseAction.getAction("back"));
		toolBar.add(BaseAction.getAction("forward"));
		toolBar.add(BaseAction.getAction("stop"));
		return toolBar;
	}

	JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		StringTokenizer menus = new StringTokenizer(getResourceString("menubar"));
		while (menus.hasMoreTokens())
			bar.add(createMenu(menus.nextToken()));
		return bar;
	}

	/**
	 * For "(!rotatex ))tilt", "(!rotatex" opens a new radio group and loses "(" and "!" to become
	 * the selected item rotatex, and "))tilt" joins that group unselected as tilt.
	 */
	JMenu createMenu(String key) {
		JMenu menu = new JMenu(label(key));
		ButtonGroup group = null;
		StringTokenizer items = new StringTokenizer(getResourceString(key));
		while (items.hasMoreTokens()) {
			String k = items.nextToken();
			if (k.equals("-")) {
				menu.addSeparator();
				continue;
			}
			// "))" does not start with "(", so it joins the most recent group instead of opening a
			// new one.
			boolean radio = k.startsWith("(") || k.startsWith("))");
			if (k.startsWith("("))
				group = new ButtonGroup();
			k = k.substring(k.startsWith("))") ? 2 : radio ? 1 : 0);
			boolean selected = k.startsWith("!");
			if (selected)
				k = k.substring(1);

			JMenuItem item = radio ? new JRadioButtonMenuItem() : new JMenuItem();
			// A kAction entry names the item's action; otherwise the action is looked up under the
			// item key.
			String actionName = getResourceString(k + "Action");
			BaseAction action = BaseAction.getAction(actionName != null ? actionName : k);
			if (action != null)
				item.setAction(action);
			else
				item.setEnabled(false);
			// Set after setAction, because setAction copies the action's own text onto the item;
			// the resource label therefore wins.
			item.setText(label(k));
			item.setActionCommand(k);
			String image = getResourceString(k + "Image");
			if (image != null)
				item.setIcon(new ImageIcon(ResourceManager.getImage(image)));
			item.setToolTipText(getResourceString(k + "Tooltip"));
			if (radio) {
				group.add(item);
				item.setSelected(selected);
			}
			menu.add(item);
		}
		return menu;
	}

	String label(String key) {
		String label = getResourceString(key + "Label");
		return label != null ? label : key;
	}

	public void addLoaderListener(LoaderListener listener) {
		loaderListeners.addElement(listener);
	}

	/**
	 * @return an action, named "open" + category, that chooses a file and loads it as that category
	 */
	public BaseAction createOpenAction(final String category) {
		// For category "Grid" the action is named "openGrid".
		return new BaseAction("open" + category) {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser(new File("."));
				if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION)
					loadInBackground(chooser.getSelectedFile().getPath(), category);
			}
		};
	}

	void doAction(String name) {
		if (name.equals("fetch")) {
			// Cancel returns null, and an empty entry is ignored too; the load has no category, so
			// it goes in as "Ground".
			String location = JOptionPane.showInputDialog(frame, "File or URL:");
			if (location != null && location.length() > 0)
				loadInBackground(location, null);
		}
		else if (name.equals("stop")) {
			// Bumping the counter makes any load under way fail its final check and leave the
			// viewer as it was.
			loadNumber.incrementAndGet();
		}
		else if (name.equals("back") || name.equals("forward")) {
			// Back steps -1 and forward +1 through the viewer's history; at either end null comes
			// back and nothing loads.
			String entry[] = viewer.moveInHistory(name.equals("back") ? -1 : 1);
			if (entry != null) {
				// Marked so the reload does not re-add the entry to history, which would drop the
				// entries after it.
				historyLoad = entry;
				loadInBackground(entry[0], entry[1]);
			}
		}
		else if (name.equals("exit")) {
			System.exit(0);
		}
		else if (name.equals("fullscreen")) {
			java.awt.GraphicsDevice screen =
				GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
			// Toggles: the frame leaves full screen if it already holds it.
			screen.setFullScreenWindow(screen.getFullScreenWindow() == frame ? null : frame);
		}
		else if (name.equals("options")) {
			if (controllerPanel != null) {
				controllerPanel.setVisible(!controllerPanel.isVisible());
				// Relays out the frame so the viewer takes up or gives back the panel's space.
				frame.validate();
			}
		}
		else if (name.equals("about")) {
			new AboutDialog(this, appTitle, access).show();
		}
	}

	/**
	 * Loads a file off the event thread: as that category, or by openFile(name) for none.
	 */
	void loadInBackground(final String name, final String category) {
		// A new thread per load, so several can overlap; of those, only the last one started can
		// pass the loadNumber check.
		new Thread() {
			public void run() {
				if (category == null)
					openFile(name);
				else
					openFile(name, singleViewerFrameWhichIthinkIsOK, category);
			}
		}.start();
	}

	/**
	 * Opens a file or URL into the viewer.
	 */
	public void openFile(String name) {
		openFile(name, singleViewerFrameWhichIthinkIsOK, "Ground");
	}

	/**
	 * Loads a file: parses it, realizes its nodes, tells the loader listeners about each node,
	 * then puts its branch in place of that category's branch.
	 *
	 * @return the loaded branch, or null if the load failed or was stopped
	 */
	public BranchGroup openFile(String name, ViewableContainer vc, String category) {
		// Example: a load takes number 1, Stop raises the counter to 2, and the load ends with 1 ≠
		// 2, so it returns null without touching the viewer.
		int thisLoad = loadNumber.incrementAndGet();
		ViewerPanel vp = (ViewerPanel) vc;
		// Listeners learn the category before any node is reported.
		for (int i = 0; i < loaderListeners.size(); i++)
			((LoaderListener) loaderListeners.elementAt(i)).setFileCategory(category);

		Scene scene;
		try {
			// A failure in parsing or realizing reports done(null) and ends the load.
			scene = VrmlParser.parse(name, new BrowserNodeFactory());
			for (int i = 0; i < scene.numberChildren(); i++)
				walk(null, (Node) scene.getChildAt(i), true);
		}
		catch (Exception e) {
			System.out.println("Cannot load '" + name + "': " + e.getMessage());
			done(null);
			return null;
		}

		BranchGroup branch = new BranchGroup();
		// Java3D lets a live BranchGroup be detached only with this capability.
		branch.setCapability(BranchGroup.ALLOW_DETACH);
		Viewpoint viewpoint = null;
		for (int i = 0; i < scene.numberChildren(); i++) {
			Node node = ((Node) scene.getChildAt(i)).getNode();
			// Only the first top-level Viewpoint is bound.
			if (viewpoint == null && node instanceof Viewpoint)
				viewpoint = (Viewpoint) node;
			if (node instanceof RealizableNode) {
				SceneGraphObject sgo = ((RealizableNode) node).getSceneGraphObject();
				if (sgo instanceof javax.media.j3d.Node) {
					javax.media.j3d.Node child = (javax.media.j3d.Node) sgo;
					// A Java3D node can have only one parent, so one that already has a parent is
					// added as a cloned subtree.
					branch.addChild(child.getParent() == null ? child : child.cloneTree());
				}
			}
		}
		// The second pass runs after the branch is built, so listeners see every node before they
		// are given the whole branch.
		for (int i = 0; i < scene.numberChildren(); i++)
			walk(null, (Node) scene.getChildAt(i), false);
		for (int i = 0; i < loaderListeners.size(); i++)
			((LoaderListener) loaderListeners.elementAt(i)).processSceneGraphObject(branch);

		// Checked only after all the work is done: a stopped load's realized nodes are simply
		// thrown away.
		if (thisLoad != loadNumber.get()) {
			System.out.println("Load of '" + name + "' stopped");
			return null;
		}
		vp.universe.setBranch(category, branch);
		// A file without a Viewpoint keeps the current one; a default Viewpoint is made only when
		// the canvas has none yet.
		if (viewpoint != null)
			vp.setViewpoint(viewpoint);
		else if (vp.canvas3D.getViewpoint() == null)
			vp.setViewpoint(new Viewpoint());

		if (historyLoad == null || !historyLoad[0].equals(name))
			vp.addToHistory(name, category);
		historyLoad = null;
		FactoryData data = new FactoryData(name);
		vp.setViewableContents(data);
		done(data);
		return branch;
	}

	/**
	 * Visits a node and the nodes in its fields, in document order, each once: realizing them,
	 * or telling the loader listeners about them.
	 */
	void walk(Node container, Node node, boolean realize) {
		// USE references are skipped, so a shared node is visited only once, where it is DEFined.
		if (node.isDEForUSE() && !((DEFUSENode) node).isDEF())
			return;
		node = node.getNode();
		if (node == null)
			return;
		if (realize) {
			// Realizing happens at most once per node, even when later loads walk the same node
			// again.
			if (node instanceof RealizableNode && !((RealizableNode) node).isRealized())
				((RealizableNode) node).realize();
		}
		else {
			for (int i = 0; i < loaderListeners.size(); i++) {
				LoaderListener l = (LoaderListener) loaderListeners.elementAt(i);
				// For each listener, a Shape's resolved appearance follows right after its
				// processNode call.
				l.processNode(container, node);
				if (node instanceof Shape) {
					Node appearance = ((Shape) node).appearance;
					l.setAppearance(appearance == null ? null : appearance.getNode());
				}
			}
		}
		// Children get this node as their container if it is a Group, and otherwise the container
		// this node had.
		Node inner = node instanceof com.ixrinex.browser.vrml.node.Group ? node : container;
		for (int i = 0; i < node.numberChildren(); i++) {
			// Each child of a node is taken as a field whose first child holds the values, and
			// only the Node values among them are walked.
			VrmlElement value = node.getChildAt(i).getChildAt(0);
			for (int j = 0; j < value.numberChildren(); j++) {
				if (value.getChildAt(j) instanceof Node)
					walk(inner, (Node) value.getChildAt(j), realize);
			}
		}
	}

	/**
	 * Called after a load: with what was loaded, or null when the load failed.
	 */
	public void done(FactoryData fdata) {
		// The title changes only after a successful load, and only once newViewer has built the
		// window.
		if (fdata != null && frame != null)
			frame.setTitle(fullTitle + " - " + fdata.getUrl());
	}

	public Frame getFrame() {
		return frame;
	}

	/**
	 * Marks the window as an evaluation copy's.
	 */
	public void showLock() {
		JLabel lock = new JLabel("Evaluation copy");
		// Requires newViewer to have run first, since frame is null before.
		frame.getContentPane().add(lock, BorderLayout.SOUTH);
	}

	/**
	 * Shows the application's image for a moment over the window.
	 */
	public void flashScreen(Frame over) {
		final JWindow flash = new JWindow(over);
		flash.getContentPane().add(new JLabel(new ImageIcon(ResourceManager.getImage(fileBase))));
		flash.pack();
		flash.setLocationRelativeTo(over);
		flash.setVisible(true);
		// Fires once after 2000 ms on the event thread and disposes the image window.
		Timer t = new Timer(2000, new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				flash.dispose();
			}
		});
		t.setRepeats(false);
		t.start();
	}

	/**
	 * Shows the window.
	 */
	public void setInitialView() {
		frame.pack();
		frame.setVisible(true);
	}
}
