package eu.zenladex.gui.plot;

import eu.zenladex.utils.ErrorReport;

/**
 * Enumeration of all possible parts in a series.
 * <p/>
 * Might be used for identifying a part of a series on which the user clicked,
 * editing and selection or moving it to another location.
 */
public enum SeriesPart {
    TOOLTIP, DATA;

    /**
     * Display name of the part; unknown parts are reported and fall back to "Series".
     */
    public String getPartName() {
        switch (this) {
            case TOOLTIP:
                return "Tooltip";
            case DATA:
                return "Series";
            default:
                ErrorReport.report("Unknown Part " + this); //$NON-NLS-1$
                return "Series";
        }
    }
}
