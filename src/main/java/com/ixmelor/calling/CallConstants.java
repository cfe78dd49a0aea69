/*
 * Gathers the app's shared constants: key names for extras, broadcasts and payloads, numeric
 * status and request codes, notification type strings, server URL templates and password-check
 * patterns. As interface fields, all are implicitly public, static and final, including
 * specialChar, pattern and passwordRegexes, which lack the modifiers, and an implementing class
 * can use the names unqualified. Most are compile-time constants that callers inline. The first
 * read of any other field, such as SERVER_ADDRESS, a URL template or pattern, runs every
 * initializer, including a string-resource lookup through AppController, whose instance must exist
 * by then.
 */
package com.ixmelor.calling;

import com.ixmelor.AppController;
import com.ixmelor.R;

import java.util.regex.Pattern;

/*
 *  here call related data public ly accessible(public static final) ..
 *  This class will hold the data/constant which is used in app throw activity, service
 *  broadcast receiver and class.
 *
 */

public interface CallConstants {
    /**
     * String values here are key names or tags compared with equals. The int and long values are
     * codes compared by number.
     */
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String TYPE = "type";
    public static final String DATA = "data";
    /**
     * Media kind and call scope reuse the same numbers: VIDEO_CALL and ONE_TO_ONE_CALL are both 2,
     * and AUDIO_CALL and GROUP_CALL are both 1. A stored 2 therefore has meaning only together
     * with the key it was stored under.
     */
    public static final long VIDEO_CALL = 2;
    public static final long AUDIO_CALL = 1;
    public static final long ONE_TO_ONE_CALL = 2;
    public static final long GROUP_CALL = 1;
    public static final String BROADCAST_CALL_ACTION = "call_action_broadcast";
    public static final String CALL_ACTION = "callAction";
    public static final String CALL_TYPE  = "callType";
    public static final String XMPP_GROUP_UPDATED_ID  = "XMPPGroupUpdated";
    public static final String RECEIVER_ID = "receiverId";

    /**
     * Each call-step code in this group differs from the others, from REMOTE_DISCONNECTION_OCCURS
     * at 1 up to INITIATE_CALL at 20.
     */
    public static final int CREATE_CALL = 10;
    public static final int INITIATE_CALL = 20;
    public static final int START_VIDEO_CALL = 3;
    public static final int DISCONNECT_CALL = 8;
    public static final int LOCAL_DISCONNECTION_OCCURS = 2;
    public static final int REMOTE_DISCONNECTION_OCCURS = 1;

    public static final String CONFERENCE_STARTED = "ConferenceStarted";
    public static final String LOCAL_MEDIA_STARTED = "LocalMediaStarted";

    public static final String CALL_STATUS = "callStatus";
    public static final String SIGNALLING_STARTED = "SignallingStarted";
    public static final String SHUTDOWN_CALL = "disconnect";
    public static final String MANUAL_CALL_DISCONNECTION = "Manual";
    public static final String FORCED_CALL_DISCONNECTION = "Forced";
    /**
     * The prefixes overlap: CALL_TYPE_PREFIX "C" is also the start of "CS". Any startsWith test on
     * "C" must therefore come after the test for CONTACT_STATUS_PREFIX.
     */
    public static final String CONTACT_STATUS_PREFIX = "CS";
    public static final String SINGLE_CHAT_READ_PREFIX = "R";
    public static final String NOT_DELIVERED_PREFIX = "ND";
    public static final String IS_SYSTEM_UI_VISITBLE = "IsSytemUIVisible";
    public static final String IS_EXITING = "IsExiting";
    public static final String JOIN_INVITE = "joinInvite";
    public static final String NORMAL_INVITE = "normalInvitation";
    public static final String CHAT_TYPE_BOTH = "both";
    public static final String USER_NAME = "userName";
    public static final String PARTICIPANT_NAME = "participantName";
    public static final String PROFILE_PICTURE_KEY = "profilePic";
    public static final String GROUP_NAME = "groupName";
    public static final String GROUP_URL = "groupUrl";
    public static final String FROM_USER_ID = "fromUserID";
    public static final String FROM_USER_NAME = "fromUserName" ;
    public static final String TO_PICTURE_URL = "toProfilePic";
    public static final String PARTICIPANT_UUID = "participantUuid";
    public static final String MESSAGE_ID = "messageId" ;
    public static final String MESSAGE_BODY = "messageBody";
    public static final String IS_GROUP = "isGroup";
    public static final String SESSION_ID = "sessionId";

    //status to identify message delivery succes and failure respectively
    public static final String STATUS = "status";
    /**
     * Delivery and read states form one scale with no shared values: SENT 1, NOT_READ 2, READ 3
     * and FAILED 4.
     */
    public static final int SENT_STATUS = 1;
    public static final int FAILED_STATUS = 4;

    public static final int NOT_READ_STATUS = 2;
    public static final int READ_STATUS = 3;

    /**
     * Message kinds run from 1 to 5 with no gaps. ENCRYPTED is a kind of its own, not a flag added
     * to another kind.
     */
    public static final int MESSAGE_TYPE_TEXT = 1;
    public static final int MESSAGE_TYPE_IMAGE= 2;
    public static final int MESSAGE_TYPE_DOC = 3;
    public static final int MESSAGE_TYPE_CALL = 4;
    public static final int MESSAGE_TYPE_ENCRYPTED = 5;

    /**
     * Media download states are spaced by ten (10, 20, 30), so they never equal a message type or
     * a delivery status.
     */
    public static final int MEDIA_STATUS_PENDING = 10;
    public static final int MEDIA_STATUS_DOWNLOADED = 20;
    public static final int MEDIA_STATUS_FAILED = 30;

    /**
     * Because this is a false compile-time constant, javac can drop any block guarded by if
     * (DEBUG_MODE) from the compiled class.
     */
    public static final boolean DEBUG_MODE = false;


    /**
     * These numbers collide with others elsewhere: CELLULAR_CALL_CONNECTED and
     * AUDIO_PERMISSION_CODE are both 9, and AUDIO_RECORD_CODE and DISCONNECT_CALL are both 8. A
     * code must be read against the callback or field it arrived in.
     */
    public static final int CELLULAR_CALL_CONNECTED = 9;
    public static final int FAILED_FROM_RECEIVER  = 5;
    public static final int BLUETOOTH_CODE = 8213;
    public static final int AUDIO_RECORD_CODE  = 8;
    public static final int AUDIO_PERMISSION_CODE = 9;
    public static final String NETWORK = "isNetAvailable";
    public static final String NETWORK_TYPE_MOBILE_DATA = "MobileData";
    public static final String NETWORK_TYPE_WIFI = "Wifi";
    public static final String DISABLE_SECURE_CHAT = "disablesecurechat";
    public static final String DISABLE_INSTANT_CALL_NOTIFICATION = "disableinstantcall";
    public static final String ENABLE_INSTANT_CALL_NOTIFICATION = "enableinstantcall";
    /**
     * Some values repeat under other names: NO_CONTACT equals XMPP_VALUE_NOCONTACT, and CONTACT
     * equals XMPP_VALUE_CONTACT. An equals test treats either constant as the same value.
     */
    public static final String NO_CONTACT = "nocontact";
    public static final String IDENTITY_VERIFIED_NOTIFICATION = "identityverified";
    public static final String GROUP_REQUEST_NOTIFICATION = "grouprequestsent";
    public static final String GROUP_ACCEPT_NOTIFICATION = "grouprequestaccept";
    public static final String NEW_GROUP_ADMIN_NOTIFICATION = "newadmin";
    public static final String GROUP_DISOLVE_BEFORE_NOTIFICATION = "dissolvenotify";
    public static final String GROUP_DISOLVED_AFTER_NOTIFICATION = "groupdisolve";
    public static final int CAMERA_CODE = 2312;
    public static final String IDENTITY_UNVERIFIED_NOTIFICATION = "identitynotverified";
    public static final int STORAGE_CODE = 2356;
    public static final String CONTACT_ENABLE_NOTIFICATION = "contactadded";
    public static final String CALL_CONNECTED_STATUS = "Connected";

    public static final String GROUP_TYPE_NOTIFICATION = "groupType";
    public static final String GROUP_ID = "groupId";
    public static final String MEMBERS = "members";
    public static final String REQUEST_OBJECT = "requestObject";
    public static final String MEMBER = "member";
    public static final String OPEN_CHAT = "openChat";
    public static final String CHAT_CLEARED = "chatCleared";
    public static final String SUCCESS_RESPONSE = "success";
    /**
     * "chat" and "groupchat" are the two XMPP message type values for one-to-one and multi-user
     * messages.
     */
    public static final String CHAT_TYPE_SINGLE = "chat";
    public static final String CHAT_TYPE_GROUP = "groupchat";
    public static final String RELATION = "relation";
    public static final String CONTACT = "contact";
    public static final String NO_MEMBER = "nomember";
    public static final String REMOVE = "remove";
    public static final String LOGOUT_TYPE = "logout";
    /**
     * Unlike the other notification types, these two values contain a space.
     */
    public static final String INSTANT_CALL_START_NOTIFICATION = "call start";
    public static final String INSTANT_CALL_END_NOTIFICATION = "call end";
    public static final String LOG_FILE_NAME  = "logFileName";
    public static final String WANT_TO_DISCONNECT  = "WantToDisconnect";
    public static final int  CELLULAR_CALL_DISCONNECTED = 16;
    public static final int CALL_DISCONNECTED  = 7;
    public static final int ASK_FOR_BACKUP  = 17;
    public static final String MESSAGE_TYPE_NOTIFICATION = "message";
    public static final String BACKUP_ACTION  = "backupAction";
    public static final String LAST_BACKUP_TIME  = "lastBackupTime";
    public static final String IS_FROM_PUSH = "is_from_push";
    public static final String IS_SUCCESSFUL = "isSuccessful";
    public static final String ADMIN = "admin";
    public static final int DB_TOTAL_TRANSACTION = 500;
    public static final String GROUP_PROFILE = "groupProfile";
    public static final String FIELD_SELECTION_DATA = "fieldSelectionData";
    public static final String GROUP_REGIONN = "groupRegion";
    public static final String GROUP_PRIVACYY = "groupPrivacy";
    /**
     * GROUP_TYPE has the same value, "groupType", as GROUP_TYPE_NOTIFICATION.
     */
    public static final String GROUP_TYPE = "groupType";
    public static final String GROUP_ABOUTT  = "groupAbout";
    public static final String ALPHANUMERIC = "alphaNumeric";
    public static final String NUMERIC_ONLY = "numeric";
    public static final String CHAR_ONLY = "char";
    /**
     * This SimpleDateFormat pattern uses the HTTP date layout: day and month abbreviations,
     * 24-hour time and a quoted literal GMT. Because 'GMT' is plain text and is not parsed as a
     * zone, a formatter must be given the GMT time zone and an English locale, or times shift and
     * names are misspelled.
     */
    public static final String SERVER_TIME_FORMAT = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";

    //Api Call detail
    public static final String SERVER_ADDRESS = AppController.getInstance().getString(R.string.server_address);
    /**
     * A template with two %s slots that String.format fills. For from "u1" and to "u2", the path
     * ends in /notify_start_call/u1/u2, with the host taken from the server_address resource.
     */
    public static final String START_CALL_API = "http://" + SERVER_ADDRESS + "/index.php/user/notify_start_call/%s/%s";
    public static final String START_GROUP_CALL_API =  "http://" + SERVER_ADDRESS + "/index.php/user/notify_group_call/%s/%s" ;
    /**
     * 30000 ms is 30 seconds, the same timeout that APIHandler writes as a literal.
     */
    public static final int DEFAULT_TIMEOUT_MS =30000;

    //broadcast status
    public static final String CALL_CONNECTION_STATE = "callConnectionState";
    /**
     * CALL_CONNECTING is 4, like FAILED_STATUS and STATUS_REQUEST_SENT, so compare it only against
     * values read under CALL_CONNECTION_STATE.
     */
    public static final int CALL_CONNECTING = 4;
    public static final int CALL_CONNECTED = 6;
    public static final int CALL_INITIALING = 53;

    public static final String XMPP_CONTACT_STATUS_ID = "XMPPContactStatusId";
    public static final String XMPP_VALUE_CONTACT = "contact";
    public static final String XMPP_VALUE_NOCONTACT = "nocontact";
    public static final String XMPP_VALUE_BLOCKED = "blocked";
    public static final String XMPP_VALUE_UNBLOCKED = "unblocked";

    //DBStatus
    public static final int STATUS_UNENCRYPTED = 0;
    /**
     * In this processing-state scale, STATUS_UNENCRYPTED at 0 sits just above it and
     * STATUS_INVALID is the only negative value.
     */
    public static final int STATUS_DECRYPTED = 1;
    public static final int STATUS_NOT_PROCESSED = 2;
    public static final int STATUS_PROCESSED = 3;
    public static final int STATUS_INVALID = -1;
    public static final int STATUS_REQUEST_SENT = 4;

    //Message notification
    public static final String GROUP_DESTROYED = "groupDestroyed";
    public static final String CHAT_BEFORE = "before";
    public static final String CHAT_AFTER = "after";
    /**
     * The REQUEST_TYPE codes run from 0 to 3 without gaps.
     */
    public static final int REQUEST_TYPE_LAST_MESSAGES = 0;
    public static final int REQUEST_TYPE_OLDER_MESSAGES = 1;
    public static final int REQUEST_TYPE_MISSING_MESSAGES = 2;
    public static final int REQUEST_TYPE_lATEST_MESSAGES = 3;
    public static final String NEW_MESSAGE_ID = "newMessageId";
    public static final String REQUESTED_CONTACT_ID = "requestedContactId";

    //UpdateGroup
    public static final String DISSOLVE_TIME = "dissolveTime";
    public static final String REQUEST_COUNT = "requestCount";

    //Accept and reject request
    public static final String ACCEPTED = "accepted";
    public static final String DENIED = "denied";
    public static final String REASON = "reason";

    //Chat Status
    public static final int STATUS_ONLINE  = 0 ;
    /**
     * Presence statuses run from 0 to 4, with online at 0 and unavailable at 4.
     */
    public static final int STATUS_AWAY= 1;
    public static final int STATUS_BUSY= 2;
    public static final int STATUS_OFFLINE  = 3;
    public static final int STATUS_UNAVAILABLE = 4;

    public static final String DOWNLOADED_BACKUP_FILES = "downloadedBackupFiles";

    /**
     * The set of characters counted as special. Letters, digits and spaces are not in it.
     */
    public String specialChar = "~`!@#$%^&*()-_=+{}[]/;:',<>?|.";
    /**
     * Pattern.quote wraps the set in \Q and \E so that characters such as ], ^ and - are taken
     * literally inside the brackets. The surrounding .* lets matches() succeed when any one of
     * them appears anywhere in the input.
     */
    public String pattern = ".*[" + Pattern.quote(specialChar) + "].*";
    /**
     * Three checks a password must each pass: a lowercase letter, an uppercase letter and a
     * special character. "Abc!" passes all three. "Abc1" fails the third, because digits are not
     * special, and "abc!" fails the second.
     */
    Pattern[] passwordRegexes = {
            Pattern.compile(".*[a-z].*"),
            Pattern.compile(".*[A-Z].*"),
            Pattern.compile(pattern)
    };

    public static final String CALL_ACTION_RECEIVER_REGISTERED = "CallActionReceiverRegistered";
    public static final String PERMISSION_GRANTED = "PermissionGranted";
    public static final String SINGLE_SELECTION  = "singleSelection";
    public static final String  CALL_INFO = "call_info";
    public static final String CALL_INITIATED_FROM_API = "CallInitiatedFromAPI";

    //Login Token Status
    public static final int LOGIN_STATUS_FIRST_TIME  = 41;
    public static final int FORCE_ARCHIVING = 34;

    //Password time
    public static final int PASSWORD_FREQUENCY_1_HOUR  = 0;
    /**
     * Both frequency scales count up from 0 with no gaps: password frequencies run 0 to 3 and
     * backup frequencies 0 to 4.
     */
    public static final int PASSWORD_FREQUENCY_4_HOURS = 1;

    public static final int PASSWORD_FREQUENCY_8_HOURS = 2;
    public static final int PASSWORD_FREQUENCY_24_HOURS = 3;
    public static final int BACKUP_FREQUENCY_1_HOUR = 0;
    public static final int BACKUP_FREQUENCY_8_HOURS = 1;
    public static final int BACKUP_FREQUENCY_DAILY = 2;
    public static final int BACKUP_FREQUENCY_WEEKLY = 3;
    public static final int BACKUP_FREQUENCY_MONTHLY = 4;

    //Chat Message Extensions
    public static final int REQUEST_FAVORITE = 0;
    /**
     * Chat action requests run from 0 to 4, so REQUEST_FAVORITE at 0 is a real request and not an
     * unset default.
     */
    public static final int REQUEST_MUTE = 1;
    public static final int REQUEST_REMOVE = 2;
    public static final int REQUEST_BLOCK = 3;
    public static final int REQUEST_CLEAR_CHAT = 4;

    public static final String CALL_HISTORY_ID = "callHistoryId";

    public static final String LOCAL_MEDIA_PATH = "localMediaPath";


    // Dismiss Notification
    public static final int CALL_NOTIFICATION_ID = 11121;


    //Search related

    public static final String DISCOVER_ALL = "all";
    public static final String DISCOVER_ORGANIZATION = "organization";
    public static final String DISCOVER_SPECIALITY = "speciality";
    public static final String DISCOVER_REGION = "region";

    public static final String UNKNOWN_ORGANIZATION = "Unknown Organization";
    public static final String UNKNOWN_SPECIALTY = "Unknown Specialty";
    public static final String UNKNOWN_REGION = "Unknown Region";


    public static final String REQUESTED_SENT = "requestsent";
    public static final String REQUESTED_RECEIVED = "requestreceived";

    public static final String USER_ID = "userId";
    public static final String GROUP_CHAT_READ_PREFIX = "GR";
    public static final String GROUP_UPDATE_PREFIX = "GU";
    public static final String CALL_END_STATUS = "ended";
    public static final String CALL_BUSY_STATUS = "busy";
    public static final String CALL_MISSED_STATUS = "missed";

    /**
     * CALL_REJECTED_STATUS and REJECTED share the value "rejected".
     */
    public static final String CALL_REJECTED_STATUS = "rejected";



    public static final String CALL_START_TIME = "CallStartTime";
    public static final String CALL_TYPE_PREFIX = "C";

    /**
     * Values 34 to 41 each appear once in this interface, shared among the hold, video,
     * result-code, archiving and login constants. A new code in this range needs a number not yet
     * used.
     */
    public static final int CALL_ON_HOLD = 35;
    public static final String CALL_ON_HOLD_MSG = "On Hold";
    public static final int CALL_ON_HOLD_RESUME = 36;
    public static final int VIDEO_CALL_PAUSED = 37;
    public static final String VIDEO_CALL_PAUSED_MSG = "videoPaused";
    public static final int VIDEO_CALL_RESUME = 38;
    public static final String VIDEO_CALL_RESUME_MSG = "videoResume";
    public static final int ACTION_HEADSET_CONNECTED = 18;
    public static final int ACTION_HEADSET_DISCONNECTED = 19;
    public static final int OPEN_CHAT_RESULT_CODE = 39;
    public static final int SEND_FEEDBACK_RESULT_CODE = 40;

    public static final String REJECTED = "rejected";
    public static final String WITHDRAWN = "withdrawn";
    public static final String REQUESTED = "requested";

    public static final String SPECIALTY_NAME = "specialtyName";

    public static final String SPECIALTY_ID = "specialtyId";

    public static final String INVITATION_RECEIVE_STATUS = "received";
    public static final int TOTAL_SPECIALTIES_SIZE = 5;

    public static final int WAITING_STATUS = 0;

    /**
     * OMEMO support has three states: 1 supported, 0 not supported and -1 undefined.
     */
    public static final int OMEMO_SUPPORTED_STATUS = 1;
    public static final int OMEMO_NOT_SUPPORTED_STATUS = 0;
    public static final int OMEMO_UNDEFINED_STATUS = -1;
    public static final String CONTACT_DISABLE_NOTIFICATION = "contactremoved";
    public static final String GROUP_PARCELABLE_KEY = "group";
    public static final String USER_PARCELABLE_KEY = "user";

    public static final String IMAGE_URLS_KEY = "imageUrls";
}
