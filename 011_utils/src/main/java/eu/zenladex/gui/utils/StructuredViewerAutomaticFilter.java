package eu.zenladex.gui.utils;

import java.util.regex.Pattern;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * A text filter that installs itself on a viewer. An element passes when its label (from the
 * viewer's label provider, else toString) contains the filter text, ignoring case; '*' in the
 * text stands for any run of characters and '?' for one character. An empty text lets everything
 * through.
 */
public class StructuredViewerAutomaticFilter extends ViewerFilter {

	private final StructuredViewer viewer;
	private Pattern pattern = null;

	public StructuredViewerAutomaticFilter(StructuredViewer viewer) {
		this.viewer = viewer;
		// Installed at construction; from then on every refresh of the viewer passes elements
		// through select.
		viewer.addFilter(this);
	}

	/**
	 * Sets the filter text and refreshes the viewer.
	 */
	public void setText(String text) {
		// Compiled once per text, not once per element.
		pattern = compile(text);
		// The text is kept even when the control is gone; only the refresh is skipped.
		if (!viewer.getControl().isDisposed()) {
			viewer.refresh();
		}
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (pattern == null) {
			return true;
		}
		// find matches anywhere in the label, so "ab*d" passes "xxabcdyy".
		return pattern.matcher(getLabel(viewer, element)).find();
	}

	private String getLabel(Viewer viewer, Object element) {
		// Uses the viewer passed in when it is structured, else the one this filter was installed
		// on.
		final IBaseLabelProvider provider = (viewer instanceof StructuredViewer ? (StructuredViewer) viewer : this.viewer).getLabelProvider();
		String label = null;
		if (provider instanceof ILabelProvider) {
			label = ((ILabelProvider) provider).getText(element);
		}
		// Used when the provider gives no text or is not an ILabelProvider; a null element becomes
		// "null".
		if (label == null) {
			label = String.valueOf(element);
		}
		return label;
	}

	/**
	 * Null for an empty text; otherwise a case-insensitive pattern in which every character but
	 * the two wildcards is literal.
	 */
	static Pattern compile(String text) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		final StringBuilder regex = new StringBuilder();
		final StringBuilder literal = new StringBuilder();
		for (final char c : text.toCharArray()) {
			if (c == '*' || c == '?') {
				if (literal.length() > 0) {
					// Literal runs are quoted so characters such as '.' or '(' match themselves;
					// "a?c" becomes \Qa\E.\Qc\E.
					regex.append(Pattern.quote(literal.toString()));
					literal.setLength(0);
				}
				regex.append(c == '*' ? ".*" : ".");
			} else {
				literal.append(c);
			}
		}
		if (literal.length() > 0) {
			regex.append(Pattern.quote(literal.toString()));
		}
		// DOTALL lets the wildcards cross line breaks in multi-line labels; UNICODE_CASE folds
		// case beyond ASCII.
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
	}

}
