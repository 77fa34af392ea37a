package eu.zenladex.gui.application;

import java.util.Arrays;
import java.util.function.Predicate;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.ui.internal.registry.ViewRegistry;
import org.eclipse.ui.views.IStickyViewDescriptor;
import org.eclipse.ui.views.IViewCategory;
import org.eclipse.ui.views.IViewDescriptor;
import org.eclipse.ui.views.IViewRegistry;

/**
 * This class is a wrapper for the original {@link IViewRegistry} instance
 * that filters out items that meet certain criteria.
 *
 */
@SuppressWarnings("restriction")
public class CustomViewRegistry implements IViewRegistry {
	
	private final Predicate<String> discardPredicate;
	private final IEclipseContext context;
	
	//delegate (proxied) instance of IViewRegistry
	private IViewRegistry registry = null;
	
	
	/**
	 * Create new wrapper around the original IViewRegistry instance.
	 * 
	 * @param context
	 * The current Eclipse workbench context.
	 * 
	 * @param discardPredicate
	 * This predicate is used to filter out the views that meet certain criteria.
	 * If this predicate returns true for a certain value then the proxy will return null for such item.
	 */
	public CustomViewRegistry(IEclipseContext context,  final Predicate<String> discardPredicate) {
		this.context = context;
		this.discardPredicate = discardPredicate;
	}

	@Override
	public IViewDescriptor find(String id) {
		// Discarded ids are never passed to the delegate, so they read as unknown views. The
		// predicate is called with the id exactly as given, including null.
		if (discardPredicate.test(id)) {
			return null;
		}
		return getRegistry().find(id);
	}

	@Override
	public IViewCategory[] getCategories() {
		 // Categories, views and sticky views are filtered by their own ids with the same
		 // predicate, keeping the delegate's order.
		 return Arrays.stream(getRegistry().getCategories())
				       .filter(c -> !discardPredicate.test(c.getId()))
				       .toArray(size -> new IViewCategory[size]);
	}

	@Override
	public IViewDescriptor[] getViews() {
		 return Arrays.stream(getRegistry().getViews())
			       .filter(d -> !discardPredicate.test(d.getId()))
			       .toArray(size -> new IViewDescriptor[size]);
	}

	@Override
	public IStickyViewDescriptor[] getStickyViews() {
		 return Arrays.stream(getRegistry().getStickyViews())
			       .filter(d -> !discardPredicate.test(d.getId()))
			       .toArray(size -> new IStickyViewDescriptor[size]);
	}
	
	/**
	 * Builds the delegate on first use rather than in the constructor, so the context must hold
	 * what the view registry needs by the time any lookup runs.
	 */
	private IViewRegistry getRegistry() {
		if (this.registry == null) {
			this.registry =  ContextInjectionFactory.make(ViewRegistry.class, context);
		}
		return this.registry;
	}
}
