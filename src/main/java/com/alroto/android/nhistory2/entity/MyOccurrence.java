/*
 * Represents one stored occurrence of a notification: the owning notification id, the time, the
 * text and lists of copied image, audio and video file names. An object is built in one of three
 * ways: from a parent and a just-received notification, from a database Cursor row, or from a JSON
 * backup. getContentValues writes it back to the database. File lists are kept in memory as
 * separator-joined strings. They are written to the reserved_1 column as a single prefixed string
 * and split into lists on demand.
 */
package com.alroto.android.nhistory2.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.helpers.C;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.interfaces.MyDataBackup;

import java.text.ParseException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOccurrence implements MyDataBackup {

    public static final String LOGTAG = "MyOccurrence";
    /**
     * Prefixes placed before the joined file names in reserved_1 to mark which kind of list the
     * column holds; parseFilenames reads them back to choose the target field.
     */
    public static final String PRE_IMG = "img://";
    public static final String PRE_AUDIO = "audio://";
    public static final String PRE_VIDEO = "video://";

    private Integer id;
    private Integer notificationId;
    private Date occurred;
    private String text;
    /**
     * Each of the three file fields holds names joined with FN_SEPARATOR, or null when there are
     * none.
     */
    private String filenames;
    private String filenamesAudio;
    private String filenamesVideo;

    public static final String COL_ID = "id";
    public static final String COL_NOTIFICATION_ID = "notification_id";
    public static final String COL_OCCURRED = "occurred";
    public static final String COL_TEXT = "text";
    /**
     * Only reserved_1 is read and written by this class, holding the prefixed file-name list; the
     * other two reserved columns are not touched here.
     */
    public static final String COL_RESERVED_1 = "reserved_1";
    public static final String COL_RESERVED_2 = "reserved_2";
    public static final String COL_RESERVED_3 = "reserved_3";

    /**
     * Sets occurred to the current time; every other field starts null.
     */
    public MyOccurrence() {
        occurred = new Date();
    }

    /**
     * Takes the notification id from the parent and the time, text and copied file names from the
     * just-received notification, linking a new arrival to an existing notification; id is left
     * null.
     */
    public MyOccurrence(MyNotification parentNotification, MyNotification justReceivedNotification) {
        this.notificationId = parentNotification.getId();
        this.occurred = justReceivedNotification.getReceived();
        this.text = justReceivedNotification.getText();
        this.filenames = buildStringFromList(justReceivedNotification.getCopiedFileNames());
        this.filenamesAudio = buildStringFromList(justReceivedNotification.getCopiedAudioFileNames());
        this.filenamesVideo = buildStringFromList(justReceivedNotification.getCopiedVideoFileNames());
    }

    /**
     * Joins the names with FN_SEPARATOR, e.g. ["a.jpg", "b.jpg"] becomes "a.jpg;b.jpg". A null or
     * empty list yields null rather than "", so the field reads as having no files.
     */
    private String buildStringFromList(List<String> listOfString) {
        if (listOfString == null || listOfString.size() == 0) return null;

        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < listOfString.size(); i++) {
            final String string = listOfString.get(i);
            if (i > 0) builder.append(FN_SEPARATOR);
            builder.append(string);
        }
        return builder.toString();
    }

    /**
     * Reads the row the cursor is currently positioned on, which must contain the named columns.
     * If the stored date does not parse, occurred stays null.
     */
    public MyOccurrence(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndex(COL_ID));
        this.notificationId = cursor.getInt(cursor.getColumnIndex(COL_NOTIFICATION_ID));
        try {
            this.occurred = C.getDateFormat(C.DF_DB).parse(cursor.getString(cursor.getColumnIndex(COL_OCCURRED)));
        } catch (ParseException e) {
        }
        this.text = cursor.getString(cursor.getColumnIndex(COL_TEXT));
        // The file lists come only from reserved_1, so at most one of the three file fields is set
        // after this.
        this.parseFilenames(cursor.getString(cursor.getColumnIndex(COL_RESERVED_1)));
    }

    /**
     * id is not included in the returned values.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_NOTIFICATION_ID, notificationId);
        contentValues.put(COL_OCCURRED, C.getDbFormatedDate(occurred));
        contentValues.put(COL_TEXT, text);
        // Only one kind of file list is stored; see getProperFilenameListWithPrefix for which one
        // wins.
        contentValues.put(COL_RESERVED_1, getProperFilenameListWithPrefix());
        return contentValues;
    }

    private String getProperFilenameListWithPrefix() {
        if (!StringUtils.isEmpty(filenamesVideo)) {
            return PRE_VIDEO + filenamesVideo;
        } else if (!StringUtils.isEmpty(filenamesAudio)) {
            return PRE_AUDIO + filenamesAudio;
        } else if (!StringUtils.isEmpty(filenames)) {
            return PRE_IMG + filenames;
        }
        return null;
    }

    private void parseFilenames(String value) {
        if (StringUtils.isEmpty(value)) return;

        if (value.startsWith(PRE_VIDEO)) {
            filenamesVideo = value.replace(PRE_VIDEO, "");
        } else if (value.startsWith(PRE_AUDIO)) {
            filenamesAudio = value.replace(PRE_AUDIO, "");
        } else if (value.startsWith(PRE_IMG)) {
            filenames = value.replace(PRE_IMG, "");
        } else {
            filenames = value;
        }
    }

    /**
     * Separator used both to join names in buildStringFromList and to split them in the three list
     * getters.
     */
    public static final String FN_SEPARATOR = ";";

    /**
     * Returns a new mutable list on each call, empty when filenames is null or "". String.split
     * drops trailing empty entries, so "a;b;" gives [a, b], while "a;;b" keeps an empty middle
     * entry.
     */
    public List<String> getFileNamesAsStringList() {
        List<String> result = new LinkedList<>();

        String value = filenames;
        if (value == null || value.isEmpty()) return result;

        String[] fileNames = value.split(FN_SEPARATOR);
        for (String fileName : fileNames) {
            result.add(fileName);
        }
        return result;
    }

    /**
     * Same splitting as getFileNamesAsStringList, applied to filenamesAudio.
     */
    public List<String> getAudioFileNamesAsStringList() {
        List<String> result = new LinkedList<>();

        String value = filenamesAudio;
        if (value == null || value.isEmpty()) return result;

        String[] fileNames = value.split(FN_SEPARATOR);
        for (String fileName : fileNames) {
            result.add(fileName);
        }
        return result;
    }

    /**
     * Same splitting as getFileNamesAsStringList, applied to filenamesVideo.
     */
    public List<String> getVideoFileNamesAsStringList() {
        List<String> result = new LinkedList<>();

        String value = filenamesVideo;
        if (value == null || value.isEmpty()) return result;

        String[] fileNames = value.split(FN_SEPARATOR);
        for (String fileName : fileNames) {
            result.add(fileName);
        }
        return result;
    }


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(Integer notificationId) {
        this.notificationId = notificationId;
    }

    public Date getOccurred() {
        return occurred;
    }

    public void setOccurred(Date occurred) {
        this.occurred = occurred;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFilenames() {
        return filenames;
    }

    public void setFilenames(String filenames) {
        this.filenames = filenames;
    }

    public String getFilenamesAudio() {
        return filenamesAudio;
    }

    public void setFilenamesAudio(String filenamesAudio) {
        this.filenamesAudio = filenamesAudio;
    }

    public String getFilenamesVideo() {
        return filenamesVideo;
    }

    public void setFilenamesVideo(String filenamesVideo) {
        this.filenamesVideo = filenamesVideo;
    }

    @Override
    public String toString() {
        return "MyOccurrence{" +
                "id=" + id +
                ", notificationId=" + notificationId +
                ", occurred=" + occurred +
                ", text='" + text + '\'' +
                '}';
    }

    /**
     * Writes id, notificationId, occurred (in the database date format) and text. A JSONException
     * is printed and the partly filled object is still returned.
     */
    @Override
    public JSONObject toJsonBackup() {
        MyLog.d(LOGTAG, "generating JSON ...");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("notificationId", notificationId);
            jsonObject.put("occurred", occurred == null ? null : C.getDbFormatedDate(occurred));
            jsonObject.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyLog.d(LOGTAG, "new JSON: " + jsonObject.toString());
        return jsonObject;
    }

    /**
     * Fills this instance in place and returns it. Keys are read in order with get, which throws
     * JSONException for a missing key; the exception is caught, so fields after that key keep
     * their previous values.
     */
    @Override
    public MyOccurrence fromJsonBackup(JSONObject jsonBackup) {
        MyLog.d(LOGTAG, "generating MyOccurrence from JSON ...");
        try {
            id = (int) (Integer) jsonBackup.get("id");
            notificationId = (Integer) jsonBackup.get("notificationId");
            occurred = getDateFromJsonObject(jsonBackup, "occurred");
            text = (String) jsonBackup.get("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyLog.d(LOGTAG, "new MyOccurrence: " + toString());
        return this;
    }

    /**
     * Returns null when the key is missing or the text does not parse with the database date
     * format, the same format that toJsonBackup and getContentValues write.
     */
    private Date getDateFromJsonObject(JSONObject jsonObject, String fieldName) {
        Date result = null;
        String fieldValue = null;
        try {
            fieldValue = (String) jsonObject.get(fieldName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (fieldValue == null) return null;

        try {

            result = C.getDateFormat(C.DF_DB).parse(fieldValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Chooses the list icon by precedence (images, audio, video) and falls back to the text icon.
     * This differs from the storage precedence, but after a load from the database at most one
     * list is non-empty, so only objects built in memory can match more than one.
     */
    public int getProperIconResourceId() {
        MyOccurrence occurrence = this;
        List<String> images = occurrence.getFileNamesAsStringList();
        List<String> audios = occurrence.getAudioFileNamesAsStringList();
        List<String> videos = occurrence.getVideoFileNamesAsStringList();
        if (images.size() > 0) {
            return R.drawable.ic_image_grey600_18dp;
        } else if (audios.size() > 0) {
            return R.drawable.ic_microphone_grey600_18dp;
        } else if (videos.size() > 0) {
            return R.drawable.ic_video_grey600_18dp;
        } else {
            return R.drawable.ic_card_text_grey600_18dp;
        }
    }

}
