/*
 * Small overlay dialog that asks for the X and Y axis values of a calibration point and hands them
 * back to the caller. openShell blocks by running its own event loop until Apply or Cancel clears
 * isOpen; afterwards the caller reads isValid and the getters. Every edit of either text field
 * reparses both fields and enables Apply only when both parse, and Cancel forces both values to
 * NaN.
 */
package eu.zenladex.gui.spycurve.wizard.pages;

import eu.zenladex.gui.application.editors.OverlayShell;
import eu.zenladex.gui.spycurve.ImgSpyCurve;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CalibrationShell extends OverlayShell{

	/**
	 * NaN means no usable value; both fields stay NaN until both texts parse.
	 */
	protected double xValue = Double.NaN;
	protected double yValue = Double.NaN;
	
	protected Text txtX;
	protected Text txtY;
	protected Button btnApply;
	
	/**
	 * Loop flag for openShell; only the Apply and Cancel handlers set it false.
	 */
	protected boolean isOpen;
	
	public CalibrationShell(Shell parentShell) {
		super(parentShell, true);
	}

	public boolean isValid(){
		// parseDouble also accepts "NaN" and "Infinity"; these enable Apply but still fail this
		// finite check, so the page stores nothing.
		if (!Double.isFinite(xValue) || !Double.isFinite(yValue)) return false;	
		return true;
	}
	
	public double getXValue(){
		return xValue;
	}
	
	public double getYValue(){
		return yValue;
	}
	
	@Override
	public void openShell(Point location) {
		isOpen = true;
		super.openShell(location);
		// txtX must exist once super.openShell returns, because its display drives the loop.
		Display display = txtX.getDisplay();
		while(isOpen){
			// Pumps events until a button clears isOpen, so the call returns only after the user
			// has answered.
			if (!display.readAndDispatch()) display.sleep();
		}
	}

	@Override
	protected String getTitle() {
		return "True Point Coordinates";
	}

	@Override
	protected void createContent(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		
		Label lblX = new Label(container, SWT.NONE);
		lblX.setText("X value:");
		txtX = new Text(container, SWT.BORDER);
		txtX.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				validateSettings();
			}
		});
		
		Label lblY = new Label(container, SWT.NONE);
		lblY.setText("Y value:");
		txtY = new Text(container, SWT.BORDER);
		txtY.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				validateSettings();
			}
		});
	
		Composite buttons = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		// Negative top and bottom margins pull the button row closer to the text fields.
		layout.marginTop = -5;
		layout.marginBottom = -5;
		layout.marginRight = 0;
		layout.marginLeft = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		buttons.setLayout(layout);
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
       
		btnApply = new Button(buttons, SWT.NONE);
		btnApply.setImage(ImgSpyCurve.BTN_APPLY.getImage());
		btnApply.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				isOpen = false;
				closeShell();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// Apply starts disabled and stays so until both fields parse.
		btnApply.setEnabled(false);
		Button cancel = new Button(buttons, SWT.NONE);
		cancel.setImage(ImgSpyCurve.BTN_CANCEL.getImage());
		cancel.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// discard any typed values so the caller sees an invalid result
				xValue = Double.NaN;
				yValue = Double.NaN;
				isOpen = false;
				closeShell();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		btnApply.setEnabled(false);
	}
	
	private void validateSettings() {
		try{
			// If X parses but Y does not, the catch resets both: "3" and "" give NaN, NaN and a
			// disabled Apply. parseDouble ignores surrounding whitespace and accepts forms like
			// "1e3".
			xValue = Double.parseDouble(txtX.getText());
			yValue = Double.parseDouble(txtY.getText());
			btnApply.setEnabled(true);
		}catch (Throwable e) {
			xValue = Double.NaN;
			yValue = Double.NaN;
			btnApply.setEnabled(false);
		}
	}
}
