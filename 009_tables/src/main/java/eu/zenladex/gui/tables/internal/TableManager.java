/*
 * Tracks every table exposed by the registered table providers and offers lookup of a table by
 * full name or by its data table. The two maps are filled by the listener added in the constructor
 * on tableListenerAdapter; the same adapter is handed to the RecursiveListener, which is attached
 * to each provider as it is registered. The constructor also creates the metadata indexer through
 * Eclipse context injection, with a local context that exposes this manager. It then creates a
 * metadata parts factory and registers editor support, passing both to the dispose chain.
 */
package eu.zenladex.gui.tables.internal;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import eu.zenladex.block.project.IProjectBlock;
import eu.zenladex.gui.application.editors.GuiObjectEditorSupport;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.tables.editor.internal.TableEditor;
import eu.zenladex.gui.tables.metadata.internal.MetadataIndex;
import eu.zenladex.gui.tables.metadata.internal.MetadataIndexer;
import eu.zenladex.gui.tables.metadata.internal.MetadataPartsFactory;
import eu.zenladex.gui.tables.synchronization.RowsSynchronizationReference;
import eu.zenladex.gui.utils.ContextualMenuItem;
import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.gui.utils.model.IGuiGroup;
import eu.zenladex.utils.Debug;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IElementListener;
import eu.zenladex.utils.IElementObservable;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.exceptions.CancelException;
import eu.zenladex.utils.exceptions.ObjectNotFoundException;
import eu.zenladex.utils.serialize.ICommand;
import eu.zenladex.utils.tabdata.ITable;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;

import javax.inject.Inject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

public class TableManager extends IProjectBlock.Impl implements ITableManager {
	private final MetadataIndexer indexer ;
	private final MetadataPartsFactory metadataFactory ;
	
	@Inject
	public TableManager(IEclipseContext parentContext) {
		// Field initializers run before this body even though they are declared below, so the
		// adapter and both maps already exist when this listener is attached.
		tableListenerAdapter.addElementListener(new IElementListener<IGuiTable>() {
			@Override
			synchronized public void elementAdded(IGuiTable guiTable) {
				String fullName = guiTable.getFullName() ;
				if (Debug.isEnabled()) {
					Debug.log("Added Table " + fullName + " " + JavaUtils.getObjectID(guiTable) + " " + JavaUtils.getObjectID(guiTable.getTableData())) ;
				}
				IGuiTable old = tables.get(fullName) ;
				// A duplicate name is only reported: the new table still replaces the old one
				// under that name below.
				if (old != null) {
					ErrorReport.reportWithStack("Two tables with the same name:"
								+ "\nPrevious one: " + JavaUtils.getObjectID(old) + " (" + JavaUtils.getObjectID(old.getTableData()) + ")"
								+ "\nNew One:" + JavaUtils.getObjectID(guiTable) + " (" + JavaUtils.getObjectID(guiTable.getTableData()) + ")") ;
				}
				// A BiMap rejects putting a value that is already bound to another key, so any
				// earlier name of this same table is dropped first. For example, a table re-added
				// after moving from "a.x" to "a.y" loses "a.x" here, then is stored under "a.y".
				tables.inverse().remove(guiTable) ;
				tables.put(fullName, guiTable) ;
				ITable tableData = guiTable.getTableData() ;
				if (tableData != null) {
					guiTables.put(tableData, guiTable) ;
				} else {
					ErrorReport.reportWithStack("Added a table without data: " + fullName + " " + JavaUtils.getObjectID(guiTable)) ;					
				}
			}
			@Override
			synchronized public void elementRemoved(IGuiTable guiTable) {
				String fullName = guiTable.getFullName() ;
				// By removal time the table is expected to have lost its name, so removal below
				// goes through the inverse map by instance rather than by name.
				if (ErrorReport.isEnabled()) {
					if (fullName != null) {
						ErrorReport.reportWithStack("This table should have a NULL name: " + fullName + " " + JavaUtils.getObjectID(guiTable) + " " + JavaUtils.getObjectID(guiTable.getTableData())) ;
					}
				}
				if (Debug.isEnabled()) {
					Debug.log("Removed Table " + JavaUtils.getObjectID(guiTable) + " " + JavaUtils.getObjectID(guiTable.getTableData())) ;
				}
				String old = tables.inverse().remove(guiTable) ;
				if (old == null) {
					ErrorReport.reportWithStack("Table not found: " + JavaUtils.getObjectID(guiTable) + " " + JavaUtils.getObjectID(guiTable.getTableData())) ;
				}
				ITable tableData = guiTable.getTableData() ;
				if (tableData != null) {
					guiTables.remove(tableData) ;
				} else {
					ErrorReport.reportWithStack("Removed a table without data: " + JavaUtils.getObjectID(guiTable)) ;					
				}
			}
		}) ;
		// The local context makes this manager injectable into the indexer as both TableManager
		// and ITableManager. The local context is only needed while the indexer is being made, and
		// is disposed afterwards.
		IEclipseContext localContext = EclipseContextFactory.create() ;
		localContext.set(TableManager.class, this) ;
		localContext.set(ITableManager.class, this) ;
		MetadataIndexer indexer = null ;
		try {
			indexer = ContextInjectionFactory.make(MetadataIndexer.class, parentContext, localContext) ;
		} catch (Exception e) {
			ErrorReport.report("Error in the instantiation of Metadata Indexer") ;
		} finally {
			// The assignment sits in finally so the final field is set exactly once on both the
			// success and the failure path.
			this.indexer = indexer ;
		}
		localContext.dispose();
		// addElementToDispose returns its argument, so the factory is both kept and tied to the
		// chain's disposal.
		metadataFactory = chain.addElementToDispose(new MetadataPartsFactory()) ;
		try {
			// The editor support is keyed by the editor id, uses this manager as the source of
			// objects, and uses the "fullName" property; if it cannot be created, the error is
			// reported and construction goes on without it.
			chain.addElementToDispose(new GuiObjectEditorSupport<IGuiTable>("eu.zenladex.gui.tables.editor.TableEditor", this, "fullName") {
				@Override
				protected String getObjectName(IGuiTable table) {
					return TableEditor.getLabel(table) ;
				}
				@Override
				protected String getObjectTooltip(IGuiTable table) {
					return TableEditor.getTooltip(table) ;
				}
			}) ;
		} catch (ObjectNotFoundException e) {
			ErrorReport.report(e) ;
		}
	}
	@Override
	public MetadataIndexer getIndexer() {
		return indexer ;
	}
	@Override
	public MetadataIndex getIndex() {
		return indexer.getIndex() ;
	}
	public MetadataPartsFactory getMetadataFactory() {
		return metadataFactory;
	}
	private final RowsSynchronizationReference synchronizationReference = new RowsSynchronizationReference() ;
	
	/**
	 * The set is ordered by provider name, and its comparator also decides equality, so a second
	 * provider with the same name counts as already registered and is rejected at registration.
	 */
	private final SortedSet<IGuiGroup> tableProviders = Sets.newTreeSet( (a,b) -> JavaUtils.compare(a.getName(), b.getName()) ) ;
	private final IElementObservable.Manager<IGuiTable> tableListenerAdapter = new IElementObservable.Manager<>() ;
	private final RecursiveListener recursiveListener = new RecursiveListener(tableListenerAdapter) ;
	/**
	 * One table per name and one name per table.
	 */
	private final BiMap<String,IGuiTable> tables = HashBiMap.create() ;
	/**
	 * It is declared as a Map but is a HashBiMap, so each gui table can also be stored under only
	 * one data table.
	 */
	private final Map<ITable,IGuiTable> guiTables = HashBiMap.create() ;
	
	@Override
	public void registerTableProvider(IGuiGroup tableProvider) {
		// The snapshot is taken before the add so that the property change carries both the old
		// and the new child list.
		ImmutableList<IGuiGroup> before = getChildren();
		boolean added = tableProviders.add(tableProvider) ;
		if (added) {
			recursiveListener.addGroupListener(tableProvider) ;
			firePropertyChange("children", before, getChildren());
		} else {
			ErrorReport.reportWithStack("Group provider already registered") ;
		}
	}
	@Override
	public ImmutableList<IGuiGroup> getChildren() {
		// Returns a copy, so callers get a snapshot that later registrations do not change.
		return ImmutableList.copyOf(tableProviders);
	}
	@Override
	public Set<IGuiTable> getTables() {
		// This is a read-only view of the live map values, so it reflects tables that are added or
		// removed later.
		return Collections.unmodifiableSet(tables.values()) ;
	}
	@Override
	public IGuiTable getTableByName(String fullName) {
		return tables.get(fullName) ;
	}
	@Override
	public IGuiTable getGuiElement(String fullName) {
		return getTableByName(fullName);
	}
	@Override
	public Optional<IGuiTable> getGuiTable(ITable table) {
		// Empty when no gui table has been added for this data table, or after it was removed.
		return Optional.ofNullable(guiTables.get(table));
	}
	public void addElementListener(IElementListener<IGuiTable> l) {
		tableListenerAdapter.addElementListener(l);
	}
	public void removeElementListener(IElementListener<IGuiTable> l) {
		tableListenerAdapter.removeElementListener(l) ;
	}
	public void save(boolean realSave, ICommand properties, IProgressMonitor monitor) throws Exception, CancelException {
		// NOP
	}
	@Override
	public String getName() {
		return "Tables" ;
	}
	@Override
	public ImageProvider getImage() {
		return ImgTable.TABLE_GROUP ;
	}
	public List<List<ContextualMenuItem>> getContextualMenuItemsList() {
		return ImmutableList.of();
	}
	@Override
	public RowsSynchronizationReference getSynchronizationReference() {
		return synchronizationReference;
	}
}
