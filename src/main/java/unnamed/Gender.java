/*
 * Results that gender detection reports to GenderListener and IrrResultListener.
 */
package unnamed;

public enum Gender {
	male, female, unkown
}
