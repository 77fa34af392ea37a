/*
 * Puts one push button on a chart toolbar that opens a packed drop-down shell holding a sketch
 * layer's drawing tools. The button's enabled state and image follow the layer's "enabled" and
 * "activeTool" properties for the item's whole life through the inherited chain. Each time the
 * shell is filled, a fresh binding chain and DataBindingContext are created. They feed a radio
 * item per SketchTool kept in step with the active tool, a clear button, and editors for color,
 * opacity, line width and font bound to the layer's tool settings. They are released when the
 * shell is disposed or refilled, and when the item's chain is disposed.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.application.editors.ShellDropDownToolItem;
import eu.zenladex.gui.application.editors.ToolbarContributionItem;
import eu.zenladex.gui.plot.ImgPlot;
import eu.zenladex.gui.plot.editor.FontEditor;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.sketch.ASketchLayer;
import eu.zenladex.gui.plot.sketch.SketchTool;
import eu.zenladex.gui.plot.sketch.SketchToolSettings;
import eu.zenladex.gui.plot.util.ColorUtils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ShellSize;
import eu.zenladex.gui.utils.databindings.IntegerToStringConverter;
import eu.zenladex.gui.utils.databindings.StringToIntegerConverter;
import eu.zenladex.gui.utils.widgets.Slider;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.SimpleLock;
import eu.zenladex.utils.model.PropertyListeners;

import java.util.function.DoubleConsumer;
import java.util.stream.IntStream;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A toolbar contribution for handling the tools belonging to a sketch layer
 * <p> This implementation presents the sketch tools as a drop-down using a shell.
 */
public class FreeSketchToolbarContribution extends ToolbarContributionItem {

	/**
	 * Layer whose tools and tool settings the drop-down edits; handed to every tool item this
	 * contribution creates.
	 */
	private final ASketchLayer<?> layer;
	
	public FreeSketchToolbarContribution(ASketchLayer<?> l) {
		layer = l;
	}
	
	@Override
	protected Object createToolItem(ToolBar toolbar, int index) {
		// Each call builds a new drop-down item at the given toolbar index, all sharing the same
		// layer.
		return new SketchToolsetDropDownShell(layer, toolbar, index);
	}
	
	static class SketchToolsetDropDownShell extends ShellDropDownToolItem {

		final ASketchLayer<?> layer;
		/**
		 * Holds the subscriptions made while filling the shell; null whenever no shell content is
		 * live, so the shell's listeners can be dropped separately from the item's own chain.
		 */
		private IDisposableChain bindingsChain = null;
		/**
		 * Binding context for the line width combo and the font editor; created together with
		 * bindingsChain and null between shells.
		 */
		private DataBindingContext dbc = null;
		
		public SketchToolsetDropDownShell(ASketchLayer<?> layer, ToolBar toolbar, int index) {
			super(toolbar, SWT.PUSH, index, ShellSize.PACKED);
			this.layer = layer;
			
			// By default, initially enabled according to layer
			PropertyListeners.subscribeSome(e -> setEnabled((boolean)e.getNewValue()), chain, "enabled")
				.subscribeAndSync(layer);
			// Subscribed on the item's own chain rather than bindingsChain, so the toolbar image
			// keeps tracking the active tool while the shell is closed.
			PropertyListeners.subscribeSome(e -> {
				SketchTool tool = (SketchTool)e.getNewValue();
				// Expects the layer to report a SketchTool here; the cast and image lookup need a
				// non-null value.
				setImage(tool.getImageProvider().getImage());
			}, chain, "activeTool").subscribeAndSync(layer);

			setToolTipText("Sketch Tools");
			
			// Releases any shell bindings still alive when the item itself is disposed.
			chain.addElementToDispose(this::disposeBindings);
		}

		@Override
		protected void fillShell(Shell shell) {
			// Disposing first keeps an earlier shell's listeners from staying subscribed;
			// initBindings must run before any widget is built, because the editors below
			// subscribe to bindingsChain and bind through dbc.
			disposeBindings();
			initBindings();
			
			Composite parent = new Composite(shell, SWT.NONE);
			GridLayout parentLayout = new GridLayout();
			parentLayout.marginWidth = 0;
			parentLayout.marginHeight = 0;
			parentLayout.verticalSpacing = 2;
			parent.setLayout(parentLayout);
			
			ToolBar toolBar = new ToolBar(parent, SWT.FLAT | SWT.HORIZONTAL | SWT.WRAP);
			toolBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			
			// One radio item per enum constant, in declaration order.
			for (SketchTool tool: SketchTool.values()) {
				craeteToolItem(tool, toolBar);
			}
			
			new ToolItem(toolBar, SWT.SEPARATOR);
			
			ToolItem clearSketch = new ToolItem(toolBar, SWT.PUSH);
			clearSketch.setToolTipText("Clear All");
			clearSketch.setImage(ImgPlot.CLEAR_SKETCH.getImage());
			clearSketch.addSelectionListener(new SelectionAdapter() {
				@Override public void widgetSelected(SelectionEvent e) {
					layer.clearAll();
				}
			});

			Composite settingsComposite = new Composite(parent, SWT.BORDER);
			settingsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			// Four columns: each color row is a title label plus an editor spanning three cells,
			// so the line width and font controls follow on a shared row.
			GridLayout settingsLayout = new GridLayout(4, false);
			settingsComposite.setLayout(settingsLayout);
			
			SketchToolSettings settings = layer.getToolSettings();

			TitleLabel.createTitleLabel(settingsComposite, "Foreground:");
			createColorEditor(settingsComposite, settings, true);

			TitleLabel.createTitleLabel(settingsComposite, "Background:");
			createColorEditor(settingsComposite, settings, false);

			TitleLabel.createTitleLabel(settingsComposite, "Line Width:");
			
			Combo widthCombo = new Combo(settingsComposite, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY);
			widthCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			// Items are the strings "1" to "10"; the combo is read-only, so the user can pick a
			// width only in that range.
			String[] widthItems = IntStream
									.rangeClosed(1, 10)
									.mapToObj(String::valueOf)
									.toArray(String[]::new);
			widthCombo.setItems(widthItems);
			// The chosen text is converted to an Integer for "lineWidth", e.g. picking "3" sets 3;
			// the reverse strategy turns the settings value back into text to select the matching
			// item.
			dbc.bindValue(WidgetProperties.selection().observe(widthCombo), BeanProperties.value("lineWidth").observe(settings),
					StringToIntegerConverter.getStringToIntegerStrategy(),
					IntegerToStringConverter.getIntegerToStringStrategy());
			
			
			TitleLabel.createTitleLabel(settingsComposite, "Font:");
			Button fontButton = FontEditor.createFontEditor(
					settingsComposite, dbc, settings, "fontDescriptor");
			
			// Disable deactivation of shell when dialog is open
			Listener[] fontButtonListeners = fontButton.getListeners(SWT.Selection);
			// The font editor's own selection listeners are taken out and run from a wrapper
			// instead, so the drop-down shell is not deactivated while the font dialog has focus.
			for (Listener l: fontButtonListeners) {
				fontButton.removeListener(SWT.Selection, l);
			}
			// Runs the original listeners in order only while e.doit stays true, so a listener
			// that vetoes the event skips the rest; deactivation is enabled again once they
			// return.
			fontButton.addListener(SWT.Selection, e -> {
				disableShellDeactivation();
				for (Listener l: fontButtonListeners) {
					if (e.doit) {
						l.handleEvent(e);
					}
				}
				enableShellDeactivation();
			});
			
		}
		
		
		/**
		 * Builds one editor row: a color button and an opacity slider, each bound both ways to the
		 * foreground or background properties of the settings.
		 */
		private void createColorEditor(Composite parent, SketchToolSettings settings, boolean foreground) {
			Composite composite = new Composite(parent, SWT.NONE);
			// Spans the three settings columns beside its title label.
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
			GridLayout layout = new GridLayout(3, false);
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			composite.setLayout(layout);
			
			ColorSelector rgbSelector = new ColorSelector(composite);
			Button rgbButton = rgbSelector.getButton();
			rgbButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

			// Disable deactivation of shell when dialog is open
			Listener[] listeners = rgbButton.getListeners(SWT.Selection);
			// Same listener swap as for the font button: ColorSelector's own open handler is
			// replaced with one that wraps open() between disabling and enabling shell
			// deactivation.
			for (Listener l: listeners) {
				rgbButton.removeListener(SWT.Selection, l);
			}
			rgbButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					disableShellDeactivation();
					rgbSelector.open();
					enableShellDeactivation();
				}
			});
			
			// Settings changes push the color into the selector; the listener below writes the
			// user's choice back. Subscribed on bindingsChain, so it ends with the shell.
			String rgbProperty = foreground ? "foregroundRgb" : "backgroundRgb";
			PropertyListeners.subscribeSome(e -> rgbSelector.setColorValue(((RGB)e.getNewValue()).toSwt()),
					bindingsChain, rgbProperty).subscribeAndSync(settings);
			rgbSelector.addListener(e -> {
				// Converts the SWT color into the plot RGB type the settings store.
				RGB newColor = RGB.fromRGB((org.eclipse.swt.graphics.RGB)e.getNewValue());
				if (foreground) {
					settings.setForegroundRgb(newColor);
				} else {
					settings.setBackgroundRgb(newColor);
				}
			});
			
			// Alpha setter
			String alphaProp = foreground ? "foregroundAlpha" : "backgroundAlpha";
						
			TitleLabel.createTitleLabel(composite, "Opacity:");
			Slider alphaSlider = new Slider(composite, SWT.HORIZONTAL);
			alphaSlider.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			// The slider works in percent, 0 to 100; ALPHA_PERCENT_TO_DOUBLE_FUNCTION maps it to
			// the double stored in settings, and ALPHA_DOUBLE_TO_PERCENT_FUNCTION maps it back.
			alphaSlider.setMinimum(0);
			alphaSlider.setMaximum(100);
			alphaSlider.setIncrement(1);
			alphaSlider.setPageIncrement(5);
			alphaSlider.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));

			// Shared by both update directions: while one holds the lock, the other's getLock
			// throws IllegalStateException, which is swallowed, so a slider move that updates
			// settings does not echo back into setSelection, and the reverse.
			SimpleLock updateLock = new SimpleLock();
			
			// Update settings from GUI event
			final DoubleConsumer alphaSetter = foreground ? (value -> settings.setForegroundAlpha(value)) : 
				(value -> settings.setBackgroundAlpha(value));
			alphaSlider.addSelectionListener(new SelectionAdapter() {
				@Override public void widgetSelected(SelectionEvent e) {
					try (AutoCloseable lock = updateLock.getLock()) {
						int alphaPercent = alphaSlider.getSelection();
						double alphaDouble = ColorUtils.ALPHA_PERCENT_TO_DOUBLE_FUNCTION.applyAsDouble(alphaPercent);
						alphaSetter.accept(alphaDouble);
					} catch (IllegalStateException ignored) {
						// Occurs when locked
					} catch (Exception exc) {
						// Other failures are reported instead of propagated, so the SWT event loop
						// keeps running.
						ErrorReport.report(exc);
					}
				};
			});
			
			// Update GUI from settings event
			PropertyListeners.subscribeSome(e -> {
				try (AutoCloseable lock = updateLock.getLock()) {
					// Expects the alpha property to carry a Double.
					double alphaDouble = (double)e.getNewValue();
					int alphaPercent = ColorUtils.ALPHA_DOUBLE_TO_PERCENT_FUNCTION.applyAsInt(alphaDouble);
					alphaSlider.setSelection(alphaPercent);
				} catch (IllegalStateException ignored) {
					// Occurs when locked
				} catch (Exception exc) {
					ErrorReport.report(exc);
				}
			}, bindingsChain, alphaProp).subscribeAndSync(settings);
			
		}

		/**
		 * Creates one radio item that makes its tool the layer's active tool when selected.
		 */
		private void craeteToolItem(SketchTool tool, ToolBar toolbar) {
			ToolItem item = new ToolItem(toolbar, SWT.RADIO);
			item.setToolTipText(tool.getUserFriendlyName());
			item.setImage(tool.getImageProvider().getImage());
			item.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					layer.setActiveTool(tool);
				}
			});
			// Mirrors the layer's activeTool into the radio selection, including changes made
			// elsewhere, so only the active tool's item is shown selected; dropped with
			// bindingsChain.
			PropertyListeners.subscribeSome(e -> {
				// Identity comparison is enough because SketchTool is an enum.
				boolean selected = tool == e.getNewValue();
				item.setSelection(selected);
			}, bindingsChain, "activeTool").subscribeAndSync(layer);
			
		}

		@Override
		protected void handleDropDownEvent(Event e) {
			openShell();
		}
		
		@Override
		protected void handleClickEvent(Event e) {
			// A plain click and the drop-down arrow both open the shell.
			handleDropDownEvent(e);
		}


		@Override
		protected void afterCreate() {
			// nothing to do here
		}

		@Override
		protected void afterShellDisposed() {
			// Stops the layer and settings from updating widgets that no longer exist.
			disposeBindings();
		}
		
		private void initBindings() {
			bindingsChain = IDisposableChain.newInstance();
			dbc = new DataBindingContext();
		}
		
		/**
		 * Null checks make this safe to call repeatedly; it runs from fillShell,
		 * afterShellDisposed and the item's chain disposal.
		 */
		private void disposeBindings() {
			if (bindingsChain != null) {
				bindingsChain.dispose();
				bindingsChain = null;
			}
			if (dbc != null) {
				dbc.dispose();
				dbc = null;
			}
		}
		
	}
}
