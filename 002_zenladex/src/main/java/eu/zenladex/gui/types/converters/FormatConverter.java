/*
 * Base for data-binding converters between text and Double that delegate to an IFormat picked by
 * pattern. The pattern field drives the format: setPattern fires a "pattern" event, and a listener
 * registered in each constructor rebuilds the format from whichever factory accepts the new
 * pattern. Listeners added from outside go through the same change support.
 */
package eu.zenladex.gui.types.converters;

import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.types.formats.FormatDecimal;
import eu.zenladex.utils.model.IModelObject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.core.databinding.conversion.Converter;

public abstract class FormatConverter extends Converter implements IModelObject {

	protected String pattern = FormatDecimal.defaultPattern;
	/**
	 * Built for the default pattern at field initialization; throws IllegalStateException if no
	 * factory accepts it.
	 */
	protected IFormat<Double> format = IFormat.is(pattern)
			.map(f -> f.create(Double.class))
			.orElseThrow(IllegalStateException::new);

	FormatConverter(Object fromType, Class<?> toType) {
		super(fromType, toType);
		updatePattern();

		// rebuild the format whenever the pattern changes
		PropertyChangeListener listener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updatePattern();
			}
		};
		// changeSupport is ready here because field initializers, including the one declared
		// below, run before any constructor body.
		changeSupport.addPropertyChangeListener("pattern", listener); //$NON-NLS-1$
	}

	FormatConverter(Object fromType, Class<?> toType, String pattern) {
		super(fromType, toType);
		// Overwrites the default before rebuilding, so format follows the given pattern rather
		// than the default.
		this.pattern = pattern;
		updatePattern();
		// rebuild the format whenever the pattern changes
		PropertyChangeListener listener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updatePattern();
			}
		};
		changeSupport.addPropertyChangeListener("pattern", listener); //$NON-NLS-1$
	}

	private void updatePattern() {
		// create a format matching the current pattern
		this.format = IFormat.is(pattern)
				.map(f -> f.create(Double.class))
				.orElseThrow(IllegalStateException::new);
	}

	public String getPattern() {
		return this.pattern;
	}

	public void setPattern(String pattern) {
		var oldPattern = this.pattern;
		this.pattern = pattern;
		// PropertyChangeSupport skips the event when old and new patterns are equal and non-null,
		// so the format is rebuilt only on a real change.
		this.firePropertyChange("pattern", oldPattern, pattern); //$NON-NLS-1$
	}

	// model observation

	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(propertyName, listener);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void fireIndexedPropertyChange(String propertyName, int index, Object oldValue, Object newValue) {
		changeSupport.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
	}

	protected void firePropertyChange(PropertyChangeEvent event) {
		changeSupport.firePropertyChange(event);
	}

}
