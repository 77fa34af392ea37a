/*
 * Holds event topic names; PERSPECTIVE_ACTIVATED reuses the e4 perspective-opened lifecycle topic,
 * and the private constructor prevents instances.
 */
package eu.zenladex.gui.application.model;

import org.eclipse.e4.ui.workbench.UIEvents;

public class Events {

    public static final String PERSPECTIVE_ACTIVATED = UIEvents.UILifeCycle.PERSPECTIVE_OPENED;

    private Events() {}
}
