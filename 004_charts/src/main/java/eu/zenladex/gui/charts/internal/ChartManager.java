/*
 * Keeps the project's charts in a two-way name/chart map, loading every ".chr" file under the
 * CHARTS directory when constructed and tying each registered chart to a file named after it.
 * Chart and series templates come from a ChartFactory; its categories are flattened and
 * de-duplicated on each lookup. Cloning goes through convert, which makes a fresh instance from a
 * template and copies compatible properties; chart clones then rebuild axes and clone each series.
 * Register, rename and remove keep the name map and the inherited file registration in step and
 * fire "charts" and "name" property changes.
 */
package eu.zenladex.gui.charts.internal;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ExportUtils.ExportableModuleData;
import eu.zenladex.block.project.ExportUtils.ExportableModuleData.ExportablePath;
import eu.zenladex.block.project.IProjectManager;
import eu.zenladex.block.project.ProjectBlockExportable;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.application.editors.GuiObjectEditorSupport;
import eu.zenladex.gui.charts.IChart;
import eu.zenladex.gui.charts.IChartManager;
import eu.zenladex.gui.charts.IChartTemplate;
import eu.zenladex.gui.charts.ISeriesTemplate;
import eu.zenladex.gui.charts.library.IChartWithAxis;
import eu.zenladex.gui.charts.library.IChartWithSeries;
import eu.zenladex.gui.charts.library.ITableAxis;
import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.ITableSeriesWithSeries;
import eu.zenladex.gui.charts.library.templates.multiAxis.SingleTableAxis;
import eu.zenladex.gui.charts.library.utils.ATableAxis;
import eu.zenladex.gui.charts.library.utils.ATableGraph;
import eu.zenladex.gui.charts.library.utils.ChartUtils;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.IProjectTableManager;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.FileUtils;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.LambdaUtils;
import eu.zenladex.utils.exceptions.ObjectNotFoundException;
import eu.zenladex.utils.serialize.ICmdCreator;
import eu.zenladex.utils.serialize.ICommand;
import eu.zenladex.utils.serialize.ISerializer;
import eu.zenladex.utils.serialize.SerializeException;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IProgressMonitor;

public class ChartManager extends ProjectBlockExportable implements IChartManager {

	private final File chartDirectory;

	private final ChartFactory factory;

	/**
	 * Name-to-chart map; as a BiMap it holds each chart under at most one name, and putting a
	 * chart already bound to another name throws IllegalArgumentException.
	 */
	private final BiMap<String, Chart> chartsName = HashBiMap.create();

	/**
	 * Inverse view of chartsName, not a copy: removing a chart here also removes its name entry
	 * there.
	 */
	private final BiMap<Chart, String> charts = chartsName.inverse();

	@Inject
	public ChartManager(@Named("eu.zenladex.block.project.location") final File projectDir,
			final ITableManager tableManager,
			@Named("eu.zenladex.block.project.progressMonitor") final IProgressMonitor monitor) {
		this.chartDirectory = new File(projectDir, "CHARTS"); //$NON-NLS-1$
		// Ensures the directory exists before it is listed and before new charts get files in it.
		this.chartDirectory.mkdirs();
		// The factory is handed to the dispose chain, so it is disposed together with this block.
		this.factory = this.chain.addElementToDispose(new ChartFactory());

		final Iterable<File> files = FileUtils.listFilesRecursive(this.chartDirectory, ".chr"); //$NON-NLS-1$
		monitor.beginTask("Opening Chart Block", Iterables.size(files)); //$NON-NLS-1$
		for (final File file : files) {

			// Each file is parsed as "flatbinary" and then deserialized; the result is cast to
			// Chart.
			final ICommand cmd = ICmdCreator.singleton.parseFile(file, "flatbinary", true); //$NON-NLS-1$
			try {
				this.loaded(file, (Chart) ISerializer.singleton.deserialize(cmd));
			} catch (final SerializeException e) {
				ErrorReport.report("The chart '" + file.getName() + "' cannot be de-serialized: skipped"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			monitor.worked(1);
		}
		try {
			// Failing to set up the editor support is reported rather than thrown, so construction
			// still completes with the loaded charts.
			this.chain.addElementToDispose(new GuiObjectEditorSupport(
					"eu.zenladex.gui.charts.editor.ChartEditor", Chart.class, this, "charts")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (final ObjectNotFoundException e) {
			ErrorReport.report(e);
		}
	}

	public ChartFactory getFactory() {
		return this.factory;
	}

	public Set<FactoryCategory> getCategories() {
		return this.factory.getCategories();
	}

	@Override
	public Set<? extends FactoryChartTemplate> getChartTemplates() {
		// Only FactoryChartTemplate entries are kept, and distinct() drops a template listed under
		// several categories.
		return this.factory.getCategories().stream().map(c -> c.getTemplates()).flatMap(Collection::stream)
				.flatMap(LambdaUtils.instanceOf(FactoryChartTemplate.class)).distinct().collect(Collectors.toSet());
	}

	@Override
	public Set<? extends FactorySeriesTemplate> getSeriesTemplates() {
		// Same walk as getChartTemplates, then collects each chart template's series templates,
		// keeping only distinct FactorySeriesTemplate entries.
		return this.factory.getCategories().stream().map(c -> c.getTemplates()).flatMap(Collection::stream)
				.flatMap(LambdaUtils.instanceOf(FactoryChartTemplate.class)).distinct().map(t -> t.getSeriesTemplates())
				.flatMap(Collection::stream).flatMap(LambdaUtils.instanceOf(FactorySeriesTemplate.class)).distinct()
				.collect(Collectors.toSet());
	}

	@Override
	public Set<String> getChartTemplateIDs() {
		return this.factory.getCategories().stream().map(c -> c.getTemplates()).flatMap(Collection::stream)
				.flatMap(LambdaUtils.instanceOf(FactoryChartTemplate.class)).distinct().map(t -> t.getId())
				.collect(Collectors.toSet());
	}

	@Override
	public Set<String> getSeriesTemplateIDs(final IChartTemplate chartTemplate) {
		// The cast means a template of any other IChartTemplate type throws ClassCastException.
		final FactoryChartTemplate template = (FactoryChartTemplate) chartTemplate;
		return template.getSeriesTemplates().stream().flatMap(LambdaUtils.instanceOf(FactorySeriesTemplate.class))
				.distinct().map(t -> t.getId()).collect(Collectors.toSet());
	}

	@Override
	public Optional<FactoryChartTemplate> getChartTemplate(final String id) {
		if (Strings.isNullOrEmpty(id)) {
			return Optional.empty();
		}
		// Matching ignores case, so "Bar" finds a template with id "bar"; the first match in
		// category order wins.
		return this.factory.getCategories().stream().map(c -> c.getTemplates()).flatMap(Collection::stream)
				.flatMap(LambdaUtils.instanceOf(FactoryChartTemplate.class)).distinct()
				.filter(t -> id.toLowerCase().equals(t.getId().toLowerCase())).findFirst();
	}

	@Override
	public Optional<FactoryChartTemplate> getChartTemplate(final Class<? extends IChart> type) {
		if (type == null) {
			return Optional.empty();
		}
		return Optional.ofNullable(this.factory.getChartTemplate(type));
	}

	@Override
	public Optional<FactorySeriesTemplate> getSeriesTemplate(final String id) {
		if (Strings.isNullOrEmpty(id)) {
			return Optional.empty();
		}
		// Optional.of throws NullPointerException if the factory returns null for this id, whereas
		// the class-based overload uses ofNullable and returns empty.
		return Optional.of(this.factory.getSeriesTemplate(id));
	}

	@Override
	public Optional<FactorySeriesTemplate> getSeriesTemplate(final Class<? extends ITableSeries> type) {
		if (type == null) {
			return Optional.empty();
		}
		return Optional.ofNullable(this.factory.getSeriesTemplate(type));
	}

	@Override
	public Chart createNewChart(final IChartTemplate template, final String name) throws Exception {
		// Creates the chart through the template type's no-argument constructor.
		final Chart c = (Chart) template.getType().newInstance();
		final String uniqueName = JavaUtils.getUniqueProgressiveString(name, this.getChartNames());
		// register cleans the name again and may change it; the final name reaches the chart
		// through its "name" property event, not through this return value.
		this.register(uniqueName, c);
		return c;
	}

	public <T extends IChart> T createNewChart(final Class<T> clazz, final String name) throws Exception {
		final FactoryChartTemplate template = this.factory.getChartTemplate(clazz);
		final IChart chart = this.createNewChart(template, name);
		return clazz.cast(chart);
	}

	@Override
	public ITableSeries createNewSeries(final ISeriesTemplate template, final String name) throws Exception {
		final ITableSeries c = (ITableSeries) template.getType().newInstance();
		// Series are only created and named here; unlike charts they are not registered with this
		// manager.
		c.getProperties().setName(name);
		return c;
	}

	public <T extends ITableSeries> T createNewSeries(final Class<T> clazz, final String name) throws Exception {
		final FactorySeriesTemplate template = this.factory.getSeriesTemplate(clazz);
		final ITableSeries series = this.createNewSeries(template, name);
		return clazz.cast(series);
	}

	@SuppressWarnings("unchecked")
	@Override
	public IChart clone(final IChart source) throws Exception {
		Preconditions.checkNotNull(source);
		// convert creates and registers a new chart named after the source plus "_copy", with
		// compatible properties already copied.
		final IChart target = this.convert(source, source.getClass());

		if (source instanceof IChartWithAxis) {
			final IChartWithAxis<ATableAxis, ATableGraph> s = (IChartWithAxis<ATableAxis, ATableGraph>) source;
			final IChartWithAxis<ATableAxis, ATableGraph> t = (IChartWithAxis<ATableAxis, ATableGraph>) target;

			ChartUtils.copyCompatibleProperties(s.getTableGraph(), t.getTableGraph());
			// removes existing axis
			for (final ATableAxis a : ImmutableList.copyOf(t.getAxis())) {
				t.removeAxis(a);
			}
			for (final ATableAxis as : ImmutableList.copyOf(s.getAxis())) {
				final ATableAxis at = t.createAxis();
				ChartUtils.copyCompatibleProperties(as, at);
				// Column names are copied only when both axes are SingleTableAxis, on top of the
				// generic compatible-property copy.
				if ((as instanceof SingleTableAxis) && (at instanceof SingleTableAxis)) {
					((SingleTableAxis) at).setColumnName(((SingleTableAxis) as).getColumnName());
				}
				t.addAxis(at);
			}

		}

		if (source instanceof IChartWithSeries) {
			final IChartWithSeries<ITableSeries> s = (IChartWithSeries<ITableSeries>) source;
			final IChartWithSeries<ITableSeries> t = (IChartWithSeries<ITableSeries>) target;

			for (final ITableSeries ss : s.getSeries()) {
				// The series clone comes back named with "_copy", so the next line restores the
				// source series name.
				final ITableSeries st = this.clone(ss);
				st.getProperties().setName(ss.getProperties().getName());
				t.addSeries(st);
			}

			return target;
		}

		return target;
	}

	@Override
	public IChart convert(final IChart source, final Class<? extends IChart> type) throws Exception {
		Preconditions.checkNotNull(source);
		Preconditions.checkNotNull(type);

		// For example a source named "sales" gives a new chart requested as "sales_copy"; register
		// makes that unique if it is already taken.
		final IChart target = this.createNewChart(type, source.getName() + "_copy"); //$NON-NLS-1$
		ChartUtils.copyCompatibleProperties(source.getProperties_2(), target.getProperties_2());
		return target;
	}

	@Override
	public ITableSeries clone(final ITableSeries source) throws Exception {
		Preconditions.checkNotNull(source);
		return this.convert(source, source.getClass());
	}

	@Override
	public ITableSeries convert(final ITableSeries source, final Class<? extends ITableSeries> type) throws Exception {
		Preconditions.checkNotNull(source);
		Preconditions.checkNotNull(type);

		// The series starts with the source name, which gets the "_copy" suffix after properties
		// are copied, so the suffix is not overwritten by the copy.
		final ITableSeries target = this.createNewSeries(type, source.getProperties().getName());
		ChartUtils.copyCompatibleProperties(source, target);
		target.getProperties().setName(source.getProperties().getName() + "_copy"); //$NON-NLS-1$

		final List<String> targetMandatoryProperties = target.listMandatoryProperties();
		final List<String> sourceMandatoryProperties = source.listMandatoryProperties();

		final List<String> targetOptionalProperties = target.listOptionalProperties();
		final List<String> sourceOptionalProperties = source.listOptionalProperties();

		// Reconciles differing property counts: if the target has more mandatory properties, its
		// extra ones are filled from the source's optional ones in order. Example: source
		// mandatory [a], optional [b, c]; target mandatory [x, y, z]; i=1, j=0 puts b's value in
		// y; i=2, j=1 puts c's value in z. With equal counts neither loop runs.
		if (targetMandatoryProperties.size() >= sourceMandatoryProperties.size()) {
			for (int i = sourceMandatoryProperties.size(); i < targetMandatoryProperties.size(); i++) {
				final int j = i - sourceMandatoryProperties.size();
				if (j < sourceOptionalProperties.size()) {
					final String targetProp = targetMandatoryProperties.get(i);
					final String sourceProp = sourceOptionalProperties.get(j);
					final String replacement = ChartUtils.getPropertyValue(source, sourceProp);
					// When the target also has a property named like the source optional one, it
					// is cleared so the moved value is not held twice.
					if (ChartUtils.hasProperty(target, sourceProp)) {
						ChartUtils.setPropertyValue(target, sourceProp, null);
					}
					ChartUtils.setPropertyValue(target, targetProp, replacement);
				}
			}
			return target;
		} else {

			// The target has fewer mandatory properties: the source's extra mandatory values go
			// into the target's optional slots. Example: source mandatory [a, b, c], target
			// mandatory [x], optional [o]; i=1, j=0 puts b's value in o; i=2, j=1 is out of range
			// and c is dropped.
			for (int i = targetMandatoryProperties.size(); i < sourceMandatoryProperties.size(); i++) {
				final int j = i - targetMandatoryProperties.size();
				if (j < targetOptionalProperties.size()) {
					final String targetProp = targetOptionalProperties.get(j);
					final String sourceProp = sourceMandatoryProperties.get(i);
					final String replacement = ChartUtils.getPropertyValue(source, sourceProp);

					ChartUtils.setPropertyValue(target, targetProp, replacement);
				}
			}

			return target;
		}
	}

	@Override
	public boolean remove(final IChart chart) {

		// Only charts held by this manager are disposed and unregistered; any other chart returns
		// false untouched.
		if (this.charts.containsKey(chart)) {

			if (chart instanceof IChartWithSeries) {
				final IChartWithSeries<ITableSeries> iChartWithSeries = (IChartWithSeries<ITableSeries>) chart;

				for (final ITableSeries s : iChartWithSeries.getSeries()) {

					// Nested series are disposed before the series that holds them.
					if (s instanceof ITableSeriesWithSeries) {
						@SuppressWarnings("unchecked")
						final ITableSeriesWithSeries<ITableSeries> iTableSeriesWithSeries = (ITableSeriesWithSeries<ITableSeries>) s;
						for (final ITableSeries ss : iTableSeriesWithSeries.getSeries()) {
							ss.dispose();
						}
					}

					s.dispose();
				}
			}

			if (chart instanceof IChartWithAxis) {
				final IChartWithAxis<ITableAxis, ?> iChartWithAxis = (IChartWithAxis<ITableAxis, ?>) chart;
				for (final ITableAxis a : iChartWithAxis.getAxis()) {
					a.dispose();
				}
				// The chart itself is disposed here only when it has axes.
				iChartWithAxis.dispose();
			}

			this.unregister(chart);
			return true;
		}

		return false;
	}

	/**
	 * Used for charts read from disk: the name is the file name without extension, taken as is,
	 * without the cleaning and uniqueness step that register applies.
	 */
	public void loaded(final File file, final Chart chart) {
		this.register(file, chart);
		final String name = FileUtils.getNameWithoutExtension(file);
		this.chartsName.put(name, chart);
		chart.setManager(this);
		chart.firePropertyChange("name", null, name); //$NON-NLS-1$
		// Called after the name event, once the chart is bound to its file and manager.
		chart.saved();
	}

	@Override
	public Set<String> getChartNames() {
		// An unmodifiable view, so callers see later registrations but cannot change the map.
		return Collections.unmodifiableSet(this.chartsName.keySet());
	}

	@Override
	public Set<? extends Chart> getCharts() {
		return Collections.unmodifiableSet(this.charts.keySet());
	}

	@Override
	public Chart getGuiElement(final String key) {
		return this.getChartByName(key);
	}

	@Override
	public Chart getChartByName(final String name) {
		return this.chartsName.get(name);
	}

	@Override
	public String getNameByChart(final IChart chart) {
		return this.charts.get(chart);
	}

	public String register(final String name, final IChart ichart) {
		// Snapshot of the chart set, sent as the old value of the "charts" event.
		final ImmutableSet<? extends Chart> before = ImmutableSet.copyOf(this.getCharts());
		final Chart chart = (Chart) ichart;

		final String cleanName = JavaUtils.fixComposedName(name, "chart"); //$NON-NLS-1$
		// The name is cleaned, then made unique against existing names, so the file "<name>.chr"
		// never collides with another chart's file.
		final String uniqueName = JavaUtils.getUniqueProgressiveString(cleanName, this.getChartNames());
		this.chartsName.put(uniqueName, chart);
		this.add(new File(this.chartDirectory, uniqueName + ".chr"), chart); //$NON-NLS-1$
		chart.setManager(this);
		this.firePropertyChange("charts", before, this.getCharts()); //$NON-NLS-1$
		chart.firePropertyChange("name", null, uniqueName); //$NON-NLS-1$
		return uniqueName;
	}

	@Override
	public boolean renameChart(final IChart ichart, final String newName) {
		final Chart chart = (Chart) ichart;

		// Invalid names, names already in use and charts not held here all return false with no
		// change made.
		if (!JavaUtils.nameValidator.matcher(newName).matches()) {
			return false;
		}
		if (this.chartsName.containsKey(newName)) {
			return false;
		}
		if (!this.charts.containsKey(chart)) {
			return false;
		}
		// Removing through the inverse drops the old name entry; removed and add then move the
		// chart's file registration from the old name to the new one.
		final String oldName = this.charts.remove(chart);
		this.removed(chart);
		this.chartsName.put(newName, chart);
		this.add(new File(this.chartDirectory, newName + ".chr"), chart); //$NON-NLS-1$
		chart.firePropertyChange("name", oldName, newName); //$NON-NLS-1$
		return true;
	}

	private void unregister(final IChart ichart) {
		final ImmutableSet<? extends Chart> before = ImmutableSet.copyOf(this.getCharts());
		final Chart chart = (Chart) ichart;

		// Removing through the inverse also drops the name key, and the event reports the old name
		// going to null.
		final String oldName = this.charts.remove(chart);
		this.removed(chart);
		this.firePropertyChange("charts", before, this.getCharts()); //$NON-NLS-1$
		chart.firePropertyChange("name", oldName, null); //$NON-NLS-1$
	}

	/**
	 * Returned by getBlockPriority.
	 */
	private final int priority = 100;

	/**
	 * Declares one module key, "/tablescharts", exported by default, whose export covers the
	 * TABLES, CHARTS and IMAGES paths.
	 */
	private final ImmutableMap<String, ExportableModuleData> keyToData = ImmutableMap
			.<String, ExportableModuleData> builder()
			.put("/tablescharts", //$NON-NLS-1$
					new ExportableModuleData("Tables and Charts", //$NON-NLS-1$
							true, new ExportablePath("TABLES"), new ExportablePath("CHARTS"), new ExportablePath( //$NON-NLS-1$ //$NON-NLS-2$
									true, "IMAGES"))) //$NON-NLS-1$
			.build();

	public String getModuleName(final String blockKey) {
		final ExportableModuleData exportableModuleData = this.keyToData.get(blockKey);
		// An unknown key is reported and gives null.
		if (exportableModuleData == null) {
			ErrorReport.report("key not in the table"); //$NON-NLS-1$
			return null;
		}
		return exportableModuleData.getName();
	}

	public boolean isExportableByDefault(final String blockKey) {
		final ExportableModuleData exportableModuleData = this.keyToData.get(blockKey);
		// An unknown key is reported and gives false.
		if (exportableModuleData == null) {
			ErrorReport.report("key not in the table"); //$NON-NLS-1$
			return false;
		}
		return exportableModuleData.isExportableByDefault();
	}

	public int getBlockPriority() {
		return this.priority;
	}

	@Override
	public ImmutableSet<String> getModuleKeys() {
		return this.keyToData.keySet();
	}

	protected ExportableModuleData getModuleData(final String blockKey) {
		return this.keyToData.get(blockKey);
	}

	@Override
	public void export(final String blockKey, final File destinationBaseDir, final IProgressMonitor monitor)
			throws IOException {
		// The inherited export runs first; tables are then exported one by one through the table
		// manager.
		super.export(blockKey, destinationBaseDir, monitor);

		// do specific tables copy
		final File originBaseDir = IProjectManager.getInstance().getProject().getProjectDirectory();
		try {
			// If no table manager block is found the error is reported, and the export already
			// done by the superclass is kept.
			final IProjectTableManager tableManager = ProjectUtils.getBlock(IProjectTableManager.class);
			for (final IGuiTable table : tableManager.getTables()) {
				tableManager.exportTable(table, originBaseDir, destinationBaseDir);
			}
		} catch (final BlockNotFoundException e) {
			ErrorReport.report("Unable to export tables: ProjectTableManager not found", e); //$NON-NLS-1$
		}
	}
}
