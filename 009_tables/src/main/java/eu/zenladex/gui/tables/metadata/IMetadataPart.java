package eu.zenladex.gui.tables.metadata;

import eu.zenladex.utils.model.IModelObject;
import eu.zenladex.utils.model.IValidationProvider;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;

/**
 * Container for the Factory contract only; it declares no methods of its own.
 */
public interface IMetadataPart {

	public interface Factory extends IModelObject, IValidationProvider {

		/**
		 * Creates the parameterized command.
		 *
		 * @param commandService
		 *            the command service
		 * @return the parameterized command
		 */
		public ParameterizedCommand create(ECommandService commandService);

		/**
		 * Checks if is available.
		 *
		 * @return true, if is available
		 */
		default boolean isAvailable() {
			// By default every factory is reported as available; override to hide one.
			return true;
		}
	}

}
