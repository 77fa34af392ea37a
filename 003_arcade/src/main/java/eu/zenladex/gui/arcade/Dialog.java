package eu.zenladex.gui.arcade;

import eu.zenladex.gui.arcade.records.RecordTable;
import eu.zenladex.gui.arcade.snake.SnakeDialog;
import eu.zenladex.gui.arcade.tetris.TetrisDialog;
import eu.zenladex.gui.commons.CommonTitleAreaDialog;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.utils.ResourceManager;

import java.util.Date;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Base for the arcade dialogs; subclasses supply the board, painter, key handling and the starting
 * step time.
 */
public abstract class Dialog extends CommonTitleAreaDialog {
	/**
	 * Returns true only when the dialog closes with Window.OK.
	 */
	public static boolean openTetrisDialog(Shell shell) {
		final TetrisDialog dialog = new TetrisDialog(shell);
		dialog.create();
		if (dialog.open() == Window.OK) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean openSnakeDialog(Shell shell) {
		final SnakeDialog dialog = new SnakeDialog(shell);
		dialog.create();
		if (dialog.open() == Window.OK) {
			return true;
		} else {
			return false;
		}
	}

	protected final String PAUSE_MSG = "Pause Game";
	protected final String RESUME_MSG = "Resume Game";
	protected final String WELCOME_MSG = "Start a New Game";

	protected Composite mainArea;
	protected Board gameBoard;
	protected Painter gamePainter;
	protected Worker worker;
	protected Button pauseBtn, recordBtn, newGameBtn;
	protected ArcadeFigure gameFigure;
	protected boolean recordSaved;

	protected class ArcadeFigure extends Figure {
		private Painter gamePainter;
		private ResourceManager resourceManager;

		public ArcadeFigure(ResourceManager resourceManager, Painter painter) {
			this.gamePainter = painter;
			this.resourceManager = resourceManager;
		}

		@Override
		public void paint(Graphics context) {
			// Size is taken from mainArea on every paint, so a resized dialog is picked up on the
			// next repaint.
			gamePainter.setCanvasSize(mainArea.getSize());
			gamePainter.redraw(new IGraphics.Draw2d(resourceManager, context));
			// Runs on each paint, so button state and the record prompt follow the board without a
			// separate listener.
			updateStatus();
		}
	}

	protected Dialog(Shell shell) {
		super(shell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(getShellTitle());
		setTitle(WELCOME_MSG);
		setMessage("Press New Game to start a new game");

		mainArea = (Composite) super.createDialogArea(parent);
		this.createGameCanvas();

		return mainArea;
	}

	protected abstract void addUserListener(Canvas canvas);
	protected abstract int getBeginTimeStep();
	protected abstract void updateMessage();
	protected abstract String getShellTitle();

	protected void updateStatus() {
		this.updateMessage();
		// Hall of Fame stays locked while a game runs; it comes back once no worker exists or the
		// game ends.
		if (worker == null || gameBoard.getStatus().isGameOver()) {
			recordBtn.setEnabled(true);
		}

		if (gameBoard.getStatus().isGameOver()) {
			final RecordTable recordTable = new RecordTable(gameBoard.getGameID());
			// Paint repeats after game over, so recordSaved stops the record prompt from reopening
			// once a name was stored.
			if (!recordSaved && recordTable.isNewRecord(gameBoard.getStatus().getScore())) {
				// Deferred because createHallOfFame disposes the canvas, which must not happen
				// inside its own paint call.
				mainArea.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						createHallOfFame();
					}
				});
			}
		}
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		final Composite buttonBar = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		// Narrow dialogs put the four buttons on two rows of two.
		if (getInitialSize().x < 320) {
			layout.numColumns = 2;
		}
		layout.makeColumnsEqualWidth = false;
		// Negative margin offsets the indent added to the left-column buttons.
		layout.marginLeft = - convertHorizontalDLUsToPixels(7);
		buttonBar.setLayout(layout);
		GridData data = new GridData(SWT.FILL, SWT.BOTTOM,
				true, false);
		buttonBar.setLayoutData(data);
		buttonBar.setFont(parent.getFont());

		newGameBtn = new Button(buttonBar, SWT.PUSH);
		newGameBtn.setText("New Game");
		newGameBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (worker != null) {
					try {
						// The old worker must stop before a new one shares the same board.
						worker.end();
						// A paused worker loops in its pause sleep and never sees end(), so the
						// pause is toggled off before join waits on it.
						if (gameBoard.getStatus().isPaused()) {
							gameBoard.getStatus().pause();
						}
						worker.join();
					} catch (InterruptedException e1) {}
				}

				pauseBtn.setText(PAUSE_MSG);
				recordBtn.setEnabled(false);
				recordSaved = false;
				// Child 0 is the game canvas; focus returns to it so key input reaches
				// addUserListener.
				mainArea.getChildren()[0].forceFocus();
				// A new thread each time, as a finished Thread cannot be started again; daemon so
				// it does not keep the JVM alive.
				worker = new Worker(gameBoard, gameFigure, getBeginTimeStep());
				worker.setDaemon(true);
				worker.start();
			}
		});
		GridData btnDataA = new GridData(SWT.LEFT, SWT.CENTER,
				true, true);
		btnDataA.minimumWidth = 75;
		btnDataA.horizontalIndent =  convertHorizontalDLUsToPixels(7);
		newGameBtn.setLayoutData(btnDataA);

		pauseBtn = new Button(buttonBar, SWT.PUSH);
		pauseBtn.setText(PAUSE_MSG);
		pauseBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// pause() toggles, so one button both pauses and resumes.
				gameBoard.getStatus().pause();
				pauseBtn.setText(gameBoard.getStatus().isPaused()? RESUME_MSG : PAUSE_MSG);
				updateStatus();
				mainArea.getChildren()[0].forceFocus();
			}
		});
		GridData btnDataB = new GridData(SWT.RIGHT, SWT.CENTER,
				true, true);
		btnDataB.minimumWidth = 85;
		pauseBtn.setLayoutData(btnDataB);

		recordBtn = new Button(buttonBar, SWT.TOGGLE);
		recordBtn.setText("Hall of Fame");
		recordBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Toggle button: selected shows the Hall of Fame, unselected rebuilds the canvas
				// and enables play again.
				boolean selected = recordBtn.getSelection();
				if (selected) {
					createHallOfFame();
				} else {
					createGameCanvas();
					newGameBtn.setEnabled(true);
					pauseBtn.setEnabled(true);
				}
			}
		});
		GridData btnDataC = new GridData(SWT.LEFT, SWT.CENTER,
				true, true);
		btnDataC.horizontalIndent = convertHorizontalDLUsToPixels(7);
		btnDataC.minimumWidth = 85;
		recordBtn.setLayoutData(btnDataC);
		recordBtn.setEnabled(true);

		Button exitBtn = new Button(buttonBar, SWT.PUSH);
		exitBtn.setText("Exit");
		exitBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				close();
			}
		});
		GridData btnDataD = new GridData(SWT.RIGHT, SWT.CENTER,
				true, true);
		btnDataD.minimumWidth = 75;
		exitBtn.setLayoutData(btnDataD);

		return buttonBar;
	}

	@Override
	public boolean close() {
		// Stops the loop without joining; the thread exits after its current sleep.
		if (worker != null) {
			worker.end();
		}
		return super.close();
	}

	/**
	 * Initializes the Canvas
	 */
	private void createGameCanvas() {
		// Also ends and drops the worker, so showing a view always stops the running game.
		cleanMainArea();

		final ResourceManager resources = new ResourceManager(mainArea.getDisplay());
		// Double buffering avoids flicker on the repaint after each step.
		final Canvas canvas = new Canvas(mainArea, SWT.DOUBLE_BUFFERED);
		GridData data1 = new GridData(
				SWT.FILL, SWT.FILL, true, true);
		canvas.setLayoutData(data1);

		gameFigure = new ArcadeFigure(resources, gamePainter);
		LightweightSystem draw2d = new LightweightSystem(canvas);
		draw2d.setContents(gameFigure);

		// The ResourceManager lives as long as this canvas and is released when cleanMainArea
		// disposes it.
		canvas.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				resources.dispose();
			}
		});

		addUserListener(canvas);
		mainArea.layout(true);
	}

	/**
	 * Initializes the Hall of Fame View
	 */
	private void createHallOfFame() {
		cleanMainArea();
		// Play controls stay off while the table is shown; unticking the toggle enables them
		// again.
		newGameBtn.setEnabled(false);
		pauseBtn.setEnabled(false);
		recordBtn.setSelection(true);

		final Composite container = new Composite(mainArea, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gridLayout = new GridLayout();
		container.setLayout(gridLayout);

		final RecordTable recordTable = new RecordTable(gameBoard.getGameID());
		// should a new record be stored
		if (!recordSaved && recordTable.isNewRecord(gameBoard.getStatus().getScore())) {
			// The toggle stays locked until a name is saved, so the new score cannot be skipped.
			recordBtn.setEnabled(false);
			final Composite newRecord = new Composite(container, SWT.BORDER);
			final GridData grx = new GridData(SWT.FILL, SWT.TOP,
					true, false);
			newRecord.setLayoutData(grx);
			final GridLayout gdx = new GridLayout(2, false);
			newRecord.setLayout(gdx);

			final Label lab0 = new Label(newRecord, SWT.NONE);
			lab0.setText("CONGRATULATIONS!!!\nYou have established a new RECORD.\nPlease provide your name");
			GridData gr0 = new GridData(SWT.FILL, SWT.FILL,
					true, false);
			gr0.horizontalSpan = 2;
			lab0.setLayoutData(gr0);

			final Text namebox = new Text(newRecord, SWT.BORDER);
			GridData gr1 = new GridData(SWT.FILL, SWT.FILL,
					true, false);
			namebox.setLayoutData(gr1);

			final Button okName = new Button(newRecord, SWT.PUSH);
			okName.setImage(ImgArcade.OK_BUTTON.getImage());
			GridData gr2 = new GridData(SWT.RIGHT, SWT.FILL,
					false, false);
			okName.setLayoutData(gr2);
			// Enabled only once the cleaned name is non-empty, so a blank or whitespace-only name
			// cannot be saved.
			okName.setEnabled(false);
			okName.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					final String name = namebox.getText();
					recordTable.addNewRecord(validateName(name),
							gameBoard.getStatus().getScore(), new Date());
					recordSaved = true;
					// Rebuilds the view; with recordSaved set, the entry form is left out and the
					// new row appears in the table.
					createHallOfFame();
					recordBtn.setEnabled(true);
				}
				public void widgetDefaultSelected(SelectionEvent e) {}
			});

			namebox.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					okName.setEnabled(!validateName(namebox.getText()).isEmpty());
				}
			});

		}

		final Composite records = new Composite(container, SWT.BORDER);
		records.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Eight equal columns split as 1 rank, 3 name, 2 score, 2 date, matching the spans below.
		GridLayout gl = new GridLayout(8, true);
		records.setLayout(gl);

		Label label0 = new Label(records, SWT.NONE);
		label0.setAlignment(SWT.RIGHT);
		label0.setText("#");
		GridData gridData0 = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData0.horizontalSpan = 1;
		label0.setLayoutData(gridData0);

		Label label1 = new Label(records, SWT.NONE);
		label1.setText("NAME");
		GridData gridData1 = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData1.horizontalSpan = 3;
		label1.setLayoutData(gridData1);

		Label label2 = new Label(records, SWT.NONE);
		label2.setAlignment(SWT.RIGHT);
		label2.setText("SCORE");
		GridData gridData2 = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData2.horizontalSpan = 2;
		label2.setLayoutData(gridData2);

		Label label3 = new Label(records, SWT.NONE);
		label3.setAlignment(SWT.RIGHT);
		label3.setText("DATE");
		GridData gridData3 = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData3.horizontalSpan = 2;
		label3.setLayoutData(gridData3);

		// loops the table
		for(int ind=0; ind<recordTable.countRecords(); ind++) {
			// Each record is read as name, score and date at indices 0, 1 and 2.
			String[] record = recordTable.getRecordAt(ind);

			Label lbl0 = new Label(records, SWT.NONE);
			lbl0.setAlignment(SWT.RIGHT);
			// Ranks are shown from 1.
			lbl0.setText(String.valueOf(ind+1));
			GridData grid0 = new GridData(SWT.FILL, SWT.FILL, true, false);
			grid0.horizontalSpan = 1;
			lbl0.setLayoutData(grid0);

			Label lbl1 = new Label(records, SWT.NONE);
			lbl1.setText(record[0]);
			GridData grid1 = new GridData(SWT.FILL, SWT.FILL, true, false);
			grid1.horizontalSpan = 3;
			lbl1.setLayoutData(grid1);

			Label lbl2 = new Label(records, SWT.NONE);
			lbl2.setAlignment(SWT.RIGHT);
			lbl2.setText(record[1]);
			GridData grid2 = new GridData(SWT.FILL, SWT.FILL, true, false);
			grid2.horizontalSpan = 2;
			lbl2.setLayoutData(grid2);

			Label lbl3 = new Label(records, SWT.NONE);
			lbl3.setAlignment(SWT.RIGHT);
			lbl3.setText(record[2]);
			GridData grid3 = new GridData(SWT.FILL, SWT.FILL, true, false);
			grid3.horizontalSpan = 2;
			lbl3.setLayoutData(grid3);
		}

		mainArea.layout(true);
	}

	/**
	 * Clears the shared main area before a view is built in it.
	 */
	private void cleanMainArea() {
		if (worker != null) {
			worker.end();
			worker = null;
		}
		for(Control c : mainArea.getChildren()) {
			c.dispose();
		}
	}

	/**
	 * Tabs and newlines become underscores before trimming, e.g. "\tAnn\n" gives "_Ann_".
	 */
	private String validateName(String name) {
		name = name.replaceAll("\t", "_");
		name = name.replaceAll("\n", "_");
		return name.trim();
	}
}
