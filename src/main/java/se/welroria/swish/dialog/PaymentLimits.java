/*
 * Process-wide holder of limit and usage-count maps, each keyed by payment type and then by
 * Direction code. resetCounters removes a type's three direction limits and zeros its counts.
 * hasPositiveCount checks a single count.
 */
package se.welroria.swish.dialog;

import java.util.HashMap;
import java.util.Map;

public final class PaymentLimits {
  private static PaymentLimits instance;
  public Map limits;
  public Map usageCounts;

  private PaymentLimits() {
    this.limits = new HashMap();
    this.usageCounts = new HashMap();
  }

  /**
   * Created on first call and kept for the life of the process.
   */
  public static PaymentLimits getInstance() {
    if (instance == null)
      instance = new PaymentLimits();
    return instance;
  }

  public final void resetCounters(String paymentType) {
    Map paymentTypeLimits = (Map) this.limits.get(paymentType);
    Map paymentTypeUsageCounts = (Map) this.usageCounts.get(paymentType);
    // A type missing from either map is left untouched, and no maps are created here.
    if (paymentTypeLimits == null || paymentTypeUsageCounts == null)
      return;

    try {
      paymentTypeLimits.remove(Direction.ANY.code);
      paymentTypeLimits.remove(Direction.INCOME.code);
      paymentTypeLimits.remove(Direction.OUTGOING.code);
      paymentTypeUsageCounts.put(Direction.ANY.code, Integer.valueOf(0));
      paymentTypeUsageCounts.put(Direction.INCOME.code, Integer.valueOf(0));
      paymentTypeUsageCounts.put(Direction.OUTGOING.code, Integer.valueOf(0));
    } catch (NullPointerException ex) {
    }
  }

  /**
   * False when the type, direction or count is missing; a count of 0 gives false and 2 gives true.
   */
  public final boolean hasPositiveCount(String paymentType, Direction direction) {
    Map countsForType = (Map) usageCounts.get(paymentType);

    Integer usageCount = countsForType != null && direction != null ?
        (Integer) countsForType.get(direction.code) : null;

    return usageCount != null && usageCount.intValue() > 0;
  }
}
