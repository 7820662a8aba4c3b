/*
 * Stand-in for the Chartboost ad SDK's delegate (it can't be had here).
 */
package com.chartboost.sdk;

public interface ChartboostDelegate {
}
