/*
 * A checkbox action that keeps its checked state and a boolean preference in the plugin preference
 * store in step, in both directions. The constructor registers the action as a listener on the
 * store and reads the current value; a store change for preferenceId calls update, which sets the
 * check mark, while a user click calls run, which writes the check mark back to the store. Both
 * paths go through updateLock. dispose removes the listener.
 */
package eu.zenladex.gui.console.internal;

import com.google.common.base.Preconditions;

import eu.zenladex.gui.internal.PluginConstants;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.SimpleLock;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public abstract class AShowOnContentChangeAction extends Action implements IPropertyChangeListener, IDisposable {
	
	///////////////////////////////////////////////////////////////////////////
	
	private final String preferenceId;
	
	private final SimpleLock updateLock = new SimpleLock();
	
	///////////////////////////////////////////////////////////////////////////
	
	protected AShowOnContentChangeAction(String actionName, String preferenceId, ImageDescriptor image) {
		// checkNotNull returns its argument, so a null name fails before the superclass is built;
		// AS_CHECK_BOX gives the action a checked state.
		super(Preconditions.checkNotNull(actionName), IAction.AS_CHECK_BOX);
		
		Preconditions.checkNotNull(preferenceId);
		Preconditions.checkNotNull(image);
		this.preferenceId = preferenceId;
		
		setId(this.preferenceId);
		setToolTipText(actionName);
		setImageDescriptor(image);
		
		// The listener is added before the first update so no later change is missed; dispose must
		// be called to remove it.
		getPreferenceStore().addPropertyChangeListener(this);
		update();
	}
	
	///////////////////////////////////////////////////////////////////////////

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
		// Changes to other keys are ignored.
		if (preferenceId.equals(event.getProperty())) {
			update();
		}
	}

	@Override
	public final void run() {
		// The lock is released when the try block ends, even on failure; any exception is reported
		// and the preference is left as it was.
		try (final AutoCloseable r = updateLock.waitForLock()) {// be sure its not a setChecked modification
			final boolean show = isChecked(); // user value
			getPreferenceStore().setValue(preferenceId, show);
		} catch (final InterruptedException e) {
			ErrorReport.report(e);
		} catch (final Exception e) {
			ErrorReport.report(e);
		}

	}

	/**
	 * Updates the check state of this action from the preference store.
	 */
	private void update() {
		// If getLock throws IllegalStateException the update is skipped silently and the check
		// mark stays unchanged.
		try (final AutoCloseable r = updateLock.getLock()) {
			setChecked(getPreferenceStore().getBoolean(preferenceId));
		} catch (final IllegalStateException e) {
			// ignored
		} catch (final Exception e) {
			ErrorReport.report(e);
		}
	}

	@Override
	public void dispose() {
		// stop listening to preference changes
		getPreferenceStore().removePropertyChangeListener(this);
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	private static IPreferenceStore getPreferenceStore() {
		// Every instance uses the same static plugin store.
		return PluginConstants.PREFERENCE_STORE;
	}
	
	///////////////////////////////////////////////////////////////////////////

}
