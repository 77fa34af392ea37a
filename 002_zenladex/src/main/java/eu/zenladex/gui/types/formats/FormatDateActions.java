/*
 * Builds one menu action per quick date format string, each labelled with the pattern itself.
 * Running an action sets that pattern on the shared FormatDate, which fires its "pattern" change
 * so that bound editors follow.
 */
package eu.zenladex.gui.types.formats;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.types.Date;
import eu.zenladex.gui.utils.IActionable;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class FormatDateActions implements IActionable
{
	private final FormatDate<?> format;
	
	public FormatDateActions(final FormatDate<?> format) {
		this.format = format;
	}
	
	@Override
	public List<IAction> createActions() {
		ImmutableList.@NonNull Builder<IAction> actions = ImmutableList.builder();
		
		for (final String pattern : Date.quickDateFormatStrings()) {
			IAction formatAction = new Action(pattern) {
				@Override public void run() {
					format.setPattern(pattern);
				}
			};
			actions.add(formatAction);
		}
		
		return actions.build();
	}

}
