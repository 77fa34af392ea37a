/*
 * Explorer view that shows the table manager's content as a filterable, single-column tree.
 * Entries can be renamed in place. Opening an entry launches tables by their full name and expands
 * groups. A drag-and-drop adapter built in createViewer lets tables and groups be dragged out and
 * dropped onto a project group. Name clashes at the target are resolved through a ConflictManager
 * dialog before anything is moved or copied. The injected manager reaches the base view through
 * setInfo, and the drag-and-drop support exists only once createViewer has run.
 */
package eu.zenladex.gui.tables.views;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import eu.zenladex.gui.commons.CommonViewStructured;
import eu.zenladex.gui.dnd.ConflictManager;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.TableUtils;
import eu.zenladex.gui.tables.internal.ProjectTableGroup;
import eu.zenladex.gui.tables.utils.TableTransfer;
import eu.zenladex.gui.utils.GuiUtils;
import eu.zenladex.gui.utils.SelectionUtils;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.dnd.DNDSupport;
import eu.zenladex.gui.utils.dnd.DNDSupportViewer;
import eu.zenladex.gui.utils.dnd.IDNDSupportProvider;
import eu.zenladex.gui.utils.dnd.SourceTargetTransfer;
import eu.zenladex.gui.utils.dnd.TransferMode;
import eu.zenladex.gui.utils.model.GuiModelUtils;
import eu.zenladex.gui.utils.model.GuiObjectContentProvider;
import eu.zenladex.gui.utils.model.GuiObjectLabelProvider;
import eu.zenladex.gui.utils.model.IDeletableObject;
import eu.zenladex.gui.utils.model.IGuiGroup;
import eu.zenladex.gui.utils.model.IGuiObject;
import eu.zenladex.gui.utils.model.RenamableObjectEditingSupport;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.workbench.swt.internal.copy.FilteredTree;
import org.eclipse.e4.ui.workbench.swt.internal.copy.PatternFilter;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TableExplorer extends CommonViewStructured<ITableManager> implements IDNDSupportProvider {

	public static final String ID = "eu.zenladex.gui.tables.views.TableExplorer";
	
	/**
	 * Used only by the open listener to launch the selected tables.
	 */
	@Inject
	private ECommandService commandService;
	@Inject
	private EHandlerService handlerService;
	
	/**
	 * Set inside createViewer, so getDNDSupport returns null before the viewer exists.
	 */
	private DNDSupportViewer dndSupport;
	
	public TableExplorer() {
		// Passes an identity function to the base view.
		super(e -> e);
	}
	
	/**
	 * The manager is optional for injection, so setInfo can be called with null when none is
	 * available.
	 */
	@Inject
	public void setBlock(@Optional ITableManager mgr) {
		setInfo(mgr);
	}
	
	protected StructuredViewer createViewer(Composite parent) {

		PatternFilter patternFilter = new PatternFilter();
		// Lets the filter text match anywhere in a label, not just at its start.
		patternFilter.setIncludeLeadingWildcard(true);
		
		TreeColumnLayout treeColumnLayout = new TreeColumnLayout();
		FilteredTree tree = new FilteredTree(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION, patternFilter, true) {
			/*
			 * Override in order to customize the display (TreeColumnLayout)
			 */
			@Override
			protected Control createTreeControl(Composite parent, int style) {
				
				// Takes the tree control from the superclass but drops its layout data and puts
				// the TreeColumnLayout on its parent, so the column weights below decide the
				// width.
				Control control = super.createTreeControl(parent, style);
				// replace the layout data with the TreeColumnLayout
				control.setLayoutData(null);
				control.getParent().setLayout(treeColumnLayout);
				
				return control;
			}
		};
		final TreeViewer ttable = tree.getViewer();
		ttable.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		
		TreeViewerColumn column = new TreeViewerColumn(ttable, SWT.NONE);
		
		// With weight 100 on the only column, that column takes the full tree width.
		treeColumnLayout.setColumnData(column.getColumn(), new ColumnWeightData(100));
		RenamableObjectEditingSupport editingSupport = new RenamableObjectEditingSupport(ttable);
		column.setEditingSupport(editingSupport);
		
		GuiObjectContentProvider contentProvider = new GuiObjectContentProvider();
		ttable.setContentProvider(contentProvider);
		ttable.setLabelProvider(new GuiObjectLabelProvider(contentProvider));
		// Sorts groups (category 1) before other GUI objects (category 2) and anything else
		// (category 10); within a category the default label ordering applies.
		ttable.setComparator(new ViewerComparator(){
			@Override
			public int category(Object element) {
				if (element instanceof IGuiGroup) {
					return 1;
				} else if (element instanceof IGuiObject) {
					return 2;
				} else {
					return 10;
				}
			}
			// Only a change to the "name" property makes the viewer re-sort an updated element.
			@Override
			public boolean isSorterProperty(Object element, String property) {
				return "name".equals(property);
			}
		});
		// Level 2 shows the top-level items with their direct children already expanded.
		ttable.setAutoExpandLevel(2);
		
		ttable.addOpenListener(new IOpenListener(){

			// Each selected table is opened by its full name, and each selected group is expanded
			// one level; any other selected type is ignored.
			public void open(OpenEvent event_p) {
				IStructuredSelection selection = (IStructuredSelection) event_p.getSelection();
				for (IGuiTable table : SelectionUtils.getElements(selection, IGuiTable.class)) {
						TableUtils.openTable(commandService, handlerService, table.getFullName());
				}
				for (IGuiGroup group : SelectionUtils.getElements(selection, IGuiGroup.class)) {
					ttable.expandToLevel(group, 1);
				}
			}});
		
		SwtUtils.addKeyboardNavigation(ttable);
		
		dndSupport = new DNDSupportViewer(ttable, new SourceTargetTransfer() {
			
			private final TableTransfer tableTransfer = TableTransfer.getInstance();
			
			public Iterable<Transfer> sourceTransfers() {
				return ImmutableList.of(tableTransfer);
			}
			
			// Single-argument form always asks about the table transfer.
			public TransferMode sourceMode(Iterable<?> selection_p) {
				return sourceMode(selection_p, tableTransfer);
			}
			
			// Returns None for an empty selection, for types other than tables and groups, for
			// nested selections, and for any transfer other than the table transfer; otherwise
			// MoveOrCopy unless an element forces Copy.
			public TransferMode sourceMode(Iterable<?> selection_p, Transfer transfer_p) {
				
				TransferMode mode = TransferMode.None;
				if (Iterables.isEmpty(selection_p)) {
					return mode;
				}
				
				if (!GuiUtils.checkTypes(selection_p, new Class<?>[] {IGuiTable.class, IGuiGroup.class})) {
					return mode;
				}
				
				// reject selections containing nested elements
				Set<IGuiObject> guiSelection = ImmutableSet.copyOf(Iterables.filter(selection_p, IGuiObject.class));
				if (GuiModelUtils.checkNesting(guiSelection)) {
					return mode;
				}
				
				if (transfer_p == tableTransfer) {
					// any element that can only be copied restricts the whole selection to copy
					for (Object e : selection_p) {	
						if (e instanceof IGuiTable) {
							// Tables that are not deletable cannot be removed from their source,
							// so only a copy is possible.
							if (!(e instanceof IDeletableObject)) {
								return TransferMode.Copy;
 							}
						} else if (e instanceof IGuiGroup) {
							if (!(e instanceof ProjectTableGroup)) {
								// only copy outside the project root group
								return TransferMode.Copy;
 							}
						} else {
							ErrorReport.report("cannot be anything else than IGuiTable or IGuiGroup: " + JavaUtils.getClassName(e));
						}
					}
					mode = TransferMode.MoveOrCopy;
				}
				return mode;
			}
			
			@SuppressWarnings("unchecked")
			public Object performSource(Iterable<?> selection_p, Transfer transfer_p) {
				
				Object result = null;
				if (transfer_p == tableTransfer) {
				
					List<IGuiGroup> groups = ImmutableList.copyOf(Iterables.filter(selection_p, IGuiGroup.class));
					List<IGuiTable> tables = ImmutableList.copyOf(Iterables.filter(selection_p, IGuiTable.class));

					result = Iterables.concat(groups,tables);
				}
				return result;
			}

			public Iterable<Transfer> targetTransfers() {
				return ImmutableList.of(tableTransfer);
			}

			// A drop is allowed only on exactly one ProjectTableGroup, and only while the table
			// transfer holds a non-empty payload.
			public TransferMode targetMode(Iterable<?> selTarget_p) {
				TransferMode mode = TransferMode.None;
				Iterator<?> itTarget = selTarget_p.iterator();
				if (itTarget.hasNext()) {
					
					Object e = itTarget.next();
					if (e instanceof ProjectTableGroup) {
						
						ProjectTableGroup target = (ProjectTableGroup) e;
						
						if (itTarget.hasNext()) {
						// only a single target is accepted
						} else if ((tableTransfer.getObject() == null) || ( Iterables.isEmpty((Iterable<?>)tableTransfer.getObject()))) {
							mode = TransferMode.None;
						} else {
							
							@SuppressWarnings("unchecked")
							Iterable<IGuiObject> elems = (Iterable<IGuiObject>) tableTransfer.getObject();
							// Rejects a drop whose target appears among the dragged elements, such
							// as a group dropped onto itself.
							if (GuiModelUtils.allElements(elems).contains(target)) {
								mode = TransferMode.None;
							} else {
								// The target decides whether a move is possible; if it is not, the
								// drop falls back to a copy.
								if (target.canMoveHere(elems)) {
									mode = TransferMode.MoveOrCopy;
								} else {
									mode = TransferMode.Copy;
								}								
							}
						}
					}
				}
				return mode;
			}

			@SuppressWarnings("unchecked")
			public TransferMode performTarget(Iterable<?> selTarget_p, Transfer transfer_p, TransferMode mode_p, Object content_p) {
				TransferMode resultMode;
				Object e = Iterables.getFirst(selTarget_p, null);
				if (e == null) {
					resultMode = TransferMode.None;
				} else {
					if (e instanceof ProjectTableGroup) {
						
						ProjectTableGroup target = (ProjectTableGroup) e;
						
						resultMode = TransferMode.None;
						if (transfer_p == tableTransfer) {

							Map<IGuiObject,String> actions = Maps.newHashMap();

							// Starts from the names already in the target, so the first element
							// with a free name claims it. Example: the target holds "a" and "a"
							// and "b" are dropped; "b" keeps its name and "a" becomes a conflict.
							// Two dropped elements with the same name also clash with each other.
							Set<String> usedNames = Sets.newHashSet(GuiModelUtils.guiToName(target.getChildren()));
							List<IGuiObject> conflicts = Lists.newArrayList();
							Iterable<IGuiObject> elems = ((Iterable<IGuiObject>) content_p);
							for (IGuiObject elem : elems) {
								if (usedNames.add(elem.getName())) {
									actions.put(elem, elem.getName());
								} else {
									conflicts.add(elem);
								}
							}
							ConflictManager conflictMgr = new ConflictManager();
							// The manager knows every taken name, including the names just claimed
							// by non-conflicting elements, so it will not propose one of them.
							conflictMgr.useName(usedNames);
							// resolve name conflicts
							for (Iterator<IGuiObject> it = conflicts.iterator(); it.hasNext(); ) {
								IGuiObject c = it.next();
								boolean displayOptionOverwrite;
								if (c instanceof IGuiTable) {
									IGuiTable table = (IGuiTable)c;
									// No overwrite option is offered when the table already sits
									// directly in the target, i.e. its full name equals the
									// target's full name plus its own name.
									displayOptionOverwrite = !table.getFullName().equals(target.getFullName() + table.getName());
								} else if (c instanceof ProjectTableGroup) {
									ProjectTableGroup group = (ProjectTableGroup) c;
									// For groups the same check applies with SEPARATOR_STRING
									// appended to the group's name.
									displayOptionOverwrite = !group.getFullName().equals(target.getFullName() + group.getName() + IGuiTable.SEPARATOR_STRING);
								} else {
									ErrorReport.report("Unexpected object: " + JavaUtils.getClassName(c));
									displayOptionOverwrite = true;
								}
								// The apply-to-all option is shown only while more conflicts
								// remain. A null result leaves the element out of actions, so it
								// is neither moved nor copied.
								String newName = conflictMgr.manage(c, displayOptionOverwrite, /*displayApply*/it.hasNext());
								if (newName != null) {
									actions.put(c, newName);
								}
								// Cancelling stops the loop, and the check below then skips the
								// whole drop, including the elements that had no conflict.
								if (conflictMgr.isCancel()) {
									break;
								}
							}
							if (!conflictMgr.isCancel()) {
								// Moves only if the requested mode allows it and the target
								// accepts all dragged elements, not just those kept in actions;
								// otherwise copies if that is allowed, and failing both the result
								// stays None.
								if (mode_p.isMoveEnabled() && target.canMoveHere(elems)) {
									target.moveHereWithName(actions.entrySet());
									
									resultMode = TransferMode.Move;
								} else if (mode_p.isCopyEnabled())  {
									target.copyHereWithName(actions.entrySet());
									resultMode = TransferMode.Copy;
								}
							}
						}
					} else {
						resultMode = TransferMode.None;
						ErrorReport.report("Invalid type: " + JavaUtils.getClassName(e));
					}
				}
				return resultMode;
			}
		});
		return ttable;
	}
	
	@Override
	public TreeViewer getViewer() {
		// createViewer builds a TreeViewer, and this cast relies on it.
		return (TreeViewer) super.getViewer();
	}
	
	/**
	 * Returns null until createViewer has created the drag-and-drop support.
	 */
	public DNDSupport getDNDSupport() {
		return dndSupport;
	}
}
