/*
 * Two chat marker kinds: a message was received or was displayed.
 */
package zalvovo.xmpp.core;

public enum ChatMarkerType {
	RECEIVED,
	DISPLAYED
}
