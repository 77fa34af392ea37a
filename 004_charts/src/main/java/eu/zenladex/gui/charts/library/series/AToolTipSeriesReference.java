package eu.zenladex.gui.charts.library.series;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.gui.charts.library.utils.IToolTipReferenceEditable;
import eu.zenladex.gui.charts.library.utils.IToolTipTableReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * this series offers the management of its tool-tip definition which is done
 * thanks to its {@link #getAdapter(Class)} interface.
 */
public abstract class AToolTipSeriesReference extends ATableSeries implements IToolTipTableReference {

    /**
     * Name of the property for the allColumns property.
     * 
     * @see #getAllColumns()
     */

    public final static String PROPERTY_ALL_COLUMNS = "allColumns"; //$NON-NLS-1$

    /**
     * Name of the property for the standardColumns property.
     * 
     * @see #getStandardColumns()
     */
    public final static String PROPERTY_STANDARD_COLUMNS = "standardColumns";//$NON-NLS-1$

    /**
     * Name of the property for the advancedColumns property.
     * 
     * @see #getAdvancedColumns()
     */
    public final static String PROPERTY_ADVANCED_COLUMNS = "advancedColumns";//$NON-NLS-1$

    /**
     * all columns
     */
    private List<String> allColumns = Lists.newLinkedList();

    /**
     * columns included in standard tool-tips
     */
    private List<String> standardColumns = Lists.newLinkedList();

    /**
     * columns included in advanced tool-tips
     */
    private List<String> advancedColumns = Lists.newLinkedList();

    /**
     * Override in order to provide the
     * {@link IToolTipTableReference#getEditorType()}.
     * 
     * @param adapter
     *            the adapter type
     * 
     * 
     */
    @Override
    public <T> T getAdapter(final Class<T> adapter) {
	// The superclass adapter is the default; it is replaced only when an editor can be built
	// below.
	Object ret = super.getAdapter(adapter);

	// Only requests for an editor type take this path; any other adapter is answered by the
	// superclass alone.
	if (IToolTipReferenceEditable.class.isAssignableFrom(adapter)) {
	    Class<? extends IToolTipReferenceEditable> type = getEditorType();

	    // The editor type must be assignable to the requested type, otherwise the instance could
	    // not be cast at the end and the superclass answer is kept.
	    if (adapter.isAssignableFrom(type)) {

		try {
		    // The editor type must declare a public constructor taking exactly an
		    // IToolTipTableReference; a constructor taking the concrete series type is not found
		    // by this lookup.
		    Constructor<? extends IToolTipReferenceEditable> cns = type
			    .getConstructor(IToolTipTableReference.class);
		    ret = cns.newInstance(this);
		} catch (Exception e) {
		    ErrorReport.report("Cannot create an editor (" + type + ") for " + JavaUtils.getClassName(this), //$NON-NLS-1$ //$NON-NLS-2$
			    e);
		}

	    }
	}

	// Class.cast accepts null, so a missing adapter comes back as null instead of failing.
	return adapter.cast(ret);
    };

    /**
     * the type of the class that will be instantiated in order to provide the
     * tool-tip editor.
     * <p>
     * <b>N.B:</b> The type has to provide a constructor which accepts the
     * reference itself as parameter.
     * </p>
     * 
     * @return a class which implements {@link IToolTipReferenceEditable}
     */
    @Override
    protected abstract Class<? extends IToolTipReferenceEditable> getEditorType();

    /*
     * (non-Javadoc)
     * @see
     * IToolTipTableReference#getAllColumns()
     */
    @Override
    public List<String> getAllColumns() {
	// The live list is returned; changes made through it fire no property change.
	return allColumns;
    }

    /*
     * (non-Javadoc)
     * @see
     * IToolTipTableReference#setAllColumns(java
     * .util.List)
     */
    @Override
    public void setAllColumns(final List<String> allColumns) {
	List<String> oldAllColumns = this.allColumns;
	this.allColumns = allColumns;
	// The old list is passed as the old value; observers bound to this property rely on the event
	// to refresh.
	firePropertyChange(PROPERTY_ALL_COLUMNS, oldAllColumns, allColumns);
    }

    /*
     * (non-Javadoc)
     * @see
     * IToolTipTableReference#addAllColumn(java.
     * lang.String)
     */
    @Override
    public void addAllColumn(final String column) {
	// Duplicates are refused and no event is fired for them, so each column appears at most once
	// through this path.
	if (allColumns.contains(column)) {
	    return;
	}
	// The snapshot must be taken before the mutation because the list is changed in place; passing
	// the same list as old and new value would make both equal and the event would be dropped.
	ImmutableList<String> before = ImmutableList.copyOf(allColumns);

	allColumns.add(column);
	firePropertyChange(PROPERTY_ALL_COLUMNS, before, allColumns);
    }

    /* (non-Javadoc)
     * @see IToolTipTableReference#removeAllColumn(java.lang.String) */
    @Override
    public void removeAllColumn(final String column) {
	// An event fires even when the column was absent; old and new values are then equal, so
	// listeners see no change.
	ImmutableList<String> before = ImmutableList.copyOf(allColumns);

	allColumns.remove(column);
	firePropertyChange(PROPERTY_ALL_COLUMNS, before, allColumns);
    }

    /*
     * (non-Javadoc)
     * @see
     * IToolTipTableReference#getStandardColumns()
     */
    @Override
    public List<String> getStandardColumns() {
	return standardColumns;
    }

    /**
     * set the {@link #standardColumns}
     * 
     * @param standardColumns
     *            the {@link #standardColumns} to set
     */
    @Override
    public void setStandardColumns(final List<String> standardColumns) {
	List<String> oldStandardColumns = this.standardColumns;
	this.standardColumns = standardColumns;
	firePropertyChange(AToolTipSeriesReference.PROPERTY_STANDARD_COLUMNS, oldStandardColumns, standardColumns);
    }

    /*
     * (non-Javadoc)
     * @see
     * IToolTipTableReference#addStandardColumn(java
     * .lang.String)
     */
    @Override
    public void addStandardColumn(final String column) {
	if (standardColumns.contains(column)) {
	    return;
	}
	ImmutableList<String> before = ImmutableList.copyOf(standardColumns);

	standardColumns.add(column);
	firePropertyChange(PROPERTY_STANDARD_COLUMNS, before, standardColumns);
    }

    /* (non-Javadoc)
     * @see IToolTipTableReference#removeStandardColumn(java.lang.String) */
    @Override
    public void removeStandardColumn(final String column) {
	ImmutableList<String> before = ImmutableList.copyOf(standardColumns);

	standardColumns.remove(column);
	firePropertyChange(PROPERTY_STANDARD_COLUMNS, before, standardColumns);
    }

    /* (non-Javadoc)
     * @see IToolTipTableReference#moveStandardColumnUp(java.lang.String) */
    @Override
    public void moveStandardColumnUp(final String column) {
	// indexOf returns -1 for an absent column and 0 for the first one; both fail idx > 0, so those
	// cases do nothing.
	int idx = standardColumns.indexOf(column);
	if (idx > 0) {
	    ImmutableList<String> before = ImmutableList.copyOf(standardColumns);

	    // Remove then insert at idx - 1 swaps the column with its predecessor, e.g. [a, b, c]
	    // moving c gives [a, c, b].
	    standardColumns.remove(idx);
	    standardColumns.add(idx - 1, column);
	    firePropertyChange(PROPERTY_STANDARD_COLUMNS, before, standardColumns);
	}

    }

    /* (non-Javadoc)
     * 
     * @see IToolTipTableReference#moveStandardColumnDown(java.lang.String) */
    @Override
    public void moveStandardColumnDown(final String column) {
	int idx = standardColumns.indexOf(column);
	// The last element and absent columns are skipped, so add(idx + 1) never goes past the end of
	// the list.
	if ((idx >= 0) && (idx < (standardColumns.size() - 1))) {
	    ImmutableList<String> before = ImmutableList.copyOf(standardColumns);

	    // After removal the list is one shorter, so idx + 1 points just past the former successor,
	    // e.g. [a, b, c] moving a gives [b, a, c].
	    standardColumns.remove(idx);
	    standardColumns.add(idx + 1, column);
	    firePropertyChange(PROPERTY_STANDARD_COLUMNS, before, standardColumns);
	}

    }

    /*
     * (non-Javadoc)
     * @see
     * IToolTipTableReference#getAdvancedColumns()
     */
    @Override
    public List<String> getAdvancedColumns() {
	return advancedColumns;
    }

    /**
     * set the {@link #advancedColumns}
     * 
     * @param advancedColumns
     *            the {@link #advancedColumns} to set
     */
    @Override
    public void setAdvancedColumns(final List<String> advancedColumns) {
	List<String> oldAdvancedColumns = this.advancedColumns;
	this.advancedColumns = advancedColumns;
	firePropertyChange(AToolTipSeriesReference.PROPERTY_ADVANCED_COLUMNS, oldAdvancedColumns, advancedColumns);
    }

    /*
     * (non-Javadoc)
     * @see
     * IToolTipTableReference#addAdvancedColumn(java
     * .lang.String)
     */
    @Override
    public void addAdvancedColumn(final String column) {
	if (advancedColumns.contains(column)) {
	    return;
	}
	ImmutableList<String> before = ImmutableList.copyOf(advancedColumns);

	advancedColumns.add(column);
	firePropertyChange(PROPERTY_ADVANCED_COLUMNS, before, advancedColumns);
    }

    /* (non-Javadoc)
     * @see IToolTipTableReference#removeAdvancedColumn(java.lang.String) */
    @Override
    public void removeAdvancedColumn(final String column) {
	ImmutableList<String> before = ImmutableList.copyOf(advancedColumns);

	advancedColumns.remove(column);
	firePropertyChange(PROPERTY_ADVANCED_COLUMNS, before, advancedColumns);
    }

    /* (non-Javadoc)
     * @see IToolTipTableReference#moveAdvancedColumnUp(java.lang.String) */
    @Override
    public void moveAdvancedColumnUp(final String column) {
	int idx = advancedColumns.indexOf(column);
	if (idx > 0) {
	    ImmutableList<String> before = ImmutableList.copyOf(advancedColumns);

	    advancedColumns.remove(idx);
	    advancedColumns.add(idx - 1, column);
	    firePropertyChange(PROPERTY_ADVANCED_COLUMNS, before, advancedColumns);
	}

    }

    /* (non-Javadoc)
     * 
     * @see IToolTipTableReference#moveAdvancedColumnDown(java.lang.String) */
    @Override
    public void moveAdvancedColumnDown(final String column) {
	// Same bounds as the standard list: absent or last columns are ignored.
	int idx = advancedColumns.indexOf(column);
	if ((idx >= 0) && (idx < (advancedColumns.size() - 1))) {
	    ImmutableList<String> before = ImmutableList.copyOf(advancedColumns);

	    advancedColumns.remove(idx);
	    advancedColumns.add(idx + 1, column);
	    firePropertyChange(PROPERTY_ADVANCED_COLUMNS, before, advancedColumns);
	}

    }
}
