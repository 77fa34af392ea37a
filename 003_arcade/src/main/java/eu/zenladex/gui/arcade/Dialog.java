/*
 * Base SWT title-area dialog that hosts one arcade game, with the main area showing either a
 * Draw2d canvas or a Hall of Fame table. The canvas figure delegates drawing to the Painter and
 * calls updateStatus on each paint. New Game starts a daemon Worker that steps the Board and
 * schedules repaints. After a game over with an unsaved score that qualifies for the RecordTable,
 * the view switches to a name-entry form. Subclasses supply input handling, timing and texts, and
 * gameBoard and gamePainter must be assigned before the dialog area is created, because buttons,
 * paints and the figure use them.
 */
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
import org.eclipse.jface.dialogs.IDialogConstants;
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

public abstract class Dialog extends CommonTitleAreaDialog {
	/**
	 * Creates the dialog and returns true only if open() reports Window.OK.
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
	
	/**
	 * Same as openTetrisDialog, for the snake game.
	 */
	public static boolean openSnakeDialog(Shell shell) {
		final SnakeDialog dialog = new SnakeDialog(shell);
		dialog.create();
		if (dialog.open() == Window.OK) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * PAUSE_MSG and RESUME_MSG are swapped on pauseBtn as the pause state toggles.
	 */
	protected final String PAUSE_MSG = "Pause Game";
	protected final String RESUME_MSG = "Resume Game";
	protected final String WELCOME_MSG = "Start a New Game";

	/**
	 * Container whose children are disposed and rebuilt when switching views; while a game is
	 * shown its first child is the canvas.
	 */
	protected Composite mainArea;
	protected Board gameBoard;
	protected Painter gamePainter;
	/**
	 * Thread of the current game, or null when none has started or cleanMainArea has stopped it.
	 */
	protected Worker worker;
	protected Button pauseBtn, recordBtn, newGameBtn;
	protected ArcadeFigure gameFigure;
	/**
	 * True once the current game's score was written to the record table, so the entry form is not
	 * offered again; New Game resets it.
	 */
	protected boolean recordSaved;

	/**
	 * Draw2d root figure of the canvas; every paint sizes the painter, draws through an IGraphics
	 * adapter and refreshes texts and buttons.
	 */
	protected class ArcadeFigure extends Figure {
		private Painter gamePainter;
		private ResourceManager resourceManager;

		public ArcadeFigure(ResourceManager resourceManager, Painter painter) {
			this.gamePainter = painter;
			this.resourceManager = resourceManager;
		}

		@Override
		public void paint(Graphics context) {
			// The size is read from mainArea on every paint, so the painter follows dialog
			// resizes.
			gamePainter.setCanvasSize(mainArea.getSize());
			gamePainter.redraw(new IGraphics.Draw2d(resourceManager, context));
			// Paint runs on the UI thread, so updateStatus can touch widgets directly.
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

		// The standard dialog area becomes the container that the canvas and the Hall of Fame view
		// take turns in.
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
		// Hall of Fame becomes available when no worker exists or the game has ended; New Game
		// disabled it.
		if (worker == null || gameBoard.getStatus().isGameOver()) {
			recordBtn.setEnabled(true);
		}

		if (gameBoard.getStatus().isGameOver()) {
			// A RecordTable is built for each check, keyed by the board's game ID.
			final RecordTable recordTable = new RecordTable(gameBoard.getGameID());
			if (!recordSaved && recordTable.isNewRecord(gameBoard.getStatus().getScore())) {
				// Deferred with asyncExec because createHallOfFame disposes the canvas, which must
				// not happen inside its own paint.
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
		// Replaces the usual OK/Cancel bar with four buttons; below an initial width of 320 pixels
		// they wrap into two rows of two.
		final Composite buttonBar = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		if (getInitialSize().x < 320) {
			layout.numColumns = 2;
		}
		layout.makeColumnsEqualWidth = false;
		// A negative left margin cancels the dialog margin; the buttons that start each row add it
		// back through horizontalIndent.
		layout.marginLeft = - convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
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
				// A running game is stopped first. end() clears the loop flag, but a paused worker
				// only checks the pause flag, so pause() (a toggle) unpauses it and join() can
				// return. The worker still performs one last doStep before it exits.
				if (worker != null) {
					try {
						worker.end();
						if (gameBoard.getStatus().isPaused()) {
							gameBoard.getStatus().pause();
						}
						worker.join();
					} catch (InterruptedException e1) {}
				}

				pauseBtn.setText(PAUSE_MSG);
				recordBtn.setEnabled(false);
				recordSaved = false;
				// Focus goes to the canvas so the listeners added by addUserListener receive
				// input.
				mainArea.getChildren()[0].forceFocus();
				// One Worker per game on the same Board, which Worker.run resets through begin();
				// as a daemon thread it does not keep the JVM alive.
				worker = new Worker(gameBoard, gameFigure, getBeginTimeStep());
				worker.setDaemon(true);
				worker.start();
			}
		});
		GridData btnDataA = new GridData(SWT.LEFT, SWT.CENTER,
				true, true);
		btnDataA.minimumWidth = 75;
		btnDataA.horizontalIndent =  convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		newGameBtn.setLayoutData(btnDataA);

		pauseBtn = new Button(buttonBar, SWT.PUSH);
		pauseBtn.setText(PAUSE_MSG);
		pauseBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// pause() toggles, so this one button both pauses and resumes, and the label then
				// shows the new state.
				gameBoard.getStatus().pause();
				pauseBtn.setText(gameBoard.getStatus().isPaused()? RESUME_MSG : PAUSE_MSG);
				// Called directly because a paused worker issues no repaints that would trigger
				// updateStatus.
				updateStatus();
				mainArea.getChildren()[0].forceFocus();
			}
		});
		GridData btnDataB = new GridData(SWT.RIGHT, SWT.CENTER,
				true, true);
		btnDataB.minimumWidth = 85;
		pauseBtn.setLayoutData(btnDataB);

		// Pressing the toggle shows the Hall of Fame and releasing it rebuilds the canvas. Both
		// paths run cleanMainArea, which stops any worker.
		recordBtn = new Button(buttonBar, SWT.TOGGLE);
		recordBtn.setText("Hall of Fame");
		recordBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean selected = recordBtn.getSelection();
				if (selected) {
					createHallOfFame();
				} else {
					createGameCanvas();
					// Restores the game buttons that createHallOfFame disabled.
					newGameBtn.setEnabled(true);
					pauseBtn.setEnabled(true);
				}
			}
		});
		GridData btnDataC = new GridData(SWT.LEFT, SWT.CENTER,
				true, true);
		btnDataC.horizontalIndent = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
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
		if (worker != null) {
			worker.end();
		}
		return super.close();
	}

	/**
	 * Initializes the Canvas
	 */
	private void createGameCanvas() {
		// Runs when the dialog is created and when the Hall of Fame is left; the previous view is
		// disposed and any worker stopped first.
		cleanMainArea();

		// Each canvas has its own ResourceManager, which the dispose listener below frees together
		// with the canvas.
		final ResourceManager resources = new ResourceManager(mainArea.getDisplay());
		final Canvas canvas = new Canvas(mainArea, SWT.DOUBLE_BUFFERED);
		GridData canvasData = new GridData(
				SWT.FILL, SWT.FILL, true, true);
		canvas.setLayoutData(canvasData);

		// gameFigure is replaced here, and later Workers repaint this new figure.
		gameFigure = new ArcadeFigure(resources, gamePainter);
		LightweightSystem draw2d = new LightweightSystem(canvas);
		draw2d.setContents(gameFigure);

		canvas.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				resources.dispose();
			}
		});

		// Input must be hooked again on every rebuild, because the previous canvas and its
		// listeners were disposed.
		addUserListener(canvas);
		// layout(true) flushes cached sizes so the new child gets laid out.
		mainArea.layout(true);
	}

	/**
	 * Initializes the Hall of Fame View
	 */
	private void createHallOfFame() {
		// Opened by the toggle or from updateStatus after a qualifying game over; the game buttons
		// stay disabled until the toggle is released.
		cleanMainArea();
		newGameBtn.setEnabled(false);
		pauseBtn.setEnabled(false);
		// Keeps the toggle pressed when the view was opened from updateStatus instead of by a
		// click.
		recordBtn.setSelection(true);

		final Composite container = new Composite(mainArea, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gridLayout = new GridLayout();
		container.setLayout(gridLayout);

		final RecordTable recordTable = new RecordTable(gameBoard.getGameID());
		// should a new record be stored
		if (!recordSaved && recordTable.isNewRecord(gameBoard.getStatus().getScore())) {
			// The toggle is locked while the name form is shown, so this view can only be left by
			// saving or by closing the dialog.
			recordBtn.setEnabled(false);
			final Composite newRecord = new Composite(container, SWT.BORDER);
			final GridData newRecordData = new GridData(SWT.FILL, SWT.TOP,
					true, false);
			newRecord.setLayoutData(newRecordData);
			final GridLayout newRecordLayout = new GridLayout(2, false);
			newRecord.setLayout(newRecordLayout);

			final Label promptLabel = new Label(newRecord, SWT.NONE);
			promptLabel.setText("CONGRATULATIONS!!!\nYou have established a new RECORD.\nPlease provide your name");
			GridData promptData = new GridData(SWT.FILL, SWT.FILL,
					true, false);
			promptData.horizontalSpan = 2;
			promptLabel.setLayoutData(promptData);

			final Text namebox = new Text(newRecord, SWT.BORDER);
			GridData nameboxData = new GridData(SWT.FILL, SWT.FILL,
					true, false);
			namebox.setLayoutData(nameboxData);

			final Button okName = new Button(newRecord, SWT.PUSH);
			okName.setImage(ImgArcade.OK_BUTTON.getImage());
			GridData okNameData = new GridData(SWT.RIGHT, SWT.FILL,
					false, false);
			okName.setLayoutData(okNameData);
			// Disabled until the cleaned name is non-empty; a name of only spaces keeps OK
			// disabled, while a lone tab becomes '_' and enables it.
			okName.setEnabled(false);
			okName.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					final String name = namebox.getText();
					// The score is read from the board at click time, and the current date is
					// stored with it.
					recordTable.addNewRecord(validateName(name),
							gameBoard.getStatus().getScore(), new Date());
					// Set before the rebuild so the recursive call shows only the table, without
					// the form.
					recordSaved = true;
					createHallOfFame();
					// The rebuild skips the form branch and leaves the toggle disabled from
					// before, so it is enabled again here.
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

		// Eight equal columns: rank 1, name 3, score 2 and date 2, so each record fills exactly
		// one grid row.
		final Composite records = new Composite(container, SWT.BORDER);
		records.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gl = new GridLayout(8, true);
		records.setLayout(gl);

		Label rankHeader = new Label(records, SWT.NONE);
		rankHeader.setAlignment(SWT.RIGHT);
		rankHeader.setText("#");
		GridData rankHeaderData = new GridData(SWT.FILL, SWT.FILL, true, false);
		rankHeaderData.horizontalSpan = 1;
		rankHeader.setLayoutData(rankHeaderData);

		Label nameHeader = new Label(records, SWT.NONE);
		nameHeader.setText("NAME");
		GridData nameHeaderData = new GridData(SWT.FILL, SWT.FILL, true, false);
		nameHeaderData.horizontalSpan = 3;
		nameHeader.setLayoutData(nameHeaderData);

		Label scoreHeader = new Label(records, SWT.NONE);
		scoreHeader.setAlignment(SWT.RIGHT);
		scoreHeader.setText("SCORE");
		GridData scoreHeaderData = new GridData(SWT.FILL, SWT.FILL, true, false);
		scoreHeaderData.horizontalSpan = 2;
		scoreHeader.setLayoutData(scoreHeaderData);

		Label dateHeader = new Label(records, SWT.NONE);
		dateHeader.setAlignment(SWT.RIGHT);
		dateHeader.setText("DATE");
		GridData dateHeaderData = new GridData(SWT.FILL, SWT.FILL, true, false);
		dateHeaderData.horizontalSpan = 2;
		dateHeader.setLayoutData(dateHeaderData);

		// loops the table
		for(int ind=0; ind<recordTable.countRecords(); ind++) {
			// A record is read as name, score and date strings at indices 0 to 2; the rank is its
			// 1-based position, so index 0 shows 1.
			String[] record = recordTable.getRecordAt(ind);

			Label rankLabel = new Label(records, SWT.NONE);
			rankLabel.setAlignment(SWT.RIGHT);
			rankLabel.setText(String.valueOf(ind+1));
			GridData rankData = new GridData(SWT.FILL, SWT.FILL, true, false);
			rankData.horizontalSpan = 1;
			rankLabel.setLayoutData(rankData);

			Label nameLabel = new Label(records, SWT.NONE);
			nameLabel.setText(record[0]);
			GridData nameData = new GridData(SWT.FILL, SWT.FILL, true, false);
			nameData.horizontalSpan = 3;
			nameLabel.setLayoutData(nameData);

			Label scoreLabel = new Label(records, SWT.NONE);
			scoreLabel.setAlignment(SWT.RIGHT);
			scoreLabel.setText(record[1]);
			GridData scoreData = new GridData(SWT.FILL, SWT.FILL, true, false);
			scoreData.horizontalSpan = 2;
			scoreLabel.setLayoutData(scoreData);

			Label dateLabel = new Label(records, SWT.NONE);
			dateLabel.setAlignment(SWT.RIGHT);
			dateLabel.setText(record[2]);
			GridData dateData = new GridData(SWT.FILL, SWT.FILL, true, false);
			dateData.horizontalSpan = 2;
			dateLabel.setLayoutData(dateData);
		}

		mainArea.layout(true);
	}

	private void cleanMainArea() {
		// The worker is ended without joining and set to null, so updateStatus treats the game as
		// stopped and New Game has nothing to join.
		if (worker != null) {
			worker.end();
			worker = null;
		}
		for(Control c : mainArea.getChildren()) {
			c.dispose();
		}
	}

	/**
	 * Tabs and line feeds become '_' and outer whitespace is trimmed, e.g. " Ann\tB\n" becomes
	 * "Ann_B_".
	 */
	private String validateName(String name) {
		name = name.replaceAll("\t", "_");
		name = name.replaceAll("\n", "_");
		return name.trim();
	}
}
