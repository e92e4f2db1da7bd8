/*
 * Callback for one detection run: a gender result or an error code.
 */
package unnamed;

public interface GenderListener {
	void onGenderResult(Gender gender);

	void onError(int errorCode);
}
