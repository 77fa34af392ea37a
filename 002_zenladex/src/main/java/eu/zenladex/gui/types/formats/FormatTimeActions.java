/*
 * Supplies one action per quick time pattern. Each action is labelled with its pattern and, when
 * run, sets that pattern on the shared FormatTime, whose property change then reaches any bound
 * editor.
 */
package eu.zenladex.gui.types.formats;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.types.Time;
import eu.zenladex.gui.utils.IActionable;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class FormatTimeActions implements IActionable {

	private final FormatTime<?> format;
	public FormatTimeActions(FormatTime<?> format) {
		this.format = format;
	}

	public List<IAction> createActions() {
		ImmutableList.Builder<IAction> actions = ImmutableList.builder();


		for (String pattern : Time.quickTimeFormatStrings())
			actions.add(new Action(pattern) {
				@Override public void run() {
					format.setPattern(pattern);
				}
			});	

		return actions.build();
	}
	
	
}
