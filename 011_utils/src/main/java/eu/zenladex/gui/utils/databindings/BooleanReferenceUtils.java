package eu.zenladex.gui.utils.databindings;

import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;

/**
 * A provider of utility methods to be used on {@link BooleanReference}s.
 */
public class BooleanReferenceUtils {

  /**
   * Create a new {@link BooleanReference} that results from the NOT operation on the given {@link IBooleanReference}.
   * @param chain bound to the lifecycle of the given {@link IBooleanReference}.
   * @param ref the reference whose value is checked.
   * @return a new {@link BooleanReference} whose value should be the inverse of the observed reference's value.
   */
  public static BooleanReference not(final IDisposableChain chain, final IBooleanReference ref) {
    return new BooleanReferenceNot(chain, ref);
  }

  /**
   * Create a new {@link BooleanReference} that results from the NOT operation on the given {@link IBooleanReference}.
   * @param ref the reference whose value is checked.
   * @return a new {@link BooleanReference} whose value should be the inverse of the observed reference's value.
   */
  public static BooleanReference not(final IBooleanReference ref) {
    return new BooleanReferenceNot(ref);
  }

  /**
   * Create a new {@link BooleanReference} that results from the AND operation on the given {@link IBooleanReference}s.
   * @param chain bound to the lifecycle of the given {@link IBooleanReference}s.
   * @param ref1 the first reference whose value is checked.
   * @param ref2 the second reference whose value is checked.
   * @return a new {@link BooleanReference} whose value should be the logical AND result of the two observed
   * {@link IBooleanReference}s.
   */
  public static BooleanReference and(final IDisposableChain chain, final IBooleanReference ref1, final IBooleanReference ref2) {
    return new BooleanReferenceAnd(chain, ref1, ref2);
  }

  /**
   * Create a new {@link BooleanReference} that results from the AND operation on the given {@link IBooleanReference}s.
   * @param ref1 the first reference whose value is checked.
   * @param ref2 the second reference whose value is checked.
   * @return a new {@link BooleanReference} whose value should be the logical AND result of the two observed
   * {@link IBooleanReference}s.
   */
  public static BooleanReference and(final IBooleanReference ref1, final IBooleanReference ref2) {
    return new BooleanReferenceAnd(ref1, ref2);
  }

  /**
   * Create a new {@link BooleanReference} that results from the OR operation on the given {@link IBooleanReference}s.
   * @param chain bound to the lifecycle of the given {@link IBooleanReference}s.
   * @param ref1 the first reference whose value is checked.
   * @param ref2 the second reference whose value is checked.
   * @return a new {@link BooleanReference} whose value should be the logical OR result of the two observed
   * {@link IBooleanReference}s.
   */
  public static BooleanReference or(final IDisposableChain chain, final IBooleanReference ref1, final IBooleanReference ref2) {
    return new BooleanReferenceOr(chain, ref1, ref2);
  }

  /**
   * Create a new {@link BooleanReference} that results from the OR operation on the given {@link IBooleanReference}s.
   * @param ref1 the first reference whose value is checked.
   * @param ref2 the second reference whose value is checked.
   * @return a new {@link BooleanReference} whose value should be the logical OR result of the two observed
   * {@link IBooleanReference}s.
   */
  public static BooleanReference or(final IBooleanReference ref1, final IBooleanReference ref2) {
    return new BooleanReferenceOr(ref1, ref2);
  }

  /**
   * Keeps its own value equal to the inverse of ref, recomputed whenever ref reports a "value"
   * change.
   */
  private static final class BooleanReferenceNot extends BooleanReference {
    private final IBooleanReference ref;

    private BooleanReferenceNot(final IDisposableChain chain, final IBooleanReference ref) {
      this.ref = ref;
      // The listener recomputes from ref on every "value" change and is tied to chain, so it lives
      // only as long as that chain does.
      PropertyListeners.subscribeSome(e -> setValue(calculate()), chain, "value").subscribe(ref);
      // Seeds the value once, since the listener fires only on later changes; without it the
      // result would keep its default until ref first changes.
      setValue(calculate());
    }

    private BooleanReferenceNot(final IBooleanReference ref) {
      this.ref = ref;
      // The ND subscription takes no chain, so it stays attached to ref for as long as ref holds
      // it.
      PropertyListeners.subscribeSomeND(e -> setValue(calculate()), "value").subscribe(ref);
      setValue(calculate());
    }

    private boolean calculate() {
      return !ref.getValue();
    }
  }

  /**
   * Keeps its own value equal to ref1 AND ref2; a change in either input triggers a full recompute
   * from both.
   */
  private static final class BooleanReferenceAnd extends BooleanReference {
    private final IBooleanReference ref1;
    private final IBooleanReference ref2;

    private BooleanReferenceAnd(final IDisposableChain chain, final IBooleanReference ref1, final IBooleanReference ref2) {
      this.ref1 = ref1;
      this.ref2 = ref2;
      // Each input needs its own subscription; dropping one would leave the result stale when that
      // input changes.
      PropertyListeners.subscribeSome(e -> setValue(calculate()), chain, "value").subscribe(ref1);
      PropertyListeners.subscribeSome(e -> setValue(calculate()), chain, "value").subscribe(ref2);
      // Initial value, as no change event has fired yet; for example true and false gives false.
      setValue(calculate());
    }

    private BooleanReferenceAnd(final IBooleanReference ref1, final IBooleanReference ref2) {
      this.ref1 = ref1;
      this.ref2 = ref2;
      PropertyListeners.subscribeSomeND(e -> setValue(calculate()), "value").subscribe(ref1);
      PropertyListeners.subscribeSomeND(e -> setValue(calculate()), "value").subscribe(ref2);
      setValue(calculate());
    }

    /**
     * Short-circuits: ref2 is not read when ref1 is false.
     */
    private boolean calculate() {
      if (ref1.getValue() && ref2.getValue()) {
        return true;
      }
      return false;
    }
  }

  /**
   * Keeps its own value equal to ref1 OR ref2, recomputed from both whenever either reports a
   * "value" change.
   */
  private static final class BooleanReferenceOr extends BooleanReference {
    private final IBooleanReference ref1;
    private final IBooleanReference ref2;

    private BooleanReferenceOr(final IDisposableChain chain, final IBooleanReference ref1, final IBooleanReference ref2) {
      this.ref1 = ref1;
      this.ref2 = ref2;
      PropertyListeners.subscribeSome(e -> setValue(calculate()), chain, "value").subscribe(ref1);
      PropertyListeners.subscribeSome(e -> setValue(calculate()), chain, "value").subscribe(ref2);
      // Initial value before any change event; for example false and true gives true.
      setValue(calculate());
    }

    private BooleanReferenceOr(final IBooleanReference ref1, final IBooleanReference ref2) {
      this.ref1 = ref1;
      this.ref2 = ref2;
      PropertyListeners.subscribeSomeND(e -> setValue(calculate()), "value").subscribe(ref1);
      PropertyListeners.subscribeSomeND(e -> setValue(calculate()), "value").subscribe(ref2);
      setValue(calculate());
    }

    /**
     * Short-circuits: ref2 is not read when ref1 is true.
     */
    private boolean calculate() {
      if (ref1.getValue() || ref2.getValue()) {
        return true;
      }
      return false;
    }
  }
}
