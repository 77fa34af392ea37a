/*
 * Lets the user drag, reposition, restyle and delete annotations directly on a graph's canvas. The
 * constructor adds three mouse listeners and a menu-detect listener to the canvas. It also
 * registers a cleanup with the graph that closes any open style shell and removes those listeners.
 * A left press on a visible annotation stores it and the press point as drag state. Mouse moves
 * shift it by the pointer delta and may switch a movable annotation between left, right and
 * floating. The release clears the drag state. A right-click on an annotation builds a popup menu
 * for style editing, positioning and deletion.
 */
package eu.zenladex.gui.plot.annotations;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.application.editors.OverlayShell;
import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.ImgPlot;
import eu.zenladex.gui.plot.editor.ColorEditor;
import eu.zenladex.gui.plot.editor.ComposedEditor;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.util.IMovable;
import eu.zenladex.gui.plot.util.Position;
import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.ShellSize;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.LambdaUtils;
import eu.zenladex.utils.model.PropertyListeners;

import java.util.List;
import java.util.Optional;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class AnnotationMouseListener
{
  /**
   * SWT reports the primary mouse button as 1 in Event.button.
   */
  private static final int BUTTON_LEFT= 1;
  private final IGraphWithSeries<?> graph;
  /**
   * Holds at most one style shell; choosing the style item again disposes the previous one before
   * replacing it, and graph disposal closes it too.
   */
  private AppearanceOverlayShell appearanceShell= null;

  public AnnotationMouseListener(final IGraphWithSeries<?> graph)
  {
    this.graph= Preconditions.checkNotNull(graph);
    final Canvas canvas= graph.getCanvas();
    canvas.addListener( SWT.MouseDown, this.mouseDownListener );
    canvas.addListener( SWT.MouseUp, this.mouseUpListener );
    canvas.addListener( SWT.MouseMove, this.mouseMoveListener );
    canvas.addMenuDetectListener( this.menuListener );
    // Runs when the graph disposes its elements; the canvas check avoids calling removeListener on
    // a disposed widget, which SWT rejects with an exception.
    graph.addElementToDispose( () -> {
      disposeAppearanceShell();
      final Canvas canvas2= graph.getCanvas();
      if( canvas2 != null && !canvas2.isDisposed() ) {
        canvas2.removeListener( SWT.MouseDown, this.mouseDownListener );
        canvas2.removeListener( SWT.MouseUp, this.mouseUpListener );
        canvas2.removeListener( SWT.MouseMove, this.mouseMoveListener );
        canvas2.removeMenuDetectListener( this.menuListener );
      }
    } );
  }

  /**
   * Items are added in a fixed order: style editor, then a position block framed by separators
   * only when the properties implement IMovableProperties, then delete.
   */
  private void fillMenu(final Menu menu, final Annotation<?, ?> annotation)
  {
    final MenuItem appearance = new MenuItem( menu, SWT.PUSH );
    appearance.setImage( ImgPlot.ANNOTATION_APPEARANCE.getImage() );
    appearance.setText( "Edit Annotation Style" );
    appearance.addSelectionListener( new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e)
      {
        // Closing the old shell first keeps a single style shell open and stops a replaced one
        // from being left behind.
        disposeAppearanceShell();
        appearanceShell= new AppearanceOverlayShell(SwtUtils.getShell(), annotation.getProperties());
        // The shell opens at the pointer's current position in display coordinates.
        appearanceShell.openShell( SwtUtils.getDisplay().getCursorLocation() );
      }
    } );
    getMovableProperties( annotation ).ifPresent( props -> {
      new MenuItem( menu, SWT.SEPARATOR );
      // One chain is created for the menu and collects the position subscriptions of all three
      // radio items below.
      final IDisposableChain chain= SwtUtils.createDisposableChain( menu );
      createPositionItem( menu, props, Position.FLOATING, "Floating Annotation", ImgPlot.FLOAT_POSITION_ANNOTATION, chain );
      createPositionItem( menu, props, Position.LEFT, "Annotation on Left", ImgPlot.LEFT_POSITION_ANNOTATION, chain );
      createPositionItem( menu, props, Position.RIGHT, "Annotation on Right", ImgPlot.RIGHT_POSITION_ANNOTATION, chain );
      new MenuItem( menu, SWT.SEPARATOR );
    } );
    final MenuItem delete= new MenuItem( menu, SWT.PUSH );
    delete.setImage( ImgZenlaDex.DELETE.getImage() );
    delete.setText( "Delete Annotation" );
    delete.addSelectionListener( new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e)
      {
        deleteAnnotation( annotation );
        // Redraws so the removed annotation disappears at once instead of on the next paint.
        graph.getCanvas().redraw();
      }

    } );
  }

  /**
   * The radio item shows whether props currently has this position; the "position" subscription
   * keeps that check mark in step when the position changes elsewhere, such as while dragging.
   */
  private void createPositionItem(final Menu menu, final IMovable.IMovableProperties props, final Position position, final String text,
      final ImageProvider image, final IDisposableChain chain)
  {
    final MenuItem item= new MenuItem( menu, SWT.RADIO );
    item.setImage( image.getImage() );
    item.setText( text );
    item.setSelection( props.getPosition() == position );
    PropertyListeners.subscribeSome( e -> item.setSelection( props.getPosition() == position ), chain, "position" ).subscribe(
        props );
    item.addSelectionListener( new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e)
      {
        // SWT sends selection events to both the newly checked and the unchecked radio item, so
        // only the checked one writes its position.
        if( item.getSelection() ) {
          props.setPosition( position );
        }
      }
    } );
  }

  /**
   * Drag state: both fields are set only from a left press on an annotation until the next left
   * release.
   */
  private Point lastDragPoint= null;
  private Annotation<?, ?> draggedAnnotation= null;
  private final Listener mouseDownListener= new Listener() {
    @Override
    public void handleEvent(final Event e)
    {
      if( e.button == BUTTON_LEFT ) {
        // Presses that miss every visible annotation are left untouched for other canvas
        // listeners.
        getClickedAnnotation( e.x, e.y ).ifPresent( annotation -> {
          lastDragPoint= new Point( e.x, e.y );
          draggedAnnotation= annotation;
          // consume the event
          e.type= SWT.None;
        } );
      }
    }
  };
  private final Listener mouseUpListener= new Listener() {
    @Override
    public void handleEvent(final Event e)
    {
      // A left release with no drag in progress passes through unchanged.
      if( (e.button == BUTTON_LEFT) && (lastDragPoint != null) && (draggedAnnotation != null) ) {
        lastDragPoint= null;
        draggedAnnotation= null;
        // consume the event
        e.type= SWT.None;
      }
    }
  };
  private final Listener mouseMoveListener= new Listener() {
    @Override
    public void handleEvent(final Event e)
    {
      // Moves without an active drag are ignored, so hovering never shifts an annotation.
      if( (lastDragPoint != null) && (draggedAnnotation != null) ) {
        // Outside the client area the annotation is not moved, but lastDragPoint is still updated
        // below, so movement made outside is dropped when the pointer comes back.
        final boolean inGraph= graph.getCanvas().getClientArea().contains( e.x, e.y );
        if( inGraph ) {
          // Moves by the delta since the previous event, e.g. last point (100,50) and now (104,48)
          // translate by (4,-2).
          draggedAnnotation.translate( e.x - lastDragPoint.x, e.y - lastDragPoint.y );
          getMovableProperties( draggedAnnotation ).ifPresent( props -> {
            final int x= draggedAnnotation.getLocation().x;
            final int width= draggedAnnotation.getAnnotationSize().width;
            final int start= 0;
            final int end= graph.getCanvas().getClientArea().width;
            // Snap zones, traced for client width 400 and annotation width 80: x<=0 gives LEFT,
            // x>=320 gives RIGHT, and 40<x<280 gives FLOATING. In between, that is 0<x<=40 or
            // 280<=x<320, the position is left as it was.
            if( x <= start ) {
              // left
              setPosition( props, Position.LEFT );
            } else if( (x + width) >= end ) {
              setPosition( props, Position.RIGHT );
            } else if( (x > (width / 2)) && ((x + width) < (end - (width / 2))) ) {
              setPosition( props, Position.FLOATING );
            }
          } );
        }
        lastDragPoint= new Point( e.x, e.y );
        // consume the event
        e.type= SWT.None;
      }
    }
  };
  private final MenuDetectListener menuListener= new MenuDetectListener() {
    @Override
    public void menuDetected(final MenuDetectEvent e)
    {
      // Menu-detect coordinates are in display space: they are converted to canvas space for hit
      // testing, while the menu itself is placed at the display point.
      final Point localPoint= graph.getCanvas().toControl( e.x, e.y );
      getClickedAnnotation( localPoint.x, localPoint.y ).ifPresent( annotation -> {
        final Menu menu= new Menu( SwtUtils.getShell(), SWT.POP_UP );
        fillMenu( menu, annotation );
        menu.setLocation( e.x, e.y );
        menu.setVisible( true );
        // Clearing doit stops the canvas's own menu from also appearing over an annotation.
        e.doit= false;
      } );
    }
  };
  /**
   * Walks the series list from the end and each series' annotations from the end, skipping series
   * without annotations and hidden annotations. It returns the first whose bounds contain the
   * point, so later entries win where annotations overlap.
   */
  @SuppressWarnings("unchecked")
  private Optional<? extends Annotation<?, ?>> getClickedAnnotation(final int x, final int y)
  {
    // XXX: look at draw order and return annotation of top-most series
    return Lists.reverse( graph.getSeries() ).stream() //
        .flatMap( LambdaUtils.instanceOf( ISeriesWithAnnotations.class ) ) //
        .flatMap( series -> Lists.reverse( (List<? extends Annotation<?, ?>>) series.getAnnotations() ).stream() ) //
        .filter( Annotation::isVisible ).filter( annotation -> annotation.getAnnotationBounds().contains( x, y ) ) //
        .findFirst();
  }

  private void disposeAppearanceShell()
  {
    if( appearanceShell != null ) {
      appearanceShell.dispose();
      appearanceShell= null;
    }
  }

  /**
   * Writes only on a real change, so repeated moves inside one zone do not call setPosition again.
   */
  private static void setPosition(final IMovable.IMovableProperties properties, final Position position)
  {
    if( properties.getPosition() != position ) {
      properties.setPosition( position );
    }
  }

  /**
   * Empty when the annotation is null or its properties do not implement IMovableProperties; only
   * then are the position menu items and drag snapping skipped.
   */
  private static Optional<? extends IMovable.IMovableProperties> getMovableProperties(final Annotation<?, ?> annotation)
  {
    return LambdaUtils.castOptional( Optional.ofNullable( annotation ).map( Annotation::getProperties ), IMovable.IMovableProperties.class );
  }

  /**
   * Being generic binds the annotation's element and property types, so the series'
   * deleteAnnotation accepts it without a cast.
   */
  private static <E, P extends AnnotationProperties> void deleteAnnotation(final Annotation<E, P> annotation)
  {
    annotation.getSeries().deleteAnnotation( annotation );
  }

  /**
   * Small overlay shell that edits the background colour and the line width and colour of one
   * annotation's properties.
   */
  private static class AppearanceOverlayShell extends OverlayShell
  {
    private final AnnotationProperties properties;
    /**
     * True while a colour picker is open; deactivate is then suppressed so the shell does not
     * close when the picker takes focus.
     */
    private boolean pickingColor= false;

    public AppearanceOverlayShell(final Shell parentShell, final AnnotationProperties properties)
    {
      super( parentShell, ShellSize.SMALL.getWidth(), -1, true );
      this.properties= properties;
    }

    @Override
    protected String getTitle()
    {
      return "Annotation Style";
    }

    @Override
    protected void deactivate()
    {
      // Ignoring deactivation during colour picking keeps the shell and its bindings alive until
      // the picker returns.
      if( !pickingColor ) {
        super.deactivate();
      }
    }

    @Override
    protected void createContent(final Composite parent)
    {
      final Composite container= new Composite( parent, SWT.NONE );
      container.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
      container.setLayout( new GridLayout( 2, false ) );

      // Both the resource manager and the binding context are added to a chain created for the
      // container, so they are disposed with it.
      final IDisposableChain chain= SwtUtils.createDisposableChain( container );
      final ResourceManager resourceManager= chain.addElementToDispose( new ResourceManager( parent.getDisplay() ) );
      final DataBindingContext dbc= new DataBindingContext();
      chain.addElementToDispose( SwtUtils.makeDisposable( dbc ) );

      TitleLabel.createTitleLabel( container, "Background Color:" );
      // The two callbacks set and clear pickingColor around the colour picker, which is what
      // deactivate checks.
      ColorEditor.createSWTColorEditor( container, resourceManager, dbc, properties, AnnotationProperties.PROPERTY_BACKGROUND_COLOR, () -> pickingColor=
          true, () -> pickingColor= false );

      TitleLabel.createTitleLabel( container, "Line Style:" );
      ComposedEditor.createLineEditor( container, resourceManager, dbc, properties, null, AnnotationProperties.PROPERTY_LINE_WIDTH, AnnotationProperties.PROPERTY_LINE_COLOR, () -> pickingColor=
          true, () -> pickingColor= false );

    }

  }

}
