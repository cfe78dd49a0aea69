/*
 * Kinds of message content, from plain text and media to calls.
 */
package zalvovo.xmpp.core;

public enum MediaTypes {
	TEXT,
	IMAGE_MEDIA,
	VIDEO_MEDIA,
	AUDIO_MEDIA,
	DOCUMENT_MEDIA,
	CONTACT_MEDIA,
	LOCATION_MEDIA,
	GBOARD_GIF_MEDIA,
	QUOTE_MEDIA,
	AUDIO_CALL,
	VIDEO_CALL
}
