package com.chartboost.sdk;

/** Stand-in for Chartboost's delegate base class; the stand-in SDK calls none of its callbacks. */
public abstract class ChartboostDelegate {
}
