/*
 * Stores captured notifications in a local SQLite database and serves the app's reads and writes
 * on it through one helper object. The database has four tables: notifications, their repeated
 * occurrences linked by notification_id, user filters, and icons keyed by package name.
 * Notification reads LEFT JOIN the icons table on package, so each notification object gets the
 * icon of its package. Any code must call newInstance with a Context before getInstance returns a
 * helper. Deleting notifications in bulk removes their occurrences first, and a schema upgrade
 * moves icons out of the notifications table into their own table.
 */
package com.alroto.android.nhistory2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alroto.android.nhistory2.backup_restore.CustomFileUtils;
import com.alroto.android.nhistory2.entity.MyFilter;
import com.alroto.android.nhistory2.entity.MyIcon;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.entity.MyOccurrence;
import com.alroto.android.nhistory2.enums.NotificationType;
import com.alroto.android.nhistory2.helpers.C;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.pojo.CustomData;
import com.alroto.android.nhistory2.updaters.ApplicationNameUpdater;
import com.alroto.android.nhistory2.updaters.FilterUpdater;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Wraps SQLiteOpenHelper, so the database file is opened lazily on the first getReadableDatabase
 * or getWritableDatabase call, and onCreate or onUpgrade runs at that moment.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String LOGTAG = "DB_HELPER";

    public static final String DATABASE_NAME = "MydNotificationHistory.db";
    public static final String N_TABLE_NAME = "notifications";
    public static final String OCCURRENCES_TABLE_NAME = "occurrences";
    public static final String FILTER_TABLE_NAME = "filters";
    public static final String ICON_TABLE_NAME = "icons";
    /**
     * This matches the version that onUpgrade checks, so every database older than it goes through
     * the icon-table migration when it is first opened.
     */
    public static final Integer DATABASE_VERSION = C.DB_VERSION_A_SEPARATE_ICONS_TABLE;

    /**
     * Kept for the updaters started from onUpgrade and for resolving the database file path on
     * import.
     */
    private Context context;

    // singleton pattern
    private static DBHelper instance = null;

    /**
     * Each call builds a new helper and replaces the stored one, so the most recent Context passed
     * in is the one used from then on.
     */
    public static DBHelper newInstance(Context context) {
        instance = new DBHelper(context);
        return instance;
    }

    /**
     * Returns null until newInstance has been called at least once.
     */
    public static DBHelper getInstance() {
        if (instance == null) {
            return null;
        }
        return instance;
    }

    private DBHelper(Context context) {
        // The null argument selects the default cursor factory; the version number tells
        // SQLiteOpenHelper whether to call onCreate or onUpgrade when it opens the file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a database file that does not exist yet, and creates all four tables in
        // their current form, so a fresh install never needs the icon migration.
        MyLog.d(LOGTAG, "CREATING DATABASE  v." + DATABASE_VERSION);

        // Create tables
        db.execSQL(buildCreateNotificationTableSql());
        db.execSQL(buildCreateOccurrencesTableSql());
        db.execSQL(buildCreateFilterTableSql());
        db.execSQL(buildCreateIconTableSql());

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper runs this inside a transaction when the stored version is lower than
        // DATABASE_VERSION, and it is reached again after importDatabase copies in an older file.
        MyLog.d(LOGTAG, "UPGRADING DATABASE  v." + oldVersion + " -> " + "v." + newVersion);

        // upgrading to version of icon manager
        if (oldVersion < C.DB_VERSION_A_SEPARATE_ICONS_TABLE) {

            // update db structure and data
            processV13changes(db);

            // The updaters run only after processV13changes has finished, so they see the icons
            // table and the cleared small_icon column.
            MyLog.d(LOGTAG, "UPDATING names and filters ...  v." + oldVersion + " -> " + "v." + newVersion);

            // hack to populate the reserved_1 column (application name)
            ApplicationNameUpdater.newInstance(context).updateApplicationNames(true);
            // update the filter values (if null)
            FilterUpdater.newInstance(context).updateFilterValues(true);
        }

        MyLog.d(LOGTAG, "DONE. UPGRADING. v." + oldVersion + " -> " + "v." + newVersion);

    }

    /*
     * *******notification*******
     */

    /**
     * This will insert the notification into the db. It will fill the id of the notification object.
     * 
     * @param notification
     * @return
     */
    public MyNotification insertNotification(MyNotification notification) {
        // Because id is declared as integer primary key, it aliases the SQLite rowid, so the value
        // insert returns is the new id. On failure insert returns -1, which then becomes the
        // stored id.
        SQLiteDatabase db = this.getWritableDatabase();
        notification.setId(((Long) db.insert(N_TABLE_NAME, null, notification.getContentValues())).intValue());
        // The notification row no longer holds the icon. A null icon or a package that already has
        // one adds nothing to the icons table.
        MyLog.i(LOGTAG, "inserted: " + notification.toString());

        // insert only unique icon into the database
        insertIcon(notification.getMyIcon());

        return notification;
    }

    /**
     * This will update the notification
     * 
     * @param notification
     * @return
     */
    public Integer updateNotification(MyNotification notification) {
        // An object that was never inserted has no id; the method returns -1 without touching the
        // database, while a stored row returns the count of rows changed, normally 1.
        if (notification.getId() == null) {
            return -1;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Integer ret = db.update(N_TABLE_NAME, notification.getContentValues(), "id = ? ", new String[] { Integer.toString(notification.getId()) });
        MyLog.i(LOGTAG, "updated: " + notification.toString());
        return ret;
    }

    /**
     * Deletes only the notification row; its occurrences remain unless deleteAllOccurrences is
     * called for it as well.
     */
    public Integer deleteNotification(MyNotification notification) {
        if (notification.getId() == null) {
            return -1;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Integer ret = db.delete(N_TABLE_NAME, "id = ? ", new String[] { Integer.toString(notification.getId()) });
        MyLog.i(LOGTAG, "deleted: " + notification.toString());
        return ret;
    }

    /**
     * Deletes all notifications with the given trash flag together with their occurrences.
     * 
     * @param trash
     * @return the number of deleted notifications
     */
    public Integer deleteAllNotificationsByTrashFlag(Boolean trash) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Occurrences go first, because this subquery finds their parent ids through the
        // notification rows, and those rows would be gone after the second delete.
        String where = "notification_id in (select id from " + N_TABLE_NAME + " where trash = ?)";
        // The trash flag is stored as the integer 0 or 1, so true binds as "1" and false as "0".
        String[] whereArgs = { (trash ? 1 : 0) + "" };
        Integer occrRet = db.delete(OCCURRENCES_TABLE_NAME, where, whereArgs);

        // The same one-element argument array serves both deletes, since each where clause has
        // exactly one placeholder for the flag.
        Integer ret = db.delete(N_TABLE_NAME, "trash = ?", whereArgs);

        MyLog.i("DB", "Occurrencies removed: " + occrRet + ", Notifications removed: " + ret);

        return ret;

    }

    /**
     * Returns all the notification entries in the database.
     * 
     * @return
     */
    public List<MyNotification> findAllNotifications() {
        List<MyNotification> notifications = new ArrayList<MyNotification>();
        SQLiteDatabase db = this.getReadableDatabase();

        // The LEFT OUTER JOIN keeps notifications whose package has no icon row; their icon
        // columns come back null. The i_ prefix on icon columns keeps select * free of duplicate
        // column names.
        String query = "select * from " + N_TABLE_NAME + " LEFT OUTER JOIN " + ICON_TABLE_NAME + " on package = i_package";
        Cursor c = db.rawQuery(query, null);

        MyNotification notification = null;
        c.moveToFirst();
        while (!c.isAfterLast()) {
            notification = new MyNotification(c);
            // Rows for which MyNotification leaves the id null are dropped from the result.
            if (notification.getId() != null) {
                notifications.add(notification);
            }
            c.moveToNext();
        }
        c.close();

        return notifications;
    }

    public List<MyNotification> findNotificationByTrashFlag(Boolean trash) {
        List<MyNotification> notifications = new ArrayList<MyNotification>();
        SQLiteDatabase db = this.getReadableDatabase();

        // The newest rows by received time come first.
        String query = "select * from " + N_TABLE_NAME + " LEFT OUTER JOIN " + ICON_TABLE_NAME + " on package = i_package WHERE trash = ? ORDER BY received DESC";
        String[] parameters = { (trash ? 1 : 0) + "" };
        Cursor c = db.rawQuery(query, parameters);

        MyNotification notification = null;
        c.moveToFirst();
        while (!c.isAfterLast()) {
            notification = new MyNotification(c);
            if (notification.getId() != null) {
                notifications.add(notification);
            }
            c.moveToNext();
        }
        c.close();

        return notifications;
    }

    public List<MyNotification> findNotificationByTrashFlagAndLimit(Boolean trash, int limit) {
        List<MyNotification> notifications = new ArrayList<MyNotification>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "select * from " + N_TABLE_NAME + " LEFT OUTER JOIN " + ICON_TABLE_NAME + " on package = i_package WHERE trash = ? ORDER BY received DESC LIMIT ?";
        // Both values bind as strings; SQLite applies the LIMIT value as a number, so a limit of
        // 50 returns at most the 50 newest rows with the given flag.
        String[] parameters = { (trash ? 1 : 0) + "", String.valueOf(limit) };
        Cursor c = db.rawQuery(query, parameters);

        MyNotification notification = null;
        c.moveToFirst();
        while (!c.isAfterLast()) {
            notification = new MyNotification(c);
            if (notification.getId() != null) {
                notifications.add(notification);
            }
            c.moveToNext();
        }
        c.close();

        return notifications;
    }

    public List<MyNotification> findNotificationByTrashFlagAndDateRange(CustomData cd, Boolean trash) {
        // if no custom data is present fetch all results with the given trash flag
        if (cd == null) {
            return findNotificationByTrashFlag(trash);
        }

        List<MyNotification> notifications = new ArrayList<MyNotification>();
        SQLiteDatabase db = this.getReadableDatabase();

        // The date bounds are inclusive and compare text values in last_occurred.
        // notificationViewParams adds literal SQL with no placeholders, so it never shifts the
        // parameter order.
        String query = "select * from " + N_TABLE_NAME + " LEFT OUTER JOIN " + ICON_TABLE_NAME + " on package = i_package WHERE trash = ? and last_occurred >= ? and last_occurred <= ? " + notificationViewParams(cd);

        // The order of values here must follow the order of placeholders: flag, date from, date
        // to, then four search patterns if present, then offset and page size.
        List<String> parameters = new ArrayList<String>();
        parameters.add((trash ? 1 : 0) + "");
        parameters.add(cd.getDateFromSqlite());
        parameters.add(cd.getDateToSqlite());

        // add search criteria
        if (!StringUtils.isEmpty(cd.getCustomSearch())) {
            query += " and  ( title like ? or text like ? " + "or package like ? " + "or reserved_1 like ?" + "  ) ";
            // Wrapping the search in % makes it a substring match across title, text, package and
            // reserved_1. SQLite LIKE ignores case for ASCII letters, and any % or _ typed by the
            // user also acts as a wildcard.
            String pattern = "%" + cd.getCustomSearch() + "%";
            parameters.add(pattern);
            parameters.add(pattern);
            parameters.add(pattern);
            parameters.add(pattern);
        }

        // add order by to the query
        query += " ORDER BY last_occurred DESC";
        // In SQLite, LIMIT a,b means skip a rows and return at most b. For example, firstRecord 40
        // and pageSize 20 return rows 41 to 60 of the sorted result.
        query += " LIMIT ?,?";

        parameters.add(cd.getFirstRecord().toString());
        parameters.add(cd.getPageSize().toString());

        // fetch the cursor
        Cursor c = db.rawQuery(query, parameters.toArray(new String[0]));

        MyNotification notification = null;
        c.moveToFirst();
        while (!c.isAfterLast()) {
            notification = new MyNotification(c);
            if (notification.getId() != null) {
                notifications.add(notification);
            }
            c.moveToNext();
        }
        c.close();

        return notifications;
    }

    /**
     * Turns the two show switches into an extra where fragment on reserved_2, which holds the
     * NotificationType name. Both on adds nothing, and each single switch narrows to one type.
     */
    private String notificationViewParams(CustomData cd) {
        if (cd.getShowNotifications() && cd.getShowToasts()) {
            return "";
        } else if (!cd.getShowNotifications() && !cd.getShowToasts()) {
            // The condition is never true, so the query returns an empty list when both switches
            // are off.
            return " and 1=2 ";
        } else if (cd.getShowNotifications()) {
            // Rows with a null reserved_2 count as notifications here, so they show under
            // notifications but not under toasts.
            return " and (reserved_2 is null OR reserved_2 = '" + NotificationType.NOTIFICATION.toString() + "')";
        } else if (cd.getShowToasts()) {
            return " and reserved_2 = '" + NotificationType.TOAST.toString() + "' ";
        } else {
            return "";
        }
    }

    /**
     * This will move all the notifications with the given trash flag received in the supplied date range to the trash
     * 
     * @param cd
     * @param trash
     * @return an empty list
     */
    public List<MyNotification> moveToTrashNotificationByTrashFlagAndDateRange(CustomData cd, Boolean trash) {
        List<MyNotification> notifications = new ArrayList<MyNotification>();
        SQLiteDatabase db = this.getWritableDatabase();

        // Filters on received, while the date-range list above filters on last_occurred, so the
        // moved set can differ from the displayed one for notifications that occurred again later.
        // The result is only logged; the list returned is new and empty.
        String where = "trash = ? and received >= ? and received <= ?";
        String[] whereArgs = { (trash ? 1 : 0) + "", cd.getDateFromSqlite(), cd.getDateToSqlite() };
        ContentValues cv = new ContentValues();
        cv.put("trash", 1);
        int noMoved = db.update(N_TABLE_NAME, cv, where, whereArgs);
        MyLog.i(LOGTAG, "Moved " + noMoved + " items (MyNotification) to trash !");

        return notifications;
    }

    /**
     * Find similar existing notification as the one supplied. Is same same by package and title. Will return the last similar notification object. If there is no one similar will return null.
     * 
     * @param notification
     * @return
     */
    public MyNotification findLastSimilarNotification(MyNotification notification) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Package and title must match exactly. Sorting by last_occurred descending makes the
        // first row the most recent match.
        String query = "select * from " + N_TABLE_NAME + " LEFT OUTER JOIN " + ICON_TABLE_NAME + " on package = i_package WHERE package = ? and title = ? ORDER BY last_occurred DESC ";
        String[] parameters = { notification.getPack(), notification.getTitle() };
        Cursor c = db.rawQuery(query, parameters);

        MyNotification sim = null;
        c.moveToFirst();
        // Only the first row is read. If it yields no id, null is returned even when later rows
        // would match.
        if (!c.isAfterLast()) {
            sim = new MyNotification(c);
            if (sim.getId() != null) {
                c.close();
                return sim;
            }
        }

        c.close();
        return null;
    }

    public MyNotification findNotificationById(Integer id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns null when no row has this id or when the built object carries no id.
        String query = "select * from " + N_TABLE_NAME + " LEFT OUTER JOIN " + ICON_TABLE_NAME + " on package = i_package WHERE id = ? ";
        String[] parameters = { id.toString() };
        Cursor c = db.rawQuery(query, parameters);

        MyNotification notification = null;

        if (c.moveToFirst()) {
            notification = new MyNotification(c);
            if (notification.getId() != null) {
                c.close();
                return notification;
            }
        }
        c.close();
        return null;
    }

    /**
     * The field name is put into the query as it is, so it must not come from user input.
     * 
     * @param sqlField
     * @return
     */
    public Integer countNotificationsWhereFieldIsNull(String sqlField) {
        Integer count = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select count(*) from " + N_TABLE_NAME + " WHERE " + sqlField + " is null";
        Cursor c = db.rawQuery(query, null);

        // A count query yields a single row, so the count is read from it; 0 stays in place when
        // no row comes back.
        if (c.moveToFirst()) {
            count = c.getInt(0);
        }
        return count;
    }

    public List<MyNotification> findNotificationsWhereFieldIsNull(String sqlField) {
        List<MyNotification> notifications = new ArrayList<MyNotification>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Unlike the other notification reads, this one does not join the icons table, so the
        // objects carry no icon data.
        String query = "select * from " + N_TABLE_NAME + " WHERE " + sqlField + " is null";
        Cursor c = db.rawQuery(query, null);

        MyNotification notification = null;

        c.moveToFirst();
        while (!c.isAfterLast()) {
            notification = new MyNotification(c);
            if (notification.getId() != null) {
                notifications.add(notification);
            }
            c.moveToNext();
        }
        return notifications;
    }

    public Integer countNotificationsOlderThenDate(Date date) {
        // A null date counts nothing and returns 0 without opening the database.
        if (date == null) { return 0; }

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select count(*) from " + N_TABLE_NAME + " WHERE last_occurred < ?";
        // The date is formatted by C.getDbFormatedDate and compared as text with last_occurred,
        // strictly less than, matching the delete below.
        String[] parameters = { C.getDbFormatedDate(date) };
        Cursor c = db.rawQuery(query, parameters);

        if (c.moveToFirst()) { int count = c.getInt(0); c.close(); return count; }
        c.close();
        return 0;
    }

    public Integer deleteNotificationsOlderThenDate(Date date) {
        if (date == null) { return 0; }

        SQLiteDatabase db = this.getWritableDatabase();
        // As in the trash deletion, occurrences are removed before their notifications so the
        // subquery can still find the parent ids.
        String where = "notification_id in (select id from " + N_TABLE_NAME + " where last_occurred < ?)";
        String[] whereArgs = { C.getDbFormatedDate(date) };
        Integer occrRet = db.delete(OCCURRENCES_TABLE_NAME, where, whereArgs);

        Integer ret = db.delete(N_TABLE_NAME, "last_occurred < ?", whereArgs);

        MyLog.d("DB", "Occurrencies removed: " + occrRet + ", Notifications removed: " + ret);

        return ret;
    }

    public List<String> getAppNamesList() {
        List<String> ret = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        // GROUP BY yields one row per distinct application name, and rows with a null name form a
        // single group, so one null entry can appear in the list.
        String query = "select reserved_1 from " + N_TABLE_NAME + " Group By reserved_1";
        Cursor c = db.rawQuery(query, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            ret.add(c.getString(c.getColumnIndex("reserved_1")));
            c.moveToNext();
        }
        c.close();
        return ret;
    }

    public List<String> getPackageNamesList() {
        List<String> ret = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        // One entry per distinct package, in whatever order SQLite returns the groups.
        String query = "select package from " + N_TABLE_NAME + " Group By package";
        Cursor c = db.rawQuery(query, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            ret.add(c.getString(c.getColumnIndex("package")));
            c.moveToNext();
        }
        return ret;
    }

    public List<String> getTitlesList() {
        List<String> ret = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "select title from " + N_TABLE_NAME + " Group By title";
        Cursor c = db.rawQuery(query, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            ret.add(c.getString(c.getColumnIndex("title")));
            c.moveToNext();
        }
        return ret;
    }

    public List<String> getNotificationTextList() {
        List<String> ret = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "select text from " + N_TABLE_NAME + " Group By text";
        Cursor c = db.rawQuery(query, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            ret.add(c.getString(c.getColumnIndex("text")));
            c.moveToNext();
        }
        return ret;
    }

    /**
     * Marks as trashed every notification not already in the trash that matches at least one
     * active filter, and returns the number of rows changed.
     */
    public int moveNotificationsMatchingFiltersToTrash(List<MyFilter> filters) {
        List<String> whereArgs = new ArrayList<String>();
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("trash", 1);

        // The builder appends the filter values to whereArgs in the same order as it writes the
        // placeholders, so the list must start empty.
        String where = buildWhereStatementContent(filters, whereArgs);
        // With no active filter that has a value there is nothing to match, so no update runs and
        // 0 is returned.
        if (where == null) { return 0; }
        return db.update(N_TABLE_NAME, cv, where, whereArgs.toArray(new String[0]));

    }

    /**
     * Builds the where clause matching any of the active filters; the filter values are added to whereArgs.
     * 
     * @param filters
     * @param whereArgs
     * @return null if no active filter has a value
     */
    private String buildWhereStatementContent(List<MyFilter> filters, List<String> whereArgs) {
        // For example, an active filter with application name Mail and title x, plus an active
        // filter with package com.a, produce trash<>1 AND ((reserved_1 like ? AND title like ?) OR
        // (package like ?)) with the arguments %Mail%, %x% and %com.a%. A row whose trash is null
        // does not pass trash<>1, since a comparison with null is not true.
        StringBuilder ret = new StringBuilder();
        ret.append("trash<>1");
        ret.append(" AND ");
        ret.append(" ( ");
        // i counts the filters written, for the OR between them; j counts conditions inside the
        // current filter, for the AND between them; k counts all conditions written.
        int i = 0;
        int j = 0;
        int k = 0;
        for (MyFilter f : filters) {
            // A filter whose active flag is null is treated as inactive. A filter with no value
            // is skipped too, so it writes no empty bracket.
            if (f.getActive() == null || !f.getActive() || StringUtils.isAllEmpty(f.getApplicationName(), f.getPackageName(), f.getTitle(), f.getText())) {
                continue;
            }
            j = 0;
            // Filters that were skipped do not raise i, so no OR is written before the first
            // filter that is used.
            if (i > 0) {
                ret.append(" OR ");
            }
            ret.append(" ( ");
            if (!StringUtils.isEmpty(f.getApplicationName())) {
                j++;
                k++;
                // Each value is matched as a substring with LIKE, and all set fields of one filter
                // must match together.
                ret.append("reserved_1 like ?");
                whereArgs.add("%" + f.getApplicationName() + "%");
            }
            if (!StringUtils.isEmpty(f.getPackageName())) {
                if (j > 0) {
                    ret.append(" AND ");
                }
                j++;
                k++;
                ret.append("package like ?");
                whereArgs.add("%" + f.getPackageName() + "%");
            }
            if (!StringUtils.isEmpty(f.getTitle())) {
                if (j > 0) {
                    ret.append(" AND ");
                }
                j++;
                k++;
                ret.append("title like ?");
                whereArgs.add("%" + f.getTitle() + "%");
            }
            if (!StringUtils.isEmpty(f.getText())) {
                if (j > 0) {
                    ret.append(" AND ");
                }
                j++;
                k++;
                ret.append("text like ?");
                whereArgs.add("%" + f.getText() + "%");
            }
            ret.append(" ) ");
            i++;
        }
        ret.append(" ) ");
        // A written filter always adds at least one condition, so k is 0 only when no filter was
        // used. Returning null avoids the empty brackets, which would be invalid SQL.
        if (k == 0) {
            return null;
        }
        return ret.toString();
    }

    private String buildCreateNotificationTableSql() {
        StringBuilder sb = new StringBuilder();
        // trash holds 0 or 1, reserved_1 holds the application name searched above, and reserved_2
        // holds the NotificationType name. small_icon stays in the schema, but new icons go to the
        // icons table instead.
        sb.append("create table " + N_TABLE_NAME).append(" (").append("id integer primary key, ").append("received text, ").append("removed text, ").append("package text, ").append("title text, ").append("text text, ").append("trash integer, ").append("last_occurred text, ").append("small_icon blob, ").append("reserved_1 text, ").append("reserved_2 text, ").append("reserved_3 text ");

        sb.append(" )");

        return sb.toString();
    }

    /*
     * ******* occurrence ******
     */

    /**
     * This will insert the occurrence into the db. It will fill the id of the occurrence object.
     * 
     * @param occurrence
     * @return
     */
    public MyOccurrence insertOccurrence(MyOccurrence occurrence) {
        SQLiteDatabase db = this.getWritableDatabase();
        // As with notifications, the returned rowid becomes the id, or -1 if the insert failed.
        occurrence.setId(((Long) db.insert(OCCURRENCES_TABLE_NAME, null, occurrence.getContentValues())).intValue());
        MyLog.i("DB", "inserted: " + occurrence.toString());
        return occurrence;
    }

    public Integer updateOccurrence(MyOccurrence occurrence) {
        if (occurrence.getId() == null) { return -1; }

        SQLiteDatabase db = this.getWritableDatabase();
        Integer ret = db.update(OCCURRENCES_TABLE_NAME, occurrence.getContentValues(), "id = ? ", new String[] { Integer.toString(occurrence.getId()) });
        MyLog.i("DB", "updated: " + occurrence.toString());
        return ret;
    }

    public Integer deleteOccurrence(MyOccurrence occurrence) {
        if (occurrence.getId() == null) { return -1; }

        SQLiteDatabase db = this.getWritableDatabase();
        Integer ret = db.delete(OCCURRENCES_TABLE_NAME, "id = ? ", new String[] { Integer.toString(occurrence.getId()) });
        MyLog.i("DB", "deleted: " + occurrence.toString());
        return ret;
    }

    /**
     * Removes every occurrence linked to this notification and returns how many were deleted, or
     * -1 when the notification has no id.
     */
    public Integer deleteAllOccurrences(MyNotification notification) {
        if (notification.getId() == null) { return -1; }

        SQLiteDatabase db = this.getWritableDatabase();
        Integer ret = db.delete(OCCURRENCES_TABLE_NAME, "notification_id = ? ", new String[] { Integer.toString(notification.getId()) });
        MyLog.i("DB", "occurrencies deleted: " + ret);
        return ret;
    }

    public List<MyOccurrence> findAllOccurrences() {
        List<MyOccurrence> ret = new ArrayList<MyOccurrence>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "select * from " + OCCURRENCES_TABLE_NAME;
        Cursor c = db.rawQuery(query, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            ret.add(new MyOccurrence(c));
            c.moveToNext();
        }
        return ret;
    }

    public List<MyOccurrence> findOccurrencesByNotification(MyNotification notification) {
        List<MyOccurrence> ret = new ArrayList<MyOccurrence>();
        if (notification.getId() == null) {
            return ret;
        } // a notification without id has no occurrences

        SQLiteDatabase db = this.getReadableDatabase();

        // Text ordering on occurred puts the latest occurrence first.
        String query = "select * from " + OCCURRENCES_TABLE_NAME + " WHERE notification_id = ? ORDER BY occurred DESC";
        String[] parameters = new String[] { notification.getId().toString() };
        Cursor c = db.rawQuery(query, parameters);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            ret.add(new MyOccurrence(c));
            c.moveToNext();
        }
        return ret;
    }

    public Integer countOccurrences(MyNotification notification) {
        int countOccurrences = 0;

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "select count(*) from " + OCCURRENCES_TABLE_NAME + " WHERE notification_id = ? ";
        String[] parameters = new String[] { notification.getId().toString() };
        Cursor c = db.rawQuery(query, parameters);

        // count(*) always returns one row, so moving to it succeeds and column 0 holds the count,
        // which is 0 when there are no occurrences.
        c.moveToFirst();
        countOccurrences = c.getInt(0);

        c.close();
        return countOccurrences;
    }

    private String buildCreateOccurrencesTableSql() {
        StringBuilder sb = new StringBuilder();
        // notification_id carries no foreign key constraint, so the delete methods above must
        // remove occurrences themselves when notifications are deleted.
        sb.append("create table " + OCCURRENCES_TABLE_NAME).append(" (").append("id integer primary key, ").append("notification_id integer, ").append("occurred text, ").append("text text, ").append("reserved_1 text, ").append("reserved_2 text, ").append("reserved_3 text ");

        sb.append(" )");

        return sb.toString();
    }

    /*
     * ******* filter ******
     */
    /**
     * This will insert the filter into the db. It will fill the id of the filter object.
     * 
     * @param filter
     * @return
     */
    public MyFilter insertFilter(MyFilter filter) {
        SQLiteDatabase db = this.getWritableDatabase();
        filter.setId(((Long) db.insert(FILTER_TABLE_NAME, null, filter.getContentValues())).intValue());
        MyLog.i(LOGTAG, "inserted: " + filter.toString());
        return filter;
    }

    public Integer updateFilter(MyFilter filter) {
        if (filter.getId() == null) { return -1; }

        SQLiteDatabase db = this.getWritableDatabase();
        Integer ret = db.update(FILTER_TABLE_NAME, filter.getContentValues(), "id = ? ", new String[] { Integer.toString(filter.getId()) });
        MyLog.i(LOGTAG, "updated: " + filter.toString());
        return ret;
    }

    public Integer deleteFilter(MyFilter filter) {
        if (filter.getId() == null) { return -1; }

        SQLiteDatabase db = this.getWritableDatabase();
        Integer ret = db.delete(FILTER_TABLE_NAME, "id = ? ", new String[] { Integer.toString(filter.getId()) });
        MyLog.i(LOGTAG, "deleted: " + filter.toString());
        return ret;
    }

    public List<MyFilter> findAllFilters() {
        List<MyFilter> ret = new ArrayList<MyFilter>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "select * from " + FILTER_TABLE_NAME;
        String[] parameters = {};
        Cursor c = db.rawQuery(query, parameters);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            ret.add(new MyFilter(c));
            c.moveToNext();
        }
        return ret;
    }

    public List<MyFilter> findAllFiltersByActive(Boolean active) {
        List<MyFilter> ret = new ArrayList<MyFilter>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "select * from " + FILTER_TABLE_NAME + " WHERE active = ?";
        // active is stored as 1 or 0, so filters whose active column is null appear neither for
        // true nor for false.
        String[] parameters = { (active ? 1 : 0) + "" };
        Cursor c = db.rawQuery(query, parameters);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            ret.add(new MyFilter(c));
            c.moveToNext();
        }
        c.close();
        return ret;
    }

    public Integer countFiltersWhereFieldIsNotNull(String field) {
        Integer count = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        // The field name goes into the query as it is, as in countNotificationsWhereFieldIsNull,
        // so only known column names should be passed.
        String query = "select count(*) from " + FILTER_TABLE_NAME + " WHERE " + field + " is not null";
        Cursor c = db.rawQuery(query, null);

        if (c.moveToFirst()) {
            count = c.getInt(0);
        }
        return count;
    }

    public List<MyFilter> findFiltersWhereFieldIsNotNull(String field) {
        List<MyFilter> filters = new ArrayList<MyFilter>();

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from " + FILTER_TABLE_NAME + " WHERE " + field + " is not null";
        Cursor c = db.rawQuery(query, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            filters.add(new MyFilter(c));
            c.moveToNext();
        }
        return filters;
    }

    private String buildCreateFilterTableSql() {
        StringBuilder sb = new StringBuilder();
        // The columns are stored as they are; how they map to the application name, package, title
        // and text used when matching filters is up to MyFilter's getContentValues and cursor
        // constructor.
        sb.append("create table " + FILTER_TABLE_NAME).append(" (").append("id integer primary key, ").append("field_name text, ").append("contains_value text, ").append("active integer, ").append("reserved_1 text, ").append("reserved_2 text, ").append("reserved_3 text ");

        sb.append(" )");

        return sb.toString();
    }

    /*
     * ******* icon ******
     */
    /**
     * This will insert the icon if none exists yet for its package
     * 
     * @param icon
     * @return
     */
    public MyIcon insertIcon(MyIcon icon) {
        // Returns null when there is no icon, or when its package already has one, and makes no
        // change in either case. An existing icon is never replaced here; updateIcon does that.
        if (icon == null) {
            return null;
        }
        if (iconExists(icon.getPack())) {
            return null;
        }
        // i_package is the primary key, so a second icon for a package that slipped past the check
        // is rejected by the database.
        try {
            getWritableDatabase().insert(ICON_TABLE_NAME, null, icon.getContentValues());
            MyLog.i(LOGTAG, "inserted: " + icon.toString());
        } catch (SQLiteConstraintException e) {
            MyLog.d(LOGTAG, "icon ALREADY EXISTS in the database. go on... " + " ::" + icon.toString());
        } catch (Exception e) {
            MyLog.e(LOGTAG, "Some other error while inserting");
        }
        // The icon object is returned whenever the insert was attempted, including when it failed
        // and only a log entry was written.
        return icon;
    }

    public Integer updateIcon(MyIcon icon) {
        if (icon.getPack() == null) {
            return -1;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        // Rows are found by package name, so the icon's package must already have an icon row for
        // the update to change anything. The method returns the number of rows changed.
        Integer ret = db.update(ICON_TABLE_NAME, icon.getContentValues(), "i_package = ? ", new String[] { icon.getPack() });
        MyLog.i(LOGTAG, "updated: " + icon.toString());
        return ret;
    }

    public Integer deleteIcon(MyIcon icon) {
        if (icon.getPack() == null) {
            return -1;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Integer ret = db.delete(ICON_TABLE_NAME, "i_package = ? ", new String[] { icon.getPack() });
        MyLog.i(LOGTAG, "deleted: " + icon.toString());
        return ret;
    }

    public List<MyIcon> findAllIcons() {
        List<MyIcon> ret = new ArrayList<MyIcon>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "select * from " + ICON_TABLE_NAME;
        String[] parameters = {};
        Cursor c = db.rawQuery(query, parameters);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            ret.add(new MyIcon(c));
            c.moveToNext();
        }
        return ret;
    }

    public Boolean iconExists(String packageName) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select count(*) from " + ICON_TABLE_NAME + " WHERE i_package = ?";
        Cursor c = db.rawQuery(query, new String[] { packageName });

        // A count greater than zero means the package already has an icon row.
        if (c.moveToFirst()) {
            if (c.getInt(0) != 0) {
                c.close();
                return true;
            } else {
                c.close();
                return false;
            }
        }
        c.close();
        return false;
    }

    public String buildCreateIconTableSql() {
        StringBuilder sb = new StringBuilder();
        // Public so that both onCreate and the upgrade path build the same table; i_package as
        // primary key allows one icon per package.
        sb.append("create table " + ICON_TABLE_NAME).append(" (").append("i_package text primary key, ").append("i_small_icon blob, ").append("i_created text, ").append("i_last_updated text ");

        sb.append(" )");

        return sb.toString();
    }

    /**
     * Moves the icons out of the notifications table into their own table.
     * 
     * @param db
     */
    private void processV13changes(SQLiteDatabase db) {
        // create icon table
        try {
            // Each of the three steps has its own try, so a failure is logged and the later steps
            // still run. For example, if the table already exists, the create fails but the copy
            // and the clearing still happen.
            MyLog.d(LOGTAG, "  - creating icons table");
            db.execSQL(buildCreateIconTableSql());
        } catch (Exception e) {
            MyLog.e(LOGTAG, "creating icons table", e);
        }

        // fill up icon table
        try {
            MyLog.d(LOGTAG, "  - filling up icons table");
            // Only notifications with an icon are copied, and one row per package is kept. For the
            // columns that are not grouped, SQLite takes their values from one row of each group,
            // so both dates come from that row's last_occurred.
            String sql = "insert into " + ICON_TABLE_NAME + " (i_package, i_small_icon, i_created, i_last_updated) select package, small_icon, last_occurred, last_occurred from " + N_TABLE_NAME + " where small_icon is not null group by package";
            db.execSQL(sql);
        } catch (Exception e) {
            MyLog.e(LOGTAG, "filling up icons table", e);
        }

        // delete icon data from notification table
        try {
            MyLog.d(LOGTAG, "  - removing old icons from notifications table");
            // This runs after the copy, since clearing small_icon first would leave nothing to
            // move into the icons table.
            String sql = "update " + N_TABLE_NAME + " set small_icon = null";
            db.execSQL(sql);
        } catch (Exception e) {
            MyLog.e(LOGTAG, "removing old icons from notifications table", e);
        }
    }

    /**
     * Import a database is the SQLite format on the specified path
     * 
     * @param localPath
     * @return
     * @throws IOException
     */
    public boolean importDatabase(String localPath) throws IOException {
        // close the old db
        close();
        // get the db files
        File defaultDB = new File(localPath);
        // Closing first releases the open connection so that the active database file can be
        // overwritten.
        File currentDB = new File(getDbFilePath());
        // revert the db
        if (defaultDB.exists()) {
            // The file at localPath is copied byte by byte over the active database file through
            // CustomFileUtils.
            CustomFileUtils.copyFile(new FileInputStream(defaultDB), new FileOutputStream(currentDB));
            // Opening the copied file checks its version, so an older database runs onUpgrade
            // before the call returns true.
            getWritableDatabase().close();
            return true;
        }
        // A missing source file leaves the active database unchanged and returns false; the helper
        // opens it again on the next read or write.
        return false;
    }

    /**
     * Returns the local path to the active database file
     * 
     * @return
     */
    public String getDbFilePath() {
        // Resolves the database name inside the app's database directory for the Context held by
        // this helper.
        return context.getDatabasePath(DATABASE_NAME).getAbsolutePath();
    }

}
