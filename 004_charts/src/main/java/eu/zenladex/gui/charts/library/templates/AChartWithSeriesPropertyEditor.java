/*
 * Builds the series editing panel of a chart property editor. A tree on the left shows the chart's
 * series and sub-series, and Data and Aspect tabs on the right edit the selected one; the two
 * sides sit in a sash. The tree's single selection is the shared observable: the toolbar buttons,
 * the context menu and both tabs read it, and the tab contents are thrown away and rebuilt each
 * time it changes. New, cloned, converted and sub-series are made through the chart manager,
 * styled against the series already in the chart, added to the chart and then selected in the
 * tree. A nested DomainChecker records the column type each series uses and puts a warning on the
 * wizard page when those types differ.
 */
package eu.zenladex.gui.charts.library.templates;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.application.editors.MenuDropDownAction;
import eu.zenladex.gui.application.editors.MenuDropDownToolItem;
import eu.zenladex.gui.charts.IChartManager;
import eu.zenladex.gui.charts.ISeriesTemplate;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.internal.ChartManager;
import eu.zenladex.gui.charts.internal.FactoryChartTemplate;
import eu.zenladex.gui.charts.internal.FactorySeriesTemplate;
import eu.zenladex.gui.charts.internal.ImportSeriesToolItem;
import eu.zenladex.gui.charts.library.IChartWithSeries;
import eu.zenladex.gui.charts.library.IChartWithSubSeries;
import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.ITableSeriesEditable;
import eu.zenladex.gui.charts.library.ITableSeriesWithSeries;
import eu.zenladex.gui.charts.library.ITableSubSeries;
import eu.zenladex.gui.charts.library.IWithSeries;
import eu.zenladex.gui.charts.library.series.ATableSeries;
import eu.zenladex.gui.charts.library.utils.SeriesStyler;
import eu.zenladex.gui.plot.ISeriesEditable;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.SeriesPart;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The chart passed in must implement IChartWithSeries. getColumnForDomainCheck, editSeries and
 * initializeSubSeries are the hooks subclasses override for chart-specific behaviour.
 */
public abstract class AChartWithSeriesPropertyEditor extends AChartPropertyEditor {
	/**
	 * Looked up once in the constructor and handed to each series data editor so it can resolve
	 * tables.
	 */
	protected ITableManager tableManager;
	/**
	 * Resolves series templates by class or by id, and creates, clones and converts series; every
	 * add, clone and convert path in this class goes through it.
	 */
	ChartManager chartManager;
	/**
	 * Series templates registered for this chart's class. The menus split them into top-level and
	 * sub-series types by whether the template type is assignable to ITableSubSeries.
	 */
	Set<FactorySeriesTemplate> factories;

	/**
	 * Detail composite currently shown in the Data tab; paintSeriesData disposes it and replaces
	 * it on each repaint.
	 */
	private Composite seriesDataDetailComposite;
	/**
	 * Same role for the Aspect tab, managed by paintSeriesAspect.
	 */
	private Composite seriesAspectDetailComposite;

	public AChartWithSeriesPropertyEditor(Chart chart) {
		super(chart);
		// Guava's check throws IllegalArgumentException for a chart without series before any
		// block lookup; the many casts of chart to IChartWithSeries below rely on it.
		Preconditions.checkArgument(chart instanceof IChartWithSeries);

		try {
			tableManager = ProjectUtils.getBlock( ITableManager.class );
			chartManager = ProjectUtils.getBlock( IChartManager.class, ChartManager.class );
			// The chart's class must have a registered chart template, otherwise orElseThrow
			// raises IllegalStateException, which the BlockNotFoundException handler below does
			// not catch.
			Optional<FactoryChartTemplate> template = chartManager.getChartTemplate( chart.getClass() );
			factories = template.orElseThrow( IllegalStateException::new ).getSeriesTemplates();
		} catch( BlockNotFoundException e ) {
			// A missing block is reported rather than rethrown, so construction still completes.
			ErrorReport.report( e );
		}
	}

	// PUBLIC METHODS
	public Composite createSeriesEditor( final Composite parent, final WizardPage page ) {
		return createSeriesEditor( parent, page, null );
	}

	/**
	 * Creates the shared infrastructure for one editor instance: a disposable chain, a binding
	 * context, a resource manager and a domain checker. Every widget built below uses these, and
	 * domain warnings go to the given page.
	 */
	public Composite createSeriesEditor( final Composite parent, final WizardPage page, final SeriesPart part ) {
		// Resources made for this editor are attached to this chain, which is created for the
		// parent composite.
		IDisposableChain chain = SwtUtils.createDisposableChain( parent );
		DataBindingContext bindingContext = createBindingContext( chain );
		// Registered on the chain, so its graphics resources are released together with the rest
		// of the editor.
		ResourceManager resMgr = chain.addElementToDispose( new ResourceManager( parent.getDisplay() ) );
		// One checker per editor; it writes its warnings to the page passed in.
		DomainChecker domainChecker = new DomainChecker( page );

		return editSeriesEditorInner( chain, bindingContext, parent, part, resMgr, domainChecker );
	}


	// INTERNAL METHODS : PARTS EDITING
	private Composite editSeriesEditorInner( final IDisposableChain chain, final DataBindingContext bindingContext,
			final Composite parent, final SeriesPart part, final ResourceManager resMgr,
			final DomainChecker domainChecker ) {

		SashForm sashForm = new SashForm( parent, SWT.NONE );
		// The tree is built first because its selection observable must exist before the tabs
		// subscribe to it; showSeries also selects the first series, so the tabs open on it.
		final IObservableValue selection = showSeries( chain, bindingContext, sashForm, true, domainChecker );

		TabFolder tabFolder = new TabFolder( sashForm, SWT.NONE );
		editSeries( resMgr, tabFolder, bindingContext, selection, domainChecker, part );

		// Splits the width 2:5 between the tree side and the tabs; for example, a 700 px sash
		// gives 200 px to the tree and 500 px to the tabs.
		sashForm.setWeights( new int[] { 2, 5 } );

		return sashForm;
	}

	// INTERNAL METHODS : SERIES VIEWER & TABS EDITING
	/**
	 * Shows the series as TreeViewer.
	 */
	protected IObservableValue showSeries( final IDisposableChain chain, final DataBindingContext bindingContext,
			final SashForm sashForm, final boolean allowEdit, final DomainChecker domainChecker ) {
		// Returns the tree's single-selection observable, which drives the tabs. With allowEdit
		// false the tree goes straight into the sash and no toolbars are built; the context menu
		// is attached either way.
		final Composite main;

		// With editing on, a three-column grid holds the tree across two columns and two rows, the
		// move-up and move-down toolbars in the third column, and the add and delete toolbars in
		// the row below.
		if( allowEdit ) {
			main = new Composite( sashForm, SWT.NONE );
			GridLayout layout = new GridLayout( 3, false );
			layout.verticalSpacing = 0;
			layout.marginHeight = 0;
			layout.marginTop = 5;
			layout.marginBottom = 5;
			main.setLayout( layout );
		} else
			main = sashForm;

		// Holds the tree parent of the selected element. The move, delete and add-sub logic use it
		// to find which series list holds a selected sub-series.
		final IObservableValue treeParentSelection = new WritableValue();
		final TreeViewer tree = new TreeViewer( main, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION );
		// Spans two columns and two rows, which leaves the third column for the up and down
		// toolbars.
		tree.getControl().setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true, 2, 2 ) );

		// Each element's children come from its "series" bean property, so the chart's top-level
		// series and a series' sub-series both appear as tree children.
		final ObservableListTreeContentProvider contentProvider = new ObservableListTreeContentProvider(
				BeansObservables.listFactory( "series", ITableSeries.class ), null );

		tree.setContentProvider( contentProvider );
		// Labels observe properties.name on every known element, so renaming a series updates its
		// tree row.
		tree.setLabelProvider(
				new ObservableMapLabelProvider( BeansObservables.observeMap( contentProvider.getKnownElements(),
						"properties.name" ) ) {
					@Override
					public Image getImage( final Object element ) {
						ITableSeries series = ( ITableSeries )element;
						// The icon comes from the series' registered template; a series class with
						// no template throws IllegalStateException while the tree paints.
						ISeriesTemplate t = chartManager.getSeriesTemplate( series.getClass() )
								.orElseThrow( IllegalStateException::new );
						return t.getIcon();
					}
				} );
		// The chart is the input, so its series list supplies the top-level rows.
		tree.setInput( chart );

		List<?> series = ( ( IChartWithSeries<?> )chart ).getSeries();
		// Seeds the domain checker with each top-level series only; sub-series are not added here.
		// The cast requires every top-level series to be an ATableSeries.
		for( Object s : series )
			domainChecker.update( ( ATableSeries )s );

		final IViewerObservableValue treeSelection = ViewersObservables.observeSingleSelection( tree );
		// Keeps treeParentSelection in step with the tree: each selection change stores the
		// element the content provider records as the parent of the newly selected one.
		treeSelection.addValueChangeListener( new IValueChangeListener() {
			public void handleValueChange( final ValueChangeEvent event ) {
				Object element = treeSelection.getValue();
				Object parent = contentProvider.getParent( element );
				treeParentSelection.setValue( parent );
			}
		} );

		// Select the first series
		if( !series.isEmpty() )
			tree.setSelection( new StructuredSelection( series.get( 0 ) ) );

		// The delete and add-sub actions are built once and reused every time the menu shows; only
		// the move and clone actions are rebuilt.
		Map<String, IAction> actions = createStaticActions( tree, treeSelection, treeParentSelection, domainChecker );

		MenuManager menuManager = new MenuManager();
		// The menu is emptied before each showing and refilled by the listener, so its items and
		// enabled states match the selection at that moment.
		menuManager.setRemoveAllWhenShown( true );
		menuManager.addMenuListener( new IMenuListener() {
			public void menuAboutToShow( final IMenuManager manager ) {
				Action dynamicMoveUpAction =
						createDynamicMoveUpAction( tree, treeSelection, treeParentSelection );
				Action dynamicMoveDownAction =
						createDynamicMoveDownAction( tree, treeSelection, treeParentSelection );
				// Top-level branch: clone, optional add-sub, then move up and down against the
				// chart's series list. With three series and the middle one (index 1) selected, up
				// is 1 > 0 and down is 1 < 2, so both are enabled; selecting index 2 disables
				// down.
				if( !( treeSelection.getValue() instanceof ITableSubSeries ) ) {
					if( treeSelection.getValue() != null )
						manager.add( createDynamicCloneAction( tree, treeSelection ) );
					if( chart instanceof IChartWithSubSeries && treeSelection.getValue() instanceof ITableSeriesWithSeries ) {
						manager.add( actions.get( ACTION_ADDSUB ) );
					}
					manager.add( new Separator() );
					manager.add( dynamicMoveUpAction );
					dynamicMoveUpAction.setEnabled( series.indexOf( treeSelection.getValue() ) > 0 );
					manager.add( dynamicMoveDownAction );
					dynamicMoveDownAction.setEnabled( series.indexOf( treeSelection.getValue() ) < series.size() - 1 );
				} else {
					// Sub-series branch: positions are checked against the parent's sub-series
					// list taken from treeParentSelection, and clone and add-sub are not offered.
					List<?> subseries = ( ( ITableSeriesWithSeries<?> )treeParentSelection.getValue() ).getSeries();
					manager.add( new Separator() );
					manager.add( dynamicMoveUpAction );
					dynamicMoveUpAction.setEnabled( subseries.indexOf( treeSelection.getValue() ) > 0 );
					manager.add( dynamicMoveDownAction );
					dynamicMoveDownAction.setEnabled( subseries.indexOf( treeSelection.getValue() ) < subseries
							.size() - 1 );
				}
				manager.add( new Separator() );
				// Delete is appended in both branches.
				manager.add( actions.get( ACTION_DELETE ) );
			}
		} );
		Menu menu = menuManager.createContextMenu( tree.getControl() );
		tree.getControl().setMenu( menu );

		if( allowEdit ) {
			// Creates column of buttons
			ToolBar moveUpActions = new ToolBar( main, SWT.NONE );
			// The move-up toolbar fills the third column beside the tree's first row.
			GridData layoutData = new GridData( SWT.FILL, SWT.FILL, false, false );
			moveUpActions.setLayoutData( layoutData );
			GridLayout layout = new GridLayout( 1, false );
			moveUpActions.setLayout( layout );

			ToolItem moveUp = new ToolItem( moveUpActions, SWT.NONE );
			moveUp.setImage( ImgIChart.MOVE_UP.getImage() );
			moveUp.setToolTipText( "Move Series Up" );

			// Enabled only while the selection is not first in the "series" list of its tree
			// parent. Observing through treeParentSelection lets the same binding follow both
			// top-level and sub-series lists.
			bindingContext.bindValue( WidgetProperties.enabled().observe( moveUp ),
					DataBindingUtils.observeSelectionNotFirst( chain, treeSelection,
							BeansObservables.observeDetailList( treeParentSelection, "series", null ) ) );
			moveUp.addSelectionListener( new SelectionAdapter() {
				// Generic helper that lets the raw casts in widgetSelected satisfy IWithSeries<T>.
				private <T extends ITableSeries> void moveSeriesUp( final IWithSeries<T> container, final T series ) {
					container.moveSeriesUp( series );
				}

				@Override
				public void widgetSelected( final SelectionEvent e ) {
					// A sub-series moves inside its parent series; a top-level series moves inside
					// the chart.
					if( treeSelection.getValue() instanceof ITableSubSeries )
						moveSeriesUp( ( ITableSeriesWithSeries )treeParentSelection.getValue(),
								( ITableSeries )treeSelection.getValue() );
					else {
						ITableSeries oldSelection = ( ITableSeries )treeSelection.getValue();
						moveSeriesUp( ( IChartWithSeries )chart, ( ITableSeries )treeSelection.getValue() );
						// Selects the moved series again so it stays selected after the reorder.
						tree.setSelection( new StructuredSelection( oldSelection ) );
					};
				}
			} );

			// Sits below the move-up toolbar in the third column, 5 px lower.
			ToolBar moveDownActions = new ToolBar( main, SWT.NONE );
			layoutData = new GridData( SWT.FILL, SWT.FILL, false, false );
			layoutData.verticalIndent = 5;
			moveDownActions.setLayoutData( layoutData );
			layout = new GridLayout( 5, false );
			moveDownActions.setLayout( layout );

			ToolItem moveDown = new ToolItem( moveDownActions, SWT.NONE );
			moveDown.setImage( ImgIChart.MOVE_DOWN.getImage() );
			moveDown.setToolTipText( "Move Series Down" );

			// Mirror of the move-up binding: enabled unless the selection is last in its parent's
			// list.
			bindingContext.bindValue( WidgetProperties.enabled().observe( moveDown ),
					DataBindingUtils.observeSelectionNotLast( chain, treeSelection,
							BeansObservables.observeDetailList( treeParentSelection, "series", null ) ) );
			moveDown.addSelectionListener( new SelectionAdapter() {
				private <T extends ITableSeries> void moveSeriesDown( final IWithSeries<T> container, final T series ) {
					container.moveSeriesDown( series );
				}

				@Override
				public void widgetSelected( final SelectionEvent e ) {
					if( treeSelection.getValue() instanceof ITableSubSeries )
						moveSeriesDown( ( ITableSeriesWithSeries )treeParentSelection.getValue(),
								( ITableSeries )treeSelection.getValue() );
					else
						moveSeriesDown( ( IChartWithSeries )chart, ( ITableSeries )treeSelection.getValue() );
				}
			} );

			// Add Buttons
			ToolBar mainLeftActions = new ToolBar( main, SWT.NONE );
			// The left toolbar holds the add, clone-as, add-sub and import items, in the row under
			// the tree.
			layoutData = new GridData( SWT.LEFT, SWT.CENTER, false, false, 1, 1 );
			layoutData.verticalIndent = 5;
			mainLeftActions.setLayoutData( layoutData );
			layout = new GridLayout( 2, false );
			layout.marginHeight = 0;
			mainLeftActions.setLayout( layout );

			// Add-series drop-down. Each menu item carries its template id as widget data, and the
			// listener hands that id to createSeries and selects the result.
			new MenuDropDownToolItem( mainLeftActions ) {
				private final SelectionListener selectionListener = new SelectionAdapter() {
					@Override
					public void widgetSelected( final SelectionEvent e ) {
						String seriesType = ( String )e.widget.getData();
						ITableSeries s = createSeries( seriesType );
						if( s != null )
							tree.setSelection( new StructuredSelection( s ) );
					}
				};

				@Override
				protected void handleClickEvent( final Event e ) {
					// A click on the button itself also calls showMenu, so the user always picks a
					// type.
					showMenu();
				}

				@Override
				protected void afterCreate() {
					setImage( ImgIChart.SERIES_ADD.getImage() );
					setToolTipText( "Add New Series" );
				}

				@Override
				protected void fillMenu( final Menu menuToFill ) {
					for( FactorySeriesTemplate template : factories ) {
						// Sub-series templates are left out here; they are offered only by the
						// add-sub drop-down.
						if( ITableSubSeries.class.isAssignableFrom( template.getType() ) )
							continue;

						MenuItem item = new MenuItem( menuToFill, SWT.PUSH );
						item.setData( template.getId() );
						// Name and icon are both optional, so a template with neither gives a
						// blank item.
						if( template.getName() != null )
							item.setText( template.getName() );
						if( template.getIcon() != null )
							item.setImage( template.getIcon() );
						item.addSelectionListener( selectionListener );
					}
				}

				@SuppressWarnings( "unchecked" )
				@Nullable
				final <T extends ITableSeries> T createSeries( final String seriesType ) {
					IChartWithSeries<T> sChart = ( IChartWithSeries<T> )chart;
					// The name counts the existing top-level series: a chart holding two series
					// gets "series_3".
					String name = "series_" + ( sChart.getSeries().size() + 1 );
					Optional<? extends ISeriesTemplate> template = chartManager.getSeriesTemplate( seriesType );
					// An unknown id, or a failure while creating, styling or adding, is reported
					// and gives null, and the listener then leaves the tree selection as it was.
					if( template.isPresent() )
						try {
							ITableSeries s = chartManager.createNewSeries( template.get(), name );
							// Styled against the chart's current series before the new one joins
							// them.
							SeriesStyler.createAndApplyStyle( sChart.getSeries(), s );
							( ( IChartWithSeries )sChart ).addSeries( s );
							return ( T )s;
						} catch( Exception e ) {
							ErrorReport.report( e );
						}
					return null;
				}
			};

			// Clone-as drop-down: the selected series' own type clones it, and any other top-level
			// type converts it.
			new MenuDropDownToolItem( mainLeftActions ) {
				private final SelectionListener selectionListener = new SelectionAdapter() {
					@Override
					public void widgetSelected( final SelectionEvent e ) {
						String seriesType = ( String )e.widget.getData();
						ITableSeries selection = ( ITableSeries )treeSelection.getValue();
						ISeriesTemplate selTemplate =
								chartManager.getSeriesTemplate( selection.getClass() )
										.orElseThrow( IllegalStateException::new );
						ITableSeries s;
						// Picking the item whose id equals the selected series' template id clones
						// it; any other id converts it into that type.
						if( selTemplate.getId().equals( seriesType ) )
							s = cloneSeries( selection );
						else
							s = convertSeries( selection, seriesType );
						if( s != null )
							tree.setSelection( new StructuredSelection( s ) );
					}
				};

				@Override
				protected void handleClickEvent( final Event e ) {
					showMenu();
				}

				@Override
				protected void afterCreate() {
					setImage( ImgIChart.SERIES_CLONE.getImage() );
					setToolTipText( "Clone Series As" );
					// Enabled only while something is selected and that thing is not a sub-series.
					bindingContext.bindValue( WidgetProperties.enabled().observe( getWidget() ), DataBindingUtils
							.and( chain, DataBindingUtils.observeSelectionNotEmpty( chain, tree ),
									DataBindingUtils
											.not( chain,
													DataBindingUtils.observeSelectionInstanceOf( chain,
															treeSelection, ITableSubSeries.class ) ) ) );
				}

				@Override
				protected void fillMenu( final Menu menuToFill ) {
					// The menu is built from the current selection; the enabled binding in
					// afterCreate is what ties this button to a non-empty, top-level selection.
					ITableSeries selection = ( ITableSeries )treeSelection.getValue();
					ISeriesTemplate selTemplate =
							chartManager.getSeriesTemplate( selection.getClass() )
									.orElseThrow( IllegalStateException::new );

					MenuItem item = new MenuItem( menuToFill, SWT.PUSH );
					item.setData( selTemplate.getId() );
					if( selTemplate.getName() != null )
						item.setText( selTemplate.getName() );
					if( selTemplate.getIcon() != null )
						item.setImage( selTemplate.getIcon() );
					item.addSelectionListener( selectionListener );

					// Layout: the series' own type first, then a separator, then every other
					// top-level type.
					new MenuItem( menuToFill, SWT.SEPARATOR );

					for( FactorySeriesTemplate template : factories ) {
						// Skips the selection's own template, already listed first, and all
						// sub-series types.
						if( selTemplate.equals( template ) || ITableSubSeries.class.isAssignableFrom( template.getType() ) )
							continue;

						MenuItem item2 = new MenuItem( menuToFill, SWT.PUSH );
						item2.setData( template.getId() );
						if( template.getName() != null )
							item2.setText( template.getName() );
						if( template.getIcon() != null )
							item2.setImage( template.getIcon() );
						if( template.equals( selTemplate ) )
							item2.setEnabled( false );
						item2.addSelectionListener( selectionListener );
					}
				}

				@SuppressWarnings( "unchecked" )
				@Nullable
				final <T extends ITableSeries> T cloneSeries( final ITableSeries series ) {
					IChartWithSeries<T> sChart = ( IChartWithSeries<T> )chart;
					try {
						// The copy is made by the chart manager, styled against the existing
						// series, and appended to the chart.
						ITableSeries s = chartManager.clone( series );
						SeriesStyler.createAndApplyStyle( sChart.getSeries(), s );
						( ( IChartWithSeries )sChart ).addSeries( s );
						return ( T )s;
					} catch( Exception e ) {
						ErrorReport.report( e );
					}
					return null;
				}

				@SuppressWarnings( "unchecked" )
				@Nullable
				final <T extends ITableSeries> T convertSeries( final ITableSeries series, final String typeId ) {
					IChartWithSeries<T> sChart = ( IChartWithSeries<T> )chart;
					Optional<? extends ISeriesTemplate> seriesTemplate =
							chartManager.getSeriesTemplate( typeId );
					if( seriesTemplate.isPresent() )
						try {
							// Converts into the class of the chosen template, then styles and
							// appends the result like a clone.
							ITableSeries s = chartManager.convert( series, seriesTemplate.get().getType() );
							SeriesStyler.createAndApplyStyle( sChart.getSeries(), s );
							( ( IChartWithSeries )sChart ).addSeries( s );
							return ( T )s;
						} catch( Exception e ) {
							ErrorReport.report( e );
						}
					return null;
				}
			};

			// Add-subseries drop-down, offering only sub-series templates for the selected series.
			new MenuDropDownToolItem( mainLeftActions ) {
				private final SelectionListener selectionListener = new SelectionAdapter() {
					@SuppressWarnings( "unchecked" )
					@Override
					public void widgetSelected( final SelectionEvent e ) {
						String seriesType = ( String )e.widget.getData();
						ITableSeriesWithSeries<ITableSeries> s =
								( ITableSeriesWithSeries<ITableSeries> )treeSelection.getValue();
						ITableSeries ss = createSubSeries( s, seriesType );
						if( ss != null )
							tree.setSelection( new StructuredSelection( ss ) );
					}
				};

				@Override
				protected void handleClickEvent( final Event e ) {
					showMenu();
				}

				@Override
				protected void afterCreate() {
					setImage( ImgIChart.SERIES_ADDSUB.getImage() );
					setToolTipText( "Add New SubSeries" );
					// Enabled only while the selected element can own sub-series.
					bindingContext.bindValue( WidgetProperties.enabled().observe( getWidget() ), DataBindingUtils
							.and( chain, DataBindingUtils.observeSelectionNotEmpty( chain, tree ),
									DataBindingUtils.observeSelectionInstanceOf( chain, treeSelection,
											ITableSeriesWithSeries.class ) ) );
				}

				@Override
				protected void fillMenu( final Menu menuToFill ) {
					for( FactorySeriesTemplate template : factories ) {
						// The opposite filter to the add-series menu: only sub-series templates
						// are listed.
						if( !ITableSubSeries.class.isAssignableFrom( template.getType() ) )
							continue;

						MenuItem item = new MenuItem( menuToFill, SWT.PUSH );
						item.setData( template.getId() );
						if( template.getName() != null )
							item.setText( template.getName() );
						if( template.getIcon() != null )
							item.setImage( template.getIcon() );
						item.addSelectionListener( selectionListener );
					}
				}

				@SuppressWarnings( "unchecked" )
				@Nullable
				final <TT extends ITableSeries, T extends ITableSeriesWithSeries<TT>> TT createSubSeries(
						final T s, final String seriesType ) {
					// The name is built from the parent's name and its sub-series count: a parent
					// named "sales" with one sub-series gives "sales_subSeries_2".
					String name = ( ( ATableSeries )s ).getProperties_2().getName() + "_subSeries_" +
							( s.getSeries().size() + 1 );
					Optional<? extends ISeriesTemplate> template = chartManager.getSeriesTemplate( seriesType );
					IChartWithSeries<T> sChart = ( IChartWithSeries<T> )chart;
					IChartWithSubSeries<TT, T> ssChart = ( IChartWithSubSeries<TT, T> )chart;
					if( template.isPresent() )
						try {
							TT ss = ( TT )chartManager.createNewSeries( template.get(), name );

							// Flattens the chart into every top-level series followed by its
							// sub-series, for example [A, A1, A2, B], so the new sub-series is
							// styled against everything shown and not only the top-level series.
							ImmutableList.Builder<ITableSeries> builder = ImmutableList.builder();
							for( ITableSeries curr : sChart.getSeries() ) {
								builder.add( curr );
								if( curr instanceof ITableSeriesWithSeries )
									builder.addAll( ( ( ITableSeriesWithSeries<?> )curr ).getSeries() );
							}

							SeriesStyler.createAndApplyStyle( builder.build(), ss );
							// Table and view are copied from the parent before the sub-series is
							// attached to the chart.
							initializeSubSeries( s, ss );
							ssChart.addSubSeries( ss, s );
							return ss;
						} catch( Exception e ) {
							ErrorReport.report( e );
						}
					return null;
				}
			};

			// The import item is the fourth item on the left toolbar and works directly on the
			// chart through the chart manager.
			new ImportSeriesToolItem( mainLeftActions, chartManager, ( IChartWithSeries )chart );

			ToolBar mainRightActions = new ToolBar( main, SWT.NONE );
			// The right toolbar takes the second column of the row under the tree, right-aligned,
			// and holds only delete.
			layoutData = new GridData( SWT.RIGHT, SWT.CENTER, false, false, 1, 1 );
			layoutData.verticalIndent = 5;
			mainRightActions.setLayoutData( layoutData );
			layout = new GridLayout( 1, false );
			layout.marginHeight = 0;
			mainRightActions.setLayout( layout );

			ToolItem delete = new ToolItem( mainRightActions, SWT.NONE );
			delete.setImage( ImgIChart.SERIES_DELETE.getImage() );
			delete.setToolTipText( "Delete Series" );
			// Enabled for any selection, sub-series included.
			bindingContext.bindValue( WidgetProperties.enabled().observe( delete ),
					DataBindingUtils.observeSelectionNotEmpty( chain, tree ) );
			delete.addSelectionListener( new SelectionAdapter() {
				// Removing a top-level series also drops it from the domain checker, which
				// rechecks and updates the page message.
				private <T extends ITableSeries> void removeSeries( final T series ) {
					IChartWithSeries<T> chartWithSeries = ( IChartWithSeries<T> )chart;
					chartWithSeries.removeSeries( series );
					domainChecker.remove( series );
				}

				@SuppressWarnings( "unchecked" )
				private <TT extends ITableSeries, T extends ITableSeriesWithSeries<TT>> void removeSubSeries(
						final T parent, final TT series ) {
					// A sub-series is removed from its parent only; the domain checker is not
					// touched.
					parent.removeSeries( series );
				}

				@SuppressWarnings( "unchecked" )
				@Override
				public void widgetSelected( final SelectionEvent e ) {
					ITableSeries series = ( ITableSeries )treeSelection.getValue();
					if( series instanceof ITableSubSeries ) {
						ITableSeriesWithSeries<ITableSeries> parent =
								( ITableSeriesWithSeries<ITableSeries> )treeParentSelection.getValue();
						removeSubSeries( parent, series );
					} else
						removeSeries( series );
				}
			} );
		}

		return treeSelection;
	}

	/**
	 * Hook called on every new sub-series before it is attached. The default gives it the parent's
	 * table and view so it reads the same data; subclasses can override this to set up more.
	 */
	protected <TT extends ITableSeries, T extends ITableSeriesWithSeries<TT>> void initializeSubSeries(
			final T s, final TT ss ) {
		ss.setTable( s.getTable() );
		ss.setView( s.getView() );
	}

	protected void editSeries( final ResourceManager resMgr, final TabFolder tabFolder,
			final DataBindingContext bindingContext, final IObservableValue selection,
			final DomainChecker domainChecker, final SeriesPart part ) {

		// The Data tab is created before the Aspect tab, so it comes first in the folder;
		// subclasses can override this method to add or replace tabs.
		editSeriesData( tabFolder, bindingContext, selection, domainChecker );
		editSeriesAspect( resMgr, tabFolder, bindingContext, selection );
	}


	// INTERNAL METHODS : TABS PAINTING
	private void editSeriesData( final TabFolder tabFolder, final DataBindingContext bindingContext,
			final IObservableValue selection, final DomainChecker domainChecker ) {
		TabItem tabItem = new TabItem( tabFolder, SWT.NONE );
		tabItem.setText( "Data" );

		// Vertical scrolling only; the expand flags stretch the content to the viewport when it is
		// smaller than it.
		final ScrolledComposite scrolledComposite = new ScrolledComposite( tabFolder, SWT.V_SCROLL );
		tabItem.setControl( scrolledComposite );
		scrolledComposite.setExpandHorizontal( true );
		scrolledComposite.setExpandVertical( true );

		final Composite container = new Composite( scrolledComposite, SWT.NONE );
		container.setLayout( new FillLayout() );

		// Repaints on every selection change, then recomputes the scroll height because the new
		// editor's size can differ. For example, an editor 800 px tall in a 500 px tab gives a 300
		// px scroll range.
		selection.addValueChangeListener( e -> {
			paintSeriesData( container, bindingContext, selection, domainChecker );
			// A width of SWT.DEFAULT leaves horizontal size to the expand setting; only the height sets the
			// scroll range.
			scrolledComposite.setMinSize( SWT.DEFAULT, container.computeSize( SWT.DEFAULT, SWT.DEFAULT ).y );
		} );
		// First paint for the selection that exists now, which is the first series when the chart
		// has any.
		paintSeriesData( container, bindingContext, selection, domainChecker );

		scrolledComposite.setContent( container );
		// The content is set after the first paint so the initial minimum height is measured from
		// that editor.
		scrolledComposite.setMinSize( SWT.DEFAULT, container.computeSize( SWT.DEFAULT, SWT.DEFAULT ).y );
	}

	private void paintSeriesData( final Composite container, final DataBindingContext bindingContext,
			final IObservableValue selection, final DomainChecker domainChecker ) {
		// disposing previous
		if( seriesDataDetailComposite != null ) {
			// The old editor is disposed before the new one is built, so the container never holds
			// two detail composites.
			seriesDataDetailComposite.dispose();
			seriesDataDetailComposite = null;
		}

		// Three outcomes: a placeholder when nothing is selected, the editor from the series'
		// ITableSeriesEditable adapter, or a not-editable notice.
		Object s = selection.getValue();
		if( s == null ) {
			seriesDataDetailComposite = seriesNoSelection( container );
			// Re-lays out the container so the new child takes the FillLayout space.
			container.layout( true );
		} else {
			// The cast requires every tree element to be an ATableSeries.
			ATableSeries series = ( ATableSeries )s;
			ITableSeriesEditable editable = series.getAdapter( ITableSeriesEditable.class );

			if( editable != null ) {
				// Each editor gets a fresh chain, registered to be disposed with the editor's
				// composite, so its resources go when the next selection replaces it.
				IDisposableChain chain = new IDisposableChain.Impl();
				seriesDataDetailComposite = editable.createEditor( container, bindingContext, domainChecker, chain,
						tableManager );
				SwtUtils.registerForDisposal( seriesDataDetailComposite, chain );
				container.layout( true );
			} else {
				seriesDataDetailComposite = seriesNotEditable( container );
				container.layout( true );
			}
		}
	}

	private void editSeriesAspect( final ResourceManager resMgr, final TabFolder tabFolder,
			final DataBindingContext bindingContext, final IObservableValue selection ) {
		TabItem tabItem = new TabItem( tabFolder, SWT.NONE );
		tabItem.setText( "Aspect" );

		final ScrolledComposite scrolledComposite = new ScrolledComposite( tabFolder, SWT.V_SCROLL );
		tabItem.setControl( scrolledComposite );
		scrolledComposite.setExpandHorizontal( true );
		scrolledComposite.setExpandVertical( true );

		final Composite container = new Composite( scrolledComposite, SWT.NONE );
		container.setLayout( new FillLayout() );

		selection.addValueChangeListener( e -> {
			paintSeriesAspect( container, bindingContext, selection, resMgr );
			scrolledComposite.setMinSize( SWT.DEFAULT, container.computeSize( SWT.DEFAULT, SWT.DEFAULT ).y );
		} );
		paintSeriesAspect( container, bindingContext, selection, resMgr );

		scrolledComposite.setContent( container );
		scrolledComposite.setMinSize( SWT.DEFAULT, container.computeSize( SWT.DEFAULT, SWT.DEFAULT ).y );
	}

	private void paintSeriesAspect( final Composite container, final DataBindingContext bindingContext,
			final IObservableValue selection, final ResourceManager resMgr ) {
		// disposing previous
		if( seriesAspectDetailComposite != null ) {
			seriesAspectDetailComposite.dispose();
			seriesAspectDetailComposite = null;
		}

		Object s = selection.getValue();
		if( s == null ) {
			seriesAspectDetailComposite = seriesNoSelection( container );
			container.layout( true );
		} else {
			// Aspect editing is adapted from the series' properties object, not from the series
			// itself.
			ISeriesProperties series = ( ( ITableSeries )s ).getProperties();
			ISeriesEditable editable = series.getAdapter( ISeriesEditable.class );

			if( editable != null ) {
				IDisposableChain chain = new IDisposableChain.Impl();
				// The resource manager passed here is shared by the whole editor, while the chain
				// belongs to this one detail composite.
				seriesAspectDetailComposite = editable.createEditor( container, bindingContext, resMgr, chain );
				SwtUtils.registerForDisposal( seriesAspectDetailComposite, chain );
				container.layout( true );
			} else {
				seriesAspectDetailComposite = seriesNotEditable( container );
				container.layout( true );
			}
		}
	}

	/**
	 * Placeholder shown in either tab while the tree has no selection.
	 */
	private static Composite seriesNoSelection( final Composite parent ) {
		Composite composite = new Composite( parent, SWT.NONE );
		GridLayout layout = new GridLayout( 1, false );
		composite.setLayout( layout );

		Label lblMessage = new Label( composite, SWT.NONE );
		GridData layoutData = new GridData( SWT.FILL, SWT.FILL, true, false, 1, 1 );
		layoutData.verticalIndent = 10;
		lblMessage.setLayoutData( layoutData );
		lblMessage.setAlignment( SWT.CENTER );
		lblMessage.setForeground( SwtUtils.getDisplay().getSystemColor( SWT.COLOR_DARK_GRAY ) );
		lblMessage.setText( "No series selected" );

		return composite;
	}

	/**
	 * Placeholder shown when the series or its properties offer no editor adapter.
	 */
	private static Composite seriesNotEditable( final Composite parent ) {
		Composite composite = new Composite( parent, SWT.NONE );
		GridLayout layout = new GridLayout( 1, false );
		composite.setLayout( layout );

		Label lblMessage = new Label( composite, SWT.NONE );
		GridData layoutData = new GridData( SWT.FILL, SWT.FILL, true, false, 1, 1 );
		layoutData.verticalIndent = 10;
		lblMessage.setLayoutData( layoutData );
		lblMessage.setAlignment( SWT.CENTER );
		lblMessage.setForeground( SwtUtils.getDisplay().getSystemColor( SWT.COLOR_DARK_GRAY ) );
		lblMessage.setText( "The selected series cannot be edited" );

		return composite;
	}


	// DOMAIN CHECKER CLASS
	public class DomainChecker {
		/**
		 * Prefix of the warning shown when the series' category columns use different kinds.
		 */
		private static final String warningMessage = "Series are using different type of data as Categories column:";
		/**
		 * Maps each series to the kind of its checked column. A series whose domain cannot be
		 * found is left out of the map, so it never counts toward a conflict.
		 */
		private final Map<ITableSeries, Class<?>> domains = Maps.newHashMap();
		private final WizardPage page;
		/**
		 * Stays null when the table manager block cannot be found; the failure is reported, not
		 * thrown.
		 */
		private ITableManager mgr;

		public DomainChecker( final WizardPage page ) {
			this.page = page;
			try {
				this.mgr = ProjectUtils.getBlock( ITableManager.class );
			} catch( BlockNotFoundException e ) {
				ErrorReport.report( "TableManager not available" );
			}
		}

		/**
		 * Removes the series and always rechecks, even when it had no entry.
		 */
		public void remove( final ITableSeries series ) {
			domains.remove( series );
			doCheck();
		}

		/**
		 * A null domain is handled as a removal, so the series stops counting.
		 */
		public void update( final ITableSeries series, final Class<?> domain ) {
			if( domain == null ) {
				remove( series );
				return;
			}
			domains.put( series, domain );
			doCheck();
		}

		/**
		 * Same as the two-argument update, except the domain is worked out from the series' table,
		 * view and checked column.
		 */
		public void update( final ATableSeries series ) {
			Class<?> domain = getDomain( series );
			if( domain == null ) {
				remove( series );
				return;
			}
			domains.put( series, domain );
			doCheck();
		}

		/**
		 * Returns null at the first missing link: unknown table name, view not in the table, no
		 * column name, or no such column. Otherwise it returns the column's kind. With the default
		 * getColumnForDomainCheck every series gets null here.
		 */
		private Class<?> getDomain( final ATableSeries series ) {
			IGuiTable table = mgr.getTableByName( series.getTable() );
			if( table == null )
				return null;
			ITable tableData = table.getTableData();
			if( !tableData.getViewsNames().contains( series.getView() ) )
				return null;

			String colName = getColumnForDomainCheck( series );
			if( colName == null )
				return null;
			IColumn<?> col = tableData.getColumn( colName );
			if( col == null )
				return null;
			return col.getKind();
		}

		private void doCheck() {
			// Distinct kinds only: three series on Double columns count as one.
			HashSet<Class<?>> domainsWithNoRipetition = Sets.newHashSet( domains.values() );
			// A warning needs two or more distinct kinds; zero or one kind clears the message
			// below.
			if( domainsWithNoRipetition.size() > 1 ) {
				StringBuilder builder = new StringBuilder();
				for( Class<?> types : domainsWithNoRipetition ) {
					builder.append( types.getSimpleName() ).append( ", " );
				}
				String tempMessage = builder.toString();
				// Trims the trailing ", ": {Double, String} builds "Double, String, " and becomes
				// "Double, String". Names appear in HashSet order, not in series order.
				String message = tempMessage.substring( 0, tempMessage.length() - 2 );

				page.setMessage( warningMessage + ":" + " " + message, IMessageProvider.WARNING );
				return;
			}
			// Clears the page message once the kinds agree again, for example after the last
			// conflicting series is removed.
			page.setMessage( null );
		}
	}

	/**
	 * Hook naming the column whose kind is compared across series. The default null makes
	 * getDomain return null for every series, so no warning is ever raised unless a subclass
	 * overrides this.
	 */
	protected String getColumnForDomainCheck( final ATableSeries series ) {
		return null;
	}


	// TREE ACTIONS
	private static final String ACTION_ADDSUB = "addSub";
	/**
	 * Keys into the reusable action map that the context menu looks up.
	 */
	private static final String ACTION_DELETE = "delete";

	/**
	 * Builds the delete and add-sub actions once per tree; the context menu reuses them on every
	 * showing.
	 */
	private Map<String, IAction> createStaticActions( final StructuredViewer viewer,
			final IObservableValue viewerSelection, final IObservableValue parentSelection,
			final DomainChecker domainChecker ) {
		ImmutableMap.Builder<String, IAction> actions = ImmutableMap.builder();

		// Same removal logic as the delete toolbar button.
		actions.put( ACTION_DELETE, new Action( "Delete Series", ImgIChart.SERIES_DELETE.getImageDescriptor() ) {
			private <T extends ITableSeries> void removeSeries( final T series ) {
				IChartWithSeries<T> chartWithSeries = ( IChartWithSeries<T> )chart;
				chartWithSeries.removeSeries( series );
				domainChecker.remove( series );
			}

			@SuppressWarnings( "unchecked" )
			private <
			TT extends ITableSeries, T extends ITableSeriesWithSeries<TT>> void removeSubSeries( final T parent,
					final TT series ) {
				parent.removeSeries( series );
			}

			@SuppressWarnings( "unchecked" )
			@Override
			public void run() {
				// The selection is read when the action runs; a sub-series is removed through the
				// parent held in parentSelection.
				ITableSeries series = ( ITableSeries )viewerSelection.getValue();
				if( series instanceof ITableSubSeries ) {
					ITableSeriesWithSeries<ITableSeries> parent =
							( ITableSeriesWithSeries<ITableSeries> )parentSelection.getValue();
					removeSubSeries( parent, series );
				} else
					removeSeries( series );
			}
		} );

		// Same logic as the add-sub button, for the context menu. The menu only offers it for
		// selections that can own sub-series on charts with sub-series.
		actions.put( ACTION_ADDSUB, new MenuDropDownAction( "Add New SubSeries",
				ImgIChart.SERIES_ADDSUB.getImageDescriptor() ) {
			private final SelectionListener selectionListener = new SelectionAdapter() {
				@SuppressWarnings( "unchecked" )
				@Override
				public void widgetSelected( final SelectionEvent e ) {
					String seriesType = ( String )e.widget.getData();
					ITableSeriesWithSeries<ITableSeries> s =
							( ITableSeriesWithSeries<ITableSeries> )viewerSelection.getValue();
					ITableSeries ss = createSubSeries( s, seriesType );
					if( ss != null )
						viewer.setSelection( new StructuredSelection( ss ) );
				}
			};

			@Override
			protected void fillMenu( final Menu menuToFill ) {
				for( FactorySeriesTemplate template : factories ) {
					if( !ITableSubSeries.class.isAssignableFrom( template.getType() ) )
						continue;

					MenuItem item = new MenuItem( menuToFill, SWT.PUSH );
					item.setData( template.getId() );
					if( template.getName() != null )
						item.setText( template.getName() );
					if( template.getIcon() != null )
						item.setImage( template.getIcon() );
					item.addSelectionListener( selectionListener );
				}
			}

			@SuppressWarnings( "unchecked" )
			@Nullable
			final <TT extends ITableSeries, T extends ITableSeriesWithSeries<TT>> TT createSubSeries( final T s,
					final String seriesType ) {
				// Same naming, styling over the flattened series list, and parent initialisation
				// as the add-sub toolbar item.
				String name = ( ( ATableSeries )s ).getProperties_2().getName() + "_subSeries_" +
						( s.getSeries().size() + 1 );
				Optional<? extends ISeriesTemplate> template = chartManager.getSeriesTemplate( seriesType );
				IChartWithSeries<T> sChart = ( IChartWithSeries<T> )chart;
				IChartWithSubSeries<TT, T> ssChart = ( IChartWithSubSeries<TT, T> )chart;
				if( template.isPresent() ) {
					try {
						TT ss = ( TT )chartManager.createNewSeries( template.get(), name );

						ImmutableList.Builder<ITableSeries> builder = ImmutableList.builder();
						for( ITableSeries curr : sChart.getSeries() ) {
							builder.add( curr );
							if( curr instanceof ITableSeriesWithSeries )
								builder.addAll( ( ( ITableSeriesWithSeries<?> )curr ).getSeries() );
						}

						SeriesStyler.createAndApplyStyle( builder.build(), ss );
						initializeSubSeries( s, ss );
						ssChart.addSubSeries( ss, s );
						return ss;
					} catch( Exception e ) {
						ErrorReport.report( e );
					}
				}
				return null;
			}
		} );

		return actions.build();
	}

	/**
	 * Built anew each time the menu shows; the menu listener sets its enabled state from the
	 * selection's index.
	 */
	private Action createDynamicMoveUpAction( final StructuredViewer viewer,
			final IViewerObservableValue viewerSelection, final IObservableValue viewerParentSelection ) {
		return new Action( "Move Series Up", ImgIChart.MOVE_UP.getImageDescriptor() ) {
			private <T extends ITableSeries> void moveSeriesUp( final IWithSeries<T> container, final T series ) {
				container.moveSeriesUp( series );
			}

			@Override
			public void run() {
				if( viewerSelection.getValue() instanceof ITableSubSeries )
					moveSeriesUp( ( ITableSeriesWithSeries )viewerParentSelection.getValue(),
							( ITableSeries )viewerSelection.getValue() );
				else {
					ITableSeries oldSelection = ( ITableSeries )viewerSelection.getValue();
					moveSeriesUp( ( IChartWithSeries )chart, ( ITableSeries )viewerSelection.getValue() );
					// Selects the moved top-level series again so it stays selected.
					viewer.setSelection( new StructuredSelection( oldSelection ) );
				}
			}
		};
	}

	/**
	 * Mirror of move up: a sub-series moves inside its parent, a top-level series inside the
	 * chart.
	 */
	private Action createDynamicMoveDownAction( final StructuredViewer viewer,
			final IViewerObservableValue viewerSelection, final IObservableValue viewerParentSelection ) {
		return new Action( "Move Series Down", ImgIChart.MOVE_DOWN.getImageDescriptor() ) {
			private <T extends ITableSeries> void moveSeriesDown( final IWithSeries<T> container, final T series ) {
				container.moveSeriesDown( series );
			}

			@Override
			public void run() {
				if( viewerSelection.getValue() instanceof ITableSubSeries )
					moveSeriesDown( ( ITableSeriesWithSeries )viewerParentSelection.getValue(),
							( ITableSeries )viewerSelection.getValue() );
				else
					moveSeriesDown( ( IChartWithSeries )chart, ( ITableSeries )viewerSelection.getValue() );
			}
		};
	}

	/**
	 * Context-menu version of Clone Series As, with the same menu layout and the same choice
	 * between cloning and converting.
	 */
	private MenuDropDownAction createDynamicCloneAction( final StructuredViewer viewer,
			final IViewerObservableValue viewerSelection ) {
		return new MenuDropDownAction( "Clone Series As", ImgIChart.SERIES_CLONE.getImageDescriptor() ) {
			private final SelectionListener selectionListener = new SelectionAdapter() {
				@Override
				public void widgetSelected( final SelectionEvent e ) {
					String seriesType = ( String )e.widget.getData();
					ITableSeries selection = ( ITableSeries )viewerSelection.getValue();
					ISeriesTemplate selTemplate =
						chartManager.getSeriesTemplate( selection.getClass() )
							.orElseThrow( IllegalStateException::new );
					ITableSeries s;
					if( selTemplate.getId().equals( seriesType ) )
						s = cloneSeries( selection );
					else
						s = convertSeries( selection, seriesType );
					if( s != null )
						viewer.setSelection( new StructuredSelection( s ) );
				}
			};

			@SuppressWarnings( "unchecked" )
			@Override
			protected void fillMenu( final Menu menuToFill ) {
				// The menu listener adds this action only for a non-null selection that is not a
				// sub-series, so this is a top-level series.
				ITableSeries selection = ( ITableSeries )viewerSelection.getValue();
				ISeriesTemplate selTemplate =
					chartManager.getSeriesTemplate( selection.getClass() ).orElseThrow( IllegalStateException::new );

				MenuItem item = new MenuItem( menuToFill, SWT.PUSH );
				item.setData( selTemplate.getId() );
				if( selTemplate.getName() != null )
					item.setText( selTemplate.getName() );
				if( selTemplate.getIcon() != null )
					item.setImage( selTemplate.getIcon() );
				item.addSelectionListener( selectionListener );

				new MenuItem( menuToFill, SWT.SEPARATOR );

				for( FactorySeriesTemplate template : factories ) {
					if( selTemplate.equals( template ) || ITableSubSeries.class.isAssignableFrom( template.getType() ) )
						continue;

					MenuItem item2 = new MenuItem( menuToFill, SWT.PUSH );
					item2.setData( template.getId() );
					if( template.getName() != null )
						item2.setText( template.getName() );
					if( template.getIcon() != null )
						item2.setImage( template.getIcon() );
					if( template.equals( selTemplate ) )
						item2.setEnabled( false );
					item2.addSelectionListener( selectionListener );
				}
			}

			@SuppressWarnings( "unchecked" )
			@Nullable
			final <T extends ITableSeries> T cloneSeries( final ITableSeries series ) {
				final IChartWithSeries<T> sChart = ( IChartWithSeries<T> )chart;
				try {
					// The copy is styled against the chart's current series and then appended, as
					// in the toolbar version.
					ITableSeries s = chartManager.clone( series );
					SeriesStyler.createAndApplyStyle( sChart.getSeries(), s );
					( ( IChartWithSeries )sChart ).addSeries( s );
					return ( T )s;
				} catch( Exception e ) {
					ErrorReport.report( e );
				}
				return null;
			}

			@SuppressWarnings( "unchecked" )
			@Nullable
			final <T extends ITableSeries> T convertSeries( final ITableSeries series, final String typeId ) {
				final IChartWithSeries<T> sChart = ( IChartWithSeries<T> )chart;
				Optional<? extends ISeriesTemplate> seriesTemplate = chartManager.getSeriesTemplate( typeId );
				if( seriesTemplate.isPresent() )
					try {
						// Converts into the chosen template's type; an unknown id or a failure is
						// reported and gives null, leaving the selection unchanged.
						ITableSeries s = chartManager.convert( series, seriesTemplate.get().getType() );
						SeriesStyler.createAndApplyStyle( sChart.getSeries(), s );
						( ( IChartWithSeries )sChart ).addSeries( s );
						return ( T )s;
					} catch( Exception e ) {
						ErrorReport.report( e );
					}
				return null;
			}
		};
	}
}
