/*
 * Puts text on the system clipboard through SWT and holds an object in a static field.
 */
package eu.zenladex.gui.utils;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public class ClipboardUtils {
	
	public static void copyToSystemClipboard(String data) {
		if (data == null) return;
		
		Display display = Display.getCurrent();
		// A Clipboard is created per call and disposed straight after its contents are set; null
		// input returns before any is created.
		Clipboard clipboard = new Clipboard(display);
		clipboard.setContents(new String[] {data}, new Transfer[] {TextTransfer.getInstance()});
		clipboard.dispose();
	}

	private static Object internalClipboard;
	
	public static void copy(Object obj) {
		internalClipboard = obj;
	}
	
	public static <T> T paste(Class<T> clazz) {
		return null;
	}

}
