/*
 * Edits three chart settings in the plugin preference store: the tooltip selection radius as free
 * text, the sketch layer color through a color selector, and the sketch layer alpha through a
 * 0–100 spinner. createContents builds the two groups of widgets first and only then calls
 * initValues to fill them from the store. performDefaults refills the same widgets from the
 * store's default values. performOk writes the widgets back. Alpha is kept as a float in the store
 * but shown as a percentage, converted by ColorUtils in both directions.
 */
package eu.zenladex.gui.charts.preferences;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.charts.internal.PluginConstants;
import eu.zenladex.gui.plot.util.ColorUtils;
import eu.zenladex.gui.preferences.SearchablePreferencePage;

import java.util.Set;

import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class ChartsPreferencePage extends SearchablePreferencePage {

	/**
	 * The title is both passed to the superclass and listed among the search keywords, so changing
	 * it here changes both.
	 */
	private static final String PAGE_TITLE = "Charts configuration";

	private static final String TOOLTIP_LABEL = "Tooltip";
	private static final String RADIUS_AREA_LABEL = "Radius of the selection area (pixel)";

	private static final String SKETCH_LAYER_LABEL = "Free-sketch layer";
	private static final String SKETCH_COLOR_LABEL = "Color";
	private static final String SKETCH_ALPHA_LABEL = "Alpha";

	/**
	 * A plain Text rather than a Spinner, so any string can be typed; performOk has to cope with
	 * input that is not a number.
	 */
	private Text tooltipRadius;
	private ColorSelector sketchColorSelector;
	private Spinner sketchAlphaSpinner;

	public ChartsPreferencePage() {
		super(PAGE_TITLE, true);
		// Set in the constructor so that every later getPreferenceStore call in initValues,
		// performDefaults and performOk reads and writes this shared store.
		setPreferenceStore(PluginConstants.PREFERENCE_STORE);
	}

	@Override
	public Set<String> getSearchKeywords() {
		// Every visible label is listed, so searching for any text shown on the page finds it.
		return ImmutableSet.of(PAGE_TITLE, TOOLTIP_LABEL, RADIUS_AREA_LABEL, SKETCH_LAYER_LABEL, SKETCH_COLOR_LABEL, SKETCH_ALPHA_LABEL);
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setLayout(new GridLayout());

		this.editTooltipRadius(composite);
		this.editSketchLayerColor(composite);
		// Must run after both edit methods, because it writes into the widget fields they create;
		// called earlier, those fields would still be null.
		this.initValues();

		return composite;
	}

	private void editTooltipRadius(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setLayout(new GridLayout(2, false));
		// Only this group grabs extra horizontal space; the sketch group below stays at its
		// preferred width.
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		group.setText(TOOLTIP_LABEL);

		Label tooltipRadiusLbl = new Label(group, SWT.NONE);
		tooltipRadiusLbl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		tooltipRadiusLbl.setText(RADIUS_AREA_LABEL + ":");

		this.tooltipRadius = new Text(group, SWT.BORDER);
		this.tooltipRadius.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
	}

	private void editSketchLayerColor(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		group.setText(ChartsPreferencePage.SKETCH_LAYER_LABEL);

		Label colorLabel = new Label(group, SWT.NONE);
		colorLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		colorLabel.setText(SKETCH_COLOR_LABEL + ":");

		this.sketchColorSelector = new ColorSelector(group);
		// ColorSelector is not itself a Control, so the layout data goes on the button it creates.
		this.sketchColorSelector.getButton().setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

		Label alphaLabel = new Label(group, SWT.NONE);
		alphaLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		alphaLabel.setText(SKETCH_ALPHA_LABEL + ":");

		this.sketchAlphaSpinner = new Spinner(group, SWT.BORDER);
		this.sketchAlphaSpinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		this.sketchAlphaSpinner.setMinimum(0);
		// The range matches the percentage scale produced by ColorUtils.alphaFloatToPercent; SWT
		// clamps any selection outside 0–100 to the nearest bound.
		this.sketchAlphaSpinner.setMaximum(100);
		this.sketchAlphaSpinner.setIncrement(1);
	}

	private void initValues() {
		// If the store holds no value, the store's default is used, which
		// TooltipPreferenceInitializer registers as 5.
		int radius = getPreferenceStore().getInt(TooltipPreferenceInitializer.PX_RADIUS_AREA);
		this.tooltipRadius.setText(String.valueOf(radius));

		this.sketchColorSelector.setColorValue(PreferenceConverter.getColor(this.getPreferenceStore(), SketchLayerPreferenceInitializer.SKETCH_LAYER_COLOR));

		float alpha = this.getPreferenceStore().getFloat(SketchLayerPreferenceInitializer.SKETCH_LAYER_ALPHA);
		this.sketchAlphaSpinner.setSelection(ColorUtils.alphaFloatToPercent.convert(alpha));
	}

	@Override
	protected void performDefaults() {
		int radius = this.getPreferenceStore().getDefaultInt(TooltipPreferenceInitializer.PX_RADIUS_AREA);
		this.tooltipRadius.setText(String.valueOf(radius));

		this.sketchColorSelector.setColorValue(PreferenceConverter.getDefaultColor(this.getPreferenceStore(), SketchLayerPreferenceInitializer.SKETCH_LAYER_COLOR));

		float alpha = this.getPreferenceStore().getDefaultFloat(SketchLayerPreferenceInitializer.SKETCH_LAYER_ALPHA);
		this.sketchAlphaSpinner.setSelection(ColorUtils.alphaFloatToPercent.convert(alpha));

		super.performDefaults();
	}

	@Override
	public boolean performOk() {
		try {
			// Parses the typed text, for example "12" stores 12, while "abc" or an empty field
			// throws NumberFormatException.
			this.getPreferenceStore().setValue(TooltipPreferenceInitializer.PX_RADIUS_AREA, Integer.valueOf(this.tooltipRadius.getText()));
		} catch (NumberFormatException e) {
			// Writes back the value already in the store, so text that is not a number leaves the
			// stored radius unchanged.
			this.getPreferenceStore().setValue(TooltipPreferenceInitializer.PX_RADIUS_AREA, this.getPreferenceStore().getInt(TooltipPreferenceInitializer.PX_RADIUS_AREA));
		}

		// PreferenceConverter stores the RGB value as a string under the same key
		// SketchLayerPreferenceInitializer uses for its default.
		PreferenceConverter.setValue(this.getPreferenceStore(), SketchLayerPreferenceInitializer.SKETCH_LAYER_COLOR, this.sketchColorSelector.getColorValue());

		this.getPreferenceStore().setValue(SketchLayerPreferenceInitializer.SKETCH_LAYER_ALPHA, ColorUtils.alphaPercentToFloat.convert(this.sketchAlphaSpinner.getSelection()));

		// Always returns true, so the dialog may close even when the radius text was rejected
		// above.
		return true;
	}

}
