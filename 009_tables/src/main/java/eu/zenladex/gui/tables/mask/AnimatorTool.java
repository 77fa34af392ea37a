/*
 * Animates the selected range of a mask column frame by frame. Each frame moves the selected max
 * by a fixed step. The selected min either follows the max as a sliding window or is pinned at
 * negative infinity in cumulative mode. The constructor wires listeners to the part's animator
 * column and to the play and cumulative flags, and createGui builds the toolbar whose buttons call
 * the same frame helpers the timer uses. While play is true, a java.util.Timer moves one frame
 * every period milliseconds, and each helper applies its range change through the display's
 * syncExec.
 */
package eu.zenladex.gui.tables.mask;

import eu.zenladex.gui.application.editors.ShellDropDownToolItem;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.utils.RangeSelector;
import eu.zenladex.gui.utils.ShellSize;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReferenceNullable;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.ObjectReferenceNullable;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class AnimatorTool {

	/**
	 * Takes the quick mask and the animator column reference from the injected part's object, so
	 * that object must already be a QuickMaskView when this tool is built.
	 */
	@Inject
	public AnimatorTool(MPart quickmaskPart) {
		QuickMaskView view = (QuickMaskView) quickmaskPart.getObject();
		quickmask = view.getQuickMask();
		columnRef = view.getAnimatorColumn();

		PropertyListeners
				.subscribeSome(
						(e) -> {
							// Runs on each change of the animated column: playback stops and, for
							// a non-null column, step and the first frame are reset.
							boolean animated = e.getNewValue() != null;
							// Setting play to false lets the play listener below cancel a running
							// timer before step and the selection change.
							play.setValue(false);
							if (animated) {
								RangeSelector.RangeObject rangeStub = ((MaskColumn) e.getNewValue()).getRangeStub();
								double rangeMax = rangeStub.getRangeMax();
								double rangeMin = rangeStub.getRangeMin();
								// One 120th of the full range, e.g. a range from 0 to 60 gives
								// step 0.5 and a first frame of [0, 0.5], or [-inf, 0.5] when
								// cumulative.
								step = (rangeMax - rangeMin) / 120;
									goBegin();
								}
						}, chain, "value").subscribeAndSync(
								columnRef);

		// Toggling cumulative re-derives the lower edge of the current frame, e.g. selected max
		// 3.0 with step 0.5 gives min 2.5, or negative infinity when cumulative; with no column
		// nothing changes.
		PropertyListeners.subscribeSome((PropertyChangeEvent e) -> {
			MaskColumn col = columnRef.getValue();
			if (col != null) {
				RangeSelector.RangeObject range = col.getRangeStub();
				range.setSelectedMin(cumulative.getValue() ? Double.NEGATIVE_INFINITY : range.getSelectedMax()
						- step);
			}
		}, chain, "value").subscribe(cumulative);

		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			// A new timer is made each time playback starts and is cancelled when it stops; its
			// thread calls the frame helpers, which hand their range updates to the display with
			// syncExec.
			Timer timer = null;

			public void propertyChange(PropertyChangeEvent e) {
				boolean playing = (Boolean) e.getNewValue();
				if (playing) {
					this.timer = new Timer();
					// period is read only here, so a period changed in the settings shell applies
					// from the next start; the first frame moves one period after starting.
					this.timer.scheduleAtFixedRate(new TimerTask() {
						@Override
						public void run() {
							// Direction is read on every tick, so toggling Play Forward while
							// playing reverses at the next frame.
							if (directionForward.getValue()) {
								goNextFrame();
							} else {
								goPreviousFrame();
							}
						}
					}, period, period);
				} else {
					// A false value can arrive before any start, e.g. from the column listener or
					// from disposal, so the timer may still be null.
					if (this.timer != null)
						this.timer.cancel();
				}
			}
		}, chain, "value").subscribe(play);
		// Disposed after the widget listeners added later (the chain runs backwards), so stopping
		// play here only cancels the timer.
		chain.addElementToDispose(() -> play.setValue(false));

	}

	/**
	 * Builds the transport toolbar, then binds enablement and the play icon to the shared column
	 * and flag state.
	 */
	@PostConstruct
	public void createGui(Composite parent) {

		ToolBar toolbar = new ToolBar(parent, SWT.NONE);

		ShellDropDownToolItem main = new AnimatorMainToolItem(toolbar, quickmask, columnRef);
		chain.addElementToDispose(main);

		ToolItem rewindBtn = new ToolItem(toolbar, SWT.PUSH);
		rewindBtn.setImage(ImgTable.ANIMATOR_REWIND.getImage());
		rewindBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				goBegin();
			}
		});

		ToolItem backBtn = new ToolItem(toolbar, SWT.PUSH);
		backBtn.setImage(ImgTable.ANIMATOR_BACK.getImage());
		backBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				goPreviousFrame();
			}
		});

		// Gets no image here; the play-state listener at the end of this method sets it.
		ToolItem playBtn = new ToolItem(toolbar, SWT.PUSH);
		playBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Flipping play starts or stops the timer through the listener registered in the
				// constructor.
				play.setValue(!play.getValue());
			}
		});

		ToolItem forwardBtn = new ToolItem(toolbar, SWT.PUSH);
		forwardBtn.setImage(ImgTable.ANIMATOR_FORWARD.getImage());
		forwardBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				goNextFrame();
			}
		});

		ToolItem ffwdBtn = new ToolItem(toolbar, SWT.PUSH);
		ffwdBtn.setImage(ImgTable.ANIMATOR_FASTFORWARD.getImage());
		ffwdBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				goEnd();
			}
		});

		ShellDropDownToolItem settingsBtn = new ShellDropDownToolItem(toolbar, SWT.PUSH, ShellSize.PACKED) {

			@Override
			protected void afterCreate() {
			}

			@Override
			protected void handleDropDownEvent(Event e) {
				openShell();
			}

			@Override
			protected void handleClickEvent(Event e) {
				openShell();
			}

			@Override
			protected void fillShell(Shell shell) {
				// Read once when the shell is filled, so the step and period fields are enabled or
				// disabled for that shell's whole lifetime.
				boolean playing = play.getValue();

				Composite parent = new Composite(shell, SWT.BORDER);
				parent.setLayout(new GridLayout(2, false));

				Label stepLbl = new Label(parent, SWT.NONE);
				stepLbl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
				stepLbl.setText("Frame Step:");

				Text stepTxt = new Text(parent, SWT.BORDER);
				stepTxt.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
				stepTxt.setEnabled(!playing);
				// Shows step with six significant digits, e.g. 0.5 appears as 0.500000.
				stepTxt.setText(String.format("%5g", step));
				stepTxt.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						Double value = JavaUtils.parseDouble(stepTxt.getText());
						// Input that yields null or a value of zero or below leaves step
						// unchanged, so the frame helpers never get a non-positive step from here.
						if (value != null && value > 0.0) {
							step = value;
						}
					}
				});

				Label periodLbl = new Label(parent, SWT.NONE);
				periodLbl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
				periodLbl.setText("Frame Period (s):");

				Spinner periodTxt = new Spinner(parent, SWT.BORDER);
				periodTxt.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
				periodTxt.setEnabled(!playing);
				// With three digits the stored integer is milliseconds shown as seconds: 1000
				// displays as 1.000, and the limits are 0.1 to 60 s in 0.1 s steps.
				periodTxt.setDigits(3);
				periodTxt.setMinimum(100);
				periodTxt.setMaximum(60000);
				periodTxt.setIncrement(100);
				periodTxt.setSelection(period);
				periodTxt.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						period = periodTxt.getSelection();
					}
				});

				Label settingsLbl = new Label(parent, SWT.NONE);
				settingsLbl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
				settingsLbl.setText("Additional settings:");

				Button cumulateBtn = new Button(parent, SWT.CHECK);
				cumulateBtn.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
				cumulateBtn.setText("Cumulate Data");
				cumulateBtn.setSelection(cumulative.getValue());
				cumulateBtn.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						cumulative.setValue(cumulateBtn.getSelection());
					}
				});

				// Empty label fills the left grid cell so the checkbox sits in the second column.
				new Label(parent, SWT.NONE);
				Button playForwardBtn = new Button(parent, SWT.CHECK);
				playForwardBtn.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
				playForwardBtn.setText("Play Forward");
				playForwardBtn.setSelection(directionForward.getValue());
				playForwardBtn.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						directionForward.setValue(playForwardBtn.getSelection());
					}
				});

				new Label(parent, SWT.NONE);
				Button repeatBtn = new Button(parent, SWT.CHECK);
				repeatBtn.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
				repeatBtn.setText("Repeat Animation");
				repeatBtn.setSelection(repeat.getValue());
				repeatBtn.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						repeat.setValue(repeatBtn.getSelection());
					}
				});

			}

			@Override
			protected void afterShellDisposed() {
			}
		};
		settingsBtn.setImage(ImgTable.ANIMATOR_SETTINGS.getImage());
		settingsBtn.setToolTipText("Animator Advanced Settings");
		chain.addElementToDispose(settingsBtn);

		// Transport and settings items are usable only while a column is animated.
		PropertyListeners.subscribeSome((e) -> {
			boolean animated = e.getNewValue() != null;
			rewindBtn.setEnabled(animated);
			backBtn.setEnabled(animated);
			playBtn.setEnabled(animated);
			forwardBtn.setEnabled(animated);
			ffwdBtn.setEnabled(animated);
			settingsBtn.setEnabled(animated);
		}, chain, "value").subscribeAndSync(columnRef);

		// One listener serves both direction and play: it shows pause while playing, otherwise
		// play or reverse play, and it blocks single-frame stepping during playback.
		IListenerManager playManager = PropertyListeners.subscribeSome((e) -> {
			boolean playing = play.getValue();
			if (playing) {
				playBtn.setImage(ImgTable.ANIMATOR_PAUSE.getImage());
			} else {
				playBtn.setImage(directionForward.getValue() ? ImgTable.ANIMATOR_PLAY.getImage() : ImgTable.ANIMATOR_PLAY_REVERSE
						.getImage());
			}
			boolean animated = columnRef.isPresent();
			backBtn.setEnabled(animated && !playing);
			forwardBtn.setEnabled(animated && !playing);
		}, chain, "value");
		playManager.subscribe(directionForward);
		// Subscribed with sync last so the icon and enablement are set once at creation.
		playManager.subscribeAndSync(play);

	}

	@PreDestroy
	public void dispose() {
		this.chain.dispose();
	}

	/**
	 * Needs a column present. Selects the first frame, e.g. range 0 to 60 with step 0.5 gives [0,
	 * 0.5].
	 */
	private void goBegin() {
		RangeSelector.RangeObject rangeStub = columnRef.getValue().getRangeStub();
		double rangeMin = rangeStub.getRangeMin();
		SwtUtils.getDisplay().syncExec(() -> {
			rangeStub.setSelectedMin(cumulative.getValue() ? Double.NEGATIVE_INFINITY : rangeMin);
			rangeStub.setSelectedMax(rangeMin + step);
		});
	}

	/**
	 * Shifts both edges down by one step while the new max stays strictly above the range min,
	 * e.g. [1, 1.5] becomes [0.5, 1.0]. From [0, 0.5] the new max 0 fails the test, so the
	 * selection wraps to [59.5, 60] when repeat is on and otherwise stays put.
	 */
	private void goPreviousFrame() {
		RangeSelector.RangeObject rangeStub = columnRef.getValue().getRangeStub();
		double newMax = rangeStub.getSelectedMax() - step;

		if (newMax > rangeStub.getRangeMin()) {
			SwtUtils.getDisplay().syncExec(() -> {
				// In cumulative mode the min is negative infinity, and subtracting the step keeps
				// it there.
				rangeStub.setSelectedMin(rangeStub.getSelectedMin() - step);
				rangeStub.setSelectedMax(newMax);
			});
		} else {
			if (repeat.getValue()) {
				double rangeMax = rangeStub.getRangeMax();
				SwtUtils.getDisplay().syncExec(() -> {
					rangeStub.setSelectedMin(cumulative.getValue() ? Double.NEGATIVE_INFINITY : rangeMax - step);
					rangeStub.setSelectedMax(rangeMax);
				});
			}
		}
	}

	/**
	 * Moves forward while the new max does not exceed the range max, e.g. [59, 59.5] becomes
	 * [59.5, 60]. The next tick's max of 60.5 is too large, so the selection wraps to [0, 0.5]
	 * with repeat; without repeat the timer keeps firing without moving the selection.
	 */
	private void goNextFrame() {
		RangeSelector.RangeObject rangeStub = columnRef.getValue().getRangeStub();
		double newMax = rangeStub.getSelectedMax() + step;

		if (newMax <= rangeStub.getRangeMax()) {
			SwtUtils.getDisplay().syncExec(() -> {
				rangeStub.setSelectedMin(rangeStub.getSelectedMin() + step);
				rangeStub.setSelectedMax(newMax);
			});
		} else {
			if (repeat.getValue()) {
				double rangeMin = rangeStub.getRangeMin();
				SwtUtils.getDisplay().syncExec(() -> {
					rangeStub.setSelectedMin(cumulative.getValue() ? Double.NEGATIVE_INFINITY : rangeMin);
					rangeStub.setSelectedMax(rangeMin + step);
				});
			}
		}
	}

	/**
	 * Selects the last frame, e.g. range 0 to 60 with step 0.5 gives [59.5, 60].
	 */
	private void goEnd() {
		RangeSelector.RangeObject rangeStub = columnRef.getValue().getRangeStub();
		double rangeMax = rangeStub.getRangeMax();
		SwtUtils.getDisplay().syncExec(() -> {
			rangeStub.setSelectedMin(cumulative.getValue() ? Double.NEGATIVE_INFINITY : rangeMax - step);
			rangeStub.setSelectedMax(rangeMax);
		});
	}

	/**
	 * Collects the listeners and drop-down items registered here so dispose releases them
	 * together.
	 */
	private final IDisposableChain chain = new IDisposableChain.Impl();

	private final IObjectReferenceNullable<QuickMask> quickmask;
	private final ObjectReferenceNullable<MaskColumn> columnRef;

	private final BooleanReference play = new BooleanReference(false);
	/**
	 * Defaults: paused, cumulative, no repeat, playing forward.
	 */
	private final BooleanReference cumulative = new BooleanReference(true);
	private final BooleanReference repeat = new BooleanReference(false);
	private final BooleanReference directionForward = new BooleanReference(true);

	/**
	 * Frame period in milliseconds, fed both to the Timer and to the settings spinner.
	 */
	private int period = 1000;
	/**
	 * Zero until a column is first animated; after that it is a range fraction or a positive user
	 * value.
	 */
	private double step;

}
