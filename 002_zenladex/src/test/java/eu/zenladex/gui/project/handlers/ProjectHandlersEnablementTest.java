package eu.zenladex.gui.project.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.junit.jupiter.api.Test;

/**
 * The project commands that need an open project are disabled while the context holds none: the
 * handler service asks the handlers as below, taking "enabled" when a handler cannot be asked.
 */
class ProjectHandlersEnablementTest {

	private static Object canExecute(Object handler, IEclipseContext context) {
		// Boolean.TRUE is what comes back when the handler has no @CanExecute method or its
		// arguments cannot be injected.
		return ContextInjectionFactory.invoke(handler, CanExecute.class, context, Boolean.TRUE);
	}

	@Test
	void disabledWithoutProject() {
		// A fresh context with no parent, so no project is found in it.
		IEclipseContext context = EclipseContextFactory.create("no project");
		// Each handler must answer FALSE itself; the TRUE default would mean it could not be
		// asked.
		assertEquals(Boolean.FALSE, canExecute(new SaveAsProjectHandler(), context), "Save Project As");
		assertEquals(Boolean.FALSE, canExecute(new ExportProjectHandler(), context), "Export Project");
		assertEquals(Boolean.FALSE, canExecute(new SaveProjectHandler(), context), "Save Project");
		assertEquals(Boolean.FALSE, canExecute(new CloseProjectHandler(), context), "Close Project");
		assertEquals(Boolean.FALSE, canExecute(new AddFeatureHandler(), context), "Add Feature");
		context.dispose();
	}
}
