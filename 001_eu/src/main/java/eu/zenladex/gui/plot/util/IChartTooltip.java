package eu.zenladex.gui.plot.util;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.ITooltipReference;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.ErrorReport;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.eclipse.collections.api.tuple.Pair;
import org.eclipse.collections.impl.tuple.Tuples;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public interface IChartTooltip {

	/**
	 * @return properties of the implementing tooltip
	 */
	ChartTooltipProperties getTooltipProperties();

	/**
	 * Sets current point displayed by the tool tip
	 */
	void setPoint( final TooltipPoint<?> point);
	
	/**
	 * Defines current point displayed by the tool tip itself
	 */
	public Optional<TooltipPoint<?>> getPoint();
	
	/**
	 * @return manager for colors and fonts used
	 */
	ResourceManager getResourceManager();
	
	/**
	 * Public API to obtain content of title separately, empty if series name is not shown or there is no current point
	 */
	static Optional<String> getTitle( IChartTooltip tooltip){
		Preconditions.checkNotNull(tooltip);
		if( tooltip.getTooltipProperties().isShowSeriesName()) {
			return tooltip.getPoint().map( p -> p.getReference()).map( r -> r.getLabel());
		}else
			return Optional.empty();
	}
	
	/**
	 * Creates content area for the tooltip, returns labels necessary to resize tooltip. Properties are borrowed from the tooltip itself
	 */
	static Pair<Composite, List<Label>> createContentArea(IChartTooltip tooltip, Composite parent) {
		return createContentArea(tooltip, parent, false, null);
	}
	
	/**
	 * Creates content area for the tooltip, returns labels necessary to resize tooltip. Properties are borrowed from the tooltip itself
	 */	
	static Pair<Composite, List<Label>> createContentArea(IChartTooltip tooltip, Composite parent, final boolean activated, ATooltipInformationManager informationManager){
		// check point
		TooltipPoint<?> point = tooltip.getPoint().orElse(null);
		// Without a current point there is nothing to show: the parent itself is returned with no
		// labels, so callers must not assume the first element is a new composite.
		if( point == null) {
			ErrorReport.report("Current point is NULL");
			return Tuples.pair( parent, Collections.<Label>emptyList());
		}
		
		final ResourceManager resourceManager = tooltip.getResourceManager();
		final ChartTooltipProperties props = tooltip.getTooltipProperties();
		
		// Style 32 is passed as a raw int rather than a named SWT constant.
		Composite contentArea = new Composite( parent, 32);
		// Three columns: decoded entries are laid out in rows of three, the first two as bold
		// captions and the third as the value.
		GridLayout contentLayout = new GridLayout( 3, false);
		contentLayout.marginWidth = 5;
		contentLayout.marginHeight = 2;
		contentLayout.verticalSpacing = 0;
		contentArea.setLayout( contentLayout);
		contentArea.setBackground( resourceManager.getColor(props.getBackgroundColor()));

		// Activated (advanced) mode also dereferences informationManager below, so it must be
		// non-null whenever activated is true; the two-argument overload passes null only with
		// activated false.
		final String content = activated ? point.getAdvancedContent() : point.getBasicContent();
		final String[] decoded = TooltipUtils.decodeTooltip( content);
		// In advanced mode every tooltip reserves the largest advanced entry count among all
		// displayed points, so tooltips shown side by side get the same number of cells; e.g.
		// entry counts 6 and 9 give 9 labels each, the shorter one padded with three empty labels.
		final int size= activated ? informationManager.getAllocableSpace() : decoded.length;
		
		List<Label> contentLabels = Lists.newArrayListWithExpectedSize(size);			
		for( int i=0; i<size; ++i) {
			Label label = new Label( contentArea, SWT.NONE);
			contentLabels.add(label);
			label.setBackground( resourceManager.getColor(props.getBackgroundColor()));	
			// Cells beyond the decoded content stay as empty labels so the grid keeps its size for
			// later resizing.
			String text = i<decoded.length ? decoded[i] : "";
			
			
			// Column 0 and column 1 (i % 3 == 1) are captions: right aligned, title font, with a
			// colon appended only when non-empty so padding cells stay blank.
			if( i % 3 == 0) {
				label.setLayoutData( new GridData( SWT.RIGHT, SWT.FILL, false, false));				
				label.setAlignment( SWT.RIGHT);					
				label.setFont(resourceManager.getFont( props.getTitleFont()));
				if( !Strings.isNullOrEmpty(text))
					text += ":";
			}else if( (i-1) % 3 == 0) {
				label.setLayoutData( new GridData( SWT.RIGHT, SWT.FILL, false, false));				
				label.setAlignment( SWT.RIGHT);					
				label.setFont(resourceManager.getFont( props.getTitleFont()));
				if( !Strings.isNullOrEmpty(text))
					text += ":";
			}else {
				// Column 2 holds the value and fills its cell horizontally.
				label.setLayoutData( new GridData( SWT.FILL, SWT.FILL, false, false));	
				label.setAlignment( SWT.RIGHT);	
				label.setFont(resourceManager.getFont( props.getContentFont()));
			}					
			label.setText( text);
		}
		
		// The labels are returned so the caller can resize the tooltip to fit their text.
		return Tuples.pair(contentArea, contentLabels);
	}
	
	
	
	/**
	 * Class to encapsulate pair of data element and its reference to access to additional details concerning properties of the element
	 */
	public static class TooltipPoint<E> {
		
		private final E element;
		private final ITooltipReference<E> series;
		
		public TooltipPoint(E element, ITooltipReference<E> series) {
			this.element = element;
			this.series = series;
		}
		
		public String getBasicContent() {
			return series.getBasicTooltip(element);
		}
		
		public String getAdvancedContent() {
			return series.getAdvancedTooltip(element);
		}
		
		public ITooltipReference<E> getReference() {
			return series;
		}
		
		public E getElement() {
			return element;
		}		
		
	}
	
	/**
	 * Navigation helpers over the points currently shown; every query re-reads getPoints(), so
	 * results follow its current contents and ordering.
	 */
	public abstract class ATooltipInformationManager {
		
		/**
		 * @return list of all displayed tooltip points
		 */
		protected abstract Iterable<TooltipPoint<?>> getPoints();
		
		/**
		 * @return total number of displayed points
		 */
		public final int countPoints() {
			return Iterables.size(getPoints());
		}

		/**
		 * @return number of displayed points from the given series
		 */		
		public final <E> int countPoints( final ITooltipReference<E> s) {
			int count = 0;
			for (TooltipPoint<?> point : getPoints()) {
				// Series are matched by reference identity, not equals.
				if( point.getReference() == s)
					count++;
			}
		
			return count;
		}

		/**
		 * @return the position of the given point in its series displayed part
		 */
		public final <E> int getPointIndex( final TooltipPoint<E> p) {
			// Returns -1 when the point is not among the displayed points of its series.
			return getFilteredList(getPoints(), p.getReference()).indexOf(p);
		}
		
		/**
		 * @return true if the specified point is not the first one of its series
		 */
		public final <E> boolean hasPreviousPoint( final TooltipPoint<E> p) {
			if( getFilteredList(getPoints(),p.getReference()).indexOf( p) > 0 )
				return true;
			else
				return false;
		}
			
		/**
		 * @return previous point for same series if exists, otherwise null
		 */
		public final <E> TooltipPoint<E> getPreviousPoint( final TooltipPoint<E> p) {
			List<TooltipPoint<E>> list = getFilteredList(getPoints(), p.getReference());
			int index = list.indexOf(p);
			if( index > 0) {
				return list.get( index-1);
			}else {
				return null;
			}
		}
		
		/**
		 * @return true if the specified point is not the last one of its series
		 */
		public final <E> boolean hasNextPoint( final TooltipPoint<E> p) {
			List<TooltipPoint<E>> list = getFilteredList(getPoints(), p.getReference());
			// A point absent from the list has index -1, which is below size-1 for a non-empty
			// list, so this answers true for it.
			if( list.indexOf(p) < list.size()-1 )
				return true;
			else
				return false;
		}
			
		/**
		 * @return next point for same series if exists, otherwise null
		 */
		public final <E> TooltipPoint<E> getNextPoint( final TooltipPoint<E> p) {
			List<TooltipPoint<E>> list = getFilteredList(getPoints(), p.getReference());
			int index = list.indexOf(p);
			// For a point not in the list, index -1 makes this return the first point of the
			// series; with an empty list it returns null.
			if( index < list.size()-1) {
				return list.get( index+1);
			}else {
				return null;
			}
		}
				
		/**
		 * return true if there is a series before the specified one in tooltip
		 */
		public final boolean hasPreviousReference( final ITooltipReference<?> s) {
			List<ITooltipReference<?>> seriesList = getSeriesList( getPoints());
			// An unknown series has index -1 and yields false here.
			if( seriesList.indexOf(s) > 0)
				return true;
			else
				return false;
		}
			
		/**
		 * @return reference to the previous series if current one is not the first one, otherwise null
		 */
		public final ITooltipReference<?> getPreviousReference( final ITooltipReference<?> s) {
			List<ITooltipReference<?>> seriesList = getSeriesList( getPoints());
			int index = seriesList.indexOf(s);
			if( index > 0) {
				return seriesList.get( index-1);
			}else {
				return null;
			}
		}
		
		/**
		 * return true if there is a series after the specified one in tooltip
		 */		
		public final boolean hasNextReference( final ITooltipReference<?> s) {
			List<ITooltipReference<?>> seriesList = getSeriesList( getPoints());
			// An unknown series has index -1, so this is true whenever at least one series is
			// displayed.
			if( seriesList.indexOf(s) < seriesList.size()-1)
				return true;
			else
				return false;
		}

		/**
		 * @return reference to the next series if current one is not the last, otherwise null
		 */
		public final ITooltipReference<?> getNextReference( final ITooltipReference<?> s) {
			List<ITooltipReference<?>> seriesList = getSeriesList( getPoints());
			int index = seriesList.indexOf(s);
			// As with points, an unknown series returns the first series of the list.
			if( index < seriesList.size()-1) {
				return seriesList.get( index+1);
			}else {
				return null;
			}
		}
		
		/**
		 * @return the first displayed point of the given series in tooltip, otherwise null
		 */
		public final <E> TooltipPoint<E> getFirstPoint( final ITooltipReference<E> s) {
			
			List<TooltipPoint<E>> pointList = getFilteredList( getPoints(), s);
			if( !pointList.isEmpty()) {
				return pointList.get(0);
			}else {
				return null;
			}
		}
		
		/**
		 * @return maximum allocable space among points available
		 */
		public final int getAllocableSpace( ) {
			// Zero when there are no points; the result is the number of labels the advanced
			// content area will create.
			int maxSpace=0;
			for( TooltipPoint<?> point : getPoints()) {
				int currSpace = TooltipUtils.decodeTooltip(point.getAdvancedContent()).length;
				if( currSpace > maxSpace) {
					maxSpace = currSpace;
				}
			}
			return maxSpace;
		}
		
		@SuppressWarnings("unchecked")
		private <E> List<TooltipPoint<E>> getFilteredList(final Iterable<? extends TooltipPoint<?>> list, final ITooltipReference<E> s) {
		
			// Order of getPoints() is kept, which defines previous and next within a series.
			return StreamSupport.stream(list.spliterator(), false)
												.filter( p -> {
													if( p.getReference() == s) { return true; } else { return false; }
												})
												.map(p -> {
													@SuppressWarnings("unchecked")													
													TooltipPoint<E> casted = (TooltipPoint<E>) p;
													return casted;
												}).collect( Collectors.toList());
												
		}
		
		private List<ITooltipReference<?>> getSeriesList(final Iterable<? extends TooltipPoint<?>> list){
		
			// Series appear in order of their first point; the contains check keeps each series
			// once.
			List<ITooltipReference<?>> seriesList = Lists.newLinkedList();
			for( TooltipPoint<?> point : list) {
				ITooltipReference<?> curr = point.getReference();
				if( !seriesList.contains(curr)) {
					seriesList.add(curr);
				}
			}
			return seriesList;
		}

	}

	
}
