/*
 * A check tool item for picking one mask column for the animator, shared with other code through
 * the selection reference. A click while a column is selected clears it. A click with nothing
 * selected opens a small shell holding a filtered tree of the quick mask's groups. Double-clicking
 * a column there stores it, checks the item and closes the shell. The item is enabled only while
 * the quick mask reference holds a value. The nested content and label providers build the tree
 * levels and render each node's name, type and column kinds.
 */
package eu.zenladex.gui.tables.mask;

import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import eu.zenladex.gui.application.editors.ShellDropDownToolItem;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.utils.ShellSize;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IObjectReferenceNullable;
import eu.zenladex.utils.ObjectReferenceNullable;
import eu.zenladex.utils.model.PropertyListeners;

import java.util.Set;

import org.eclipse.e4.ui.workbench.swt.internal.copy.FilteredTree;
import org.eclipse.e4.ui.workbench.swt.internal.copy.PatternFilter;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

class AnimatorMainToolItem extends ShellDropDownToolItem {
	
	private final ObjectReferenceNullable<MaskColumn> selection ;
	private final IObjectReferenceNullable<QuickMask> quickmask ;
	
	AnimatorMainToolItem(ToolBar toolbar, IObjectReferenceNullable<QuickMask> quickmask, ObjectReferenceNullable<MaskColumn> selection) {
		super(toolbar, SWT.CHECK, ShellSize.SMALL);
		setImage(ImgTable.ANIMATOR_ENABLE.getImage());
		setToolTipText("Enable/Disable Animator");
		this.quickmask = quickmask ;
		this.selection = selection ;
		// subscribeAndSync applies the current value at once, so the item starts disabled when no
		// quick mask is set; the subscription is owned by the chain.
		PropertyListeners.subscribeSome(e -> setEnabled(e.getNewValue() != null), chain, "value").subscribeAndSync(quickmask);
	}
	protected void handleDropDownEvent(Event e) {
		ErrorReport.reportWithStack("The style does not allow a drop down!");
	}
	protected void handleClickEvent(Event e) {
		// The check state is cleared on every click and set to true only when a column is picked
		// in the shell, so it mirrors whether a selection exists.
		setSelection(false) ;
		if (selection.isPresent()) {
			selection.setValue(null) ;
		} else {
			openShell();
		}
	}
	protected void afterCreate() {
		// Nothing to do
	}
	@SuppressWarnings("restriction")
	protected void fillShell(Shell shell) {
		Composite parent = new Composite(shell, SWT.NONE) ;
		parent.setLayout(new GridLayout()) ;
		
		PatternFilter filter = new PatternFilter() {
			protected boolean isLeafMatch(Viewer viewer, Object element) {
				// The casts rely on the label provider set below, since
				// DecoratingStyledCellLabelProvider is a DelegatingStyledCellLabelProvider.
				// Matching uses the full styled label, so typing a type word such as "column" or a
				// kind name also matches.
				String labelText = ((DelegatingStyledCellLabelProvider)((StructuredViewer) viewer).getLabelProvider()).getStyledStringProvider().getStyledText(element).toString() ;
				if (labelText == null) {
					return false;
				}
				return wordMatches(labelText);
			}
		};
		// A leading wildcard lets the pattern match anywhere in the label instead of only at its
		// start.
		filter.setIncludeLeadingWildcard(true);
		final TreeColumnLayout layout = new TreeColumnLayout();
		final FilteredTree filteredTree = new FilteredTree(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER, filter, true) {
			@Override
			protected Control createTreeControl(Composite parent, int style) {
				// The layout data that FilteredTree puts on the tree is cleared, and the tree's
				// parent is given a TreeColumnLayout instead.
				Control control = super.createTreeControl(parent, style) ;
				control.setLayoutData(null) ;
				control.getParent().setLayout(layout);
				return control ;
			}
		};
		
		TreeViewer viewer = filteredTree.getViewer() ;
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		viewer.setContentProvider(new AnimatorContentProvider());
		viewer.setLabelProvider(new AnimatorDecoratingLabelProvider()) ;
		
		// Relies on a quick mask being present; the enable binding in the constructor only allows
		// clicks while it is set.
		viewer.setInput(quickmask.getValue().getGroups());
		
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				Object sel = ((IStructuredSelection)event.getSelection()).getFirstElement() ;
				// Double-clicks on tables or other nodes are ignored; only a column ends the pick.
				if (sel instanceof MaskColumn) {
					selection.setValue((MaskColumn)sel) ;
					setSelection(true) ;
					closeShell() ;
				}
			}
		});
	}
	protected void afterShellDisposed() {
		// Nothing to do
	}
	private static final class AnimatorContentProvider implements ITreeContentProvider {
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
		/**
		 * Any Iterable or MaskTable reports children even when it is empty; a MaskColumn reports
		 * none, so the tree stops at columns and their column views are never shown.
		 */
		public boolean hasChildren(Object element) {
			if (element instanceof Iterable) {
				return true;
			} else if (element instanceof MaskTable) {
				return true ;
			} else {
				return false ;
			}
		}
		/**
		 * Iterables become arrays, and mask groups give their entries; any other element yields
		 * null, which getChildren passes on unchanged.
		 */
		public Object[] getElements(Object element) {
			if (element instanceof Iterable) {
				return Iterables.toArray((Iterable<?>)element, Object.class) ;
			} else if (element instanceof MaskAbstractGroup) {
				return ((MaskAbstractGroup<?>)element).getEntries().toArray() ;
			}
			return null ;
		}
		public Object[] getChildren(Object parentElement) {
			return getElements(parentElement) ;
		}
		public Object getParent(Object element) {
			return null ;
		}
		public void dispose() {
		}
	}
	private static final class AnimatorDecoratingLabelProvider extends DecoratingStyledCellLabelProvider {
		AnimatorDecoratingLabelProvider() {
			// No decorator and no decoration context are given, so labels come only from the
			// styled provider.
			super(new AnimatorStyledLabelProvider(), null, null) ;
		}
		private static final class AnimatorStyledLabelProvider extends BaseLabelProvider implements IStyledLabelProvider {
			public Image getImage(Object object) {
				if (object instanceof MaskTable) {
					return ImgTable.TABLE_STATIC.getImage() ;
				} else if (object instanceof MaskColumn) {
					return ImgTable.COLUMN.getImage() ;
				}
				return null ;
			}
			@Override
			public StyledString getStyledText(Object element) {
				StyledString styled = new StyledString() ;
				// Groups render as "name : Table (View)" for a MaskTable and "name : Column" for
				// any other group. Any other element gets an empty label.
				if (element instanceof MaskAbstractGroup) {
					MaskAbstractGroup<?> e = (MaskAbstractGroup<?>) element ;
					styled.append(e.getName()) ;
					styled.append(" : ") ;
					if (e instanceof MaskTable) {
						styled.append("Table (View)", StyledString.COUNTER_STYLER) ;
					} else {
						styled.append("Column", StyledString.COUNTER_STYLER) ;
					}
					if (e instanceof MaskColumn) {
						MaskColumn mc =  (MaskColumn)e ;
						// A set keeps each kind once: a column with three views over kinds String,
						// String and Integer gives "price : Column - string, integer". The order
						// follows HashSet iteration, which is unspecified.
						Set<Class<?>> kinds = Sets.newHashSet() ;
						for (ColumnView cv: mc.getEntries()) {
							kinds.add(cv.getColumn().getKind()) ;
						}
						styled.append(" - ") ;
						int i = 0 ;
						for (Class<?> kind: kinds) {
							// The separator goes before every kind but the first, so no comma is
							// left trailing.
							if (i>0) {
								styled.append(", ", StyledString.QUALIFIER_STYLER) ;
							}
							styled.append(kind.getSimpleName().toLowerCase(),StyledString.QUALIFIER_STYLER) ;
							i++ ;
						}
						return styled ;
					}
				}
				return styled;
			}
		}
	}
}
