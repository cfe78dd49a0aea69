/*
 * Static helpers that convert between lists and arrays of longs, contact uids and strings. Others
 * cut the domain off a JID or ask ActivityManager whether a service class is running.
 */
package zalvovo.xmpp.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zalvovo.xmpp.database.entities.ScrambleContact;

public class MiscUtils {

    public static long[] toLongArray(List<Long> list) {
        long[] ret = new long[list.size()];
        Iterator<Long> iterator = list.iterator();
        for (int i = 0; i < ret.length; i++) {
            // Walks the list in order; a null element throws NullPointerException when unboxed.
            ret[i] = iterator.next().longValue();
        }
        return ret;
    }

    public static CharSequence[] toStringArray(List<ScrambleContact> contacts) {
        CharSequence[] ret = new CharSequence[contacts.size()];
        for (int i = 0; i<contacts.size(); i++){
            // Each entry is the contact's uid, in list order.
            ret[i] = contacts.get(i).getUid();
        }
        return ret;
    }

    public static List<String> toStringList(CharSequence[] sequence) {
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i<sequence.length; i++){
            stringList.add(sequence[i].toString());
        }
        return stringList;
    }

    public static List<Long> toLongList(long[] longArray) {
        List<Long> ret = new ArrayList<>(longArray.length);
        for (long l : longArray) ret.add(l);
        return ret;
    }

    public static String removeDomain(String jid) {
        try {
            // Returns the part before the first '@', so "bob@host" gives "bob". With no '@',
            // indexOf returns -1 and substring throws, so "" comes back, as it does for a null
            // jid.
            return jid.substring(0, jid.indexOf('@'));
        } catch (Exception ex){
            return "";
        }
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context c) {
            ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service the system reports, and the match
            // is by fully qualified class name.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        return false;
    }
}
