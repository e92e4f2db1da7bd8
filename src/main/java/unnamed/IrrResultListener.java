/*
 * Receives a detected gender or an error title id.
 */
package unnamed;

/**
 * The UI side of gender detection.
 */
public interface IrrResultListener {
	void updateUIInIrrLastResult(Gender gender);

	void updateUIInIrrErrorState(int errTitleId);
}
