/*
 * An Eclipse IOConsole subclass that adds separate standard-out and standard-error streams next to
 * the built-in input stream, and styles all three. The constructor makes both output streams bring
 * the console forward on write, makes error text red and input text cyan, and gives the console an
 * image when a provider is passed. When the object goes through injection, the private @Preference
 * setters then override those defaults, turning color strings into Colors owned by a resource
 * manager held in the disposable chain. closeStreams shuts the three streams at most once, dispose
 * frees the chain before the superclass, and each console view gets a ZenlaDexIOConsolePage.
 */
package eu.zenladex.gui.console;

import eu.zenladex.gui.console.internal.ZenlaDexIOConsolePage;
import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.ObjectReferenceNullable;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.eclipse.e4.core.di.extensions.Preference;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.console.IOConsole;
import org.eclipse.ui.console.IOConsoleInputStream;
import org.eclipse.ui.console.IOConsoleOutputStream;
import org.eclipse.ui.part.IPageBookViewPage;

public abstract class ZenlaDexIOConsole extends IOConsole {

	///////////////////////////////////////////////////////////////////////////

	private final IOConsoleOutputStream outputStream;

	private final IOConsoleOutputStream errorStream;
	
	///////////////////////////////////////////////////////////////////////////
	
	protected final IDisposableChain chain = IDisposableChain.newInstance();

	/**
	 * Creates and owns every Color returned by getPreferenceColor; it is registered in chain, so
	 * dispose releases it together with those colors.
	 */
	private final ResourceManager resourceManager;

	/**
	 * These four references hold the RGB last applied to standard out, standard error, input and
	 * background, and are set each time the matching color preference is injected.
	 */
	private final ObjectReferenceNullable<RGB> outColorRef = new ObjectReferenceNullable<>();

	private final ObjectReferenceNullable<RGB> errColorRef = new ObjectReferenceNullable<>();
	
	private final ObjectReferenceNullable<RGB> inColorRef = new ObjectReferenceNullable<>();
	
	private final ObjectReferenceNullable<RGB> bgColorRef = new ObjectReferenceNullable<>();

	/**
	 * Lets closeStreams run its body once: the first call flips false to true and closes, and
	 * every later or concurrent call sees true and does nothing.
	 */
	private final AtomicBoolean streamsClosed = new AtomicBoolean(false);

	///////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor
	 */
	protected ZenlaDexIOConsole() {
		// Delegates with an empty name and no image.
		this("");
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 *            the name of the console
	 */
	protected ZenlaDexIOConsole(String name) {
		this(name, Optional.empty());
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 *            the name of the console
	 * @param imageProvider
	 *            The provider of an image for this console
	 */
	protected ZenlaDexIOConsole(String name, Optional<ImageProvider> imageProvider) {
		// Arguments are the name, a null console type, the provider's image descriptor or null
		// when there is no provider, a null encoding, and true for auto lifecycle; the String cast
		// picks the encoding overload over the Charset one.
		super(name, null, imageProvider.map(ImageProvider::getImageDescriptor).orElse(null), (String) null, true);
		
		// Made before the streams so it is ready when the preference setters ask for colors.
		this.resourceManager = chain.addElementToDispose(new ResourceManager(SwtUtils.getDisplay()));

		// Create streams (bound to this console)
		this.outputStream = newOutputStream();
		// Both streams default to showing the console on write until the showOnOut and showOnErr
		// preferences are injected.
		this.outputStream.setActivateOnWrite(true);
		this.errorStream = newOutputStream();
		this.errorStream.setActivateOnWrite(true);
		// System colors come from the Display and are not placed in the resource manager.
		this.errorStream.setColor(SwtUtils.getDisplay().getSystemColor(SWT.COLOR_RED));
		this.getInputStream().setColor(SwtUtils.getDisplay().getSystemColor(SWT.COLOR_CYAN));
	}
	
	///////////////////////////////////////////////////////////////////////////

	@Override
	public final IOConsoleInputStream getInputStream() {
		// Overridden only to make it final.
		return super.getInputStream();
	}
	
	/**
	 * @return the stream to act on standard out
	 */
	public final IOConsoleOutputStream getOutputStream() {
		return this.outputStream;
	}

	/**
	 * @return the stream to act on error out
	 */
	public final IOConsoleOutputStream getErrorStream() {
		return this.errorStream;
	}
	
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Closes streams (input + output + error) for this console
	 */
	public final void closeStreams() {
		if(this.streamsClosed.compareAndSet(false, true)) {
			// Each close has its own try, so a failing stream is reported and the remaining ones
			// are still closed; no exception leaves this method.
			try {
				getInputStream().close();
			} catch (IOException e) {
				ErrorReport.report(e);
			}
			try {
				getOutputStream().close();
			} catch (IOException e) {
				ErrorReport.report(e);
			}
			try {
				getErrorStream().close();
			} catch (IOException e) {
				ErrorReport.report(e);
			}			
		}
	}
	
	///////////////////////////////////////////////////////////////////////////

	@Inject
	private void setShowOnOut(
			@Preference(nodePath = "eu.zenladex.gui", value = "zenlaDexIOConsole.showOnOut") boolean showOnOut) {
		// The key matches the preference id written by ShowOnStandardOutAction, so toggling that
		// action changes this value.
		getOutputStream().setActivateOnWrite(showOnOut);
	}

	@Inject
	private void setShowOnErr(
			@Preference(nodePath = "eu.zenladex.gui", value = "zenlaDexIOConsole.showOnErr") boolean showOnErr) {
		getErrorStream().setActivateOnWrite(showOnErr);
	}

	@Inject
	private void setOutColor(
			@Preference(nodePath = "eu.zenladex.gui", value = "zenlaDexIOConsole.outColor") String outColor) {
		// The string uses the JFace "red,green,blue" form, for example "0,128,255".
		getOutputStream().setColor(getPreferenceColor(outColor, this.outColorRef));
	}

	@Inject
	private void setErrColor(
			@Preference(nodePath = "eu.zenladex.gui", value = "zenlaDexIOConsole.errColor") String errColor) {
		getErrorStream().setColor(getPreferenceColor(errColor, this.errColorRef));
	}

	@Inject
	private void setInColor(
			@Preference(nodePath = "eu.zenladex.gui", value = "zenlaDexIOConsole.inColor") String inColor) {
		getInputStream().setColor(getPreferenceColor(inColor, this.inColorRef));
	}

	@Inject
	private void setBackgroundColor(
			@Preference(nodePath = "eu.zenladex.gui", value = "zenlaDexIOConsole.backgroundColor") String bgColor) {
		setBackground(getPreferenceColor(bgColor, this.bgColorRef));
	}

	/**
	 * Gets a color from a description of a RGB, while taking care of references
	 * 
	 * @param colorDescription a String describing a RGB, as parsed by
	 *        {@link StringConverter#asRGB(String)}
	 * @param rgbReference The reference to update and use
	 * @return a Color instance taken from the resource manager
	 */
	private Color getPreferenceColor(String colorDescription, ObjectReferenceNullable<RGB> rgbReference) {
		// The JFace RGB is converted to the project RGB type that the resource manager takes.
		final RGB newRgb = RGB.fromRGB(StringConverter.asRGB(colorDescription));
		final Color newColor = this.resourceManager.getColor(newRgb);
		// The reference is only updated after the color was obtained.
		rgbReference.setValue(newRgb);
		return newColor;
	}

	///////////////////////////////////////////////////////////////////////////

	@Override
	public final IPageBookViewPage createPage(IConsoleView view) {
		return new ZenlaDexIOConsolePage(this, view);
	}

	/**
	 * Final, so subclasses cannot skip either step; they register their own disposables in chain
	 * instead, which is freed before IOConsole's own teardown.
	 */
	@Override
	protected final void dispose() {
		/*
		 * Clean up resources used by this object
		 */
		this.chain.dispose();

		// Call super.dispose()
		super.dispose();
	}	
}
