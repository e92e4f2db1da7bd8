/*
 * Singleton SQLiteOpenHelper over one history table: insert writes a translation's languages,
 * texts and time and returns the new id, clear deletes every row, and getAll reads them all into
 * new objects, highest id first. The schema is version 1 and onUpgrade does nothing.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.business.history.entities.HistoryTranslateInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved translations, in SQLite.
 */
public class HistoryStore extends SQLiteOpenHelper {
	private static HistoryStore instance;

	private HistoryStore(Context context) {
		super(context, "history.db", null, 1);
	}

	public static synchronized HistoryStore getInstance(Context context) {
		if (instance == null) {
			// Application context, so the helper outlives any activity that asked for it.
			instance = new HistoryStore(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT ids only grow, so ordering by id DESC in getAll puts the latest insert
		// first.
		db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, src_lang TEXT, target_lang TEXT,"
				+ " src_content TEXT, target_content TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Returns the new row's id. */
	public int insert(HistoryTranslateInfo info) {
		ContentValues values = new ContentValues();
		values.put("src_lang", info.getSrc_lang());
		values.put("target_lang", info.getTarget_lang());
		values.put("src_content", info.getSrc_content());
		values.put("target_content", info.getTarget_content());
		// The time must be set, or this throws; it is kept as epoch milliseconds.
		values.put("time", info.getTime().getTime());
		// SQLiteDatabase.insert returns -1 on failure, which reaches the caller as -1.
		return (int) getWritableDatabase().insert("history", null, values);
	}

	public void clear() {
		getWritableDatabase().delete("history", null, null);
	}

	/** Every saved translation, newest first. */
	public List<HistoryTranslateInfo> getAll() {
		List<HistoryTranslateInfo> list = new ArrayList<HistoryTranslateInfo>();
		Cursor cursor = getReadableDatabase().query("history", null, null, null, null, null, "id DESC");
		try {
			while (cursor.moveToNext()) {
				// Columns are read by index, which follows the CREATE TABLE order because the null
				// projection selects every column.
				list.add(new HistoryTranslateInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4), new Timestamp(cursor.getLong(5)), false, false, null));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
