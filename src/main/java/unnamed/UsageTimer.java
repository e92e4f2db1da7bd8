/*
 * One static field that every screen adds to directly.
 */
package unnamed;

/**
 * Total foreground time in ms, added to by the screens when they pause.
 */
public class UsageTimer {
	public static long totalTime;
}
