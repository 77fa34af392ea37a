package eu.zenladex.gui.plot;

public interface IGraphViewer<I, E, G extends IGraphProvider<I, E>> {

	/**
	 * Causes this viewer to update its user interface. If the viewer currently has
	 * been updated and this method is called, this call is ignored. This method should
	 * be called after any external change of the input object to bring this viewer into
	 * sync with the input.
	 */
	void refresh();

	/**
	 * Causes this viewer to update its user interface.  If the viewer currently has
	 * been updated and this method is called, this call is ignored unless {@param force}
	 * is set to true.
	 * This method should be called after any external change of the input object to
	 * bring this viewer into sync with the input.
	 *
	 * @param force if set to true and this viewer has already been updated, the call is not ignored.
	 */
	void refresh(boolean force);


	/**
	 * Set the input to be used by the viewer
	 *
	 * @param input The input of the viewer; or <code>null</code> if there is none
	 */
	void setInput(I input);

	/**
	 * Get the input of the viewer
	 *
	 * @return The input of this viewer; or <code>null</code> if none
	 */
	I getInput();

	/**
	 * Sets the content provider for the viewer.
	 *
	 * @param contentProvider The content provider to set; must not be <code>null</code>
	 */
	void setContentProvider(IContentProvider<I, E> contentProvider);

	/**
	 * Returns the content provider for the viewer.
	 *
	 * @return The content provider; or <code>null</code> if not set
	 */
	IContentProvider<I, E> getContentProvider();

	/**
	 * The graph provider supplies the data ranges and draws the elements of the input.
	 */
	void setGraphProvider(G graphProvider);

	G getGraphProvider();

	/**
	 * The selection provider decides per element whether it is drawn as selected or highlighted.
	 */
	void setSelectionProvider(ISelectionProvider<I, E> selectionProvider);

	ISelectionProvider<I, E> getSelectionProvider();
}
