package unnamed;

/**
 * Operation log codes. BlcLogAdapter uploads codes in highCodes with priority 5, those in
 * lowCodes with 1, and any other with 3.
 */
public class OpCodes {
	/** A page was shown; the log's result is the page name. */
	public static final String PAGE_VISIT = "page_visit";

	/**
	 * Empty, so no code is listed as high; both lists are public and not final, so they can be
	 * replaced at run time.
	 */
	public static String[] highCodes = {};

	public static String[] lowCodes = { PAGE_VISIT };
}
