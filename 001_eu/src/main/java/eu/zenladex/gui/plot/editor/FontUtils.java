/*
 * Update strategies that translate between a whole FontDescriptor and the single size, bold or
 * italic value shown by one widget. The font-to-widget constants read one field of the descriptor.
 * The widget-to-font factories close over the other two widgets' observables and rebuild a full
 * descriptor on each conversion, so all three bindings describe one consistent font. A null input
 * converts to null in both directions.
 */
package eu.zenladex.gui.plot.editor;

import eu.zenladex.gui.utils.FontDescriptor;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class FontUtils {

    /**
     * Reads only the size. A null font yields null for the spinner.
     */
    public final static UpdateValueStrategy fontToSize = new UpdateValueStrategy() {
        @Override
        public Object convert(final Object value) {
            if (value == null) {
                return null;
            }
            final FontDescriptor font = (FontDescriptor) value;
            return font.size;
        }
    };

    /**
     * Built per dialog because it must capture that dialog's bold and italic observables. The
     * incoming value is the spinner's Integer, while bold and italic are read and unboxed at
     * conversion time, so both must already hold values. Example: moving the spinner to 14 while
     * Bold is ticked and Italic is not gives FontDescriptor(null, 14, true, false). The first
     * argument is null in all three factories.
     */
    public static UpdateValueStrategy sizeToFont(final IObservableValue bold, final IObservableValue italic) {
        return new UpdateValueStrategy() {
            @Override
            public Object convert(final Object value) {
                if (value == null) {
                    return null;
                }
                final Integer sizeValue = (Integer) value;
                final Boolean boldValue = (Boolean) bold.getValue();
                final Boolean italicValue = (Boolean) italic.getValue();
                return new FontDescriptor(null, sizeValue.intValue(), boldValue.booleanValue(),
                        italicValue.booleanValue());
            }
        };
    }

    /**
     * Reads only the bold flag, mapping a null font to null.
     */
    public final static UpdateValueStrategy fontToBold = new UpdateValueStrategy() {
        @Override
        public Object convert(final Object value) {
            if (value == null) {
                return null;
            }
            final FontDescriptor font = (FontDescriptor) value;
            return font.bold;
        }
    };

    /**
     * Here the incoming value is the Bold check box's state, and the size and italic values are
     * read from their widgets when the conversion runs.
     */
    public static UpdateValueStrategy boldToFont(final IObservableValue size, final IObservableValue italic) {
        return new UpdateValueStrategy() {
            @Override
            public Object convert(final Object value) {
                if (value == null) {
                    return null;
                }
                final Integer sizeValue = (Integer) size.getValue();
                final Boolean boldValue = (Boolean) value;
                final Boolean italicValue = (Boolean) italic.getValue();
                return new FontDescriptor(null, sizeValue.intValue(), boldValue.booleanValue(),
                        italicValue.booleanValue());
            }
        };
    }

    /**
     * Reads only the italic flag, mapping a null font to null.
     */
    public final static UpdateValueStrategy fontToItalic = new UpdateValueStrategy() {
        @Override
        public Object convert(final Object value) {
            if (value == null) {
                return null;
            }
            final FontDescriptor font = (FontDescriptor) value;
            return font.italic;
        }
    };

    /**
     * Here the incoming value is the Italic check box's state, and the size and bold values are
     * read from their widgets when the conversion runs.
     */
    public static UpdateValueStrategy italicToFont(final IObservableValue size, final IObservableValue bold) {
        return new UpdateValueStrategy() {
            @Override
            public Object convert(final Object value) {
                if (value == null) {
                    return null;
                }
                final Integer sizeValue = (Integer) size.getValue();
                final Boolean boldValue = (Boolean) bold.getValue();
                final Boolean italicValue = (Boolean) value;
                return new FontDescriptor(null, sizeValue.intValue(), boldValue.booleanValue(),
                        italicValue.booleanValue());
            }
        };
    }

}
