/*
 * Supplies the creation wizard's operation page with five column-creator factories.
 * ColumnCreator.Factory maps each factory name to a creator: random, normal, spaced, progression
 * and string.
 */
package eu.zenladex.gui.tables.wizard.create.creator;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.tables.wizard.create.IColumnOperator;
import eu.zenladex.gui.tables.wizard.create.TableOperationPage;
import eu.zenladex.gui.tables.wizard.create.creator.operators.ColumnCreator;

public class TableCreateOperationPage extends TableOperationPage {

	TableCreateOperationPage() {
		super(true);
	}

	@Override
	protected ImmutableCollection<IColumnOperator.Factory> getFactories() {
		// ImmutableList keeps insertion order, so the factories are offered in the order they are
		// added here.
		ImmutableList.Builder<IColumnOperator.Factory> builder = new ImmutableList.Builder<>();
		builder.add(new ColumnCreator.Factory("Random"));
		builder.add(new ColumnCreator.Factory("Normal"));
		builder.add(new ColumnCreator.Factory("Spaced"));
		builder.add(new ColumnCreator.Factory("Progression"));
		builder.add(new ColumnCreator.Factory("String"));
		return builder.build();
	}

}
