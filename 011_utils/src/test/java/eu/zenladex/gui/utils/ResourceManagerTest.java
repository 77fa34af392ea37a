/*
 * Checks that ResourceManager returns the same Color or Font for equal descriptions, keeps colours
 * that differ only in alpha apart, and disposes what it created when it is disposed. It also
 * checks that getColor throws once the manager is disposed.
 */
package eu.zenladex.gui.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/** Needs a display (xvfb-run on a headless machine). */
class ResourceManagerTest {

	@Test
	void sharesResourcesAndDisposesThemWithTheManager() {
		final Display display = Display.getDefault();
		final ResourceManager manager = new ResourceManager(display);

		final Color red = manager.getColor(RGB.fromRGB(255, 0, 0));
		// Two RGB values built in different ways but with equal components must give the same
		// cached instance.
		assertSame(red, manager.getColor(RGB.red()));
		final Color translucent = manager.getColor(RGBA.fromRGB(RGB.red(), 128));
		assertNotSame(red, translucent);
		// The alpha of an RGBA reaches the SWT colour.
		assertEquals(128, translucent.getAlpha());

		final Font font = manager.getFont(new FontDescriptor("Sans", 14, true, false));
		assertSame(font, manager.getFont(new FontDescriptor("Sans", 14, true, false)));
		// A null descriptor still yields a font; the check after dispose shows it is not owned by
		// the manager.
		final Font systemFont = manager.getFont(null);

		manager.dispose();
		assertTrue(red.isDisposed());
		assertTrue(translucent.isDisposed());
		assertTrue(font.isDisposed());
		// The default font belongs to the device, not to the manager.
		assertFalse(systemFont.isDisposed());
		assertThrows(IllegalStateException.class, () -> manager.getColor(RGB.black()));
	}
}
