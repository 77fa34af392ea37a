/*
 * Immutable value for a context-menu entry: a command id, a label, an icon URI and string
 * parameters for the command.
 */
package eu.zenladex.gui.utils;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.Map;

public class ContextualMenuItem {
	
	private final String commandId, label, iconUri;
	private final ImmutableMap<String, String> commandParameters;
	
	public ContextualMenuItem(String commandId, String label, String iconUri) {
		this(commandId, label, iconUri, Collections.emptyMap());
	}

	/**
	 * All four arguments must be non-null. The map is copied into an ImmutableMap, so later
	 * changes to the caller's map do not reach this item, and the copy rejects null keys or
	 * values.
	 */
	public ContextualMenuItem(String commandId, String label, String iconUri, Map<String, String> commandParameters) {
		this.commandId = Preconditions.checkNotNull(commandId);
		this.label = Preconditions.checkNotNull(label);
		this.iconUri = Preconditions.checkNotNull(iconUri);
		this.commandParameters = ImmutableMap.copyOf(Preconditions.checkNotNull(commandParameters));
	}

	public String getCommandId() {
		return commandId;
	}

	public ImmutableMap<String, String> getCommandParameters() {
		return commandParameters;
	}

	public String getLabel() {
		return label;
	}

	public String getIconUri() {
		return iconUri;
	}
}
