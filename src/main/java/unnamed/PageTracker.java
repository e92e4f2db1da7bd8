/*
 * Measures one page visit: start records the wall-clock time, and stop hands that time, with the
 * context's simple class name, to the operation log.
 */
package unnamed;

import android.content.Context;

/**
 * Times a page between start and stop, and appends an operation log for the visit; the result is
 * the page's class name.
 */
public class PageTracker {
	/** No callbacks yet; callers pass an empty one. */
	public interface Listener {
	}

	private final Context context;
	private Listener listener;
	private long startTime;

	public PageTracker(Context context) {
		this.context = context;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void start() {
		startTime = System.currentTimeMillis();
	}

	public void stop() {
		// Uses the time from the last start call, or 0 if start never ran; stop does not reset it.
		BlcLogAdapter.getInstance(context).appendOpLog(OpCodes.PAGE_VISIT, startTime, context.getClass().getSimpleName(), null);
	}
}
