/*
 * Wraps Smack's OMEMO support for one connection. The constructor sets up the Signal-based OMEMO
 * service only when it is not yet registered. initOmemo creates and initializes the manager only
 * when the server reports OMEMO support. Until that has succeeded, the encrypt methods and decrypt
 * return null and extractMamResult returns an empty list. When a recipient has undecided devices,
 * encryption trusts all of that recipient's active fingerprints and retries once; when a session
 * cannot be built, it falls back to devices that already have sessions. refreshKeysAndTrust runs a
 * device-list request and a trust pass for each JID on a new thread.
 */
package zalvovo.xmpp.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.mam.MamManager;
import org.jivesoftware.smackx.muclight.MUCLightAffiliation;
import org.jivesoftware.smackx.muclight.MultiUserChatLight;
import org.jivesoftware.smackx.omemo.OmemoConfiguration;
import org.jivesoftware.smackx.omemo.OmemoFingerprint;
import org.jivesoftware.smackx.omemo.OmemoManager;
import org.jivesoftware.smackx.omemo.exceptions.CannotEstablishOmemoSessionException;
import org.jivesoftware.smackx.omemo.exceptions.CorruptedOmemoKeyException;
import org.jivesoftware.smackx.omemo.exceptions.CryptoFailedException;
import org.jivesoftware.smackx.omemo.exceptions.NoRawSessionException;
import org.jivesoftware.smackx.omemo.exceptions.UndecidedOmemoIdentityException;
import org.jivesoftware.smackx.omemo.internal.ClearTextMessage;
import org.jivesoftware.smackx.omemo.internal.OmemoDevice;
import org.jivesoftware.smackx.omemo.signal.SignalOmemoService;
import org.jivesoftware.smackx.omemo.util.OmemoKeyUtil;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import zalvovo.xmpp.application.ScrambleApplication;

/**
 * This class handles sending and receiving encrypted messages with the omemo protocol
 */

public class OmemoEncryptionHandler {

    private static final String TAG = OmemoEncryptionHandler.class.getSimpleName();
    /**
     * Null means OMEMO is not usable yet. It is set only at the end of a successful initOmemo,
     * which is why every method that uses it checks it first.
     */
    private OmemoManager omemoManager;
    private Context context;

    public OmemoEncryptionHandler(Context context) {
        this.context = context;

        try {
            // The registration check lets several handlers be constructed without setting the
            // service up twice. A failure here is only logged and does not stop construction.
            if (!SignalOmemoService.isServiceRegistered()) {
                SignalOmemoService.acknowledgeLicense();
                SignalOmemoService.setup();
            }
        } catch (Exception e) {
            Log.e(TAG, "SignalOmemoService not set up", e);
        }
    }

    public void initOmemo(XMPPConnection xmppConnection) {
        try {
            // Once a manager exists, later calls return at once, even when they pass a different
            // connection, so the first initialized connection stays in use.
            if (omemoManager != null) {
                return;
            }

            // The service domain is turned into a domain bare JID, because the support check is
            // made against the server itself rather than a user.
            boolean omemo = OmemoManager.serverSupportsOmemo(xmppConnection, JidCreate.domainBareFrom(xmppConnection.getXMPPServiceDomain().toString()));
            Log.d(TAG, "server supports omemo: " + omemo);
            if (!omemo) {
                return;
            }

            // This is OMEMO specific code //
            File path = context.getFilesDir();
            String storePath = path.getAbsolutePath();
            // The file store location, files directory plus "omemo", is set before the manager is
            // created and initialized, so the keys are kept in that folder.
            OmemoConfiguration.setFileBasedOmemoStoreDefaultPath(new File(storePath, "omemo"));
            OmemoManager manager = OmemoManager.getInstanceFor(xmppConnection, false);
            manager.initialize();
            // The field is assigned only after initialize returns. If initialize throws, the field
            // stays null and a later initOmemo call tries again.
            omemoManager = manager;
            Log.d(TAG, "Own device: " + omemoManager.getOwnDevice());
            Log.d(TAG, "Own fingerprint: " + OmemoKeyUtil.prettyFingerprint(omemoManager.getOurFingerprint()));
        } catch (InterruptedException ie) {
            Log.w(TAG, "init omemo failed", ie);
        } catch (CorruptedOmemoKeyException cke) {
            Log.w(TAG, "init omemo failed", cke);
        } catch (XmppStringprepException xe) {
            Log.w(TAG, "init omemo failed", xe);
        } catch (XMPPException.XMPPErrorException xe) {
            Log.w(TAG, "init omemo failed", xe);
        } catch (SmackException se) {
            Log.w(TAG, "init omemo failed", se);
        }
    }

    /**
     * Returns null when OMEMO is not initialized or when devices stay undecided after the retry.
     * Other encryption failures are thrown to the caller.
     */
    public Message encryptMessage(BareJid contact, String messageText) throws InterruptedException, CryptoFailedException, NoSuchAlgorithmException, SmackException.NotConnectedException, SmackException.NoResponseException, CannotEstablishOmemoSessionException {
        Message message = null;
        if (omemoManager != null) {
            try {
                message = omemoManager.encrypt(contact, messageText);
            } catch (UndecidedOmemoIdentityException e) {
                // All active fingerprints of the contact are trusted, then encryption is tried
                // once more. If devices are still undecided, they are printed and the result stays
                // null.
                trustFingerprints(contact, true);
                try {
                    message = omemoManager.encrypt(contact, messageText);
                } catch (UndecidedOmemoIdentityException ex) {
                    dumpUndecided(ex.getUndecidedDevices());
                }
            } catch (CannotEstablishOmemoSessionException e) {
                try {
                    // Passing the caught exception lets the manager encrypt only for the contact's
                    // devices that already have a session, skipping the ones that failed.
                    message = omemoManager.encryptForExistingSessions(e, messageText);
                } catch (UndecidedOmemoIdentityException ex) {
                    dumpUndecided(ex.getUndecidedDevices());
                }
            }
        }

        if (message != null) {
            // The first body of the encrypted stanza is removed and an empty body is set in its
            // place, so the stanza carries no readable text outside the encrypted part.
            message.removeBody(message.getBodies().iterator().next());
            message.setBody("");
        }

        return message;
    }

    /**
     * Works like encryptMessage, but the recipients are every JID in the MUC Light affiliation
     * map, whatever its affiliation, reduced to bare JIDs.
     */
    public Message encryptMucLightMessage(MultiUserChatLight multiUserChatLight, String messageText) throws InterruptedException, CryptoFailedException, NoSuchAlgorithmException, SmackException.NotConnectedException, SmackException.NoResponseException, CannotEstablishOmemoSessionException {
        Message message = null;
        if (omemoManager != null) {
            //encrypt for all recipients
            ArrayList<BareJid> recipients = new ArrayList<>();

            // get the participants of this multiUserChatLight
            HashMap<Jid, MUCLightAffiliation>
                    chatParticipants = null;
            try {
                chatParticipants = multiUserChatLight.getAffiliations();
            } catch (XMPPException.XMPPErrorException xe) {
                Log.w(TAG, "unable to get group list for", xe);
                // If the affiliation list cannot be fetched, nothing is encrypted and null is
                // returned.
                return message;
            }

            ScrambleApplication.getInstance().getScrambleUser();

            // make a list of all recipients to send to
            Set<Jid> jids = chatParticipants.keySet();
            for (Jid jid : jids) {
                Log.v(TAG, "add recipient " + jid);
                recipients.add(jid.asBareJid());
            }

            try {
                message = omemoManager.encrypt(recipients, messageText);
            } catch (UndecidedOmemoIdentityException e) {
                // Each recipient's fingerprints are trusted before the single group retry, so one
                // undecided member is enough to trigger trusting all of them.
                for (BareJid contact : recipients) {
                    trustFingerprints(contact, true);
                }
                try {
                    message = omemoManager.encrypt(recipients, messageText);
                } catch (UndecidedOmemoIdentityException ue) {
                    dumpUndecided(ue.getUndecidedDevices());
                }
            } catch (CannotEstablishOmemoSessionException e) {
                try {
                    message = omemoManager.encryptForExistingSessions(e, messageText);
                } catch (UndecidedOmemoIdentityException ue) {
                    dumpUndecided(ue.getUndecidedDevices());
                }
            }
        }

        if (message != null) {
            message.removeBody(message.getBodies().iterator().next());
            message.setBody("");
        }

        return message;
    }

    /**
     * The sender string is parsed into a bare JID for the manager. Returns null when OMEMO is not
     * initialized, or when parsing or decryption fails; the failure is logged.
     */
    public ClearTextMessage decrypt(String messageFrom, Message cypherText) {
        try {
            if (omemoManager != null) {
                final BareJid bareSender = JidCreate.bareFrom(messageFrom);
                ClearTextMessage clearText = omemoManager.decrypt(bareSender, cypherText);
                return clearText;
            }

        } catch (InterruptedException e) {
            Log.w(TAG, "decryption failed", e);
        } catch (SmackException.NoResponseException e) {
            Log.w(TAG, "decryption failed", e);
        } catch (SmackException.NotConnectedException e) {
            Log.w(TAG, "decryption failed", e);
        } catch (CryptoFailedException e) {
            Log.w(TAG, "decryption failed", e);
        } catch (XMPPException.XMPPErrorException e) {
            Log.w(TAG, "decryption failed", e);
        } catch (CorruptedOmemoKeyException e) {
            Log.w(TAG, "decryption failed", e);
        } catch (NoRawSessionException e) {
            Log.w(TAG, "decryption failed", e);
        } catch (XmppStringprepException e) {
            Log.w(TAG, "decryption failed", e);
        }

        return null;

    }

    /**
     * Never returns null. Decrypted entries whose rebuilt message has a null body are dropped. If
     * the archive cannot be decrypted, the failure is logged and an empty list is returned.
     */
    public List<Message> extractMamResult(MamManager.MamQueryResult result) {
        List<Message> messages = new ArrayList<>();
        try {
            if (omemoManager != null) {
                List<ClearTextMessage> clearTextList = omemoManager.decryptMamQueryResult(result);
                for (ClearTextMessage clearText : clearTextList) {
                    Message message = getDecryptedMessage(clearText);
                    if (message != null && message.getBody() != null) {
                        messages.add(message);
                    }
                }
            }
        } catch (InterruptedException e) {
            Log.w(TAG, "failed to extract mam result", e);
        } catch (XMPPException.XMPPErrorException e) {
            Log.w(TAG, "failed to extract mam result", e);
        } catch (SmackException.NotConnectedException e) {
            Log.w(TAG, "failed to extract mam result", e);
        } catch (SmackException.NoResponseException e) {
            Log.w(TAG, "failed to extract mam result", e);
        }

        return messages;
    }

    /**
     * Builds a new plain message from the decrypted body, copying recipient, sender, type, stanza
     * id and all extensions of the archived original, so its timestamps and ids are kept.
     */
    private Message getDecryptedMessage(ClearTextMessage mamResult) {
        Message original = mamResult.getOriginalMessage();
        Message decrypted = new Message();
        decrypted.setBody(mamResult.getBody());
        decrypted.setTo(original.getTo());
        decrypted.setFrom(original.getFrom());
        decrypted.setType(original.getType());
        decrypted.setStanzaId(original.getStanzaId());

        // add all the extensions from the original message like timestamp
        decrypted.addExtensions(original.getExtensions());

        return decrypted;
    }

    /**
     * Prints to standard output the devices still undecided after the retry; it changes no trust
     * state.
     */
    private void dumpUndecided(HashSet<OmemoDevice> undecidedDevices) {
        System.out.println("Omemo: Undecided Identities: ");
        for (OmemoDevice surprise : undecidedDevices) {
            System.out.println(surprise);
        }
    }

    /**
     * With trustJid true, each active fingerprint not yet trusted is trusted; with false, each
     * trusted one is distrusted. Devices already in the wanted state are left alone. For example,
     * three devices with one already trusted and trustJid true give two trust calls.
     */
    private void trustFingerprints(BareJid bareJid, boolean trustJid) {
        if (omemoManager != null) {
            HashMap<OmemoDevice, OmemoFingerprint>
                    fingerprints = omemoManager.getActiveFingerprints(bareJid);

            Log.d(TAG, "Omemo trustFingerprints " + bareJid + " (#" + fingerprints.size() + ") " + trustJid);

            for (OmemoDevice device : fingerprints.keySet()) {
                OmemoFingerprint fpr = fingerprints.get(device);
                boolean oldTrust = omemoManager.isTrustedOmemoIdentity(device, fingerprints.get(device));
                Log.d(TAG, " omemo device: " + device + " fingerprint " + OmemoKeyUtil.prettyFingerprint(fingerprints.get(device)) + " " + oldTrust);
                if (trustJid && !oldTrust) {
                    omemoManager.trustOmemoIdentity(device, fpr);
                } else if (!trustJid && oldTrust) {
                    omemoManager.distrustOmemoIdentity(device, fpr);
                }
            }
        }
    }

    /**
     * Each call starts a new thread and returns at once; the JIDs are processed one after another
     * on that thread, and no result is reported back.
     */
    public void refreshKeysAndTrust(BareJid... jids) {
        Thread t = new Thread(new RefreshKeysAndTrustRunnable(jids));
        t.start();
    }

    private class RefreshKeysAndTrustRunnable implements Runnable {
        private BareJid[] jidList;

        private RefreshKeysAndTrustRunnable(BareJid... jids) {
            jidList = jids;
        }

        @Override
        public void run() {
            for (BareJid jid : jidList) {
                Log.d(TAG, "RefreshKeysAndTrust " + jid);
                refreshKeys(jid);
                // The device list is requested first, so the trust pass that follows reads the
                // list just fetched.
                trustFingerprints(jid, true);
            }


        }

        private void refreshKeys(BareJid bareJid) {
            try {
                // Without a manager nothing is requested; trustFingerprints then does nothing
                // either, because it makes the same null check.
                if (omemoManager == null) {
                    return;
                }

                final EntityBareJid bareSender = (EntityBareJid) JidCreate.bareFrom(bareJid);
                omemoManager.requestDeviceListUpdateFor(bareSender);
            } catch (XmppStringprepException e) {
                Log.w(TAG, "refresh keys error", e);
            } catch (InterruptedException e) {
                Log.w(TAG, "refresh keys error", e);
            } catch (SmackException.NoResponseException e) {
                Log.w(TAG, "refresh keys error", e);
            } catch (SmackException.NotConnectedException e) {
                Log.w(TAG, "refresh keys error", e);
            }
        }


    }

}
