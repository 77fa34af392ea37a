/*
 * Holds the state of curve extraction: the loaded image and a transformed working copy, two
 * calibration points that map pixels to values linearly on each axis, and named curves of value
 * points. trackCurve masks the working image around a picked color, clusters the matching pixels
 * with k-means++, can thin them, and converts them to values through the calibration. getCurveData
 * builds a table from the curves, either one X/Y column pair per curve or merged on shared X with
 * optional linear or spline fill. That table is then written to a delimited text file or handed to
 * the project table manager. Every image transformation clears the calibration, so calibrate after
 * editing the image and before tracking.
 */
package eu.zenladex.gui.spycurve.wizard.model;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.spycurve.utils.ImageTools;
import eu.zenladex.gui.tables.IProjectTableManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.FileUtils;
import eu.zenladex.utils.fittings.Linear;
import eu.zenladex.utils.fittings.Spline;
import eu.zenladex.utils.matrix.MatrixException;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;
import eu.zenladex.utils.tabdata.Tables;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.math3.ml.clustering.CentroidCluster;
import org.apache.commons.math3.ml.clustering.Clusterer;
import org.apache.commons.math3.ml.clustering.DoublePoint;
import org.apache.commons.math3.ml.clustering.KMeansPlusPlusClusterer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

public class SpyCurveModel extends ModelObject {
	/**
	 * isCalibrated requires each value span to exceed 2*TOLERANCE, so calibration points that
	 * share an X value or a Y value are rejected.
	 */
	private static final double TOLERANCE = 1e-16;
	private static final int COLOR_DAIMETER = 1;	// Tolerance around the point
	private static final double COLOR_THRESHOLD = 0.075; // Tolerance around the master color
	/**
	 * Column names are the curve name plus one of these suffixes; fillTableValue finds the merged
	 * Y columns again by rebuilding name+"_Y".
	 */
	private static final String colXLabel = "_X";
	private static final String colYLabel = "_Y";
	/**
	 * NONE keeps one column pair per curve; the other three merge curves on X, and only
	 * LINEAR_FILL and SPLINE_FILL interpolate the cells.
	 */
	public enum MERGE_TYPE {NONE, MERGE_NOFILL, LINEAR_FILL, SPLINE_FILL};
	
	private File sourceFile;	
	/**
	 * sourceImage stays as loaded, while currentImage is replaced by flips and 90-degree turns;
	 * rotationAngle is applied only when rendering in getScaledCurrent.
	 */
	private ImageData sourceImage;
	private ImageData currentImage;
	private double rotationAngle;
	/**
	 * Keyed by curve name, so names are unique; table column order follows HashMap iteration, not
	 * creation order.
	 */
	private HashMap<String, SpyCurve> curves = new HashMap<>();
	/**
	 * pointA is set by the first setCalibrationPoint call and pointB by the second; later calls
	 * are ignored until resetCalibrationPoints.
	 */
	private CalibrationPoint pointA;
	private CalibrationPoint pointB;
	private double colorThreshold;
	/**
	 * uniformIntervals turns on density thinning in trackCurve; gridSize caps the cluster count
	 * and sets the thinning spacing 1.1/gridSize.
	 */
	private boolean uniformIntervals;
	private int gridSize;
	private MERGE_TYPE mergeOption;
	private String destinationName;
	/**
	 * Delimiters used by exportTableOnFile; every cell, including the last in a row, is followed
	 * by columnDelimiter.
	 */
	private char lineDelimiter = '\n';
	private char columnDelimiter = '\t';
	
	private IProjectTableManager tableManager; 
	
	
	public SpyCurveModel() {
		mergeOption = MERGE_TYPE.NONE;
		tableManager = null;
		colorThreshold = COLOR_THRESHOLD;
		uniformIntervals = true;
		gridSize = 50;
	}
	
	
	
	/**
	 * Both images are cleared first, so a failed load leaves hasImages false; any Throwable from
	 * decoding is swallowed. The file is decoded twice so the working copy is separate from the
	 * original.
	 */
	public void setImageFile(File file) {
		sourceImage = null;
		currentImage = null;
		sourceFile = file;
		try {
			resetCalibrationPoints();
			sourceImage = new ImageData( sourceFile.getAbsolutePath() );
			currentImage = new ImageData( sourceFile.getAbsolutePath() );
		} catch(Throwable e) {
			// do nothing
		}
	}

	
	/**
	 * Depends only on sourceImage, which setImageFile leaves null when loading fails.
	 */
	public boolean hasImages() {
		if( sourceImage != null )
			return true;
		return false;
	}
	
	
	public ImageData getScaledSource(Point canvasSize) {
		return sourceImage!=null ? scaleToCanvas(sourceImage, canvasSize) : null;
	}
	
	
	/**
	 * Each call rotates a new image from currentImage by rotationAngle, then scales the rotated
	 * size; with no rotation, a 400x300 image at zoom 1.5 becomes 600x450.
	 */
	public ImageData getScaledCurrent(double zoomFactor) {
		if( currentImage != null ) {
			ImageData rotImage = ImageTools.rotateAngle(currentImage, rotationAngle);
			return rotImage.scaledTo( (int)(rotImage.width*zoomFactor), (int)(rotImage.height*zoomFactor) );
		}
		return null;
	}
	
	
	/**
	 * Each transform changes pixel positions, so the stored calibration pixels no longer match and
	 * are cleared.
	 */
	public void flipHorizontal() {
		currentImage = ImageTools.flipHorizontal(currentImage);
		resetCalibrationPoints();
	}
	
	
	public void flipVertical() {
		currentImage = ImageTools.flipVertical(currentImage);
		resetCalibrationPoints();
	}

	
	public void rotate90() {
		currentImage = ImageTools.rotate90(currentImage, SWT.RIGHT);		
		resetCalibrationPoints();
	}
	
	
	public void rotateAlpha(double angle) {
		rotationAngle = angle;
		resetCalibrationPoints();
	}

	
	/**
	 * scaledTo at the same size yields a fresh copy of the original; this requires an image to
	 * have been loaded.
	 */
	public void resetCurrent() {
		rotationAngle = 0.0;
		currentImage = sourceImage.scaledTo(sourceImage.width, sourceImage.height);
		resetCalibrationPoints();
	}
	
	
	public void setCalibrationPoint(double pX, double pY, double vX, double vY) {
		if( pointA == null ) {
			pointA = new CalibrationPoint(pX, pY, vX, vY);
		}
		else {
			if( pointB == null ) {
				pointB = new CalibrationPoint(pX, pY, vX, vY);
			}
		}
	}
	
	
	public void resetCalibrationPoints() {
		pointA = null;
		pointB = null;
	}
	
	
	public CalibrationPoint getCalibrationPoint(int indx) {
		if( indx==0 )
			return pointA;
		else if( indx==1 )
			return pointB;
		return null;
	}
	
	
	public boolean isCalibrated() {
		if( pointA == null || pointB == null )
			return false;
		if( getDomainWidth()>2*TOLERANCE && getDomainHeight()>2*TOLERANCE )
			return true;
		return false;
	}
	
	
	public double getDomainWidth() {
		if( pointA!=null && pointB!=null ) {
			return Math.abs(pointA.getXValue()-pointB.getXValue());
		}
		return 0.0;
	}
	
	
	public double getDomainHeight() {
		if( pointA!=null && pointB!=null ) {
			return Math.abs(pointA.getYValue()-pointB.getYValue());
		}
		return 0.0;
	}
	
	
	/**
	 * Maps pixels to values by linear interpolation per axis. With A at pixel (100,400) value
	 * (0,0) and B at pixel (500,100) value (10,30), pixel (300,250) gives X 10/400*200=5 and Y
	 * 30/-300*(-150)=15; a downward pixel axis simply gives a negative slope. Returns null until
	 * calibrated.
	 */
	public CurvePoint computePointValue(double x, double y) {
		if( isCalibrated() ) {
			double vX = (pointB.getXValue()-pointA.getXValue())/(pointB.getXPosition()-pointA.getXPosition()) * (x-pointA.getXPosition()) + pointA.getXValue();
			double vY = (pointB.getYValue()-pointA.getYValue())/(pointB.getYPosition()-pointA.getYPosition()) * (y-pointA.getYPosition()) + pointA.getYValue();
			return new CurvePoint(vX, vY);
		}
		return null;
	}
	
	
	/**
	 * Inverse of computePointValue: with the same two points, value (5,15) maps back to pixel
	 * (300,250).
	 */
	public CurvePoint computePointPixels(double vX, double vY) {
		if( isCalibrated() ) {
			double pX = (pointB.getXPosition()-pointA.getXPosition())/(pointB.getXValue()-pointA.getXValue()) * (vX-pointA.getXValue()) + pointA.getXPosition();
			double pY = (pointB.getYPosition()-pointA.getYPosition())/(pointB.getYValue()-pointA.getYValue()) * (vY-pointA.getYValue()) + pointA.getYPosition();
			return new CurvePoint(pX, pY);
		}
		return null;
	}
	
	
	/**
	 * Removes all the recorded curves.
	 */
	public void cleanCurves() {
		curves.clear();
	}
	
	
	/**
	 * Creates a new {@link SpyCurve} object.
	 * <br>If a curve with the same name has been already created, that object is returned.
	 * @param name the curve name
	 * @return the required curve object
	 */
	public SpyCurve getCurve(String name) {
		// Because the curve is created on demand, tracking again under an existing name adds
		// points to that curve.
		SpyCurve curve = curves.get(name);
		if( curve == null ) {
			curve = new SpyCurve(name);
			curves.put(name, curve);
		}
		return curve;
	}
	
	
	public void removeCurve(String name) {
		curves.remove(name);
	}
	
	
	public String[] getCurveNames() {
		String[] names = new String[ curves.size() ];
		int i = 0;
		for(String name : curves.keySet()) {
			names[i++] = name;
		}
		return names;
	}
	
	
	public void setTrackingColorThreshold(double factor) {
		colorThreshold = factor;
	}
	
	
	public double getTrackingColorThreshold() {
		return colorThreshold;
	}
	

	public void makeTrackingUniform(boolean flag) {
		uniformIntervals = flag;
	}
	
	
	public boolean getMakeTrackingUniform() {
		return uniformIntervals;
	}
	
	
	public void setTrackingGridSize(int size) {
		gridSize = size;
	}
	
	
	public int getTrackingGridSize() {
		return gridSize;
	}
	
	/**
	 * Does nothing when uncalibrated; otherwise currentImage must be loaded, and (colorX, colorY)
	 * is a pixel of currentImage.
	 */
	public void trackCurve(String name, int colorX, int colorY) {
		if( !isCalibrated() )
			return;
		
		// Save the current alpha channel, it is restored after masking
		byte[] originalAlpha = new byte[currentImage.width*currentImage.height];
		// With no per-pixel alpha, an array filled with the global alpha is created so masking has
		// alpha data to write into; the same values are kept as the copy to restore.
		if( currentImage.alphaData==null || currentImage.alphaData.length<=0 ) {
			currentImage.alphaData = new byte[currentImage.width*currentImage.height];
			for(int k=0; k<originalAlpha.length; k++)
				currentImage.alphaData[k] = originalAlpha[k] = (byte)currentImage.alpha;
		}
		else {
			System.arraycopy(currentImage.alphaData, 0, originalAlpha, 0, currentImage.alphaData.length);
		}
		
		// The reference color is averaged over COLOR_DAIMETER around the clicked pixel; masking
		// then leaves nonzero alpha on the pixels it reads as matching.
		int color = ImageTools.getAverageColor(currentImage, colorX, colorY, COLOR_DAIMETER);	
		// Uses the colorThreshold set through
		// setTrackingColorThreshold.
		ImageTools.maskByColor(currentImage, color, 0, colorThreshold);
	
		
		// get all the pixels with alpha != 0
		HashSet<DoublePoint> values = new HashSet<DoublePoint>();
		// Coordinates are divided by width and height so clustering works in [0,1): pixel (200,50)
		// in a 400x100 image becomes (0.5,0.5).
		for(int y=0; y<currentImage.height; y++) {
			int yy = currentImage.width * y;
			for(int x=0; x<currentImage.width; x++) {
				if( currentImage.alphaData[yy+x] != 0 )
					values.add(new DoublePoint(new double[]{ (double)x/currentImage.width, (double)y/(double)currentImage.height }));
			}
		}
		
		// The alpha is restored before any early return, so the working image is not left masked
		// and repeated tracking starts from the same pixels.
		System.arraycopy(originalAlpha, 0, currentImage.alphaData, 0, originalAlpha.length);
		
		// More than 10% matching pixels counts as a failed pick: in a 400x300 image the limit is
		// 12000 pixels.
		if( values.isEmpty() || values.size()>0.1*(double)currentImage.height*(double)currentImage.width ) {
			// no point found (or too many points)
			return;
		}
		
		// compute the centroids
		TreeSet<CurvePoint> points = new TreeSet<CurvePoint>(CurvePoint.getComparator());
		// k is capped by the number of matches because k-means++ cannot build more clusters than
		// it has points.
		KMeansPlusPlusClusterer<DoublePoint> clusterer = new KMeansPlusPlusClusterer<>(Math.min(gridSize, values.size()));
		List<CentroidCluster<DoublePoint>> clusters = clusterer.cluster(values);
		for(CentroidCluster<DoublePoint> cluster : clusters) {
			// Each cluster is represented by its real pixel closest to the centroid, so points
			// stay on matched pixels; equal picks collapse in the TreeSet.
			double[] point = getCentroidMode(cluster);
			points.add(new CurvePoint(point[0], point[1]));
		}
		
		SpyCurve curve = getCurve(name);
		// Add all the points to the curve
		if( !uniformIntervals ) {
			for(CurvePoint point : points) {
				// The normalised point is scaled back to pixels before conversion; the calibration
				// check at the start keeps pnt non-null.
				CurvePoint pnt = computePointValue(point.getX()*currentImage.width, point.getY()*currentImage.height);
				curve.addValue(pnt.getX(), pnt.getY());
			}
		}		
		else {
			// remove points close together
			double diff = 1.1 / (double)gridSize;
			int totCounter = 0;
			
			HashMap<CurvePoint, Integer> modeMap = new HashMap<>();
			// Each count includes the point itself, so a point with no neighbour within diff on
			// both axes has count 1.
			for(CurvePoint centre : points) {
				int counter = 0;
				for(CurvePoint point : points) {
					if( Math.abs(centre.getX()-point.getX())<diff && Math.abs(centre.getY()-point.getY())<diff )
						counter++;
				}
				modeMap.put(centre, counter);
			}
			
			// Isolated points (count 1) go straight into the curve; only crowded points are passed
			// on to the density thinning.
			totCounter = 2;
			HashMap<CurvePoint, Integer> leftMap = new HashMap<>();
			for(CurvePoint point : modeMap.keySet()) {
				if( modeMap.get(point) < totCounter ) {
					CurvePoint pnt = computePointValue(point.getX()*currentImage.width, point.getY()*currentImage.height);
					curve.addValue(pnt.getX(), pnt.getY());
				} else {
					leftMap.put(point, modeMap.get(point));					
				}
			}
			
			// now keep removing points with highest density
			while( !reduceMapByDensity(leftMap, diff) ) {
				continue;
			}
			
			// When the loop ends, every entry left is a kept point marked -1.
			for(CurvePoint point : leftMap.keySet()) {
				CurvePoint pnt = computePointValue(point.getX()*currentImage.width, point.getY()*currentImage.height);
				curve.addValue(pnt.getX(), pnt.getY());
			}
		}
	}

	
	public void setMergeAndFill(MERGE_TYPE mergeType) {
		mergeOption = mergeType;
	}
	
	
	/**
	 * Returns the extracted values.
	 * @return a table with the extracted values 
	 */
	public ITable getCurveData() {
		// NONE gives per-curve column pairs; MERGE_NOFILL merges without filling; the two fill
		// types also interpolate.
		if( mergeOption == MERGE_TYPE.NONE )
			return getUnmergedTable();
		
		ITableDynamic table = getMergedTable();
		if( mergeOption !=  MERGE_TYPE.MERGE_NOFILL )			
			fillTableValue(table);		
		return table;
	}
	
	
	public void setDestinationName(String name) {
		destinationName = name;
	}
	
	
	/**
	 * Returns false when no destination is set. Otherwise it overwrites the file in
	 * FileUtils.ENCODING with a header of column names, then one line per row, where an empty cell
	 * is just a delimiter. Any exception is reported and gives false.
	 */
	public boolean exportTableOnFile() {
		if( destinationName != null ) {
			File file = new File(destinationName);
			ITable table = getCurveData();		
			try {
				FileOutputStream fos = new FileOutputStream(file, false);
				Writer dos = new BufferedWriter(new OutputStreamWriter(fos, FileUtils.ENCODING));
				List<IColumn<?>> myCols = table.getColumns();
				if( !myCols.isEmpty() ) {
					for(IColumn<?> col : myCols) {
						dos.write( (col.getName()) + columnDelimiter );
					}
					dos.write(lineDelimiter);
				}
				for(Row row : table.getRows()) {
					for(IColumn<?> col : myCols) {
						// Both table builders create only Double columns, so this cast holds for
						// every cell.
						Double val = (Double)table.get(row, col); 
						if( val != null )
							dos.write( val.toString() + columnDelimiter );
						else
							dos.write(columnDelimiter);
					}
					dos.write(lineDelimiter);
				}
				dos.flush();
				dos.close();
				fos.close();
				return true;
			} catch(Exception e) {
				ErrorReport.report(e);
				return false;
			}
		}
		return false;
	}

	
	public void setTableManager(IProjectTableManager tabManager) {
		tableManager = tabManager;
	}
	
	
	/**
	 * Succeeds only when the manager returns a non-null result for the table created under
	 * destinationName.
	 */
	public boolean saveTableOnProject() {
		if( tableManager != null ) {
			if( tableManager.createNew(destinationName, getCurveData()) != null ) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	
	/**
	 * Builds one "X" column and one Y column per curve; the TreeMap groups points by exact X, so
	 * rows run in ascending X. Curves A at X 1,2 and B at X 2,3 give rows X=1 (A only), X=2 (both)
	 * and X=3 (B only).
	 */
	private ITableDynamic getMergedTable() {
		// Creates the output table
		ITableDynamic table = Tables.createDynamic();
		IColumn<Double> xCol = table.addColumn(Double.class, "X");
		int indx = 0;
		@SuppressWarnings("unchecked")
		IColumn<Double>[] vCols = new IColumn[curves.size()];
		for(SpyCurve curve : curves.values()) {
			// vCols follows curves.values() order, and the next loop walks the same unchanged map,
			// so index indx refers to the same curve in both.
			vCols[indx++] = table.addColumn(Double.class, curve.getName()+colYLabel);
		}
		indx = 0;
		TreeMap<Double, CurvePoint[]> allValues = new TreeMap<>();
		for(SpyCurve curve : curves.values()) {
			for(CurvePoint point : curve) {
				CurvePoint[] vals = allValues.get(point.getX()); 
				if( vals == null ) {
					vals = new CurvePoint[curves.size()];
					allValues.put(point.getX(), vals);
				}
				// If a curve has several points at one X, the later one in its ascending order,
				// with the larger Y, overwrites the earlier.
				vals[indx] = point;
			}
			indx++;
		}
		for(CurvePoint[] vals : allValues.values()) {
			Row r = table.addRow();
			for(int k=0; k<vals.length; k++) {
				if( vals[k] != null ) {
					// All points in a row share one X, so writing X again for each curve stores
					// the same value.
					table.put(r, xCol, vals[k].getX());
					table.put(r, vCols[k], vals[k].getY());
				}
			}
		}
		return table;
	}
	
	
	/**
	 * The row count is the size of the largest curve; each curve fills rows from the top in
	 * ascending X order. For sizes 3 and 5 there are 5 rows, and the first curve's last two are
	 * empty.
	 */
	private ITableDynamic getUnmergedTable() {
		ITableDynamic table = Tables.createDynamic(); 
		int nLines = 0;
		for(SpyCurve curve : curves.values()) {
			table.addColumn(Double.class, curve.getName()+colXLabel);
			table.addColumn(Double.class, curve.getName()+colYLabel);
			nLines = curve.size()>nLines ? curve.size() : nLines;
		}
		// create all the rows
		for(int r=0; r<nLines; r++)
			table.addRow();
		
		for(SpyCurve curve : curves.values()) {
			Iterator<CurvePoint> cIt = curve.iterator();
			Iterator<Row> rIt = table.getRows().iterator();
			IColumn<Double> colX = table.getColumn(curve.getName()+colXLabel);
			IColumn<Double> colY = table.getColumn(curve.getName()+colYLabel);
			while( cIt.hasNext() ) {
				CurvePoint pnt = cIt.next();
				Row r = rIt.next();
				table.put(r, colX, pnt.getX());
				table.put(r, colY, pnt.getY());
			}
		}
		
		return table;
	}
	
	
	/**
	 * For each curve, interpolates its own points at every X of the merged table and overwrites
	 * its whole Y column, including rows that already held its values. On MatrixException that
	 * curve keeps its merged cells and the error is reported.
	 */
	private void fillTableValue(ITableDynamic table) {
		for(SpyCurve curve : curves.values()) {
			double[] x = new double[curve.size()];
			double[] y = new double[curve.size()];
			int indx = 0;
			for(CurvePoint pnt : curve) {
				x[indx] = pnt.getX();
				y[indx] = pnt.getY();
				indx++;
			}
			IColumn<Double> xCol = table.getColumn("X");
			IColumn<Double> yCol = table.getColumn(curve.getName()+colYLabel);
			// One fixed copy of the rows keeps the order of xx and of the writes below in step.
			ImmutableList<Row> rows = ImmutableList.copyOf(table.getRows());
			double[] xx = TableUtils.toDouble(xCol, rows);
			
			try {
				double[] yy;
				if( mergeOption == MERGE_TYPE.SPLINE_FILL )
					yy = Spline.spline( x, y, xx );
				else
					yy = Linear.linear( x, y, xx );
				
				indx = 0;
				for(Row r : rows)
					table.put(r, yCol, yy[indx++]);
			} catch(MatrixException e) {
				ErrorReport.report("Error in Regression", e);
			}
		}
	}
	
	
	/**
	 * Fits the width first and shrinks to the canvas height if needed: 800x600 on 400x400 gives
	 * 400x300, and on 400x200 gives 266x200.
	 */
	private static ImageData scaleToCanvas(ImageData img, Point canvasSize) {
		double ratio = (double)img.height/(double)img.width;
		int xx = canvasSize.x;
		int yy = (int)(ratio * canvasSize.x);
		if( yy > canvasSize.y ) {
			xx = (int)(canvasSize.y / ratio);
			yy = canvasSize.y;
		}
		return img.scaledTo(xx, yy);
	}
	
	
	/**
	 * Picks the cluster member nearest the centre by squared distance; the cluster must hold at
	 * least one point.
	 */
	private static double[] getCentroidMode(CentroidCluster<DoublePoint> centroid) {
		DoublePoint closest = null;
		double dist = Double.MAX_VALUE;
		double[] cXY = centroid.getCenter().getPoint();
		for(DoublePoint point : centroid.getPoints()) {
			double[] XY = point.getPoint();
			double xyDist = (XY[0]-cXY[0])*(XY[0]-cXY[0]) + (XY[1]-cXY[1])*(XY[1]-cXY[1]);
			if( xyDist < dist ) {
				dist = xyDist;
				closest = point;
			}
		}
		return closest.getPoint();
	}
	
	
	/**
	 * One thinning step: takes the entry with the highest positive count (the first found on
	 * ties), deletes every positive entry within 4*diff in X and 8*diff in Y of it, itself
	 * included, and reinserts it as -1. Returns true only when no positive count is left.
	 */
	private static boolean reduceMapByDensity(HashMap<CurvePoint, Integer> values, double diff) {
		HashSet<CurvePoint> points = new HashSet<>();
		CurvePoint centre = null;
		int maxCounter = 0;
		for(CurvePoint pnt : values.keySet()) {
			int tmpCounter = values.get(pnt);
			if( tmpCounter > maxCounter ) {
				centre = pnt;
				maxCounter = tmpCounter;
			}
			if( tmpCounter>0 )
				points.add(pnt);
		}
		if( maxCounter == 0 )
			return true;
		
		for(CurvePoint point : points) {
			if( values.get(point) > 0 ) {
				if( Math.abs( centre.getX()-point.getX() ) < 4.0*diff &&
						Math.abs( centre.getY()-point.getY() ) < 8.0*diff ) {
					values.remove(point);
				}
			}
		}
		
		// mark the centre as kept using a negative counter
		values.put(centre, -1);
		
		// Counts are recomputed over all remaining keys, kept ones and the point itself included,
		// so every unmarked entry stays at 1 or more until it is marked or removed.
		for(CurvePoint inner : values.keySet()) {
			if( values.get(inner) < 0 )
				continue;
			int counter = 0;
			for(CurvePoint point : values.keySet()) {
				if( Math.abs(inner.getX()-point.getX()) < diff &&
						Math.abs(inner.getY()-point.getY()) < diff ) {
					counter++;
				}
			}
			values.put(inner, counter);
		}
		
		return false;
	}
	
}
