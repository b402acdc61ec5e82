/*
 * Represents one captured notification as it moves between a database row, an Intent's extras and
 * a JSON backup object. The Cursor constructor fills fields column by column, tolerating most read
 * failures, and also builds the attached MyIcon from the same row. getContentValues writes the
 * fields back under the same column constants. getMsgIntent and updateMsgIntent put fields into
 * extras whose keys the Intent constructor reads back, and toJsonBackup and fromJsonBackup pair up
 * the same way for backups. Dates use C's DF_DB pattern throughout.
 */
package com.alroto.android.nhistory2.entity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.util.Base64;

import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.enums.NotificationType;
import com.alroto.android.nhistory2.helpers.C;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.helpers.RestartHelper;
import com.alroto.android.nhistory2.interfaces.MyDataBackup;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNotification implements MyDataBackup {
    public static final String LOGTAG = "MyNotification";

    public static final String COL_ID = "id";
    public static final String COL_RECEIVED = "received";
    public static final String COL_REMOVED = "removed";
    public static final String COL_PACKAGE = "package";
    public static final String COL_TITLE = "title";
    public static final String COL_TEXT = "text";
    public static final String COL_TRASH = "trash";
    public static final String COL_LAST_OCCURRED = "last_occurred";
    public static final String COL_ICON = "small_icon";
    /**
     * The application name, notification type and media type live in the reserved columns under
     * these names.
     */
    public static final String COL_APPLICATION_NAME = "reserved_1";
    public static final String COL_TYPE = "reserved_2";
    public static final String COL_MEDIA_TYPE = "reserved_3";

    private Integer id;
    private Date received;
    private Date removed;
    private String pack;
    private String title;
    private String text;
    private String mediaType;
    /**
     * Defaults to false, so a row whose id read fails, or a notification built from a
     * MyOccurrence, is not in the trash.
     */
    private Boolean trash = false;
    private Date lastOccurred;
    private byte[] icon;
    private String appName;
    private NotificationType notificationType;
    private MyIcon myIcon;
    /**
     * The three copied-name lists are only set and read through their accessors; none of the
     * conversion methods touch them.
     */
    private List<String> copiedFileNames;
    private List<String> copiedAudioFileNames;
    private List<String> copiedVideoFileNames;

    public MyNotification() {
        // received and lastOccurred start at construction time; every other field except trash
        // stays null.
        this.received = new Date();
        this.lastOccurred = new Date();
    }

    public MyNotification(Intent i) {
        // The id is set only when the extra is present, which mirrors updateMsgIntent: that method
        // adds the id only when it is non-null.
        if (i.hasExtra("id")) {
            this.id = i.getIntExtra("id", -1);
        }
        this.pack = i.getStringExtra("package");
        this.title = i.getStringExtra("title");
        this.text = i.getStringExtra("text");
        this.icon = i.getByteArrayExtra("icon");
        this.appName = i.getStringExtra("app_name");

        // Builds a fresh MyIcon whose timestamps are now. updateMsgIntent sends i_package but no
        // i_icon, so an Intent produced by getMsgIntent yields a MyIcon with null icon bytes.
        String app_package = i.getStringExtra("i_package");
        byte[] icBytes = i.getByteArrayExtra("i_icon");
        this.myIcon = new MyIcon(app_package, icBytes);
    }


    public MyNotification(Cursor c) {

        try {
            // On OutOfMemoryError the app is restarted through RestartHelper, and the object is
            // left as far as buildFromCursor got.
            buildFromCursor(c);
        } catch (OutOfMemoryError er) {
            RestartHelper.doRestart();
        }
    }

    public MyNotification(MyOccurrence mo) {
        // received and lastOccurred both take the occurrence time, and only the text is copied;
        // pack, title and id stay null.
        this.received = mo.getOccurred();
        this.lastOccurred = mo.getOccurred();
        this.text = mo.getText();
    }

    private void buildFromCursor(Cursor c){

        try {
            // If the id cannot be read, the method returns at once and leaves every field at its
            // default.
            this.id = c.getInt(c.getColumnIndex(MyNotification.COL_ID));
        } catch (Exception e) {
            return;
        }

        try {
            this.received = C.getDateFormat(C.DF_DB).parse(c.getString(c.getColumnIndex(MyNotification.COL_RECEIVED)));
        } catch (Exception e) {}

        try {
            this.removed = C.getDateFormat(C.DF_DB).parse(c.getString(c.getColumnIndex(MyNotification.COL_REMOVED)));
        } catch (Exception e) {}

        // These four reads share one try, so a failure on any of them skips the rest: a failing
        // title read leaves text unset and trash at false.
        try {
            this.pack = c.getString(c.getColumnIndex(MyNotification.COL_PACKAGE));
            this.title = c.getString(c.getColumnIndex(MyNotification.COL_TITLE));
            this.text = c.getString(c.getColumnIndex(MyNotification.COL_TEXT));
            // Only a stored 1 counts as trashed.
            this.trash = c.getInt(c.getColumnIndex(MyNotification.COL_TRASH)) == 1;
        } catch (Exception ignored) {}

        try {
            this.lastOccurred = C.getDateFormat(C.DF_DB).parse(c.getString(c.getColumnIndex(MyNotification.COL_LAST_OCCURRED)));
        } catch (Exception ignored) {}

        try {
            this.icon = c.getBlob(c.getColumnIndex(MyNotification.COL_ICON));
        } catch (Exception e) {}

        // Unlike its neighbours this read is not wrapped in a try, so an exception here propagates
        // out of the constructor, which catches only OutOfMemoryError, and type, media type and
        // icon stay unset.
        this.appName = c.getString(c.getColumnIndex(MyNotification.COL_APPLICATION_NAME));

        try {
            // valueOf throws on a null or unknown name, and the catch sets NOTIFICATION instead.
            this.setNotificationType(NotificationType.valueOf(c.getString(c.getColumnIndex(MyNotification.COL_TYPE))));
        } catch (Exception e) {
            this.setNotificationType(NotificationType.NOTIFICATION);
        }

        try {
            this.mediaType = c.getString(c.getColumnIndex(MyNotification.COL_MEDIA_TYPE));
        } catch (Exception e) {}

        // MyIcon reads its package and dates from this same row, using its i_-prefixed columns.
        this.myIcon = new MyIcon(c);
    }

    /**
     * Writes neither the id nor the media type, nor anything from myIcon. Trash becomes 1 or 0,
     * which matches the Cursor read.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(MyNotification.COL_RECEIVED, C.getDbFormatedDate(this.received));
        cv.put(MyNotification.COL_REMOVED, C.getDbFormatedDate(this.removed));
        cv.put(MyNotification.COL_PACKAGE, this.pack);
        cv.put(MyNotification.COL_TITLE, this.title);
        cv.put(MyNotification.COL_TEXT, this.text);
        cv.put(MyNotification.COL_TRASH, this.trash ? 1 : 0);
        cv.put(MyNotification.COL_LAST_OCCURRED, C.getDbFormatedDate(this.lastOccurred));
        cv.put(MyNotification.COL_ICON, this.icon);
        cv.put(MyNotification.COL_APPLICATION_NAME, this.appName);
        // A null notificationType makes toString throw; the catch then stores NOTIFICATION's name,
        // so the type column is never left out.
        try {
            cv.put(MyNotification.COL_TYPE, this.notificationType.toString());
        } catch (Exception e) {
            cv.put(MyNotification.COL_TYPE, NotificationType.NOTIFICATION.toString());
        }
        return cv;
    }

    public Intent getMsgIntent() {
        // Creates an Intent with the action "Msg" and fills it through updateMsgIntent.
        return this.updateMsgIntent(new Intent("Msg"));
    }

    /**
     * Adds the extras that the Intent constructor reads. The id goes in only when set. myIcon
     * contributes its package under i_package, or null when there is no icon, and its bytes are
     * not sent.
     */
    public Intent updateMsgIntent(Intent i) {
        if (this.id != null) {
            i.putExtra("id", this.id.intValue());
        }
        i.putExtra("package", this.pack);
        i.putExtra("title", this.title);
        i.putExtra("text", this.text);
        i.putExtra("icon", this.icon);
        i.putExtra("app_name", this.appName);
        i.putExtra("i_package", this.myIcon == null ? null : this.myIcon.getPack());
        return i;
    }

    public String getShareToText() {
        // Null fields print as the text null: title "Hi", text null and pack "com.a" give the
        // three lines Hi, null and com.a.
        return this.title + "\n" + this.text + "\n" + this.pack;
    }

    /**
     * Puts the application name and a space first when the name is set, then the package in
     * parentheses: appName "Mail" and pack "com.a" give "Mail (com.a)", and a null appName gives
     * "(com.a)".
     */
    public String getApplicationNameAndPackageFormated() {
        StringBuilder sb = new StringBuilder();
        if (this.appName != null) {
            sb.append(this.appName);
            sb.append(" ");
        }
        sb.append("(").append(this.pack).append(")");
        return sb.toString();
    }

    /**
     * Overwrites this instance's title and text in place with the backup-success strings from the
     * application's resources, then returns this for chaining. The failure variant below does the
     * same with its own strings.
     */
    public MyNotification createBackupSuccessfulNotification() {
        this.title = Application.getInstance().getResources().getString(R.string.backup_schedule_backup_process_success_title);
        this.text = Application.getInstance().getResources().getString(R.string.backup_schedule_backup_process_success_text);
        return this;
    }

    public MyNotification createBackupFailedNotification() {
        this.title = Application.getInstance().getResources().getString(R.string.backup_schedule_backup_process_failed_title);
        this.text = Application.getInstance().getResources().getString(R.string.backup_schedule_backup_process_failed_text);
        return this;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getReceived() {
        return received;
    }

    public void setReceived(Date received) {
        this.received = received;
    }

    public Date getRemoved() {
        return removed;
    }

    public void setRemoved(Date removed) {
        this.removed = removed;
    }

    public String getPack() {
        return pack;
    }

    /**
     * Returns an empty string instead of null; the other NotNull getters follow the same rule.
     */
    public String getPackNotNull() {
        if (this.pack == null){
            return "";
        }else{
            return this.pack;
        }
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleNotNull() {
        if (this.title == null){
            return "";
        }else{
            return this.title;
        }

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public String getTextNotNull() {
        if (this.text == null){
            return "";
        }else{
            return this.text;
        }

    }

    public void setText(String text) {
        this.text = text;
    }

    public Boolean getTrash() {
        return trash;
    }

    public void setTrash(Boolean trash) {
        this.trash = trash;
    }

    public Date getLastOccurred() {
        return lastOccurred;
    }

    public void setLastOccurred(Date lastOccurred) {
        this.lastOccurred = lastOccurred;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppNameNotNull() {
        if (this.appName == null){
            return "";
        }else{
            return this.appName;
        }
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public MyIcon getMyIcon() {
        return myIcon;
    }

    public void setMyIcon(MyIcon myIcon) {
        this.myIcon = myIcon;
    }

    public List<String> getCopiedFileNames() {
        return copiedFileNames;
    }

    public void setCopiedFileNames(List<String> copiedFileNames) {
        this.copiedFileNames = copiedFileNames;
    }

    public List<String> getCopiedAudioFileNames() {
        return copiedAudioFileNames;
    }

    public void setCopiedAudioFileNames(List<String> copiedAudioFileNames) {
        this.copiedAudioFileNames = copiedAudioFileNames;
    }

    public List<String> getCopiedVideoFileNames() {
        return copiedVideoFileNames;
    }

    public void setCopiedVideoFileNames(List<String> copiedVideoFileNames) {
        this.copiedVideoFileNames = copiedVideoFileNames;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MyNotification{");
        sb.append("id=").append(id);
        sb.append(", received=").append(received);
        sb.append(", removed=").append(removed);
        sb.append(", pack='").append(pack).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", text='").append(text).append('\'');
        sb.append(", trash=").append(trash);
        sb.append(", lastOccurred=").append(lastOccurred);
        sb.append(", appName='").append(appName).append('\'');
        sb.append(", notificationType=").append(notificationType);
        sb.append(", myIcon=").append(myIcon==null?"null":myIcon.toString());
        sb.append('}');
        return sb.toString();
    }

    @Override
    public JSONObject toJsonBackup() {
        MyLog.d(LOGTAG, "generating JSON ...");

        JSONObject jo = new JSONObject();

        try {
            jo.put("id", this.id);
            jo.put("received", this.received == null ? null : C.getDbFormatedDate(this.received));
            jo.put("removed", this.removed == null ? null : C.getDbFormatedDate(this.removed));
            jo.put("pack", this.pack);
            jo.put("title", this.title);
            jo.put("text", this.text);
            jo.put("trash", this.trash);
            jo.put("lastOccurred", this.lastOccurred == null ? null : C.getDbFormatedDate(this.lastOccurred));
            jo.put("icon", this.icon == null ? null : Base64.encodeToString(this.icon, Base64.DEFAULT));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyLog.d(LOGTAG, "new JSON: " + jo.toString());
        return jo;
    }

    @Override
    public MyNotification fromJsonBackup(JSONObject json) {
        // Fields the backup does not carry, such as appName, notificationType and myIcon, keep
        // whatever this instance already held.
        MyLog.d(LOGTAG, "generating MyNotification from JSON ...");

        // Reads run in order. A null value was omitted by toJsonBackup, so a missing id, pack,
        // title or text key reads as null; a missing trash key throws and leaves every later field
        // unchanged.
        try {
            this.id = (Integer) json.opt("id");
            this.received = this.getDateFromJsonObject(json, "received");
            this.removed = this.getDateFromJsonObject(json, "removed");
            this.pack = (String) json.opt("pack");
            this.title = (String) json.opt("title");
            this.text = (String) json.opt("text");
            this.trash = (Boolean) json.get("trash");
            this.lastOccurred = this.getDateFromJsonObject(json, "lastOccurred");
            this.icon = this.getByteArrayFromJson(json, "icon");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyLog.d(LOGTAG, "new MyNotification: " + this.toString());
        return this;
    }

    /**
     * Always reads the "icon" key. Returns null when the key is absent, and otherwise
     * Base64-decodes it.
     */
    private byte[] getByteArrayFromJson(JSONObject json, String icon) {
        String value = null;
        try {
            value = (String) json.get("icon");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (value == null) return null;

        // Uses the same Base64.DEFAULT flag as toJsonBackup; the line breaks that flag adds when
        // encoding are accepted on decode.
        return Base64.decode(value, Base64.DEFAULT);
    }

    /**
     * Returns null when the key is absent, with the JSONException printed and swallowed, and also
     * when the text does not parse with the DF_DB pattern; in both cases fromJsonBackup goes on to
     * the next field.
     */
    private Date getDateFromJsonObject(JSONObject json, String key) {
        String value = null;
        try {
            value = (String) json.get(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (value == null) return null;
        Date date = null;
        try {
            date = C.getDateFormat(C.DF_DB).parse(value);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return date;
    }
}
