/*
 * Carries the settings for one listing query: a view type with its label, notification and toast
 * flags, a date range, paging values and a search string. The SQLite date getters fill in a
 * missing bound with the current time and keep it, so later reads return that same instant.
 * Nothing here checks firstRecord, pageSize and limit or relates them to each other.
 */
package com.alroto.android.nhistory2.pojo;

import com.alroto.android.nhistory2.enums.ViewTypes;
import com.alroto.android.nhistory2.helpers.C;

import java.util.Date;

public class CustomData {

    /**
     * Starting value of pageSize, used until setPageSize replaces it.
     */
    public static final int DEFAULT_PG_SIZE = 35;
    public static final int THRESHOLD_ITEMS = 25;

    private String fragmentLabel = "";
    private ViewTypes type;
    /**
     * Only showToasts has an initializer, and that initializer also assigns showNotifications, so
     * both start as true.
     */
    private Boolean showNotifications, showToasts = showNotifications = true;
    private Date dateFrom, dateTo;

    //pagination
    private Integer firstRecord = 0; //default start querying from 0
    private Integer pageSize = DEFAULT_PG_SIZE; //when loadmore invoked querying more data accordingly to this var
    /**
     * No default: stays null until setLimit is called.
     */
    private Integer limit;


    private String customSearch = "";

    /**
     * Unlike the SQLite getters, this does not fill in missing dates, so both bounds should be set
     * before building the label.
     */
    public String getLabelFormatedRange() {
        return C.getDateFormat(C.DF_DATE_INT_MICRO).format(dateFrom) + " - "
                + C.getDateFormat(C.DF_DATE_INT_MICRO).format(dateTo);
    }

    /**
     * Side effect: a null dateFrom is replaced by now and stored, so getDateFrom afterwards
     * returns that value instead of null; getDateToSqlite does the same for dateTo.
     */
    public String getDateFromSqlite() {
        if (dateFrom == null)
            dateFrom = new Date();

        return C.getDbFormatedDate(dateFrom);
    }

    public String getDateToSqlite() {
        if (dateTo == null)
            dateTo = new Date();

        return C.getDbFormatedDate(dateTo);
    }

    public String getFragmentLabel() {
        return fragmentLabel;
    }

    public void setFragmentLabel(String fragmentLabel) {
        this.fragmentLabel = fragmentLabel;
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

    public ViewTypes getType() {
        return type;
    }

    public Boolean getShowNotifications() {
        return showNotifications;
    }

    public void setShowNotifications(Boolean showNotifications) {
        this.showNotifications = showNotifications;
    }

    public Boolean getShowToasts() {
        return showToasts;
    }

    public void setShowToasts(Boolean showToasts) {
        this.showToasts = showToasts;
    }

    public void setType(ViewTypes type) {
        this.type = type;
        // Replaces any label set earlier with the type's own, so call setFragmentLabel afterward
        // to override it; a null type throws here.
        fragmentLabel = type.getLabel();
    }

    @Override
    public String toString() {
        return "CustomData{" +
                "fragmentLabel='" + fragmentLabel + '\'' +
                ", type=" + type +
                ", dateFrom=" + dateFrom +
                ", dateTo=" + dateTo +
                '}';
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getFirstRecord() {
        return firstRecord;
    }

    public void setFirstRecord(Integer firstRecord) {
        this.firstRecord = firstRecord;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getCustomSearch() {
        return customSearch;
    }

    public void setCustomSearch(String customSearch) {
        this.customSearch = customSearch;
    }

}
