/*
 * Lets the user pick one key column per source table and combines the tables on those keys into
 * one target table, keeping rows that find no partner, as a full outer join does. paint builds one
 * section with a read-only column combo per table, and each pick runs validateAndApply, which
 * stores the keys in inputs only once every table has one and then refreshes the page. The nested
 * Operation gets its contributors from addContributor and is then run by execute, which adds the
 * first source view's rows and merges each further view's rows into matching target rows.
 */
package eu.zenladex.gui.tables.wizard.create.builder.operators;

import com.google.common.collect.Lists;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.wizard.create.TableCreateModel;
import eu.zenladex.gui.tables.wizard.create.TableOperationPage;
import eu.zenladex.gui.tables.wizard.create.builder.model.TableBuilderModel;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class FullJoinOperator extends TableBuilderOperator {
	/**
	 * Up to this many tables sit side by side in expanded sections; with more, for example 4, the
	 * sections are stacked in one column and collapsed.
	 */
	private static final int MAX_IN_LINE = 3;
	private Section[] sections;
	private ComboViewer[] columnComboViewers;

	public FullJoinOperator(Composite parent,
			CommonWizardPage<TableCreateModel> currentPage,
			TableBuilderOperator.Factory factory) {
		super(parent, currentPage, factory);
	}

	
	@Override
	public void paint(Composite myparent,
			final CommonWizardPage<TableCreateModel> page) {
		parent = myparent;
		currentPage = page;
		toolkit = new org.eclipse.ui.forms.widgets.FormToolkit(
				parent.getDisplay());
		form = toolkit.createScrolledForm(parent);

		final int numTables = ((TableBuilderModel) currentPage.getModel())
				.getTables().size();
		// Both arrays are indexed like model.getTables(), so index i of a section, a combo and
		// inputs all refer to the same table.
		sections = new Section[numTables];
		columnComboViewers = new ComboViewer[numTables];
		toolkit.paintBordersFor(form);

		if (numTables <= MAX_IN_LINE)
			form.getBody().setLayout(new GridLayout(numTables, true));
		else
			form.getBody().setLayout(new GridLayout(1, true));
		for (int i = 0; i < numTables; i++) {
			final int index = i;
			sections[index] = toolkit.createSection(form.getBody(),
					Section.TITLE_BAR | Section.TWISTIE);
			sections[index].setLayoutData(new GridData(SWT.FILL, SWT.FILL,
					true, false, 1, 1));

			toolkit.paintBordersFor(sections[index]);
			sections[index]
					.setText(((TableBuilderModel) currentPage.getModel())
							.getTables().get(index).getName());
			sections[index].setExpanded(numTables <= MAX_IN_LINE); 
			Composite composite = new Composite(sections[index], SWT.NONE);
			toolkit.adapt(composite);
			toolkit.paintBordersFor(composite);

			sections[index].setClient(composite);
			composite.setLayout(new GridLayout(2, false));
			Label columnlabel = new Label(composite, SWT.NONE);
			columnlabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
					false, false, 1, 1));
			columnlabel.setBounds(0, 0, 70, 20);
			toolkit.adapt(columnlabel, true, true);
			columnlabel.setText("Key ");

			columnComboViewers[index] = new ComboViewer(composite,
					SWT.READ_ONLY);
			Combo combo = columnComboViewers[index].getCombo();

			combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
					1, 1));
			toolkit.paintBordersFor(combo);
			columnComboViewers[index].setContentProvider(new ArrayContentProvider());
			columnComboViewers[index].setSorter(new ViewerSorter());
			columnComboViewers[index].setLabelProvider(new LabelProvider() {
				public String getText(Object element) {
					if (element instanceof IColumn<?>)
						return ((IColumn<?>) element).getName();
					return super.getText(element);
				}
			});
			// Empty selections are ignored, so validation runs only once a column is picked.
			columnComboViewers[index].addSelectionChangedListener(new ISelectionChangedListener() {

				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					IStructuredSelection sel = (IStructuredSelection) event.getSelection();
					if (!sel.isEmpty()) {
						validateAndApply();
					}
				}
			});
			TableBuilderModel model = (TableBuilderModel) currentPage.getModel();
			IView view = model.getView(model.getTables().get(index));
			// The combo lists the columns of this table's view, shown by name and sorted by the
			// viewer's sorter.
			columnComboViewers[index].setInput(TableUtils.getCols(view, view.getColumns()));
		}
		// Restores the keys chosen earlier when the page is painted again; entry k goes to combo
		// k, so inputs must still line up with the table order.
		if (!inputs.isEmpty()) {
			for (int k=0;k<inputs.size();k++) {
				columnComboViewers[k].setSelection(new StructuredSelection(inputs.get(k)), true);
			}
		}
	}

	@Override
	protected void validateAndApply() {
		// Every table needs a key: the first table without one is named in the error and inputs
		// are left as they were, so getInputColumns keeps the last complete choice.
		int numTables = ((TableBuilderModel) currentPage.getModel()).getTables().size();
		for (int i=0;i<numTables;i++) {
			if (columnComboViewers[i].getSelection().isEmpty()) {
				currentPage.setErrorMessage("No key column selected for table " +((TableBuilderModel) currentPage.getModel()).getTables().get(i).getName());
				return;
			}
		}
		currentPage.setErrorMessage(null);
		inputs.clear();
		for (int i=0;i<numTables;i++) {
			inputs.add((IColumn<?>)((IStructuredSelection)columnComboViewers[i].getSelection()).getFirstElement());
		}
		((TableOperationPage)currentPage).refresh();
	}


	/**
	 * Builds a summary such as "[COMBINE] A.id=B.ref" for key id of table A and key ref of table
	 * B, using the GUI table names, and returns null until a full set of keys has been applied.
	 */
	public String getDescription() {
		if (inputs.isEmpty())
				return null;
		String ret="[COMBINE] ";
		for (int k=0;k<inputs.size();k++) {
			if (k!=0) ret+="=";
			IColumn<?> col = inputs.get(k);
			ret+=((TableBuilderModel) currentPage.getModel()).getGuiTable(col.getTable()).getName()+"."+col.getName();
		}
		return ret;
	}



	@Override
	public Operation createOperation() {
		return new Operation();
	}
	
	public class Operation implements ITableBuilderOperator.Operation {
		List<Condition> conditions = new ArrayList<Condition>();
		List<IView> sourceViews;
		Map<Condition,IColumn<?>> conditionMap = new HashMap<Condition, IColumn<?>>();
		
		/**
		 * One output column and, for each source view, the column that feeds it; views and columns
		 * are paired by index, and a view given twice keeps its last column.
		 */
		class Condition {
			String targetName;
			Map<IView,IColumn<?>> viewMap;
			Condition(String targetname, List<IView> views, List<IColumn<?>> names) {
				targetName = targetname;
				viewMap = new HashMap<IView,IColumn<?>>();
				for (int k=0;k<views.size();k++)
					viewMap.put(views.get(k), names.get(k));
			}
		}
		
		protected Operation() {
			sourceViews = new ArrayList<IView>();
		}

		public void  addContributor(String targetname, List<IView> views, List<IColumn<?>> names) {
			conditions.add(new Condition(targetname, views, names));
		}

		/**
		 * prepareTarget must run first because the later steps read conditionMap and sourceViews.
		 * With one condition key fed by A.id and B.ref, and A as first view, A rows id=1 and id=2
		 * become target rows r1 and r2; B row ref=2 matches r2, ref=3 matches none and gets a new
		 * row r3, leaving three rows.
		 */
		public void execute(ITableDynamic target, Map<Row,Row> rMap) {

			//prepare target
			prepareTarget(target);
			addFirstView(target,rMap);
			for (int i=1;i<sourceViews.size();i++)
				addNextView(target, rMap,sourceViews.get(i));
		}
		
		protected void prepareTarget( ITableDynamic target) {
			conditionMap.clear();
			for (Condition condition:conditions) {
				IColumn<?> outColumn = target.getColumn(condition.targetName);
				if (outColumn==null)
					outColumn=target.addColumn(condition.viewMap.entrySet().iterator().next().getValue().getKind(), condition.targetName);
				conditionMap.put(condition, outColumn);
				for (IView view:condition.viewMap.keySet()) {
					if (!sourceViews.contains(view))
						sourceViews.add(view);
				}
			}
		}
		
		/**
		 * A row already in rMap is written into its mapped target row, any other gets a new row;
		 * only conditions that list this view are filled.
		 */
		protected void addFirstView(ITableDynamic target, Map<Row,Row> rMap) {
			IView fView=sourceViews.get(0);
			// for each row
			Row inputRow,outputRow;
			for (Iterator<Row> inputIt=fView.getRows().iterator();inputIt.hasNext();) {
				inputRow=inputIt.next();
				outputRow = rMap.get(inputRow);
				if (outputRow == null) {
					outputRow = target.addRow();
					rMap.put(inputRow, outputRow);
				}
				for (Condition condition:conditions) {
					IColumn<?> sourceCol = condition.viewMap.get(fView);
					if (sourceCol==null) continue;
					target.put(outputRow, conditionMap.get(condition), sourceCol.get(inputRow));
				}
			}
		}
		
		// a matched target row is removed from tRows so it is not matched twice
		protected Row getBestMatch(ITableDynamic tView,List<Row> tRows, IView sView, Row sRow) {
			Row currRow;
			boolean match;
			// The first candidate in list order whose values equal the source row's for every
			// condition wins, so a source row matching several targets only takes the first.
			for (Iterator<Row> targetIt=tRows.iterator();targetIt.hasNext();) {
				match=true;
				currRow=targetIt.next();
				for (Condition condition:conditions) {
					// A row matches only if every condition value is equal; a null target value
					// fails the match, as a null source value does.
					Object tValue = tView.get(currRow, conditionMap.get(condition));
					if (tValue == null || !tValue.equals(sView.getTable().get(sRow, condition.viewMap.get(sView)))) {
						match=false;
						break;
					}
				}
				if (match) {
					targetIt.remove();
					return currRow;
				}
			}
			return null;
		}
		
		
		protected void addNextView(ITableDynamic target, Map<Row,Row> rMap, IView view) {
			// Candidates are a snapshot of the target rows before this view, so rows added for
			// this view's unmatched rows are never matched by its later rows; the linked list
			// keeps removal through the iterator cheap.
			List<Row> targetRows = Lists.newLinkedList();
			
			for (Iterator<Row> outputIt=target.getRows().iterator();outputIt.hasNext();)
				targetRows.add(outputIt.next());
			Row inputRow,outputRow;
			// for each row
			for (Iterator<Row> inputIt=view.getRows().iterator();inputIt.hasNext();) {
				inputRow=inputIt.next();
				outputRow = rMap.get(inputRow);
				if (outputRow == null) {
					// try to find a row matching in target
					outputRow = getBestMatch(target, targetRows, view, inputRow);
					if (outputRow==null)
						outputRow = target.addRow();
					rMap.put(inputRow, outputRow);
				}
				IColumn<?> tCol,sCol;
				for (Condition condition:conditions) {
					tCol = conditionMap.get(condition);
					sCol = condition.viewMap.get(view);
					// Values from this view overwrite what earlier views wrote into the matched
					// row.
					target.put(outputRow, tCol, view.getTable().get(inputRow, sCol));
				}
			}
		}
	}
}
