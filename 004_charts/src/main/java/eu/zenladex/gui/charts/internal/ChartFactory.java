/*
 * Builds immutable registries of series templates, chart templates and categories from the entries
 * of one Eclipse extension point, then answers lookups by id or by class. The constructor reads
 * the registry in three passes whose order matters: series first, so each chart template can
 * collect the series that name it in "templ" children; chart templates next, so each category can
 * collect the templates that name it in "cat" children; categories last. Every created template
 * and category joins a disposable chain that dispose releases. Lookup misses are reported through
 * ErrorReport and return null.
 */
package eu.zenladex.gui.charts.internal;

import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;

import eu.zenladex.gui.charts.IChart;
import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.ObjectReferenceNullable;

import java.util.Collection;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.Bundle;

public class ChartFactory implements IDisposable {
	public static final String CHART_EXTENSION_POINT = "eu.zenladex.nexus.gui.chart";
	
	/**
	 * Id of the first chart template accepted by the constructor; getChartTemplate(String) falls
	 * back to it for a null or empty id, and it stays empty when no template was accepted.
	 */
	private final ObjectReferenceNullable<String> defaultChartTemplate = new ObjectReferenceNullable<>();
	
	private final ImmutableSortedSet<FactoryCategory> categories;
	private final ImmutableMap<String, FactoryChartTemplate> chartTemplates;
	private final ImmutableMap<Class<? extends Chart>, FactoryChartTemplate> chartTemplatesByClass;
	private final ImmutableMap<String, FactorySeriesTemplate> seriesTemplates;
	private final ImmutableMap<Class<? extends ITableSeries>, FactorySeriesTemplate> seriesTemplatesByClass;
	
	// for dispose method
	private final IDisposableChain chain = new IDisposableChain.Impl();
	
	/**
	 * Package-private and doing all registry work here, so every map and set is complete and
	 * immutable once construction returns.
	 */
	ChartFactory() {
		// processing series definitions
		ImmutableMap.Builder<String, FactorySeriesTemplate> seriesBuilder = ImmutableMap.builder();
		
		// Maps a chart template id to the series that list it; a series naming two templates is
		// stored under both, and a repeated id on one series is stored once.
		Multimap<String, FactorySeriesTemplate> seriesByTemplateId = HashMultimap.create();
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(CHART_EXTENSION_POINT)) {
			if (!"series".equals(element.getName()))
				continue;
			String pluginId = element.getContributor().getName();
			
			String seriesId = element.getAttribute("id");
			String name = element.getAttribute("name");
			String iconName = element.getAttribute("icon");
			String typeName = element.getAttribute("type");
			
			// Entries lacking id, name or type are skipped without a report, while a missing icon
			// only leaves the icon null.
			if ((seriesId == null) || (name == null) || (typeName == null))
				continue;
			
			ImageDescriptor icon = null;
			if (iconName != null)
				icon = SwtUtils.getImageDescriptor("platform:/plugin/" + pluginId + "/" + iconName);
			
			final Class<?> typeRaw;
			// The class is loaded through the contributing bundle so that the contributor's own
			// class loader resolves it; a missing class is reported and that entry skipped.
			try {
				Bundle bundle = Platform.getBundle(pluginId);
				typeRaw = bundle.loadClass(typeName);
			} catch (ClassNotFoundException ex) {
				ErrorReport.report(ex);
				continue;
			}
			// A loaded class that does not implement ITableSeries is dropped without a report.
			if (ITableSeries.class.isAssignableFrom(typeRaw)) {
				@SuppressWarnings("unchecked")
				final Class<? extends ITableSeries> type = (Class<? extends ITableSeries>) typeRaw;
				
				FactorySeriesTemplate series = new FactorySeriesTemplate(seriesId, name, icon, type);
				this.chain.addElementToDispose(series);
				
				seriesBuilder.put(series.getId(), series);
				
				for (IConfigurationElement child : element.getChildren("templ")) {
					String id = child.getAttribute("id");
					seriesByTemplateId.put(id, series);
				}
			}
		}
		
		// ImmutableMap's builder throws IllegalArgumentException if two series share an id, which
		// aborts the whole constructor.
		this.seriesTemplates = seriesBuilder.build();
		// Maps.uniqueIndex likewise throws if two series declare the same class, so each series
		// class maps to exactly one template.
		this.seriesTemplatesByClass = ImmutableMap.copyOf(Maps.uniqueIndex(
				this.seriesTemplates.values(),
				new Function<FactorySeriesTemplate, Class<? extends ITableSeries>>() {
					@Override
					public Class<? extends ITableSeries> apply(FactorySeriesTemplate s) {
						return s.getType();}
				}
			));
		
		// processing chart templates
		ImmutableMap.Builder<String, FactoryChartTemplate> templatesBuilder = ImmutableMap.builder();
		
		Multimap<String, FactoryChartTemplate> templatesByCategoryId = HashMultimap.create();
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(CHART_EXTENSION_POINT)) {
			if (!"template".equals(element.getName()))
				continue;
			String pluginId = element.getContributor().getName();
			
			String templateId = element.getAttribute("id");
			String name = element.getAttribute("name");
			String iconName = element.getAttribute("icon");
			String typeName = element.getAttribute("type");
			
			if ((templateId == null) || (name == null) || (typeName == null))
				continue;
			
			ImageDescriptor icon = null;
			if (iconName != null)
				icon = SwtUtils.getImageDescriptor("platform:/plugin/" + pluginId + "/" + iconName);
			
			final Class<?> typeRaw;
			try {
				Bundle bundle = Platform.getBundle(pluginId);
				typeRaw = bundle.loadClass(typeName);
			} catch (ClassNotFoundException ex) {
				ErrorReport.report(ex);
				continue;
			}
			if (Chart.class.isAssignableFrom(typeRaw)) {
				@SuppressWarnings("unchecked")
				final Class<? extends Chart> type = (Class<? extends Chart>) typeRaw;
				
				// collecting default series
				Collection<FactorySeriesTemplate> series = seriesByTemplateId.get(templateId);
				
				FactoryChartTemplate template = new FactoryChartTemplate(templateId, name, icon, type, ImmutableSortedSet.copyOf(series));
				this.chain.addElementToDispose(template);
				
				templatesBuilder.put(template.getId(), template);
				
				for (IConfigurationElement child : element.getChildren("cat")) {
					String id = child.getAttribute("id");
					templatesByCategoryId.put(id, template);
				}
				
				// define as default, if it's not defined
				if (!this.defaultChartTemplate.isPresent())
					this.defaultChartTemplate.setValue(template.getId());
			}
		}
		
		this.chartTemplates = templatesBuilder.build();
		this.chartTemplatesByClass = ImmutableMap.copyOf(Maps.uniqueIndex(
				this.chartTemplates.values(),
				new Function<FactoryChartTemplate, Class<? extends Chart>>() {
					@Override
					public Class<? extends Chart> apply(FactoryChartTemplate t) {
						return t.getType();}
				}
			));
		
		// processing categories
		ImmutableSortedSet.Builder<FactoryCategory> categoryBuilder = ImmutableSortedSet.naturalOrder();
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(CHART_EXTENSION_POINT)) {
			if (!"category".equals(element.getName()))
				continue;
			String pluginId = element.getContributor().getName();
			
			String id = element.getAttribute("id");
			String name = element.getAttribute("name");
			String iconName = element.getAttribute("icon");
			
			if ((id == null) || (name == null))
				continue;
			
			Collection<FactoryChartTemplate> templates = templatesByCategoryId.get(id);
			// A category that no accepted template lists is skipped, so the category set never
			// holds an empty category.
			if (templates.isEmpty())
				continue;
			
			ImageDescriptor icon = null;
			if (iconName != null)
				icon = SwtUtils.getImageDescriptor("platform:/plugin/" + pluginId + "/" + iconName);
			
			// The category keeps its name, icon and templates but not its id, which served only to
			// match "cat" children.
			FactoryCategory category = new FactoryCategory(name, icon, ImmutableSortedSet.copyOf(templates));
			this.chain.addElementToDispose(category);
			
			// The sorted set orders categories by their natural ordering, and one that compares
			// equal to an added category is ignored.
			categoryBuilder.add(category);
		}
		
		this.categories = categoryBuilder.build();
	}
	
	ImmutableSortedSet<FactoryCategory> getCategories() {
		return this.categories;
	}
	
	/**
	 * A null or empty id resolves to the default template; with no default, the lookup misses and
	 * is reported with a null id.
	 */
	FactoryChartTemplate getChartTemplate(String id) {
		if (Strings.isNullOrEmpty(id))
			id = this.defaultChartTemplate.getValue();
		
		FactoryChartTemplate template = this.chartTemplates.get(id);
		if (template != null)
			return template;
		
		ErrorReport.report("Cannot find chart template with ID: " + id);
		return null;
	}
	
	/**
	 * Matches the exact class registered for a template, so a subclass or the interface itself is
	 * not found and null is returned.
	 */
	FactoryChartTemplate getChartTemplate(Class<? extends IChart> type) {
		FactoryChartTemplate template = this.chartTemplatesByClass.get(type);
		if (template != null)
			return template;
		
		ErrorReport.report("Cannot find chart template with type: " + type);
		return null;
	}
	
	FactorySeriesTemplate getSeriesTemplate(String id) {
		// Unlike the chart lookup there is no default series, so an empty id returns null without
		// a report.
		if (Strings.isNullOrEmpty(id))
			return null;
		
		FactorySeriesTemplate template = this.seriesTemplates.get(id);
		if (template != null)
			return template;
		
		ErrorReport.report("Cannot find series template with ID: " + id);
		return null;
	}
	
	FactorySeriesTemplate getSeriesTemplate(Class<? extends ITableSeries> type) {
		FactorySeriesTemplate template = this.seriesTemplatesByClass.get(type);
		if (template != null)
			return template;
		
		ErrorReport.report("Cannot find series template with type: " + type);
		return null;
	}
	
	/**
	 * Releases every template and category the constructor added to the chain; the lookup maps
	 * still reference them afterwards.
	 */
	@Override
	public void dispose() {
		this.chain.dispose();
	}
}
