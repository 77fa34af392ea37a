/*
 * Each constant registers its font data in a shared FontRegistry under its own name when the enum
 * is initialized, and getFont() later reads it back by that name. The registry is created lazily.
 * It comes from the application context once that is initialized; otherwise a new one is built for
 * the current display.
 */
package eu.zenladex.gui;

import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.exceptions.ObjectNotFoundException;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * An enumeration to manage fonts used by the application.
 */
@SuppressWarnings("javadoc")
public enum FntZenlaDex {
      /**
       * Registered under the key "MONOSPACED_REGULAR" as Consolas, size 10, normal style.
       */
      MONOSPACED_REGULAR ("consolas", 10, SWT.NORMAL);


      private static FontRegistry fontRegistry;

	private FntZenlaDex(String font, int sz, int style) {
            // Runs during enum initialization, so the registry must already be obtainable the
            // first time any constant is used.
            getFontRegistry().put(name(), new FontData[] { new FontData(font, sz, style) });
      }


      /**
       * @return {@link Font} object associated with the enumeration constant.
       */
          public Font getFont() {
                return getFontRegistry().get(name());
          }


      /**
     * @return {@link FontRegistry} object associated with the enumeration.
       */
      private static FontRegistry getFontRegistry() {
            // Only a non-null registry is cached; if the context lookup fails and is reported, the
            // field stays null and the next call tries again.
            if (fontRegistry == null) {
                  if (ApplicationContextUtil.isInitialized()) {
                        try {
                              fontRegistry = ApplicationContextUtil.getContextObject("eu.zenladex.gui.fontregistry", FontRegistry.class);
                        } catch (ObjectNotFoundException e) {
                              ErrorReport.report(e);
                        }
                  } else {
                        fontRegistry = new FontRegistry(Display.getCurrent());
                  }
            }
            return fontRegistry;
      }
}
