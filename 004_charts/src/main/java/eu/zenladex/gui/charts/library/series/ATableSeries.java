/*
 * Base for table-backed series that builds its editor by reflection from the subclass's editor
 * type and stores and restores its state through ChartUtils.
 */
package eu.zenladex.gui.charts.library.series;

import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.ITableSeriesEditable;
import eu.zenladex.gui.charts.library.utils.ChartUtils;
import eu.zenladex.gui.charts.library.utils.TableReference;
import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.SerializeException;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * Base class for the implementation of a graph series / view.
 * 
 * 
 */
public abstract class ATableSeries extends TableReference implements ITableSeries {

	/**
	 * @return the specifics attributes of the series: the same object as {@link #getProperties()},
	 *         seen as the base properties type
	 */
	public ASeriesProperties getProperties_2() {
		return (ASeriesProperties) getProperties();
	}

	@Override
	public abstract List<String> listMandatoryProperties();

	@Override
	public abstract List<String> listOptionalProperties();

	@Override
	public <T> T getAdapter(final Class<T> adapter) {
		Object ret = null;
		// Only editor requests are served: the editor class must match the requested type and is
		// built through its public constructor taking an ITableSeries, with this series passed in.
		// For example, a request for ITableSeriesEditable with an editor class FooEditor yields
		// new FooEditor(this), while a request for an unrelated type yields null.
		if (ITableSeriesEditable.class.isAssignableFrom(adapter)) {
			final Class<? extends ITableSeriesEditable> type = getEditorType();
			if (adapter.isAssignableFrom(type)) {
				try {
					final Constructor<? extends ITableSeriesEditable> cns = type.getConstructor(ITableSeries.class);
					// A new editor is created on every call, and any reflection failure is
					// reported and leaves the result null.
					ret = cns.newInstance(this);
				} catch (final Exception e) {
					ErrorReport.report(
							"Cannot create an editor (" + type + ") for " + JavaUtils.getClassName(this), e);
				}
			}
		}
		return adapter.cast(ret);
	}

	/**
	 * @return the editor type
	 */
	protected abstract Class<? extends ITableSeriesEditable> getEditorType();

	@Override
	public void write(final ICmdPacker writer) throws SerializeException {
		ChartUtils.write(writer, this);
	}

	@Override
	public void read(final ICmdUnpacker reader) throws SerializeException {
		ChartUtils.read(reader, this);
	}
}
