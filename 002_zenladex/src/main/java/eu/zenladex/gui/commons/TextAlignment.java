/*
 * Three text alignments, each with a display label that toString returns, an SWT style constant
 * from toSWT, and an alignment icon. The default branches in both switches are never reached with
 * the three constants shown. If they were, toSWT would report the value and fall back to SWT.LEFT,
 * and getImageDescriptor would return null.
 */
package eu.zenladex.gui.commons;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.utils.ErrorReport;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;

public enum TextAlignment {
    LEFT("Left"), CENTER("Center"), RIGHT("Right");

    final String label;

    private TextAlignment(final String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    public int toSWT() {
        switch (this) {
            case LEFT:
                return SWT.LEFT;
            case CENTER:
                return SWT.CENTER;
            case RIGHT:
                return SWT.RIGHT;
            default:
                ErrorReport.reportWithStack("Unknown text alignment: " + this);
                return SWT.LEFT;
        }
    }

    public ImageDescriptor getImageDescriptor() {
        switch (this) {
            case LEFT:
                return ImgZenlaDex.FORMAT_ALIGN_LEFT.getImageDescriptor();
            case CENTER:
                return ImgZenlaDex.FORMAT_ALIGN_CENTER.getImageDescriptor();
            case RIGHT:
                return ImgZenlaDex.FORMAT_ALIGN_RIGHT.getImageDescriptor();
            default:
                return null;
        }

    }
}
