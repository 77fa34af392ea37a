/*
 * Stand-in for org.eclipse.draw2d.ColorConstants (Eclipse Draw2d): written from its callers in this project;
 * only the members they use.
 */
package org.eclipse.draw2d;

import org.eclipse.swt.graphics.Color;

/**
 * Common colours. They are device-independent SWT colours: usable from any thread and never disposed.
 */
public interface ColorConstants {

	Color white = new Color(255, 255, 255);
	Color gray = new Color(128, 128, 128);
	Color darkGray = new Color(64, 64, 64);
	Color black = new Color(0, 0, 0);
}
