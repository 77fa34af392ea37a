/*
 * A project block holding one text that save writes as the "text" property of its state in the
 * project file. setText marks the block dirty, and only a real save clears the flag.
 */
package eu.zenladex.block.project;

import eu.zenladex.utils.exceptions.CancelException;
import eu.zenladex.utils.serialize.ICmdCreator;
import eu.zenladex.utils.serialize.ICommand;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Test block keeping a text in its state (the project file).
 */
public class NotesBlock extends IProjectBlock.Impl {

	private final File location;
	private String text = "";

	@Inject
	public NotesBlock(@Named(IProjectManager.PROJECT_LOCATION) File location, IProject project) {
		this.location = location;
	}

	/**
	 * Reads the text back from the "text" property that save puts into the state.
	 */
	@Inject
	public NotesBlock(@Named(IProjectManager.PROJECT_LOCATION) File location, IProject project, ICommand state) {
		this(location, project);
		this.text = (String) state.getPropertyValueByName("text");
	}

	File getLocation() {
		return location;
	}

	String getText() {
		return text;
	}

	void setText(String text) {
		this.text = text;
		setDirty(true);
	}

	@Override
	public void save(boolean realSave, ICommand state, IProgressMonitor monitor) throws Exception, CancelException {
		state.addProperty(ICmdCreator.singleton.newStringProperty("text", text));
		if (realSave) {
			setDirty(false);
		}
	}
}
