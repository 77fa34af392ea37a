package eu.zenladex.gui.tables.wizard.create.creator.operators;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.tables.wizard.create.IColumnOperator;
import eu.zenladex.gui.tables.wizard.create.TableCreateModel;

import org.eclipse.swt.widgets.Composite;

/**
 * Abstract class that provides the common base for all IColumnCreator implementations.
 *
 */
public abstract class ColumnCreator implements IColumnCreator {
	
	protected final Factory factory;
	protected Composite parent;
	protected CommonWizardPage<TableCreateModel> currentPage;
	
	/** The factory class for instantiating ColumnCreator classes */
	static public class Factory implements IColumnOperator.Factory {
		private final String name;
		
		/** Creates a factory.
		 * @param name name that identifies the factory.
		 * */
		public Factory(String name) {
			this.name = name;
		}
		
		@Override
		public String getName() {
			return this.name;
		}

		@Override
		public IColumnCreator newTableBuilderOperator(CommonWizardPage<TableCreateModel> currentPage, Composite parent) {
			// Names are matched case-sensitively; "Progression" maps to StepColumnCreate, and any
			// other name yields null, so callers must handle a missing operator.
			if( name.equals("Random")) {
				return new RandomColumnCreate(parent, currentPage, this);
			}else if( name.equals("Normal"))
			{
				return new NormalColumnCreate(parent, currentPage, this);
			}else if( name.equals("Spaced"))
			{
				return new SpacedColumnCreate(parent, currentPage, this);
			}else if( name.equals("Progression"))
			{
				return new StepColumnCreate(parent, currentPage, this);
			}else if( name.equals("String"))
			{
				return new StringColumnCreate(parent, currentPage, this);
			}else {
				return null;
			}

		}
		
	}

	/** Creates a ColumnCreator instance.
	 * @param parent  the internal panel to this operator on a page.
	 * @param currentPage the wizard current page, used to control changes (enabling Next/Finish once something is modified)
	 * @param factory the factory instance that creates this class.
	 *  */
	public ColumnCreator(Composite parent, CommonWizardPage<TableCreateModel> currentPage, final Factory factory) {
		// Only the factory is stored here; subclasses set parent and currentPage themselves in
		// paint, so both stay null until then.
		this.factory = factory;
	}
	
	@Override
	public Factory getFactory() {
		return factory;
	}
	
	/**
	 * Subclasses call this on every text edit; it either sets an error message on the page or
	 * clears it and refreshes the page.
	 */
	protected abstract void validateAndApply();
}
