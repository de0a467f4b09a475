package com.ixrinex.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Holds the application's resource bundle and loads the images it names.
 */
public class ResourceManager {

	static ResourceBundle defaultBundle;

	/**
	 * Loads the application's resource bundle, by class name.
	 */
	public static void init(String bundleName) {
		defaultBundle = ResourceBundle.getBundle(bundleName);
	}

	public static ResourceBundle getDefaultResourceBundle() {
		return defaultBundle;
	}

	/**
	 * @return the bundle's string for the key, or null
	 */
	public static String getString(String key) {
		try {
			return defaultBundle == null ? null : defaultBundle.getString(key);
		}
		catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * Loads an image from the class path: a path, or a name whose path is the bundle's
	 * <name>Image, else images/<name>.gif.
	 */
	public static Image getImage(String name) {
		String path = name;
		if (name.indexOf('.') < 0) {
			path = getString(name + "Image");
			if (path == null)
				path = "images/" + name + ".gif";
		}
		URL url = ResourceManager.class.getClassLoader().getResource(path);
		return Toolkit.getDefaultToolkit().getImage(url);
	}
}
