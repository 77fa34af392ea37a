/*
 * Stand-in for tern.eclipse.ide.core.ITernProjectLifecycleListener (tern.java, served by no
 * reachable registry): written from its callers in this project.
 */
package tern.eclipse.ide.core;

/**
 * Told when a tern project is saved.
 */
public interface ITernProjectLifecycleListener {

	/** Moments of a tern project's life. */
	enum LifecycleEventType {
		/** The project file is about to be written: settings changed now are written too. */
		onSaveBefore,
		/** The project file has been written. */
		onSaveAfter
	}

	void handleEvent(IIDETernProject ternProject, LifecycleEventType state);
}
