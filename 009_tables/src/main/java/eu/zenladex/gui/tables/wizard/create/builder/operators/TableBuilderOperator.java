/*
 * Base for table builder operators, holding the page, form toolkit and the list of input columns
 * that subclasses fill from their widgets.
 */
package eu.zenladex.gui.tables.wizard.create.builder.operators;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.tables.wizard.create.IColumnOperator;
import eu.zenladex.gui.tables.wizard.create.TableCreateModel;
import eu.zenladex.utils.tabdata.IColumn;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public abstract class TableBuilderOperator  implements ITableBuilderOperator {
    protected final Factory factory;
	protected Composite parent;
	protected CommonWizardPage<TableCreateModel> currentPage;
	protected FormToolkit toolkit;
	protected ScrolledForm form;
	protected List<IColumn<?>> inputs;
	
	
	/**
	 * Creates the operator named by its exact, case-sensitive name: "Copy" gives a CopyOperator,
	 * "Combine" a FullJoinOperator, and any other name null.
	 */
	public static class Factory implements IColumnOperator.Factory {
		private final String name;
		
		public Factory(String name) {
			this.name=name;
		}
		
		public String getName() {
			return name;
		}
		
		public ITableBuilderOperator newTableBuilderOperator(CommonWizardPage<TableCreateModel> currentPage,
				Composite parent) {
			if (name.equals("Copy"))
				return new CopyOperator(parent,currentPage,this);
			else if (name.equals("Combine"))
				return new FullJoinOperator(parent,currentPage,this);
			else
				return null;
		}
	}
	
	/**
	 * inputs is created before paint because paint runs inside this constructor, ahead of subclass
	 * field initializers and constructor bodies, and a subclass's paint may read inputs.
	 */
	public TableBuilderOperator(Composite parent, CommonWizardPage<TableCreateModel> currentPage,TableBuilderOperator.Factory factory) {
		this.factory=factory;
		inputs = new ArrayList<IColumn<?>>();
		paint(parent,currentPage);
	}
	
	public TableBuilderOperator.Factory getFactory() {
		return factory;
	}
	
	public List<IColumn<?>> getInputColumns() {
		return inputs;
	}
	
	protected abstract void validateAndApply();
	
	
}
