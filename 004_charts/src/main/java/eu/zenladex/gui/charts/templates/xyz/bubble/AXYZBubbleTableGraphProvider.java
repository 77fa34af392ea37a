/*
 * Turns table rows into bubble coordinates, areas and colour intensities for a 3D bubble graph.
 * Column names live on the series. updateColumns resolves them against the current view's table
 * into double-converted columns cached in fields, and getPoint, getArea and getIntensity read only
 * those caches. Property listeners on the series, plus a table listener moved between tables in
 * inputChanged, keep the caches and axes current. Column renames and deletions are written back to
 * the series as new names. Reference listeners are notified when columns or the bubble size range
 * change, and dispose releases what was added to chain.
 */
package eu.zenladex.gui.charts.templates.xyz.bubble;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
import eu.zenladex.gui.charts.templates.utils.ATooltipTableGraphProvider;
import eu.zenladex.gui.plot.AxisProperties;
import eu.zenladex.gui.plot.util.ConverterSimple;
import eu.zenladex.gui.plot.util.TooltipUtils;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.plot.xyz.IXYZGraphProvider;
import eu.zenladex.gui.plot.xyz.XYZGraphProperties;
import eu.zenladex.gui.plot.xyz.bubble.IXYZBubbleGraphProvider;
import eu.zenladex.gui.utils.ColorMapper;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableListener;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Graph provider converting 3D points in table rows into bubbles.
 */
public abstract class AXYZBubbleTableGraphProvider extends ATooltipTableGraphProvider
												   implements IXYZBubbleGraphProvider<IView, Row>,
														   	  ITableReferenceObservable, IDisposable {
	
	/** the parent series */
	protected final AXYZBubbleTableSeries source;
	/** cached columns converted to double if possible by x */
	private IColumn<? extends Number> xCol;
	/** cached columns converted to double if possible by y */
	private IColumn<? extends Number> yCol;
	/** cached columns converted to double if possible by z */
	private IColumn<? extends Number> zCol;
	/** cached columns converted to double if possible for area */
	private IColumn<? extends Number> areaCol;
	/** cached columns converted to double if possible for color intensity */
	private IColumn<? extends Number> intensityCol;
	
	/** cache input */
	private IView currentInput;
	
	/** listener manager */
	protected final ITableReferenceObservable.ManagerImpl seriesChangeManager = new ITableReferenceObservable.ManagerImpl();
	/** view listener */
	private final ITableListener viewListener = new ITableListener() {
		// Dispatches codes 0, 2, 3 and 6 to dataChange, columnDelete, columnRename and viewRename;
		// any other code is ignored.
		@Override
		public void tableUpdated(ITableUpdate event) {
			IColumn<?> eCol = event.getCol();
			IView eView = event.getView();
			switch(event.getType()) {
			case 0: dataChange(eCol); break;
			case 2: columnDelete(eCol); break;
			case 3: columnRename(eCol, eCol.getName()); break;
			case 6: viewRename(eView, eView.getName()); break;
			default: break;
			}
		}
		
		private void viewRename(IView eView, String newName) {
			// Only a rename of the very view object in use is followed, so the series keeps naming
			// the view it is showing.
			if(eView != null && eView == currentInput){
				// follow the renamed view
				source.setView(eView.getName());
			}
		}

		// The checks are independent, so a column used in several roles clears every one of them.
		// For example, if X and area both use one column, deleting it nulls both names. setArea
		// and setIntensity fire property changes that the constructor's listener turns into a
		// column and axis refresh.
		private void columnDelete(IColumn<?> eCol) {
			if(eCol != null){
				if(eCol == xCol){
					source.setX(null);
				}
				if(eCol == yCol){
					source.setY(null);
				}
				if(eCol == zCol){
					source.setZ(null);
				}
				if(eCol == areaCol){
					source.setArea(null);
				}
				if(eCol == intensityCol){
					source.setIntensity(null);
				}
			}
		}

		// As with deletion, each matching role takes the new name, so a column used for Y and
		// intensity renames both.
		private void columnRename(IColumn<?> eCol, String newName) {
			if(eCol != null){
				if(eCol == xCol){
					source.setX(newName);
				}
				if(eCol == yCol){
					source.setY(newName);
				}
				if(eCol == zCol){
					source.setZ(newName);
				}
				if(eCol == areaCol){
					source.setArea(newName);
				}
				if(eCol == intensityCol){
					source.setIntensity(newName);
				}
			}
		}

		private void dataChange(IColumn<?> eCol) {
			// Only changes to a cached column trigger a refresh; updateColumns then re-resolves
			// all five columns and notifies reference listeners.
			if((eCol != null) &&
			   (eCol == xCol ||
				eCol == yCol ||
				eCol == zCol ||
				eCol == areaCol ||
				eCol == intensityCol)){
				// update columns
				updateColumns();
			}
		}
	};
	/**
	 * Holds the series change manager and the property subscriptions made with it, so dispose
	 * releases them together.
	 */
	protected final IDisposableChain chain = new IDisposableChain.Impl();

	/**
	 * Create the graph providers from the series.
	 * @param source the source.
	 * @param graphProperties the graph properties.
	 */
	public AXYZBubbleTableGraphProvider(AXYZBubbleTableSeries source,
										XYZGraphProperties graphProperties) {
		super(source, graphProperties);
		this.source = source;
		chain.addElementToDispose(seriesChangeManager);
		
		// listen to columns names changes
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Columns are resolved before the axes are formatted; the old and new names go to
				// updateToolTipDataColumn so tooltip settings follow the change.
				updateColumns();
				updateAxis();
				updateToolTipDataColumn((String)evt.getOldValue(),(String) evt.getNewValue());
			}
		}, chain, "x", "y", "z", "area", "intensity").subscribe(source);
		
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateAreaRange();
			}
		}, chain, "bubbleSizeMin", "bubbleSizeMax").subscribe(source);
		// The listener above fires only on later changes, so areaRange is computed once here;
		// calculateArea and getDefaultArea need it non-null.
		updateAreaRange();
		
		// This abstract call runs inside the constructor, before subclass field initialisers, so
		// an override must not depend on subclass fields.
		updateColorMapper();
	}

	/**
	 * When view change, listen to it.
	 */
	@Override
	public void inputChanged(IView oldInput, IView newInput) {
		super.inputChanged(oldInput, newInput);
		// The listener moves from the old view's table to the new one, so events from a table no
		// longer shown cannot touch the caches.
		if(oldInput != null){
			oldInput.getTable().removeListener(viewListener);
		}
		currentInput = newInput;
		if(newInput != null){
			newInput.getTable().registerListener(viewListener);
		}
		// This also runs when newInput is null, which clears every cached column and notifies
		// listeners.
		updateColumns();
		updateAxis();
	}
	
	
	/**
	 * Update columns reference used by provider.
	 */
	protected void updateColumns() {
		// get columns
		if(currentInput != null){
			// Names are looked up on the series each time, so the cache follows both name changes
			// and view changes.
			ITable table = currentInput.getTable();
			// get columns
			IColumn<?> xCol = table.getColumn(source.getX());
			this.xCol = TableUtils.convertToDouble(xCol);
			IColumn<?> yCol = table.getColumn(source.getY());
			this.yCol = TableUtils.convertToDouble(yCol);
			IColumn<?> zCol = table.getColumn(source.getZ());
			this.zCol = TableUtils.convertToDouble(zCol);
			IColumn<?> areaCol = table.getColumn(source.getArea());
			this.areaCol = TableUtils.convertToDouble(areaCol);
			IColumn<?> intensityCol = table.getColumn(source.getIntensity());
			this.intensityCol = TableUtils.convertToDouble(intensityCol);
		} else {
			// No locals shadow the fields in this branch, so these clear the caches and disable
			// points, area and intensity.
			xCol = null;
			yCol = null;
			zCol = null;
			areaCol = null;
			intensityCol = null;
		}
		// Listeners are notified in both branches, so they also learn when the input is removed.
		seriesChangeManager.notifyTableReferenceListeners();
	}
	
	/** Update axis from columns names. */
	@Override
	protected void updateAxis() {
		// Axes are formatted from the raw table columns rather than the double-converted caches;
		// with no input they are left unchanged.
		if (currentInput != null) {
			ITable table = currentInput.getTable();
			IColumn<?> xCol = table.getColumn(source.getX());
			AxisProperties xAxis = ((XYZGraphProperties)graphProperties).getAxisX();
			formatAxis(xCol, xAxis);
			IColumn<?> yCol = table.getColumn(source.getY());
			AxisProperties yAxis = ((XYZGraphProperties)graphProperties).getAxisY();
			formatAxis(yCol, yAxis);
			IColumn<?> zCol = table.getColumn(source.getZ());
			AxisProperties zAxis = ((XYZGraphProperties)graphProperties).getAxisZ();
			formatAxis(zCol, zAxis);
		}
	}
	
	/**
	 * @return true if coordinates can be displayed.
	 */
	protected boolean isEnabled() {
		// All three coordinates are required; a missing area or intensity column only disables
		// that aspect.
		if(xCol != null &&
		   yCol != null &&
		   zCol != null){
			return true;
		}
		return false;
	}
	
	/**
	 * @return true if bubble area can be displayed.
	 */
	protected boolean isAreaEnabled() {
		if(areaCol != null){
			return true;
		}
		return false;
	}
	
	/**
	 * @return true if bubble color can be displayed (i.e. intensity axis).
	 */
	protected boolean isIntensityEnabled() {
		if(intensityCol != null){
			return true;
		}
		return false;
	}

	/**
	 * One Point is reused for every row, so a caller must copy its values before calling getPoint
	 * again.
	 */
	private final IXYZGraphProvider.Point bubble = new IXYZGraphProvider.Point();
	protected ColorMapper colorMapper;

	@Override
	public IXYZGraphProvider.Point getPoint(Row elem) {
		if(isEnabled()){
			Number x, y, z;
			x = xCol.get(elem);
			// A null cell becomes NaN. For example, a row with x=2, y=null and z=5 yields (2.0,
			// NaN, 5.0).
			bubble.x = x != null ? x.floatValue() : Float.NaN;
			y = yCol.get(elem);
			bubble.y = y != null ? y.floatValue() : Float.NaN;
			z = zCol.get(elem);
			bubble.z = z != null ? z.floatValue() : Float.NaN;
		} else {
			bubble.z = bubble.y = bubble.x = Float.NaN;
		}
		return bubble;
	}
	
	@Override
	public double getArea(Row elem){
		// NaN is returned when there is no area column or the cell is null.
		double value = Double.NaN;
		if(isAreaEnabled()){
			Number v = areaCol.get(elem);
			if(v != null){
				value = v.doubleValue();
			}
		}
		return value;
	}
	
	@Override
	public double getIntensity(Row elem){
		double value = Double.NaN;
		if(isIntensityEnabled()){
			Number v = intensityCol.get(elem);
			if(v != null){
				value = v.doubleValue();
			}
		}
		return value;
	}
	
	@Override
	public String getTooltip(Row e) {
		List<String> columns = source.getStandardColumns();
		return buildTooltip(columns, e);
	}
	
	@Override
	public String getActivatedTooltip(Row e) {
		List<String> columns = source.getAdvancedColumns();
		// The activated tooltip is the standard tooltip string with the encoded advanced columns
		// appended.
		return getTooltip(e)
			  .concat(buildTooltip(columns, e));
	}
	
	private String buildTooltip(List<String> columns, Row e){
		// Requires an input and cached X, Y and Z columns, since their names are read without
		// checks; area and intensity are guarded by their enabled tests.
		ITable table = currentInput.getTable();
		// add line to tooltip if value enabled
		ImmutableList.Builder<String> builder = ImmutableList.<String>builder();
		for(String column : columns){
			StringBuilder innerBuilder = new StringBuilder("");
			// One column can match several roles. For example, a column used for X and area builds
			// "X A ", which trim and replace turn into "X,A".
			if(xCol.getName().equals(column)){
				innerBuilder.append("X ");
			}
			if(yCol.getName().equals(column)){
				innerBuilder.append("Y ");
			}
			if(zCol.getName().equals(column)){
				innerBuilder.append("Z ");
			}
			if(isAreaEnabled() && areaCol.getName().equals(column)){
				innerBuilder.append("A ");
			}
			if(isIntensityEnabled() && intensityCol.getName().equals(column)){
				innerBuilder.append("C ");
			}
			String references = innerBuilder.toString()
											.trim()
											.replace(" ", ",");
			// Columns missing from the table are skipped, and null cells are shown as "-".
			IColumn<?> curr = table.getColumn(column);
			if(curr != null){
				Object v = curr.get(e);
				String value = v != null ? ((IColumn) curr).format(v) : "-";
				// Each found column adds a triple of role references, column name and formatted
				// value, so encodeTooltip receives a flat list of triples.
				builder.add(references).add(column).add(value);
			}
		}
		return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
	}
	
	@Override
	public void addTableReferenceListener(ITableReferenceListener l) {
		seriesChangeManager.addTableReferenceListener(l);
	}

	@Override
	public void removeTableReferenceListener(ITableReferenceListener l) {
		seriesChangeManager.removeTableReferenceListener(l);
	}
	
	@Override
	public String toString() {
		return source.getProperties_2().getName();
	}
	
	@Override
	public void dispose() {
		chain.dispose();
	}
	
	protected abstract void updateColorMapper();
	
	/**
	 * Falls back to getDefaultColor when there is no intensity column or the mapper returns null.
	 * colorMapper must be set by updateColorMapper whenever an intensity column exists.
	 */
	public RGBA calculateColor(DoubleRange intensityRange, double value){
		// get intensity
		if(isIntensityEnabled()){
			RGBA color = colorMapper.getColor(intensityRange, value, getDefaultColor());
			if(color != null){
				return color;
			}
		}
		return getDefaultColor();
	}
	
	protected abstract RGBA getDefaultColor();
	
	private DoubleRange areaRange ;
	
	private void updateAreaRange(){
		// Sizes are treated as radii and turned into circle areas. With the defaults 5 and 25, the
		// range is π·25 ≈ 78.5 to π·625 ≈ 1963.5.
		areaRange = new DoubleRange(Math.PI * Math.pow(source.getBubbleSizeMin(), 2), Math.PI * Math.pow(source.getBubbleSizeMax(), 2));
		// Listeners are notified so that bubbles are recalculated with the new range.
		seriesChangeManager.notifyTableReferenceListeners();
	}
	
	public double calculateArea(DoubleRange areaDomain, double value){
		if(isAreaEnabled()){
			// A missing domain or an invalid value gets the smallest bubble.
			if(areaDomain == null || Utils.isNotValid(value)){
				return getDefaultArea();
			}
			// A value outside the domain is reported with a stack trace, then clamped to the
			// nearer bound before mapping.
			if(!areaDomain.isContained(value)){
				ErrorReport.reportWithStack("Invalid value: " + value + " outside range " + areaDomain.toString());
				if(value < areaDomain.getStart()){
					value = areaDomain.getStart();
				} else if(value > areaDomain.getEnd()){
					value = areaDomain.getEnd();
				}
			}
			// Maps the value from the data domain onto areaRange; an invalid result also falls
			// back to the smallest bubble.
			double area = ConverterSimple.valueToValue(areaDomain, value, areaRange);
			if(!Utils.isNotValid(area)){
				return area;
			}
		}
		return getDefaultArea();
	}

	private double getDefaultArea() {
		// The smallest configured area, π·bubbleSizeMin².
		return areaRange.getStart();
	}

}
