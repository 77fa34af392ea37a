/*
 * Holds the id of the annotated element and its annotation properties, both fixed at construction.
 * The properties must not be null.
 */
package eu.zenladex.gui.plot.annotations;

import com.google.common.base.Preconditions;

import eu.zenladex.utils.model.ModelObject;

public class AnnotationModel<P extends AnnotationProperties> extends ModelObject {
	
	private final int elementId;
	private final P properties;
	
	public AnnotationModel(int elementId, P properties) {
		this.elementId = elementId;
		this.properties = Preconditions.checkNotNull(properties);
	}
	
	public int getElementId() {
		return elementId;
	}
	
	public P getProperties() {
		return properties;
	}
}
