/*
 * A computed list that, when ErrorReport is enabled at construction, keeps a text trace of the
 * stack at creation and disposal. Subclasses call isDisposed to check their observables, and that
 * trace is reported for each disposed one found.
 */
package eu.zenladex.gui.utils.databindings;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.list.ComputedList;

abstract class MyComputedList extends ComputedList implements IDisposable {

  protected final StringBuilder trace;

  /**
   * The trace exists only if reporting was enabled at construction; when it is null, recordTrace
   * does nothing and isDisposed reports nothing.
   */
  public MyComputedList() {
    if (ErrorReport.isEnabled()) {
      this.trace = new StringBuilder();
      recordTrace("Creation");
    } else {
      this.trace = null;
    }
  }

  @Override
  public synchronized void dispose() {
    // Recorded before super.dispose() so the disposing call stack is kept in the trace.
    recordTrace("Disposal");
    super.dispose();
  }

  private void recordTrace(final String message) {
    if (null != trace) {
      if (null != message) {
        trace.append("~~~").append(message).append("~~~\n");
      } else {
        trace.append("~~~~~~~~~~\n");
      }
      final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
      // Index 2 skips the frames for getStackTrace and recordTrace itself.
      for (int i = 2; i < stackTrace.length; ++i) {
        trace.append("  ").append(stackTrace[i]).append("\n");
      }
    }
  }

  protected boolean isDisposed(final IObservable o) {
    if (!o.isDisposed()) {
      return false;
    }
    // A disposed observable still yields true when tracing is off; only the report is skipped.
    if (null != trace) {
      ErrorReport.report(new StringBuilder().append("Disposed observable: ").append(o).append("\n").append(trace.toString()).toString());
    }
    return true;
  }

  protected boolean isDisposed(final IObservable...observables) {
    // Starts false and is combined with |=, so the result is true if any is disposed; each
    // observable is still checked and reported.
    boolean disposed = false;
    for (final IObservable o : observables) {
      disposed |= isDisposed(o);
    }
    return disposed;
  }

}
