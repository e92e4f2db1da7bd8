/*
 * Outcome of a speech request: a success flag and the reply or error text.
 */
package unnamed;

public class RecognitionResult {
	public boolean success;
	public String description;
	
	@Override
	public String toString() {
	    return "GoogleResult [isSuccess=" + success + ", description="
	            + description + "]";
	}
	
}
