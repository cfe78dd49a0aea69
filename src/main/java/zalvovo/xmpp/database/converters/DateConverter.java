package zalvovo.xmpp.database.converters;

import android.arch.persistence.room.TypeConverter;

import java.util.Date;

/**
 * Stores a Date as its epoch milliseconds. The DAO implementations bind and read the value without
 * null checks, so a null Date is stored as Long.MIN_VALUE and read back as new Date(Long.MIN_VALUE),
 * the "no message yet" date that ChatListAdapter and getAllChattedScrambleUsers look for.
 */
public class DateConverter {

    @TypeConverter
    public static Long fromDate(Date date) {
        return date == null ? Long.MIN_VALUE : date.getTime();
    }

    @TypeConverter
    public static Date toDate(Long value) {
        return new Date(value);
    }
}
