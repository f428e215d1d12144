/*
 * Wraps a private SharedPreferences file for typed values and a SQLite table for byte arrays,
 * which the preferences file does not hold, and subclasses reach both through protected get and
 * put methods. The constructor derives both store names from one preference name by appending
 * suffixes, so two subclasses built with the same name share storage. Getters swallow type
 * mismatches and other exceptions, log them and return a default of false, 0, null or an empty
 * string. Byte arrays go through ConfigPreferenceDB, which opens one writable database at
 * construction and returns failure from every operation when that open failed.
 */
package com.zentero.framework.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zentero.framework.LogUtil;

/**
 * Context.getSharedPreferences 针对一些类型数据存取的封装,比如字节型对象。继承此类可以自定义自己的preference
 * 
 * @ClassName: ConfigPreference
 */
public abstract class ConfigPreference {
    /**
     * Suffixes appended to the preference name, e.g. "user" gives the stores user.preference and
     * user.db.
     */
    private static final String SP_NAME = ".preference";
    private static final String DB_NAME = ".db";
    private static final int MODE = Context.MODE_PRIVATE;
    /**
     * Subclass simple name, so log lines show the concrete preference class.
     */
    protected final String TAG = getClass().getSimpleName();
	private String mSPFileName;
	private int mSPAccessMode;
    protected Context mContext;
    private SharedPreferences mSharedPreferences;
    private ConfigPreferenceDB mPreferenceDB;

    public ConfigPreference(Context context, String preferenceName) {
        this(context, preferenceName, MODE);
    }

    public ConfigPreference(Context context, String preferenceName, int mode) {
        // Rejects null or empty names, since both store names are built from this one.
        if (TextUtils.isEmpty(preferenceName)) {
            throw new IllegalArgumentException("config filename cannot be empty");
        }
		mContext = context.getApplicationContext();
		mSPFileName = preferenceName + SP_NAME;
		mSPAccessMode = mode;
		mSharedPreferences = context.getSharedPreferences(mSPFileName, mSPAccessMode);
        // Creating the helper opens the database at once, so a failure there is logged and leaves
        // byte-array access returning null or false.
        mPreferenceDB = new ConfigPreferenceDB(context, preferenceName + DB_NAME);
    }

    protected boolean contain(String key) {
        return mSharedPreferences.contains(key);
    }

    protected boolean getBoolean(String key) {
        boolean ret = false;
        try {
            // Defaults to false when the key is missing; a stored value of another type throws
            // ClassCastException, which is logged and also yields false.
            ret = mSharedPreferences.getBoolean(key, false);
        } catch (ClassCastException cce) {
            LogUtil.e(TAG,
                    "preference with this name that is not a boolean.",
                    cce);
        } catch (Exception e) {
            LogUtil.e(TAG, "caught unknows exception!", e);
        }

        return ret;
    }

    /*
     * 由于sharedPreference 不能存储字节对象造成的，一些字节对象的存取包装
     */
    protected byte[] getByteArray(String key) {
        byte[] ret = null;

        Cursor cursor = null;
        try {
            String selection = ConfigPreferenceDB.KEY + "=?";
            String[] selectionArgs = new String[] {
                    key
            };
            // Rows come back ordered by _id descending, so if a key appears more than once the
            // newest row is read.
            cursor = mPreferenceDB.query(new String[] {
                ConfigPreferenceDB.DATA
            }, selection, selectionArgs);
            // The cursor is null when the database could not be opened or the query threw; both
            // give a null result.
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    ret = cursor.getBlob(cursor.getColumnIndex(ConfigPreferenceDB.DATA));
                }
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "caught unknows exception!", ex);
        } finally {
            if (cursor != null) {
                // Closed on every path, including when getBlob throws.
                cursor.close();
            }
        }

        return ret;
    }

    protected int getInt(String key) {
        int ret = 0;
        try {
            ret = mSharedPreferences.getInt(key, 0);
        } catch (ClassCastException cce) {
            LogUtil.e(TAG,
                    "preference with this name that is not a int.",
                    cce);
        } catch (Exception e) {
            LogUtil.e(TAG, "caught unknows exception!", e);
        }

        return ret;
    }

    protected long getLong(String key) {
        long ret = 0;
        try {
            ret = mSharedPreferences.getLong(key, 0);
        } catch (ClassCastException cce) {
            LogUtil.e(TAG,
                    "preference with this name that is not a long.",
                    cce);
        } catch (Exception e) {
            LogUtil.e(TAG, "caught unknows exception!", e);
        }

        return ret;
    }

    protected String getString(String key) {
        String ret = null;
        try {
            // A missing key gives an empty string, while a type mismatch or other exception gives
            // null.
            ret = mSharedPreferences.getString(key, "");
        } catch (ClassCastException cce) {
            LogUtil.e(TAG,
                    "preference with this name that is not a String.",
                    cce);
        } catch (Exception e) {
            LogUtil.e(TAG, "caught unknows exception!", e);
        }

        return ret;
    }

    protected boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and returns whether the write reached storage.
        return editor.commit();
    }

    /*
     * 由于sharedPreference 不能存储字节对象造成的，一些字节对象的存取包装
     */
    protected boolean putByteArray(String key, byte[] value) {
        boolean result = false;
        try {
            // Looks up the key first to choose insert or update, so this path keeps one row per
            // key; a failed read returns null and also leads to insert.
            byte[] origin = getByteArray(key);
            boolean needInsert = (origin == null);

            ContentValues values = new ContentValues();
            values.put(ConfigPreferenceDB.KEY, key);
            values.put(ConfigPreferenceDB.DATA, value);
            if (needInsert) {
                result = mPreferenceDB.insert(values);
            } else {
                String whereClause = ConfigPreferenceDB.KEY + "=?";
                String[] whereArgs = new String[] {
                        key
                };
                // The update rewrites both key and data in every row matching the key.
                result = mPreferenceDB.update(values, whereClause, whereArgs);
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "caught unknows exception!", ex);
        }

        return result;
    }

    protected boolean putInt(String key, int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    protected boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    protected boolean putString(String key, String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

	/**
	 * SQLite store for byte-array preferences: a single table of text keys, holding one BLOB per
	 * row.
	 */
	class ConfigPreferenceDB extends SQLiteOpenHelper {

		private static final String TABLE_BYTE_PREFERENCE = "byte_preference";
		private static final int DATABASE_VERSION = 1;
		private static final String DATA = "data";
		private static final String KEY = "key";

		private SQLiteDatabase mDatabase;
		private static final String TAG = "ConfigPreferenceDB";

		ConfigPreferenceDB(Context context, String name) {
			super(context, name, null, DATABASE_VERSION);
			try {
				// Opening in the constructor creates the table through onCreate on first use; on
				// failure mDatabase stays null and every method below returns false or null.
				mDatabase = this.getWritableDatabase();
			} catch (Exception e) {
				LogUtil.w(TAG, e);
			}
		}

		@Override
		protected void finalize() throws Throwable {
			// Closes the database held since construction when the helper is collected.
			if (mDatabase != null) {
				mDatabase.close();
			}
			super.finalize();
		}

		public boolean insert(ContentValues values) {
			boolean ret = false;
			try {
				if (mDatabase != null) {
					// SQLiteDatabase.insert returns -1 on error, so any other row id counts as
					// success.
					ret = (mDatabase.insert(TABLE_BYTE_PREFERENCE, null, values) != -1);
				}
			} catch (Exception e) {
				LogUtil.w(TAG, e);
			}
			return ret;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// IF NOT EXISTS keeps creation harmless when the table is already there.
			String sql = "CREATE TABLE IF NOT EXISTS byte_preference (_id INTEGER PRIMARY KEY AUTOINCREMENT,key TEXT,data BLOB);";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only logs; the schema is left unchanged.
			LogUtil.d(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
		}

		public Cursor query(String[] projection, String selection,
				String[] selectionArgs) {
			Cursor c = null;
			try {
				c = mDatabase == null ? null : mDatabase.query(
						TABLE_BYTE_PREFERENCE, projection, selection,
						selectionArgs, null, null, "_id DESC");
			} catch (Exception e) {
				LogUtil.w(TAG, e);
			}
			return c;
		}

		public boolean update(ContentValues values, String whereClause,
				String[] whereArgs) {
			boolean ret = false;
			try {
				if (mDatabase != null) {
					// update returns the number of changed rows, so zero matches still counts as
					// success.
					ret = (mDatabase.update(TABLE_BYTE_PREFERENCE, values, whereClause, whereArgs) >= 0);
				}
			} catch (Exception e) {
				LogUtil.w(TAG, e);
			}

			return ret;
		}
	}

}
