/*
 * Keeps a series' name as an observable property and builds, on request, an editor or styler
 * object for these properties. Subclasses name the editor and styler classes. getAdapter creates
 * one by reflection through its public constructor taking ISeriesProperties, passing this object,
 * so each editor or styler works on the same property events.
 */
package eu.zenladex.gui.plot.series;

import com.google.common.base.Strings;

import eu.zenladex.gui.plot.ISeriesEditable;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.ModelObject;

import java.lang.reflect.Constructor;

/**
 * Class representing the properties of a series.
 * Extends the {@link ModelObject} abstract class and thus raise
 * {@link java.beans.PropertyChangeEvent} for all its field that express
 * this interface.
 */
public abstract class ASeriesProperties extends ModelObject implements ISeriesProperties {

	private String name = ""; //$NON-NLS-1$

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		// A null name is stored as the empty string. The old value is read as the first argument
		// before the assignment runs, so listeners get both the old and the new name.
		this.firePropertyChange("name", this.name, this.name = Strings.nullToEmpty(name)); //$NON-NLS-1$
	}

	// ================================
	//     CREATED TYPE GETTER
	// ================================

	public <T> T getAdapter(Class<T> adapter) {
		Object ret = null;
		// Returns null when the adapter matches neither kind or when creation fails. If a type
		// fits both checks, the styler replaces the editor.
		if (ISeriesEditable.class.isAssignableFrom(adapter)) {
			Class<? extends ISeriesEditable> type = getEditorType();
			if (type != null && adapter.isAssignableFrom(type)) {
				try {
					Constructor<? extends ISeriesEditable> cns = type.getConstructor(ISeriesProperties.class);
					ret = cns.newInstance(this);
				} catch (Exception e) {
					ErrorReport.report("Cannot create editor (" + type + ") for " + JavaUtils.getClassName(this), e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		if (ISeriesStyleable.class.isAssignableFrom(adapter)) {
			Class<? extends ISeriesStyleable> type = getStylerType();
			if (type != null && adapter.isAssignableFrom(type)) {
				try {
					Constructor<? extends ISeriesStyleable> cns = type.getConstructor(ISeriesProperties.class);
					ret = cns.newInstance(this);
				} catch (Exception e) {
					ErrorReport.report("Cannot create styler (" + type + ") for " + JavaUtils.getClassName(this), e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		return adapter.cast(ret);
	}

	protected abstract Class<? extends ISeriesEditable> getEditorType();

	protected abstract Class<? extends ISeriesStyleable> getStylerType();
}
