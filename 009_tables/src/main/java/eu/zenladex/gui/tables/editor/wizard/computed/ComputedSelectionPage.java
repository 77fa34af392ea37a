/*
 * Builds a wizard page where the user picks a view from a combo box, checks the input columns in a
 * checkbox list, and reorders that list with up and down buttons. Each user action writes straight
 * to the shared ComputedModel and then calls update(), which sets the page's error or warning
 * message and whether it is complete. Each list viewer displays a page-owned ArrayList, so
 * reordering that list and refreshing changes the order of the model's inputs. A view change
 * reported by the model clears the selections and reloads the lists. The regression variant adds a
 * second list where at most one values column stays checked.
 */
package eu.zenladex.gui.tables.editor.wizard.computed;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.tables.editor.wizard.computed.ComputedModel.RegressionModel;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class ComputedSelectionPage extends CommonWizardPage<ComputedModel> {
	/**
	 * Viewer for the input columns. Its check marks come from the model's inputs through the check
	 * state provider, not from the viewer's own state.
	 */
	private CheckboxTableViewer inputsColumns;
	/**
	 * The ordered list the input viewer displays. The up and down buttons move elements in this
	 * list in place, and buildInputColumns reads checked columns in this order. It is null when a
	 * view change supplies no columns.
	 */
	private List<IColumn<?>> inputsColumnsLocal;

	/**
	 * The listener registered here fires only when the model's "view" property changes. It
	 * rebuilds the candidate columns from the new view, leaving out the column being computed, and
	 * revalidates the page. Because it uses the viewers, the controls must already exist when the
	 * event arrives.
	 */
	@Override
	public void init() {
		((ComputedModel) getModel()).addPropertyChangeListener("view", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				Iterable<IColumn<?>> columns = ComputedUtils.getAllColumnsExcept(
						((ComputedModel) getModel()).getView(), ((ComputedModel) getModel()).getComputedColumn());

				resetFromViewChange(columns);
				update();
			}

		});
	}

	/**
	 * Clears the model's inputs before loading the new list, so the check state provider finds
	 * nothing checked in the new view. A null iterable gives the viewer a null input, which leaves
	 * the table empty. Subclasses extend this to reset their own lists, and they must call this
	 * version first.
	 */
	protected void resetFromViewChange(Iterable<IColumn<?>> columns) {
		((ComputedModel) getModel()).setInputs(ImmutableList.<IColumn<?>> of());
		inputsColumnsLocal = columns != null ? Lists.newArrayList(columns) : null;
		inputsColumns.setInput(inputsColumnsLocal);
		inputsColumns.refresh();
	}

	@Override
	public void enter() {
		// nothing to do
	}

	/**
	 * The title and description come from abstract methods called during construction, before the
	 * subclass's own field initializers have run.
	 */
	public ComputedSelectionPage(String pageName) {
		super(pageName);
		setTitle(getInnerTitle());
		setDescription(getInnerDescription());
		setPageComplete(false);
	}

	protected abstract String getInnerTitle();

	protected abstract String getInnerDescription();

	/**
	 * Lays out a view row at the top and a two-column container below it. The input panel goes in
	 * the left cell and innerCreateControl may fill the right one. The final update() sets the
	 * first message and completion state from whatever the model already holds.
	 */
	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, true));
		setControl(composite);

		Composite viewComposite = new Composite(composite, SWT.NONE);
		viewComposite.setLayout(new GridLayout(2, false));
		viewComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		Label viewLabel = new Label(viewComposite, SWT.NONE);
		viewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		viewLabel.setText("View: ");

		final ComboViewer viewCombo = new ComboViewer(viewComposite, SWT.READ_ONLY);
		viewCombo.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		viewCombo.setContentProvider(new ArrayContentProvider());
		viewCombo.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				IView view = (IView) element;
				return view.getName();
			}

		});
		// The combo offers every view of the model's table, and any view already in the model is
		// preselected before the listener is attached. That preselection therefore does not fire
		// setView.
		viewCombo.setInput(((ComputedModel) getModel()).getTable().getViews());
		if (((ComputedModel) getModel()).getView() != null) {
			viewCombo.setSelection(new StructuredSelection(((ComputedModel) getModel()).getView()));
		}

		viewCombo.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent e) {
				IStructuredSelection selection = (IStructuredSelection) viewCombo.getSelection();
				// The combo is read-only, so an empty selection means nothing was chosen and the
				// model is left as it is.
				if (selection.isEmpty()) {
					return;
				}
				IView view = (IView) selection.getFirstElement();

				((ComputedModel) getModel()).setView(view);
				update();
			}
		});

		Composite container = new Composite(composite, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		container.setLayout(new GridLayout(2, true));

		{
			Composite innerComposite = new Composite(container, SWT.NONE);
			innerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			GridLayout layoutInner = new GridLayout(2, false);
			layoutInner.marginTop = -5;
			layoutInner.marginBottom = -5;
			layoutInner.marginLeft = -5;
			layoutInner.marginRight = -5;

			innerComposite.setLayout(layoutInner);

			final Label lblInputValues = new Label(innerComposite, SWT.NONE);
			lblInputValues.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
			lblInputValues.setText("Input Column(s)");

			// This empty label fills the second grid cell of the heading row, so the table starts
			// on the next row under the heading and the buttons sit beside it.
			new Label(innerComposite, SWT.NONE);

			inputsColumns = CheckboxTableViewer.newCheckList(innerComposite, SWT.BORDER | SWT.FULL_SELECTION
					| SWT.SINGLE);
			inputsColumns.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			inputsColumns.setContentProvider(new ArrayContentProvider());
			inputsColumns.setLabelProvider(new LabelProvider() {

				@Override
				public String getText(Object element) {
					IColumn<?> column = (IColumn<?>) element;
					return column.getName();
				}
			});
			// With no view selected, the viewer gets no input and stays empty until the model's
			// view listener supplies columns.
			if (((ComputedModel) getModel()).getView() != null) {
				inputsColumnsLocal = Lists.newArrayList(ComputedUtils.getAllColumnsExcept(((ComputedModel) getModel())
						.getView(), ((ComputedModel) getModel()).getComputedColumn()));
				inputsColumns.setInput(inputsColumnsLocal);
				// Moves each column already in the model to the front, walking the inputs in
				// reverse so they end up in model order at the top of the list. Example: the list
				// is [A,B,C,D] and the inputs are [C,A]. Reversed, that is A then C: moving A
				// gives [A,B,C,D], then moving C gives [C,A,B,D].
				for (IColumn<?> column : Lists.reverse(((ComputedModel) getModel()).getInputs())) {
					inputsColumns.setChecked(column, true);
					inputsColumnsLocal.remove(column);
					inputsColumnsLocal.add(0, column);
				}
			}

			// Any check or uncheck rebuilds the whole input list from the viewer, rather than
			// adding or removing only the changed element.
			inputsColumns.addCheckStateListener(new ICheckStateListener() {

				@Override
				public void checkStateChanged(CheckStateChangedEvent event) {

					buildInputColumns();
				}
			});
			inputsColumns.setCheckStateProvider(new ICheckStateProvider() {

				@Override
				public boolean isGrayed(Object element) {
					return false;
				}

				@Override
				public boolean isChecked(Object element) {
					// Check marks reflect the model, so clearing the inputs in resetFromViewChange
					// unchecks everything on the next refresh.
					return ((ComputedModel) getModel()).getInputs().contains(element);
				}
			});

			Composite controlComposite = new Composite(innerComposite, SWT.NONE);
			GridData layoutData = new GridData(SWT.CENTER, SWT.TOP, false, true, 1, 1);
			controlComposite.setLayoutData(layoutData);
			GridLayout layoutControl = new GridLayout();
			layoutControl.marginTop = -5;
			layoutControl.marginLeft = -5;
			layoutControl.verticalSpacing = 2;
			controlComposite.setLayout(layoutControl);

			final Button moveUp = new Button(controlComposite, SWT.NONE);
			moveUp.setImage(ImgZenlaDex.MOVE_UP.getImage());
			moveUp.setEnabled(false);

			final Button moveDown = new Button(controlComposite, SWT.NONE);
			moveDown.setImage(ImgZenlaDex.MOVE_DOWN.getImage());
			moveDown.setEnabled(false);

			// The table uses SWT.SINGLE, so the first element is the whole selection. Up is
			// enabled only below the first row and down only above the last row. With 4 columns,
			// index 0 enables only down and index 3 enables only up.
			inputsColumns.addSelectionChangedListener(new ISelectionChangedListener() {

				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					IStructuredSelection selection = (IStructuredSelection) inputsColumns.getSelection();
					if (selection.isEmpty()) {
						moveUp.setEnabled(false);
						moveDown.setEnabled(false);
						return;
					}
					IColumn<?> column = (IColumn<?>) selection.getFirstElement();
					moveUp.setEnabled(inputsColumnsLocal.indexOf(column) > 0);
					moveDown.setEnabled(inputsColumnsLocal.indexOf(column) < inputsColumnsLocal.size() - 1);
				}
			});
			moveUp.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					IStructuredSelection selection = (IStructuredSelection) inputsColumns.getSelection();
					if (selection.isEmpty()) {
						return;
					}
					IColumn<?> column = (IColumn<?>) selection.getFirstElement();
					// The selected column is moved one place earlier in the backing list, and
					// refresh() redraws the table in the new order. The button states are
					// recomputed because the column may now be in the first row.
					int idx = inputsColumnsLocal.indexOf(column);
					if (idx > 0) {
						inputsColumnsLocal.remove(idx);
						inputsColumnsLocal.add(idx - 1, column);
					}
					inputsColumns.refresh();
					moveUp.setEnabled(inputsColumnsLocal.indexOf(column) > 0);
					moveDown.setEnabled(inputsColumnsLocal.indexOf(column) < inputsColumnsLocal.size() - 1);
					// Only checked columns are in the model's inputs, so moving an unchecked
					// column does not change the model and needs no rebuild.
					if (inputsColumns.getChecked(column)) {
						buildInputColumns();
					}
				}
			});

			moveDown.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					IStructuredSelection selection = (IStructuredSelection) inputsColumns.getSelection();
					if (selection.isEmpty()) {
						return;
					}
					IColumn<?> column = (IColumn<?>) selection.getFirstElement();
					int idx = inputsColumnsLocal.indexOf(column);
					// Mirrors the move-up handler. The guard stops a move past the last index,
					// where add(idx + 1) would be out of range.
					if (idx < inputsColumnsLocal.size() - 1) {
						inputsColumnsLocal.remove(idx);
						inputsColumnsLocal.add(idx + 1, column);
					}
					inputsColumns.refresh();
					moveUp.setEnabled(inputsColumnsLocal.indexOf(column) > 0);
					moveDown.setEnabled(inputsColumnsLocal.indexOf(column) < inputsColumnsLocal.size() - 1);
					if (inputsColumns.getChecked(column)) {
						buildInputColumns();
					}
				}
			});

		}

		innerCreateControl(container);

		update();
	}

	/**
	 * Hook for subclasses to add a panel to the right-hand cell of the two-column container. It
	 * runs after the input panel exists and before the first update().
	 */
	protected void innerCreateControl(Composite container) {
	}

	/**
	 * Copies the checked columns into an immutable list in table order, which is the order of
	 * inputsColumnsLocal. For example, checked B and D shown as [D,A,B] become inputs [D,B]. The
	 * result replaces the model's inputs as a whole.
	 */
	private void buildInputColumns() {

		ImmutableList.Builder<IColumn<?>> builder = new ImmutableList.Builder<IColumn<?>>();
		for (Object e : inputsColumns.getCheckedElements()) {
			builder.add((IColumn<?>) e);
		}
		ImmutableList<IColumn<?>> columns = builder.build();
		((ComputedModel) getModel()).setInputs(columns);
		update();
	}

	/**
	 * The checks run from the most basic to the most specific. A missing view or empty inputs
	 * marks the page incomplete and stops there. An error from the model's validate() is shown,
	 * but the page stays complete.
	 */
	protected void update() {
		// Each call starts from the default description, no error and a complete page, so messages
		// from an earlier state never linger.
		setMessage(getInnerDescription());
		setErrorMessage(null);
		setPageComplete(true);
		if (((ComputedModel) getModel()).getView() == null) {
			setErrorMessage("View not selected");
			setPageComplete(false);
			return;
		}
		if (((ComputedModel) getModel()).getInputs().isEmpty()) {
			setErrorMessage("Must define at least an input column");
			setPageComplete(false);
			return;

		}

		String validationError = ((ComputedModel) getModel()).validate();
		if (validationError != null) {
			setErrorMessage(validationError);
			return;
		}
	}

	static class ClusterSelectionPage extends ComputedSelectionPage {
		static final String PAGE_NAME = "ClusterSelectionPage";

		/**
		 * TITLE and DESCRIPTION are final fields set from string literals, so they are constant
		 * variables. Java inlines their values, which lets the superclass constructor read them
		 * before this subclass's initializers run.
		 */
		private final String TITLE = "Cluster Column Editor";
		private final String DESCRIPTION = "Select the view, inputs and values for the clustering algorithm";

		public ClusterSelectionPage() {
			super(PAGE_NAME);
		}

		@Override
		protected String getInnerTitle() {
			return TITLE;
		}

		@Override
		public String getInnerDescription() {
			return DESCRIPTION;
		}

	}

	static class RegressionSelectionPage extends ComputedSelectionPage {
		static final String PAGE_NAME = "RegressionSelectionPage";

		private final String TITLE = "Regression Column Editor";
		private final String DESCRIPTION = "Select the view, inputs and values for the regression algorithm";
		/**
		 * Viewer for the single values column. Its check marks come from the model's values field,
		 * compared by identity.
		 */
		CheckboxTableViewer valuesColumns;
		/**
		 * The ordered list the values viewer displays. Reordering it changes only what is shown,
		 * since the model keeps one column with no position.
		 */
		List<IColumn<?>> valuesColumnsLocal;

		public RegressionSelectionPage() {
			super(PAGE_NAME);
		}

		@Override
		protected String getInnerTitle() {
			return TITLE;
		}

		@Override
		public String getInnerDescription() {
			return DESCRIPTION;
		}

		@Override
		protected void resetFromViewChange(Iterable<IColumn<?>> columns) {
			super.resetFromViewChange(columns);
			((RegressionModel) getModel()).setValues(null);
			valuesColumnsLocal = columns != null ? Lists.newArrayList(columns) : null;
			valuesColumns.setInput(valuesColumnsLocal);
			valuesColumns.refresh();
		}

		@Override
		protected void innerCreateControl(Composite container) {
			super.innerCreateControl(container);

			{
				Composite innerComposite = new Composite(container, SWT.NONE);
				innerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
				GridLayout layoutInner = new GridLayout(2, false);
				layoutInner.marginTop = -5;
				layoutInner.marginBottom = -5;
				layoutInner.marginLeft = -5;
				layoutInner.marginRight = -5;

				innerComposite.setLayout(layoutInner);

				final Label lblApproximatedValues = new Label(innerComposite, SWT.NONE);
				lblApproximatedValues.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
				lblApproximatedValues.setText("Values Column");

				new Label(innerComposite, SWT.NONE);

				valuesColumns = CheckboxTableViewer.newCheckList(innerComposite, SWT.BORDER | SWT.FULL_SELECTION
						| SWT.SINGLE);
				valuesColumns.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
				valuesColumns.setContentProvider(new ArrayContentProvider());
				valuesColumns.setLabelProvider(new LabelProvider() {

					@Override
					public String getText(Object element) {
						IColumn<?> column = (IColumn<?>) element;
						return column.getName();
					}
				});
				// Loads the candidates from the same source as the input list. The column already
				// stored in the model is checked, but the list is not reordered.
				if (((ComputedModel) getModel()).getView() != null) {
					valuesColumnsLocal = Lists.newArrayList(ComputedUtils
							.getAllColumnsExcept(((ComputedModel) getModel()).getView(),
									((ComputedModel) getModel()).getComputedColumn()));
					valuesColumns.setInput(valuesColumnsLocal);
					IColumn<?> column = ((RegressionModel) getModel()).getValues();
					if (column != null) {
						valuesColumns.setChecked(column, true);
					}
				}

				valuesColumns.addCheckStateListener(new ICheckStateListener() {

					@Override
					public void checkStateChanged(CheckStateChangedEvent event) {
						IColumn<?> column = (IColumn<?>) event.getElement();
						// Makes the checkboxes act like radio buttons. Checking a column clears
						// every check and then checks that column again. Unchecking leaves nothing
						// checked, so buildValuesColumns sets the values column to null.
						if (event.getChecked()) {
							valuesColumns.setAllChecked(false);
							valuesColumns.setChecked(column, true);
						}
						buildValuesColumns();
					}
				});
				valuesColumns.setCheckStateProvider(new ICheckStateProvider() {

					@Override
					public boolean isGrayed(Object element) {
						return false;
					}

					@Override
					public boolean isChecked(Object element) {
						// Uses reference identity, not equals, so only the exact column object
						// held by the model shows as checked.
						if (((RegressionModel) getModel()).getValues() == element)
							return true;
						return false;
					}
				});

				Composite controlComposite = new Composite(innerComposite, SWT.NONE);
				GridData layoutData = new GridData(SWT.CENTER, SWT.TOP, false, true, 1, 1);
				controlComposite.setLayoutData(layoutData);
				GridLayout layoutControl = new GridLayout();
				layoutControl.marginTop = -5;
				layoutControl.marginLeft = -5;
				layoutControl.verticalSpacing = 2;
				controlComposite.setLayout(layoutControl);

				final Button moveUp = new Button(controlComposite, SWT.NONE);
				moveUp.setImage(ImgZenlaDex.MOVE_UP.getImage());
				moveUp.setEnabled(false);

				final Button moveDown = new Button(controlComposite, SWT.NONE);
				moveDown.setImage(ImgZenlaDex.MOVE_DOWN.getImage());
				moveDown.setEnabled(false);

				valuesColumns.addSelectionChangedListener(new ISelectionChangedListener() {

					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						IStructuredSelection selection = (IStructuredSelection) valuesColumns.getSelection();
						if (selection.isEmpty()) {
							moveUp.setEnabled(false);
							moveDown.setEnabled(false);
							return;
						}
						IColumn<?> column = (IColumn<?>) selection.getFirstElement();
						moveUp.setEnabled(valuesColumnsLocal.indexOf(column) > 0);
						moveDown.setEnabled(valuesColumnsLocal.indexOf(column) < valuesColumnsLocal.size() - 1);
					}
				});
				moveUp.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						IStructuredSelection selection = (IStructuredSelection) valuesColumns.getSelection();
						if (selection.isEmpty()) {
							return;
						}
						IColumn<?> column = (IColumn<?>) selection.getFirstElement();
						int idx = valuesColumnsLocal.indexOf(column);
						// Values handlers mirror the input list's buttons. Because the model holds
						// a single column, moving the checked column only re-sets that same
						// column, but it still triggers revalidation.
						if (idx > 0) {
							valuesColumnsLocal.remove(idx);
							valuesColumnsLocal.add(idx - 1, column);
						}
						valuesColumns.refresh();
						moveUp.setEnabled(valuesColumnsLocal.indexOf(column) > 0);
						moveDown.setEnabled(valuesColumnsLocal.indexOf(column) < valuesColumnsLocal.size() - 1);
						if (valuesColumns.getChecked(column)) {
							buildValuesColumns();
						}
					}
				});

				moveDown.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						IStructuredSelection selection = (IStructuredSelection) valuesColumns.getSelection();
						if (selection.isEmpty()) {
							return;
						}
						IColumn<?> column = (IColumn<?>) selection.getFirstElement();
						int idx = valuesColumnsLocal.indexOf(column);
						if (idx < valuesColumnsLocal.size() - 1) {
							valuesColumnsLocal.remove(idx);
							valuesColumnsLocal.add(idx + 1, column);
						}
						valuesColumns.refresh();
						moveUp.setEnabled(valuesColumnsLocal.indexOf(column) > 0);
						moveDown.setEnabled(valuesColumnsLocal.indexOf(column) < valuesColumnsLocal.size() - 1);
						if (valuesColumns.getChecked(column)) {
							buildValuesColumns();
						}
					}
				});
			}

		}

		/**
		 * Turns the viewer's check state into the model's single values column. No checks give
		 * null. If more than one is checked, the error is reported and the first in table order is
		 * used. The page is revalidated afterwards.
		 */
		final void buildValuesColumns() {

			ImmutableList.Builder<IColumn<?>> builder = new ImmutableList.Builder<IColumn<?>>();
			for (Object e : valuesColumns.getCheckedElements()) {
				builder.add((IColumn<?>) e);
			}
			ImmutableList<IColumn<?>> columns = builder.build();
			if (columns.isEmpty()) {
				((RegressionModel) getModel()).setValues(null);
			} else {
				if (columns.size() > 1) {
					ErrorReport.report("Values Column must not contain more than 1 columns");
				}
				IColumn<?> column = columns.get(0);
				((RegressionModel) getModel()).setValues(column);
			}
			update();
		}

		@Override
		protected void update() {
			// Runs the base checks first, then the values checks, which can replace their outcome.
			// If there is no view and no values column, "Must define a values column" replaces
			// "View not selected". If validate() reported an error but a values column exists, the
			// base error message stays.
			super.update();
			if (((RegressionModel) getModel()).getValues() == null) {
				setErrorMessage("Must define a values column");
				setPageComplete(false);
				return;
			}
			// A values column that is also an input only causes a warning, and the page stays
			// complete.
			if (((ComputedModel) getModel()).getInputs().contains(((RegressionModel) getModel()).getValues())) {
				setMessage(
						"It is recommended to use the a Values column disjoint from Input column(s)",
						IMessageProvider.WARNING);
			}
		}
	}

}
