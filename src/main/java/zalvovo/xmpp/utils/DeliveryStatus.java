/*
 * Maps each message delivery stage to an integer code and a drawable icon, so a stored code can be
 * turned back into a status and its icon.
 */
package zalvovo.xmpp.utils;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

import zalvovo.xmpp.R;

public enum DeliveryStatus {

    PENDING(0, R.drawable.ic_pending),
    SENT(1, R.drawable.ic_sent),
    DELIVERED(2, R.drawable.ic_delivered),
    SEEN(3, R.drawable.ic_seen);

    private int code;
    private int icon;

    DeliveryStatus(int code, int icon) {
        this.code = code;
        this.icon = icon;
    }

    /**
     * Scans the values in declaration order and returns the first whose code matches; an unknown
     * code such as 7 gives null, so callers must check.
     */
    @Nullable
    public static DeliveryStatus fromCode(int value) {
        for (DeliveryStatus status : DeliveryStatus.values()) {
            if (status.code == value) {
                return status;
            }
        }
        return null;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public int getCode() {
        return code;
    }
}
