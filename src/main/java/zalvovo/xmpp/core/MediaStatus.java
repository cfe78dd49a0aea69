/*
 * States of a media transfer, which can be rebuilt from an integer ordinal.
 */
package zalvovo.xmpp.core;

import android.support.annotation.Nullable;

public enum MediaStatus {
	UPLOADING,
	UPLOADED,
	DOWNLOADING,
	DOWNLOADED,
	FAILED,
	RETRY;

	@Nullable
	public static MediaStatus fromInt(int value) {
		MediaStatus[] allStatus = MediaStatus.values();

		for (MediaStatus status : allStatus) {
			if (status.ordinal() == value) {
				return status;
			}
		}

		return null;
	}
}
