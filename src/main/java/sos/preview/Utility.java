package sos.preview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

/**
 * Utility class collects error checking and other code common to multiple
 * layouts.
 *
 * This class contains only static methods.
 */

class Utility {
	/**
	 * Utility class has only static methods and is not meant to be instantiated.
	 */
	private Utility() {
	}

	/**
	 * Make sure that the specified value is a valid layout horizontal
	 * alignment.
	 * <p>
	 * If not, an IllegalArgumentException is thrown.
	 * 
	 * @param alignment
	 *            An integer, constrained to
	 *            <ul>
	 *            <li>SwingConstants.CENTER,</li>
	 *            <li><code>...LEFT</code>,</li>
	 *            <li><code>...LEADING,</code></li>
	 *            <li><code>...RIGHT</code>, or</li>
	 *            <li><code>...TRAILING</code></li></ul>
	 * @throws IllegalArgumentException
	 *             if alignment is not one of:
	 *             <ul>
	 *             <li>SwingConstants.CENTER</li>
	 *             <li><code>...LEFT</code></li>
	 *             <li><code>...LEADING</code></li>
	 *             <li><code>...RIGHT</code></li>
	 *             <li><code>...TRAILING</code></li>
	 *             </ul>
	 */
	static void checkHorizontalAlignment(int alignment) {
		// LEADING and TRAILING are accepted alongside the absolute LEFT and RIGHT; TOP and BOTTOM
		// are rejected here.
		switch (alignment) {
		case SwingConstants.CENTER:
		case SwingConstants.LEFT:
		case SwingConstants.LEADING:
		case SwingConstants.RIGHT:
		case SwingConstants.TRAILING:
			break;

		default:
			String s = "Invalid horizontal alignment";
			throw new IllegalArgumentException(s);
		}
	}

	/**
	 * Make sure components in the layout have a minimum margin around their
	 * border.
	 * <p>
	 * If any value is negative, an IllegalArgumentException is thrown.
	 *
	 * @param left       Non-negative space, in points.
	 * @param right      Non-negative space, in points.
	 * @param top        Non-negative space, in points.
	 * @param bottom     Non-negative space, in points.
	 * @throws IllegalArgumentException
	 *             if any margin is negative.
	 */
	static void checkMargins(int left, int right, int top, int bottom) {
		// Zero margins are allowed; only negative ones fail.
		if (left < 0 || right < 0 || top < 0 || bottom < 0) {
			String s = "Margins cannot be negative";
			throw new IllegalArgumentException(s);
		}
	}

	/**
	 * Make sure that the specified object is not null.
	 * <p>
	 * If not, a NullPointerExection is thrown.
	 *
	 * @param object     Any object.
	 * @param name       Name used in the exception message.
	 * @throws NullPointerException
	 *             if object is null.
	 */
	static void checkNull(Object object, String name) {
		// The message is built only when the check fails.
		if (object == null) {
			String s = name + " cannot be null";
			throw new NullPointerException(s);
		}
	}

	/**
	 * Make sure components in the layout are separated from each other.
	 * <p>
	 * If either value is negative, an IllegalArgumentException is thrown.
	 * 
	 * @param horizontal
	 *            Non-negative space, in points.
	 * @param vertical
	 *            Non-negative space, in points.
	 * @throws IllegalArgumentException
	 *             if either value is negative.
	 */
	static void checkSpacing(int horizontal, int vertical) {
		if (horizontal < 0 || vertical < 0) {
			String s = "Spacing cannot be negative";
			throw new IllegalArgumentException(s);
		}
	}

	/**
	 * Make sure that the specified value is a valid layout vertical alignment.
	 * <p>
	 * If not, an IllegalArgumentException is thrown.
	 *
	 * @param alignment  An integer, constrained to
	 *        <ul>
	 *        <li><code>...BOTTOM</code>,</li>
	 *        <li>SwingConstants.CENTER, or</li>
	 *        <li><code>...TOP</code></li></ul>
	 * @throws IllegalArgumentException
	 *             if alignment is not one of:
	 *             <ul>
	 *             <li><code>...BOTTOM</code></li>
	 *             <li>SwingConstants.CENTER</li>
	 *             <li><code>...TOP</code></li>
	 *             </ul>
	 */
	static void checkVerticalAlignment(int alignment) {
		switch (alignment) {
		case SwingConstants.BOTTOM:
		case SwingConstants.CENTER:
		case SwingConstants.TOP:
			break;

		default:
			String s = "Invalid vertical alignment";
			throw new IllegalArgumentException(s);
		}
	}

	/**
	 * Compute a hash code from integer values.
	 *
	 * @param element1
	 *            Integer value of an object property, used to compute hash.
	 * @param element2
	 *            Integer value of an object property, used to compute hash.
	 * @return 31 * element1 + 31 * element2 + ... + 31 * element8.
	 */
	static int computeHashCode(int element1, int element2, int element3,
			int element4, int element5, int element6, int element7, int element8) {
		// Every element has the same weight, so the result depends only on their sum, and swapping
		// two values gives the same hash. Example: elements 1 to 8 sum to 36, giving 1116. Large
		// values wrap around as int arithmetic does.
		int result = element1 * 31 + element2 * 31 + element3 * 31
				+ element4 * 31 + element5 * 31 + element6 * 31
				+ element7 * 31 + element8 * 31;

		return result;
	}

	/**
	 * Install default value into UIManager. 
	 * <p>
	 * The value is only installed if no value is present yet, so existing
	 * settings are not overridden.
	 *
	 * @param key
	 * @param value
	 */
	static void initDefault(Object key, Object value) {
		// A missing key and a key holding null are treated alike, and both get the value.
		Object defaultValue = UIManager.get(key);
		if (defaultValue == null) {
			UIManager.put(key, value);
		}
	}

	/**
	 * Install default background color into component.
	 *
	 * @param component Component where default background will be installed.
	 * @param key       Key to look up color value of background property.
	 *
	 * @see #uninstallDefaultBackground(Component)
	 * @see #installDefaultForeground(Component, Object)
	 */
	static void installDefaultBackground(Component component, Object key) {
		Color color = component.getBackground();
		// A color set by the application is not a UIResource and is kept; only unset or
		// look-and-feel colors are replaced.
		if (color == null || color instanceof UIResource) {
			// If the key holds no Color, null is installed and the component inherits its parent's
			// background.
			color = UIManager.getColor(key);
			component.setBackground(color);
		}
	}

	/**
	 * Install default foreground color into component.
	 *
	 * @param component  Component where default foreground will be installed.
	 * @param key        Key to look up color value of foreground property.
	 *
	 * @see #uninstallDefaultForeground(Component)
	 * @see #installDefaultBackground(Component, Object)
	 */
	static void installDefaultForeground(Component component, Object key) {
		Color color = component.getForeground();
		// Same rule as for the background: an explicitly set foreground is left alone.
		if (color == null || color instanceof UIResource) {
			color = UIManager.getColor(key);
			component.setForeground(color);
		}
	}

	/**
	 * Determine whether the layout shows a single page.
	 *
	 * @return <ul>
	 *         <li>true if the type of the layout is MatrixLayout and it has only one page.
	 *         <li>false otherwise.
	 *         </ul>
	 */
	static boolean isOnePageLayout(LayoutManager layout) {
		// Any other layout manager, including null, gives false.
		if (!(layout instanceof MatrixLayout)) {
			return false;
		}

		MatrixLayout matrix = (MatrixLayout) layout;
		// Only a one-by-one matrix counts; a single row of several columns does not.
		if (matrix.getRowCount() == 1 && matrix.getColumnCount() == 1) {
			return true;
		}

		return false;
	}

	/**
	 * Load cursor image and return it as a Cursor object.
	 *
	 * @param objectWithResources
	 * @param resource   String specifying a resource file cursor.
	 * @param hotSpot
	 * @param name
	 *
	 * @return Cursor for this application, or null if image was not loaded.
	 *
	 * @see #loadImage(Object, String)
	 */
	static Cursor loadCursor(Object objectWithResources, String resource, Point hotSpot,
			String name) {
		// Null is returned only when the resource is not found; the hot spot and name go to the
		// Toolkit unchecked.
		Image image = loadImage(objectWithResources, resource);
		if (image == null) {
			return null;
		}

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Cursor result = toolkit.createCustomCursor(image, hotSpot, name);

		return result;
	}

	/**
	 * Load image from file and return as ImageIcon.
	 *
	 * @param resource   String specifying a resource file image.
	 *
	 * @return ImageIcon object, or null if icon was not loaded.
	 *
	 * @see #loadImage(Object, String)
	 */
	static ImageIcon loadIcon(Object objectWithResources, String resource) {
		Image image = loadImage(objectWithResources, resource);
		if (image == null) {
			return null;
		}

		// ImageIcon waits for the image to load, so the icon has its real size when returned.
		ImageIcon result = new ImageIcon(image);

		return result;
	}

	/**
	 * Load image from file.
	 * <p>
	 * The class loader of the given object is used to find the source
	 * of the image, and the default Toolkit is used to load the image.
	 *
	 * @param resource
	 *            String specifiying a resource file image.
	 *
	 * @return Image object, or null if image was not found.
	 *
	 * @see #loadCursor(Object, String, Point, String)
	 * @see #loadIcon(Object, String)
	 */
	static Image loadImage(Object objectWithResources, String resource) {
		// The object's class must have a class loader; the path is resolved from the classpath
		// root, not from that class's package.
		ClassLoader classLoader = objectWithResources.getClass()
				.getClassLoader();
		URL url = classLoader.getResource(resource);
		if (url == null) {
			return null;
		}

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// Toolkit loading is asynchronous, so the returned image may not be fully loaded yet.
		Image result = toolkit.createImage(url);

		return result;
	}

	/**
	 * Deinstall default background color from component.
	 *
	 * @param component  Component where default settings will be uninstalled.
	 *
	 * @see #installDefaultBackground(Component, Object)
	 * @see #installDefaultForeground(Component, Object)
	 * @see #uninstallDefaultForeground(Component)
	 */
	static void uninstallDefaultBackground(Component component) {
		Color color = component.getBackground();
		// Only look-and-feel colors are removed; null makes the component inherit its parent's
		// background again.
		if (color instanceof UIResource) {
			component.setBackground(null);
		}
	}

	/**
	 * Deinstall default foreground color from component.
	 *
	 * @param component  Component where default LAF settings will be removed.
	 *
	 * @see #installDefaultForeground(Component, Object)
	 * @see #installDefaultBackground(Component, Object)
	 * @see #uninstallDefaultBackground(Component)
	 */
	static void uninstallDefaultForeground(Component component) {
		Color color = component.getForeground();
		// As with the background, a foreground set by the application survives uninstall.
		if (color instanceof UIResource) {
			component.setForeground(null);
		}
	}
}
