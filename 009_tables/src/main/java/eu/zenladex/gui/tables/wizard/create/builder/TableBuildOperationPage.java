/*
 * Supplies the operation page of the table combiner wizard with two column operator factories,
 * both made from TableBuilderOperator, labelled Copy and Combine in that order.
 */
package eu.zenladex.gui.tables.wizard.create.builder;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.tables.wizard.create.IColumnOperator;
import eu.zenladex.gui.tables.wizard.create.TableOperationPage;
import eu.zenladex.gui.tables.wizard.create.builder.operators.TableBuilderOperator;

public class TableBuildOperationPage extends TableOperationPage {
	
	TableBuildOperationPage() {
		super(false);
	}

	@Override
	protected ImmutableCollection<IColumnOperator.Factory> getFactories() {
		// The list is immutable, so the order given here is fixed for callers.
		ImmutableList.Builder<IColumnOperator.Factory> builder = new  ImmutableList.Builder<IColumnOperator.Factory>();
		builder.add(new TableBuilderOperator.Factory("Copy"));
		builder.add(new TableBuilderOperator.Factory("Combine"));
		return builder.build();
	}

}
