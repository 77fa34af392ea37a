package eu.zenladex.gui.utils.databindings;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;

import org.eclipse.core.databinding.observable.DisposeEvent;
import org.eclipse.core.databinding.observable.IDisposeListener;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;

abstract class MyComputedValue extends ComputedValue implements IDisposable {

  /**
   * Appends the disposal stack of a watched input to this value's trace.
   */
  private final IDisposeListener disposeListener = new IDisposeListener() {
    @Override
    public void handleDispose(final DisposeEvent event) {
      MyComputedValue.this.recordTrace(new StringBuilder().append("Disposal of ").append(event.getObservable()).toString());
    }
  };

  protected final StringBuilder trace;

  /**
   * The trace is only kept when error reporting is enabled at construction time.
   */
  public MyComputedValue(final Object valueType) {
    super(valueType);
    if (ErrorReport.isEnabled()) {
      this.trace = new StringBuilder();
      recordTrace("Creation");
    } else {
      this.trace = null;
    }
  }

  /**
   * Return a boolean out of the given {@link IObservableValue} in a safe way: the value itself if it is a
   * non-disposed Boolean value, true otherwise.
   * @param ov an {@link IObservableValue}.
   * @return the Boolean value if the observable is not disposed and holds a Boolean, true otherwise.
   */
  protected final boolean getBooleanValue(final IObservableValue ov) {
    // A disposed source gives true rather than throwing.
    if (isDisposed(ov)) {
      return true;
    }
    final Object v = ov.getValue();
    if (v instanceof Boolean) {
      return (boolean)v;
    } else {
      // A null value also falls through to true, but it is not reported.
      if (ErrorReport.isEnabled() && null != v) {
        ErrorReport.report(new StringBuilder().append("Found a non-boolean value: ").append(v.getClass().getName()).append(" (").append(v).append(") in ").append(ov).toString());
      }
      return true;
    }
  }

  @Override
  public synchronized void dispose() {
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
      // Index 2 leaves out the getStackTrace and recordTrace frames.
      for (int i = 2; i < stackTrace.length; ++i) {
        trace.append("  ").append(stackTrace[i]).append("\n");
      }
    }
  }

  protected boolean isDisposed(final IObservable o) {
    if (!o.isDisposed()) {
      return false;
    }
    if (null != trace) {
      ErrorReport.report(new StringBuilder().append("Disposed observable: ").append(o).append("\n").append(trace.toString()).toString());
    }
    return true;
  }

  protected boolean isDisposed(final IObservable...observables) {
    // Starts false and is combined with |=, so the result is true if any is disposed; each observable is
    // still checked and reported.
    boolean disposed = false;
    for (final IObservable o : observables) {
      disposed |= isDisposed(o);
    }
    return disposed;
  }

  /**
   * Adds a listener only while tracing; with tracing off this does nothing.
   */
  protected void traceDisposalOf(final IObservable o) {
    if (null != trace) {
      o.addDisposeListener(disposeListener);
    }
  }

  protected void traceDisposalOf(final Iterable<? extends IObservable> obs) {
    if (null != trace) {
      for (final IObservable o : obs) {
        o.addDisposeListener(disposeListener);
      }
    }
  }

}
