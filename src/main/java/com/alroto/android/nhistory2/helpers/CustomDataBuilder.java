package com.alroto.android.nhistory2.helpers;

import com.alroto.android.nhistory2.enums.ViewTypes;
import com.alroto.android.nhistory2.pojo.CustomData;

import java.util.Calendar;
import java.util.Date;

/**
 * Builds the list query state for a range: today, yesterday, the last 7 days, a custom range
 * (the last 7 days until the user picks dates) or everything. The end of each range is set
 * explicitly, so a reused CustomData still shows rows that arrive later.
 */
public class CustomDataBuilder {
    private static final CustomDataBuilder instance = new CustomDataBuilder();

    public static CustomDataBuilder getInstance() {
        return instance;
    }

    public CustomData build(ViewTypes type) {
        CustomData customData = new CustomData();
        customData.setType(type);
        setRange(customData, type);
        return customData;
    }

    /**
     * A null value becomes today's list; otherwise the range is brought up to date for its type,
     * and a custom range keeps the dates the user chose.
     */
    public CustomData updateCustomDataWithViewTypes(CustomData customData) {
        if (customData == null || customData.getType() == null) {
            return build(ViewTypes.TODAY);
        }
        if (!ViewTypes.CUSTOM_RANGE.equals(customData.getType()) || customData.getDateFrom() == null) {
            setRange(customData, customData.getType());
        }
        return customData;
    }

    private void setRange(CustomData customData, ViewTypes type) {
        Calendar from = startOfToday();
        Calendar to = startOfToday();
        to.add(Calendar.DAY_OF_MONTH, 1);
        to.add(Calendar.MILLISECOND, -1);
        switch (type) {
            case YESTERDAY:
                from.add(Calendar.DAY_OF_MONTH, -1);
                to.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case WEEK:
            case CUSTOM_RANGE:
                from.add(Calendar.DAY_OF_MONTH, -6);
                break;
            case FOREVER:
                from.setTimeInMillis(0);
                to.set(9999, Calendar.DECEMBER, 31);
                break;
            default:
                break;
        }
        customData.setDateFrom(from.getTime());
        customData.setDateTo(to.getTime());
    }

    private Calendar startOfToday() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
