/*
 * Declares a column operator that describes itself and paints its editor into a wizard page, plus
 * a named factory that creates operators for a page and parent.
 */
package eu.zenladex.gui.tables.wizard.create;

import eu.zenladex.gui.commons.CommonWizardPage;

import org.eclipse.swt.widgets.Composite;

public interface IColumnOperator<T extends TableCreateModel> {

	Factory getFactory();
	
	String getDescription();
	
	void paint(Composite parent, CommonWizardPage<TableCreateModel> node);

	public interface Factory {

		String getName();
		
		IColumnOperator newTableBuilderOperator(CommonWizardPage<TableCreateModel> node, Composite parent);

	}

}
