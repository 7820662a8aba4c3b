/*
 * Adds nothing of its own; all behaviour comes from UnityPlayerNativeActivity.
 */
package com.obdatra.game.mobile.football.worldcup;

public class UnityPlayerActivity extends UnityPlayerNativeActivity
{
}
