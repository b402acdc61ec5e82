/*
 * Stores a notification history in a local SQLite database with five tables: notifications, their
 * repeated occurrences, user filters, one icon per package and named parameters. onCreate builds
 * all five tables at the current version, and onUpgrade adds the icon and parameter tables in
 * order to databases created by older versions. Each public method opens its own database handle,
 * runs one query or change, maps cursor rows through the entity classes' cursor constructors, then
 * closes the cursor and the handle. Notification reads join the icons table on package =
 * i_package, so every row carries its package's icon. newInstance must run once before getInstance
 * returns anything but null.
 */
package com.alroto.android.nhistory2.database;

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
import com.alroto.android.nhistory2.entity.MyParameter;
import com.alroto.android.nhistory2.enums.NotificationType;
import com.alroto.android.nhistory2.helpers.C;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.notification_health_checking.NotificationStatItem;
import com.alroto.android.nhistory2.pojo.CustomData;
import com.alroto.android.nhistory2.updaters.ApplicationNameUpdater;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DBHelper extends SQLiteOpenHelper {
    private static final String LOGTAG = "DB_HELPER";

    /**
     * onUpgrade has no step beyond C.DB_VERSION_PARAMETERS_TABLE, so a higher value here would
     * open existing databases with no schema change.
     */
    public static final Integer DATABASE_VERSION = C.DB_VERSION_PARAMETERS_TABLE; // DATABASE version
    public static final String DATABASE_NAME = "MydNotificationHistory.db"; // DATABASE name
    /**
     * Kept for getDbFilePath and for the application-name update run during onUpgrade.
     */
    private Context context;

    // TABLES
    public static final String N_TABLE_NAME = "notifications";
    public static final String OCCURRENCES_TABLE_NAME = "occurrences";
    public static final String FILTER_TABLE_NAME = "filters";
    public static final String ICON_TABLE_NAME = "icons";
    public static final String PARAM_TABLE_NAME = "parameters";

    /**
     * Holds the helper built by the most recent newInstance call; it is shared by every caller of
     * getInstance.
     */
    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Each call builds a new helper and replaces the stored one, so earlier references and the
     * shared instance can point to different objects.
     */
    public static DBHelper newInstance(Context context) {
        instance = new DBHelper(context);
        return instance;
    }

    /**
     * Returns the helper stored by newInstance, or null if newInstance has not yet run in this
     * process.
     */
    public static DBHelper getInstance() {
        if (instance == null) {
            return null;
        }
        return instance;
    }


    /**
     * Runs only when no database file exists, and creates all five tables in their latest form, so
     * a fresh install never goes through the onUpgrade steps.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        MyLog.d(LOGTAG, "CREATING DATABASE  v." + DATABASE_VERSION);
        db.execSQL(buildCreateNotificationTableSql());
        db.execSQL(buildCreateOccurrencesTableSql());
        db.execSQL(buildCreateFilterTableSql());
        db.execSQL(buildCreateIconTableSql());
        db.execSQL(buildCreateParametersTableSql());
    }

    /**
     * Steps are cumulative and guarded only by oldVersion, so a database older than
     * C.DB_VERSION_A_SEPARATE_ICONS_TABLE runs the V13 step, then the V14 step, in that order,
     * while one at the icons version runs only V14.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyLog.d(LOGTAG, "UPGRADING DATABASE  v." + oldVersion + " -> v." + newVersion);
        if (oldVersion < C.DB_VERSION_A_SEPARATE_ICONS_TABLE) {
            processV13changes(db);
            MyLog.d(LOGTAG, "UPDATING names and filters ...  v." + oldVersion + " -> v." + newVersion);
            ApplicationNameUpdater.newInstance(context).updateApplicationNames(Boolean.TRUE);
        }
        if (oldVersion < C.DB_VERSION_PARAMETERS_TABLE) {
            processV14changes(db);
            MyLog.d(LOGTAG, "UPDATING tables, creating <parameters> table");
        }
        MyLog.d(LOGTAG, "DONE. UPGRADING. v." + oldVersion + " -> v." + newVersion);
    }

    ////////////////////////////////////////////// Notification

    /**
     * insert
     *
     * @param n
     * @return
     */
    public MyNotification insertNotification(MyNotification n) {
        // Inserts the row, copies the SQLite row id into n (db.insert returns -1 when the row is
        // not stored), then hands the package icon to insertIcon, which stores it only if the
        // package has no icon row yet.
        SQLiteDatabase db = this.getWritableDatabase();
        Long inserted = db.insert(N_TABLE_NAME, null, n.getContentValues());
        closeDb(db);
        n.setId(inserted.intValue());
        MyLog.i(LOGTAG, "inserted: " + n.toString());
        insertIcon(n.getMyIcon());
        return n;
    }

    /**
     * update
     *
     * @param n
     * @return
     */
    public Integer updateNotification(MyNotification n) {

        // Without an id nothing is written and -1 is returned. Otherwise it returns the count of
        // rows matched by the primary key, so 0 or 1.
        if (n.getId() == null) {
            return -1;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Integer updated = db.update(N_TABLE_NAME, n.getContentValues(), "id = ? ", new String[]{Integer.toString(n.getId())});
        closeDb(db);
        MyLog.i(LOGTAG, "updated: " + n.toString());
        return updated;
    }

    /**
     * delete
     *
     * @param n
     * @return
     */
    public Integer deleteNotification(MyNotification n) {
        // Removes only the notification row; occurrences with this notification_id stay until
        // deleteAllOccurrences runs for the same notification.
        if (n.getId() == null) {
            return -1;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Integer deleted = db.delete(N_TABLE_NAME, "id = ? ", new String[]{Integer.toString(n.getId())});
        closeDb(db);
        MyLog.i(LOGTAG, "deleted: " + n.toString());
        return deleted;
    }

    /**
     * Occurrences go first because their delete selects notification ids through a subquery on the
     * notifications table; deleting notifications first would leave that subquery empty. Both
     * deletes bind the same single argument, because each clause has exactly one placeholder.
     * Returns the number of notifications removed.
     */
    public Integer deleteAllNotificationsByTrashFlag(final Boolean trash) {
        SQLiteDatabase db = this.getWritableDatabase();

        String whereClause = "trash = ?";
        // The flag is stored as integer 0 or 1 and is bound here as the text "1" or "0"; a null
        // flag fails on unboxing before any query runs.
        String[] whereArgs = new String[]{trash?""+1:""+0};

        Integer occ_deleted = db.delete(OCCURRENCES_TABLE_NAME, "notification_id in (select id from " + N_TABLE_NAME + " where " + whereClause + ")", whereArgs);
        Integer n_deleted = db.delete(N_TABLE_NAME, whereClause, whereArgs);
        closeDb(db);

        MyLog.i("DB", "Occurrencies removed: " + occ_deleted + ", Notifications removed: " + n_deleted);
        return n_deleted;
    }

    /**
     * find all
     *
     * @return
     */
    public List<MyNotification> findAllNotifications() {
        // The LEFT OUTER JOIN keeps notifications whose package has no icon row; their icon
        // columns come back null. Rows whose mapped id is null are left out.
        List<MyNotification> filteredItems = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "select * from " + N_TABLE_NAME + " LEFT OUTER JOIN " + ICON_TABLE_NAME + " on package = i_package";
        Cursor rs = db.rawQuery(sql, null);
        // On an empty result isAfterLast is already true, so the loop is skipped and an empty list
        // is returned. The same holds for every read loop below.
        rs.moveToFirst();

        while (!rs.isAfterLast()) {
            MyNotification filtered_item = new MyNotification(rs);
            if (filtered_item.getId() != null) {
                filteredItems.add(filtered_item);
            }
            rs.moveToNext();
        }

        closeCursor(rs);
        closeDb(db);
        return filteredItems;
    }

    /**
     * find by trash flag
     *
     * @param trash
     * @return
     */
    public List<MyNotification> findNotificationByTrashFlag(final Boolean trash) {
        // Same join as findAllNotifications, limited to one trash state and ordered newest
        // received first.
        List<MyNotification> filteredItems = new ArrayList<>();

        String sql = "select * from " + N_TABLE_NAME + " LEFT OUTER JOIN " + ICON_TABLE_NAME + " on package = i_package"
                + " WHERE trash = ?"
                + " ORDER BY received DESC";
        String[] selectionArgs = new String[]{trash?""+1:""+0};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor rs = db.rawQuery(sql, selectionArgs);

        rs.moveToFirst();

        while (!rs.isAfterLast()) {
            MyNotification filtered_item = new MyNotification(rs);
            if (filtered_item.getId() != null) {
                filteredItems.add(filtered_item);
            }
            rs.moveToNext();
        }
        closeCursor(rs);
        closeDb(db);
        return filteredItems;
    }

    /**
     * find by trash flag AND LIMIT
     *
     * @param trash
     * @return
     */
    public List<MyNotification> findNotificationByTrashFlagAndLimit(final Boolean trash, int limit) {
        // The limit is bound as text, for example 20 becomes "20", and SQLite applies it after
        // sorting newest received first.
        List<MyNotification> filteredItems = new ArrayList<>();

        String sql = "select * from " + N_TABLE_NAME + " LEFT OUTER JOIN " + ICON_TABLE_NAME + " on package = i_package"
                + " WHERE trash = ?"
                + " ORDER BY received DESC"
                + " LIMIT ?";
        String[] selectionArgs = new String[]{trash?""+1:""+0, String.valueOf(limit)};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor rs = db.rawQuery(sql, selectionArgs);

        try {
            rs.moveToFirst();

            while (!rs.isAfterLast()) {
                MyNotification filtered_item = new MyNotification(rs);
                if (filtered_item.getId() != null) {
                    filteredItems.add(filtered_item);
                }
                rs.moveToNext();
            }
        }catch(Exception e){
            // return what was read so far
        }

        closeCursor(rs);
        closeDb(db);

        return filteredItems;
    }

    /**
     * find by trash flag AND range
     *
     * @param customData
     * @return
     */
    public List<MyNotification> findNotificationByTrashFlagAndDateRange(final CustomData customData, final Boolean trash) {
        // With no CustomData the method falls back to findNotificationByTrashFlag, which has no
        // date range, type filter, search or paging. Otherwise it builds the query as follows:
        // trash flag, last_occurred range, notification/toast filter, optional text search over
        // four columns, newest last_occurred first, then one page.
        if (customData == null) {
            return findNotificationByTrashFlag(trash);
        }
        List<MyNotification> filteredItems = new ArrayList<>();

        String sql = "select * from " + N_TABLE_NAME + " LEFT OUTER JOIN " + ICON_TABLE_NAME + " on package = i_package"
                + " WHERE "
                + "trash = ?"
                + " and last_occurred >= ?"
                + " and last_occurred <= ? "
                + notificationViewParams(customData);

        if (!StringUtils.isEmpty(customData.getCustomSearch())) {
            // quotes are doubled so the search text stays inside the SQL literals
            final String cs = customData.getCustomSearch().replace("'", "''");
            sql += " and  ( "
                    + "title like '%" + cs + "%'"
                    + " or text like '%" + cs + "%'"
                    + " or package like '%" + cs + "%'"
                    + " or reserved_1 like '%" + cs + "%'"
                    + "  ) ";
        }
        sql += " ORDER BY last_occurred DESC";
        // In SQLite "LIMIT a,b" skips a rows and returns at most b, so firstRecord 40 with
        // pageSize 20 yields rows 41 to 60 of the sorted result.
        sql += " LIMIT ?,?";

        // The five arguments follow the placeholders in order: trash, date from, date to, first
        // record, page size. The search text is written into the SQL rather than bound, so this
        // array keeps five entries with or without a search.
        String[] selectionArgs = new String[]{trash?""+1:""+0, customData.getDateFromSqlite(), customData.getDateToSqlite(), customData.getFirstRecord().toString(), customData.getPageSize().toString()};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor rs = db.rawQuery(sql, selectionArgs);

        rs.moveToFirst();

        while (!rs.isAfterLast()) {
            MyNotification filtered_item = new MyNotification(rs);
            if (filtered_item.getId() != null) {
                filteredItems.add(filtered_item);
            }
            rs.moveToNext();
        }

        closeCursor(rs);
        closeDb(db);
        return filteredItems;
    }

    /**
     * provides the filter settings for getting the Items.
     * @param customData
     * @return
     */
    private String notificationViewParams(final CustomData customData){
        // Maps the two display switches to an SQL fragment on reserved_2. Both on adds no
        // condition. Both off adds "1=2", which no row matches, so the page is empty.
        // Notifications only also keeps rows where reserved_2 is null, so rows without a stored
        // type count as notifications. Toasts only keeps rows whose type is TOAST.
        if(customData.getShowNotifications() && customData.getShowToasts()){
            return "";
        } else if(!customData.getShowNotifications() && !customData.getShowToasts()){
            return " and 1=2 ";
        } else if(customData.getShowNotifications()){
            return " and (reserved_2 is null " +
                    "OR reserved_2 = '" + NotificationType.NOTIFICATION.toString() + "')";
        } else if(customData.getShowToasts()) {
            return " and reserved_2 = '" + NotificationType.TOAST.toString() + "' ";
        }
        return "";
    }

    /**
     * move notifications to trash by trash flag AND range
     *
     * @param customData
     * @return
     */
    public List<MyNotification> moveToTrashNotificationByTrashFlagAndDateRange(final CustomData customData, final Boolean trash) {
        // Sets trash to 1 on every row in the given trash state whose last_occurred falls in the
        // range. The moved count goes only to the log; the returned list is the empty list created
        // here.
        List<MyNotification> remainingNotifications = new ArrayList<>();

        String whereClause = "trash = ?"
                + " and last_occurred >= ?"
                + " and last_occurred <= ?";
        // The arguments follow the placeholders: trash, from, to. Rows whose last occurrence is
        // within the range are flagged, as the list shows them.
        String[] whereArgs = new String[]{trash?""+1:""+0, customData.getDateFromSqlite(), customData.getDateToSqlite()};

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("trash", 1);
        int moved = db.update(N_TABLE_NAME, values, whereClause, whereArgs);
        closeDb(db);

        MyLog.i(LOGTAG, "Moved " + moved + " items (MyNotification) to trash !");
        return remainingNotifications;
    }

    /**
     * find last similar notification
     *
     * @param n
     * @return
     */
    public MyNotification findLastSimilarNotification(MyNotification n) {
        // Picks the most recent row, by last_occurred, with the same package and title. Only the
        // first row of the sorted cursor is read. The method returns null when there is no match,
        // when the mapped id is null, or when reading throws.
        MyNotification lastFN = null;

        String sql = "select * from " + N_TABLE_NAME + " LEFT OUTER JOIN " + ICON_TABLE_NAME + " on package = i_package"
                + " WHERE "
                + "package = ?"
                + " and title = ?"
                + " ORDER BY last_occurred DESC ";
        String[] selectionArgs = new String[]{n.getPack(), n.getTitle()};

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor rs = db.rawQuery(sql, selectionArgs);

        try {
            if (rs.getCount() > 0) {

                if (rs.moveToFirst()) {
                    lastFN = new MyNotification(rs);
                    if (lastFN.getId() == null) {
                        lastFN = null;
                    }
                }
            }
        }catch(Exception e){
            lastFN = null;
        }

        closeCursor(rs);
        closeDb(db);
        return lastFN;
    }

    /**
     * find by id
     *
     * @param id
     * @return
     */
    public MyNotification findNotificationById(Integer id) {
        // Looks up one row by primary key with its icon joined; the id must be non-null because it
        // is converted to text for binding.
        MyNotification n = null;

        String sql = "select * from " + N_TABLE_NAME + " LEFT OUTER JOIN " + ICON_TABLE_NAME + " on package = i_package"
                + " WHERE "
                + "id = ? ";
        String[] selectionArgs = new String[]{id.toString()};

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor rs = db.rawQuery(sql, selectionArgs);

        if (rs.moveToFirst()) {
            n = new MyNotification(rs);
            if (n.getId() == null) {
                n = null;
            }
        }

        closeCursor(rs);
        closeDb(db);
        return n;
    }


    /**
     * count null fields
     *
     * @param columnName
     * @return
     */
    public Integer countNotificationsWhereFieldIsNull(String columnName) {
        // The column name is placed into the SQL text, not bound, so it must be an existing column
        // of the notifications table. For example, "reserved_2" counts rows with no stored type.
        // Returns 0 if the count row cannot be read.
        String sql = "select count(*) from " + N_TABLE_NAME + " WHERE " + columnName + " is null";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor rs = db.rawQuery(sql, null);
        if (rs.moveToFirst()) {
            Integer result = rs.getInt(0);
            closeCursor(rs);
            closeDb(db);
            return result;
        }
        closeCursor(rs);
        closeDb(db);
        return 0;
    }


    /**
     * find where field is null
     *
     * @param columnName
     * @return
     */
    public List<MyNotification> findNotificationsWhereFieldIsNull(String columnName) {
        // Reads the notifications table alone, without the icon join used by the other
        // notification reads, so no i_ columns are present in the cursor.
        List<MyNotification> items = new ArrayList<>();
        MyNotification filtered_item;
        String sql = "select * from " + N_TABLE_NAME + " WHERE " + columnName + " is null";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor rs = db.rawQuery(sql, null);
        rs.moveToFirst();

        while (!rs.isAfterLast()) {
            filtered_item = new MyNotification(rs);
            if (filtered_item.getId() != null) {
                items.add(filtered_item);
            }
            rs.moveToNext();
        }
        closeCursor(rs);
        closeDb(db);

        return items;
    }


    /**
     * count by last occurrence date
     *
     * @param date
     * @return
     */
    public Integer countNotificationsOlderThenDate(Date date) {
        // A null date gives 0 without a query. The cutoff is compared as text against
        // last_occurred, so the result follows time order only when C.getDbFormatedDate produces
        // the same format that is stored. Any error while reading also gives 0.
        Integer result = 0;
        if (date == null) {
            return result;
        }
        String sql = "select count(*) from " + N_TABLE_NAME + " WHERE last_occurred < ?";
        String[] selectionArgs = new String[]{C.getDbFormatedDate(date)};

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor rs = db.rawQuery(sql, selectionArgs);

        try {
            if (rs.getCount() > 0) {

                if (rs.moveToFirst()) {
                    result = rs.getInt(0);
                }
            }
        }catch(Exception e){
            result = 0;
        }

        closeCursor(rs);
        closeDb(db);
        return result;
    }

    /**
     * delete by last occurrence date
     *
     * @param date
     * @return number of deleted
     */
    public Integer deleteNotificationsOlderThenDate(Date date) {
        // As in deleteAllNotificationsByTrashFlag, the occurrences are removed first through the
        // subquery, then the notifications with the same cutoff; the notification count is
        // returned.
        if (date == null) {
            return 0;
        }

        SQLiteDatabase db = this.getWritableDatabase();

        String whereClause = "last_occurred < ?";
        String[] whereArgs = new String[]{C.getDbFormatedDate(date)};

        Integer occ_deleted = db.delete(OCCURRENCES_TABLE_NAME, "notification_id in (select id from " + N_TABLE_NAME + " where " + whereClause + ")", whereArgs);
        Integer n_deleted = db.delete(N_TABLE_NAME, whereClause, whereArgs);

        closeDb(db);

        MyLog.d("DB", "Occurrencies removed: " + occ_deleted + ", Notifications removed: " + n_deleted);
        return n_deleted;
    }

    // LIST VALUES for AutoComplete
    public List<String> getAppNamesList() {
        // GROUP BY returns each distinct reserved_1 value once, for autocomplete. If any row has
        // no value, one null entry is included. The next three methods do the same for package,
        // title and text.
        List<String> result = new ArrayList<>();
        String sql = "select reserved_1 from " + N_TABLE_NAME + " Group By reserved_1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor rs = db.rawQuery(sql, null);
        rs.moveToFirst();
        while (!rs.isAfterLast()) {
            result.add(rs.getString(rs.getColumnIndex("reserved_1")));
            rs.moveToNext();
        }
        closeCursor(rs);
        closeDb(db);
        return result;
    }

    public List<String> getPackageNamesList() {
        List<String> result = new ArrayList<>();
        String sql = "select package from " + N_TABLE_NAME + " Group By package";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor rs = db.rawQuery(sql, null);
        rs.moveToFirst();
        while (!rs.isAfterLast()) {
            result.add(rs.getString(rs.getColumnIndex("package")));
            rs.moveToNext();
        }
        closeCursor(rs);
        closeDb(db);
        return result;
    }

    public List<String> getTitlesList() {
        List<String> result = new ArrayList<>();
        String sql = "select title from " + N_TABLE_NAME + " Group By title";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor rs = db.rawQuery(sql, null);
        rs.moveToFirst();
        while (!rs.isAfterLast()) {
            result.add(rs.getString(rs.getColumnIndex("title")));
            rs.moveToNext();
        }
        closeCursor(rs);
        closeDb(db);
        return result;
    }

    public List<String> getNotificationTextList() {
        List<String> result = new ArrayList<>();
        String sql = "select text from " + N_TABLE_NAME + " Group By text";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor rs = db.rawQuery(sql, null);
        rs.moveToFirst();
        while (!rs.isAfterLast()) {
            result.add(rs.getString(rs.getColumnIndex("text")));
            rs.moveToNext();
        }
        closeCursor(rs);
        closeDb(db);
        return result;
    }


    /**
     * move to trash by filters
     *
     * @param myFilters FILTERS
     */
    public int moveNotificationsMatchingFiltersToTrash(List<MyFilter> myFilters) {
        // Returns 0 without touching the database when there are no filters, or when no active
        // filter carries a value.
        if (myFilters == null || myFilters.size() == 0) {
            return 0;
        }
        // Null when no active filter has a value, see
        // buildWhereStatementToMatchRecordsAffectedByFilters; nothing is then updated.
        String whereClause = buildWhereStatementToMatchRecordsAffectedByFilters(myFilters);
        if (whereClause == null) {
            return 0;
        }

        // The first filter's type decides the mode for the whole list. With KEEP_MATCHED every row
        // is trashed first, then matching rows are restored, and the restored count is returned.
        // For example, with 10 rows and 3 matching, 3 is returned and 7 stay in trash. Any other
        // type only trashes matching rows not already in trash.
        int updated = 0;
        // KEEP_MATCHED: everything goes to trash except the matching records
        if(MyFilter.Type.KEEP_MATCHED.equals(myFilters.get(0).getType())){
            // mark all as to_remove
            putEverythingToTrash();
            // and remove from trash only matching...
            updated = updateAllSetTrashFlagByGeneratedWhereStatement(whereClause, 0);
        } else {
            // mark only filtered as to_trash
            updated = updateAllSetTrashFlagByGeneratedWhereStatement(whereClause, 1);
        }
        return updated;
    }

    /**
     * all to trash
     * @return
     */
    private int putEverythingToTrash() {
        // Only rows whose trash is not 1 are updated, so the count leaves out rows already in
        // trash.
        return updateAllSetTrashFlagByGeneratedWhereStatement("trash<>1", 1);
    }

    /**
     * update trash
     * @param whereClause
     * @param trash
     * @return
     */
    private int updateAllSetTrashFlagByGeneratedWhereStatement(final String whereClause, final int trash) {
        // The where clause comes complete with its values written in, so no arguments are bound;
        // the empty array only fills the parameter.
        String[] whereArgs = new String[]{};

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("trash", trash);
        int updated = db.update(N_TABLE_NAME, values, whereClause, whereArgs);
        closeDb(db);
        return updated;
    }

    /**
     * Builds a base condition, then one parenthesised group per active filter that has at least
     * one value. Groups are joined with OR, and the fields within a group with AND. Example:
     * active filters {application "Mail", package "com.x"} and {title "Hi"}, not KEEP_MATCHED,
     * give trash<>1 AND ( ( reserved_1 like '%Mail%' AND package like '%com.x%' ) OR ( title like
     * '%Hi%' ) ).
     */
    private String buildWhereStatementToMatchRecordsAffectedByFilters(List<MyFilter> myFilters) {
        int params = 0;
        int conditions = 0;
        StringBuilder whereClause = new StringBuilder();
        // For KEEP_MATCHED the base is the always-true 1=1, so rows are matched whatever their
        // trash state; this is needed because putEverythingToTrash has just set trash on them.
        if(!MyFilter.Type.KEEP_MATCHED.equals(myFilters.get(0).getType())){
            whereClause.append("trash<>1");
        } else {
            whereClause.append("1=1");
        }
        whereClause.append(" AND ");
        whereClause.append(" ( ");
        for (MyFilter filter : myFilters) {
            // A filter with no value is skipped, so it writes no empty "(  )" group.
            if (filter.getActive() != null && filter.getActive() && !StringUtils.isAllEmpty(filter.getApplicationName(),
                    filter.getPackageName(), filter.getTitle(), filter.getText())) {
                if (conditions > 0) {
                    whereClause.append(" OR ");
                }
                whereClause.append(" ( ");
                // fields of one filter are joined with AND
                int filterParams = 0;
                // quotes are doubled so the filter values stay inside the SQL literals
                if (!StringUtils.isEmpty(filter.getApplicationName())) {
                    whereClause.append("reserved_1 like '%" + filter.getApplicationName().replace("'", "''") + "%'");
                    params++;
                    filterParams++;
                }
                if (!StringUtils.isEmpty(filter.getPackageName())) {
                    if (filterParams > 0) {
                        whereClause.append(" AND ");
                    }
                    whereClause.append("package like '%" + filter.getPackageName().replace("'", "''") + "%'");
                    filterParams++;
                    params++;
                }
                if (!StringUtils.isEmpty(filter.getTitle())) {
                    if (filterParams > 0) {
                        whereClause.append(" AND ");
                    }
                    whereClause.append("title like '%" + filter.getTitle().replace("'", "''") + "%'");
                    filterParams++;
                    params++;
                }
                if (!StringUtils.isEmpty(filter.getText())) {
                    if (filterParams > 0) {
                        whereClause.append(" AND ");
                    }
                    whereClause.append("text like '%" + filter.getText().replace("'", "''") + "%'");
                    params++;
                }

                whereClause.append(" ) ");
                conditions++;
            }
        }
        whereClause.append(" ) ");
        // params counts the values written across all filters; zero means the outer group would be
        // empty, so null tells the caller to skip the update.
        return params == 0 ? null : whereClause.toString();
    }


    /**
     * NOTIFICATION HEALTH CHECKING:
     * get stats per hour
     * @return
     */
    public List<NotificationStatItem> getNotificationHourlyStats(){
        // strftime cuts received down to the start of its hour, so 14:05 and 14:55 fall into the
        // same 14:00:00.0 bucket, each counted once. Hours without notifications produce no row,
        // so the newest 77 buckets can span more than 77 hours.
        List<NotificationStatItem> result = new ArrayList<>();
        String sql = "select strftime('%Y-%m-%d %H:00:00.0',received) as date, count(id) as cnt" +
                " from " + N_TABLE_NAME + " group by date order by date desc LIMIT 77"; // only 77 last ones

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor rs = db.rawQuery(sql, null);
        rs.moveToFirst();

        while (!rs.isAfterLast()) {
            NotificationStatItem it = new NotificationStatItem(rs);
            result.add(it);
            rs.moveToNext();
        }

        closeCursor(rs);
        closeDb(db);
        return result;
    }

    /**
     * NOTIFICATION HEALTH CHECKING:
     * get the oldest notification date
     * @return
     */
    public Date getFirstNotificationDate(){
        // min(received) is compared as text, and the result is parsed with the C.DF_DB format. On
        // an empty table the value is null, the parse throws, and null is returned; any other
        // parse failure also gives null.
        String sql = "select min(received) as date from " + N_TABLE_NAME;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor rs = db.rawQuery(sql, null);
        rs.moveToFirst();
        Date result = null;
        try {
            result = C.getDateFormat(C.DF_DB).parse(rs.getString(rs.getColumnIndex("date")));
        } catch (Exception e) {
            result = null;
        }
        closeCursor(rs);
        closeDb(db);
        return result;
    }

    /**
     * NOTIFICATION HEALTH CHECKING:
     * get the last notification date
     * @return
     */
    public Date getLastNotificationDate(){
        // Mirror of getFirstNotificationDate using max(received); it returns null on an empty
        // table or an unparsable value.
        String sql = "select max(received) as date from " + N_TABLE_NAME;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor rs = db.rawQuery(sql, null);
        rs.moveToFirst();
        Date result = null;
        try {
            result = C.getDateFormat(C.DF_DB).parse(rs.getString(rs.getColumnIndex("date")));
        } catch (Exception e) {
            result = null;
        }
        closeCursor(rs);
        closeDb(db);
        return result;
    }

    // CREATING TABLE
    private String buildCreateNotificationTableSql() {
        // Notification schema: reserved_1 is the column matched by filters and searches as the
        // application name, and reserved_2 holds the NotificationType text read by
        // notificationViewParams. small_icon is emptied by the V13 migration, because icons live
        // in the icons table from then on.
        return "create table "
                + N_TABLE_NAME + " ("
                + "id integer primary key, "
                + "received text, "
                + "removed text, "
                + "package text, "
                + "title text, "
                + "text text, "
                + "trash integer, "
                + "last_occurred text, "
                + "small_icon blob, "
                + "reserved_1 text, "
                + "reserved_2 text, "
                + "reserved_3 text "
                + " )";
    }

    /////////////////////////// Occurrence

    public MyOccurrence insertOccurrence(MyOccurrence occurrence) {
        // Always adds a new row, with no duplicate check; the row id is copied into the
        // occurrence, and it is -1 if the insert failed.
        SQLiteDatabase db = this.getWritableDatabase();
        Long inserted = db.insert(OCCURRENCES_TABLE_NAME, null, occurrence.getContentValues());

        closeDb(db);

        occurrence.setId(inserted.intValue());
        MyLog.i("DB", "inserted: " + occurrence.toString());
        return occurrence;
    }


    /**
     * delete
     *
     * @param n
     * @return
     */
    public Integer deleteAllOccurrences(MyNotification n) {
        // Removes every occurrence of the notification and returns the count, or -1 without
        // touching the database when the notification has no id.
        if (n.getId() == null) {
            return -1;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Integer deleted = db.delete(OCCURRENCES_TABLE_NAME, "notification_id = ? ", new String[]{Integer.toString(n.getId())});
        closeDb(db);
        MyLog.i("DB", "occurrencies deleted: " + deleted);
        return deleted;
    }

    /**
     * find all
     *
     * @return
     */
    public List<MyOccurrence> findAllOccurrences() {
        // Reads every occurrence row in table order, without a join or sort.
        List<MyOccurrence> items = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "select * from " + OCCURRENCES_TABLE_NAME;
        Cursor rs = db.rawQuery(sql, null);
        rs.moveToFirst();

        while (!rs.isAfterLast()) {
            items.add(new MyOccurrence(rs));
            rs.moveToNext();
        }

        closeCursor(rs);
        closeDb(db);
        return items;
    }

    /**
     * find by notification id
     *
     * @param n
     * @return
     */
    public List<MyOccurrence> findOccurrencesByNotification(MyNotification n) {
        // Newest occurrence first; a notification without an id gives an empty list without a
        // query.
        List<MyOccurrence> items = new ArrayList<>();

        if (n.getId() == null) {
            return items;
        }

        String sql = "select * from " + OCCURRENCES_TABLE_NAME + " WHERE "
                + "notification_id = ?"
                + " ORDER BY occurred DESC";

        String[] selectionArgs = new String[]{n.getId().toString()};

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor rs = db.rawQuery(sql, selectionArgs);
        rs.moveToFirst();

        while (!rs.isAfterLast()) {
            items.add(new MyOccurrence(rs));
            rs.moveToNext();
        }

        closeCursor(rs);
        closeDb(db);
        return items;
    }

    /**
     * count occurrencies of notification #
     *
     * @param n
     * @return
     */
    public Integer countOccurrences(MyNotification n) {

        // A null notification or id throws inside the try and so also ends in the fallback value
        // below.
        try {
            String sql = "select count(*) from " + OCCURRENCES_TABLE_NAME + " WHERE "
                    + "notification_id = ? ";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor rs = db.rawQuery(sql, new String[]{n.getId().toString()});
            rs.moveToFirst();
            int result = rs.getInt(0);
            closeCursor(rs);
            closeDb(db);
            return result;
        } catch (Exception e) {
            //just return 1 - at least one occurrencies (itself) is present for sure
            return 1;
        }
    }

    // CREATING TABLE
    private String buildCreateOccurrencesTableSql() {
        // we never update Occurrencies

        return "create table "
                + OCCURRENCES_TABLE_NAME + " ("
                + "id integer primary key, "
                + "notification_id integer, "
                + "occurred text, "
                + "text text, "
                + "reserved_1 text, "
                + "reserved_2 text, "
                + "reserved_3 text "
                + " )";
    }

    /////////////////////////// Filter

    public MyFilter insertFilter(MyFilter filter) {
        // The row id is copied into the filter before the handle is closed; it is -1 if the insert
        // failed.
        SQLiteDatabase db = this.getWritableDatabase();
        Long inserted = db.insert(FILTER_TABLE_NAME, null, filter.getContentValues());
        filter.setId(inserted.intValue());
        MyLog.i("DB_HELPER", "inserted: " + filter.toString());
        closeDb(db);
        return filter;
    }


    /**
     * update
     *
     * @param filter
     * @return
     */
    public Integer updateFilter(MyFilter filter) {

        // Keyed by primary key, so the result is 0 or 1, or -1 when the filter has no id.
        if (filter.getId() == null) {
            return -1;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Integer updated = db.update(FILTER_TABLE_NAME, filter.getContentValues(), "id = ? ", new String[]{Integer.toString(filter.getId())});
        MyLog.i("DB_HELPER", "updated: " + filter.toString());
        closeDb(db);
        return updated;
    }

    /**
     * delete
     *
     * @param filter
     * @return
     */
    public Integer deleteFilter(MyFilter filter) {
        // Deletes by primary key and returns 0 or 1, or -1 when the filter has no id.
        if (filter.getId() == null) {
            return -1;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Integer deleted = db.delete(FILTER_TABLE_NAME, "id = ? ", new String[]{Integer.toString(filter.getId())});
        MyLog.i("DB_HELPER", "deleted: " + filter.toString());

        closeDb(db);
        return deleted;
    }

    /**
     * find all
     * @return
     */
    public List<MyFilter> findAllFilters() {
        // Filters come back sorted by field_name ascending.
        List<MyFilter> items = new ArrayList<>();

        String sql = "select * from " + FILTER_TABLE_NAME + " ORDER BY field_name ASC ";
        String[] selectionArgs = new String[]{};

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor rs = db.rawQuery(sql, selectionArgs);
        rs.moveToFirst();

        while (!rs.isAfterLast()) {
            items.add(new MyFilter(rs));
            rs.moveToNext();
        }

        closeCursor(rs);
        closeDb(db);
        return items;
    }

    /**
     * find by activity flag
     *
     * @param active
     * @return
     */
    public List<MyFilter> findAllFiltersByActive(final Boolean active) {
        // The flag is stored as integer 0 or 1 and bound as "1" or "0"; a null flag fails on
        // unboxing.
        List<MyFilter> items = new ArrayList<>();

        String sql = "select * from " + FILTER_TABLE_NAME + " WHERE active = ?";
        String[] selectionArgs = new String[]{active?""+1:""+0};

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor rs = db.rawQuery(sql, selectionArgs);
        rs.moveToFirst();

        while (!rs.isAfterLast()) {
            items.add(new MyFilter(rs));
            rs.moveToNext();
        }

        closeCursor(rs);
        closeDb(db);
        return items;
    }


    /**
     * count FILTERS where selected field is not null
     * @param columnName column name
     * @return
     */
    public Integer countFiltersWhereFieldIsNotNull(String columnName) {
        // As in countNotificationsWhereFieldIsNull, the column name becomes part of the SQL text
        // and must be a column of the filters table.
        String sql = "select count(*) from " + FILTER_TABLE_NAME + " WHERE " + columnName + " is not null";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor rs = db.rawQuery(sql, null);
        if (rs.moveToFirst()) {
            Integer result = rs.getInt(0);
            closeCursor(rs);
            closeDb(db);
            return result;
        }
        closeCursor(rs);
        closeDb(db);
        return 0;
    }

    /**
     * find FILTERS where selected field is not null
     * @param columnName column name
     * @return
     */
    public List<MyFilter> findFiltersWhereFieldIsNotNull(String columnName) {
        // Same column-name rule as countFiltersWhereFieldIsNotNull; each matching row is mapped
        // through the MyFilter cursor constructor.
        List<MyFilter> items = new ArrayList<>();
        String sql = "select * from " + FILTER_TABLE_NAME + " WHERE " + columnName + " is not null";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor rs = db.rawQuery(sql, null);
        rs.moveToFirst();

        while (!rs.isAfterLast()) {
            items.add(new MyFilter(rs));
            rs.moveToNext();
        }
        closeCursor(rs);
        closeDb(db);

        return items;
    }

    /**
     * Filter schema; active holds 0 or 1 as read by findAllFiltersByActive.
     */
    private String buildCreateFilterTableSql() {
        return "create table "
                + FILTER_TABLE_NAME + " ("
                + "id integer primary key, "
                + "field_name text, "
                + "contains_value text, "
                + "active integer, "
                + "reserved_1 text, "
                + "reserved_2 text, "
                + "reserved_3 text "
                + " )";
    }

    //////////////////////////// Application Icon

    public MyIcon insertIcon(MyIcon icon) {
        // Null is returned for a null icon, and also when the package already has a row, so an
        // existing icon is never overwritten here; updateIcon does that. A non-null return does
        // not confirm storage, because failures in the insert are logged and the icon is still
        // returned.
        if (icon == null){
            return null;
        }
        if(iconExists(icon.getPack())){
            return null;
        }
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.insert(ICON_TABLE_NAME, null, icon.getContentValues());
            MyLog.i(LOGTAG, "inserted: " + icon.toString());
        } catch (SQLiteConstraintException sce) {
            MyLog.d(LOGTAG, "icon ALREADY EXISTS in the database. go on...  ::" + icon.toString());
        } catch (Exception e) {
            MyLog.e(LOGTAG, "Some other error while inserting");
        }

        return icon;
    }


    /**
     * update
     * @param icon
     * @return
     */
    public Integer updateIcon(MyIcon icon) {

        // Updates the single row keyed by i_package, since that column is the primary key; -1 when
        // the icon has no package.
        if (icon.getPack() == null) {
            return -1;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Integer updated = db.update(ICON_TABLE_NAME, icon.getContentValues(), "i_package = ? ", new String[]{icon.getPack()});
        closeDb(db);
        MyLog.i(LOGTAG, "updated: " + icon.toString());
        return updated;
    }

    /**
     * delete
     * @param icon
     * @return
     */
    public Integer deleteIcon(MyIcon icon) {
        // Deletes the row keyed by i_package; notifications of that package then join to null icon
        // columns.
        if (icon.getPack() == null) {
            return -1;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Integer deleted = db.delete(ICON_TABLE_NAME, "i_package = ? ", new String[]{icon.getPack()});
        closeDb(db);
        MyLog.i(LOGTAG, "deleted: " + icon.toString());
        return deleted;
    }

    /**
     * find all
     *
     * @return
     */
    public List<MyIcon> findAllIcons() {
        // Reads every icon row; the empty argument array binds nothing.
        List<MyIcon> items = new ArrayList<>();

        String sql = "select * from " + ICON_TABLE_NAME;
        String[] selectionArgs = new String[]{};

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor rs = db.rawQuery(sql, selectionArgs);
        rs.moveToFirst();

        while (!rs.isAfterLast()) {
            items.add(new MyIcon(rs));
            rs.moveToNext();
        }

        closeCursor(rs);
        closeDb(db);
        return items;
    }

    /**
     * check whether an icon exists for the package
     * @param packageName
     * @return
     */
    public Boolean iconExists(String packageName) {
        // i_package is the primary key, so the count is 0 or 1. An unreadable count row also gives
        // false.
        String sql = "select count(*) from " + ICON_TABLE_NAME + " WHERE i_package = ?";
        String[] selectionArgs = new String[]{packageName};

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor rs = db.rawQuery(sql, selectionArgs);
        if (rs.moveToFirst()) {
            Integer count = rs.getInt(0);
            if (count == 0) {
                closeCursor(rs);
                closeDb(db);
                return Boolean.FALSE;
            } else {
                closeCursor(rs);
                closeDb(db);
                return Boolean.TRUE;
            }
        }

        closeCursor(rs);
        closeDb(db);
        return Boolean.FALSE;
    }

    /**
     * One icon per package: i_package is the primary key that insertIcon checks and that the
     * notification reads join on.
     */
    public String buildCreateIconTableSql() {

        return "create table "
                + ICON_TABLE_NAME + " ("
                + "i_package text primary key, "
                + "i_small_icon blob, "
                + "i_created text, "
                + "i_last_updated text "
                + " )";

    }


    ///////////////////////////// PARAMS

    public MyParameter insertParam(MyParameter param) {
        // Mirrors insertIcon, keyed by parameter name: null when the parameter is null or the name
        // already exists, otherwise the parameter is returned even if the insert failed.
        if (param == null){
            return null;
        }
        if(parameterExists(param.getName())){
            return null;
        }
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.insert(PARAM_TABLE_NAME, null, param.getContentValues());
            closeDb(db);
            MyLog.i(LOGTAG, "inserted: " + param.toString());

        } catch (SQLiteConstraintException sce) {
            MyLog.d(LOGTAG, "param ALREADY EXISTS in the database. go on...  ::" + param.toString());
        } catch (Exception e) {
            MyLog.e(LOGTAG, "Some other error while inserting");
        }

        return param;
    }


    /**
     * update
     * @param param
     * @return
     */
    public Integer updateParam(MyParameter param) {
        // Updates the row with the same name, and returns 0 or 1 because name is the primary key,
        // or -1 for a null parameter.
        if(param == null){
            return -1;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Integer updated = db.update(PARAM_TABLE_NAME, param.getContentValues(), "name = ? ", new String[]{param.getName()});
        closeDb(db);
        MyLog.i(LOGTAG, "updated: " + param.toString());
        return updated;
    }


    /**
     * delete
     * @param param
     * @return
     */
    public Integer deleteParam(MyParameter param) {
        // Deletes the row with the same name and returns 0 or 1, or -1 for a null parameter.
        if(param == null){
            return -1;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Integer deleted = db.delete(PARAM_TABLE_NAME, "name = ? ", new String[]{param.getName()});
        closeDb(db);
        MyLog.i(LOGTAG, "deleted: " + param.toString());
        return deleted;
    }


    /**
     * check whether a param with the name exists
     * @param name
     * @return
     */
    public Boolean parameterExists(String name) {
        // name is the primary key, so the count is 0 or 1; an unreadable count row gives false.
        String sql = "select count(*) from " + PARAM_TABLE_NAME + " WHERE name = ?";
        String[] selectionArgs = new String[]{name};

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor rs = db.rawQuery(sql, selectionArgs);
        if (rs.moveToFirst()) {
            Integer count = rs.getInt(0);
            if (count == 0) {
                closeCursor(rs);
                closeDb(db);
                return Boolean.FALSE;
            } else {
                closeCursor(rs);
                closeDb(db);
                return Boolean.TRUE;
            }
        }

        closeCursor(rs);
        closeDb(db);
        return Boolean.FALSE;
    }

    /**
     * get Param by name
     * @param name
     * @return
     */
    public MyParameter getParam(String name) {
        // Returns the parameter with the given name, or null when no row matches or when mapping
        // the row throws.
        MyParameter result = null;
        String sql = "select * from " + PARAM_TABLE_NAME + " WHERE name = ?";
        String[] selectionArgs = new String[]{name};

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor rs = db.rawQuery(sql, selectionArgs);
        if(rs == null){
            return null;
        }


        if (rs.moveToFirst()) {
            try {
                result = new MyParameter(rs);
                closeCursor(rs);
                closeDb(db);
                return result;
            } catch (Exception e) {
                return null;
            }
        }

        closeCursor(rs);
        closeDb(db);
        return result;
    }


    /**
     * Parameter schema keyed by name, which is what parameterExists, updateParam and deleteParam
     * match on.
     */
    public String buildCreateParametersTableSql() {
        return "create table "
                + PARAM_TABLE_NAME + " ("
                + "name text primary key, "
                + "value text, "
                + "type text, "
                + "encrypted text, "
                + "reserved_1 text, "
                + "reserved_2 text, "
                + "reserved_3 text "
                + " )";
    }

    // migrating V13
    private void processV13changes(SQLiteDatabase db) {
        // Each of the three steps has its own try, so a failure is logged and the next step still
        // runs. Creating the table comes first, then copying the icons, then clearing small_icon;
        // clearing before copying would leave no icons to copy.
        try {
            MyLog.d(LOGTAG, "  - creating icons table");
            db.execSQL(buildCreateIconTableSql());
        } catch (Exception e) {
            MyLog.e(LOGTAG, "creating icons table", e);
        }
        try {
            MyLog.d(LOGTAG, "  - filling up icons table");
            // Copies one row per package that has an icon, using last_occurred as both created and
            // last-updated time. With GROUP BY, SQLite takes the values of one row from each
            // package group.
            db.execSQL("insert into " + ICON_TABLE_NAME + " (" +
                    "i_package, " +
                    "i_small_icon, " +
                    "i_created, " +
                    "i_last_updated" +
                    ")" +
                    " " + "select package, small_icon, last_occurred, last_occurred" +
                    " from " + N_TABLE_NAME + " where small_icon is not null group by package");
        } catch (Exception e) {
            MyLog.e(LOGTAG, "filling up icons table", e);
        }

        try {
            MyLog.d(LOGTAG, "  - removing old icons from notifications table");
            db.execSQL("update " + N_TABLE_NAME + " set small_icon = null");
        } catch (Exception e) {
            MyLog.e(LOGTAG, "removing old icons from notifications table", e);
        }
    }

    // migrating V14
    private void processV14changes(SQLiteDatabase db) {
        // Unlike the V13 step there is no try here, so a failure creating the table propagates out
        // of onUpgrade.
        MyLog.d(LOGTAG, "  - creating params table");
        db.execSQL(buildCreateParametersTableSql());
    }

    /**
     * import - copies the given database file over the current one
     * @param dbPath - where the new DB is
     * @return
     * @throws IOException
     */
    public boolean importDatabase(final String dbPath) throws IOException {
        // close
        close();
        // The helper is closed first so that no open handle is left on the file being replaced.
        // The file at dbPath is then copied over the app database, byte for byte. Opening it
        // writable lets SQLiteOpenHelper compare the copied file's version and run onUpgrade when
        // it is older. If the source file does not exist, nothing is copied and false is returned.
        File newDatabase = new File(dbPath);
        File oldDatabase = new File(this.getDbFilePath());
        if (newDatabase.exists()) {
            CustomFileUtils.copyFile(new FileInputStream(newDatabase), new FileOutputStream(oldDatabase));
            // reopen the copied database once, then close it
            SQLiteDatabase db = this.getWritableDatabase();
            db.close();
            return true;
        }
        return false;
    }

    /**
     * Resolves the platform path of DATABASE_NAME for this context; importDatabase writes over
     * this file.
     */
    public String getDbFilePath() {
        return this.context.getDatabasePath(DATABASE_NAME).getAbsolutePath();
    }


    /**
     * Close failures are logged and swallowed, so the calling method still returns its result.
     */
    private void closeDb(SQLiteDatabase db) {
        try {
            db.close();
        } catch (Exception e) {
            MyLog.e(LOGTAG, "Failed to close the Database object.", e);
        }
    }

    /**
     * Like closeDb: a failure to close the cursor is logged and does not stop the caller.
     */
    private void closeCursor(Cursor c) {
        try {
            c.close();
        } catch (Exception e) {
            MyLog.e(LOGTAG, "Failed to close the Cursor object.", e);
        }
    }
}
