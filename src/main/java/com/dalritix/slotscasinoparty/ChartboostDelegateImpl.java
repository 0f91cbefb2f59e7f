/*
 * An empty ChartboostDelegate subclass that overrides none of its callbacks.
 */
package com.dalritix.slotscasinoparty;

import com.chartboost.sdk.ChartboostDelegate;

public class ChartboostDelegateImpl extends ChartboostDelegate {
}
