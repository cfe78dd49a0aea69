// Stand-in for org.jivesoftware.smackx.omemo (smack-omemo, not served by any registry here).
// OMEMO is not available: encryption stays off (XmppConnection.ENABLE_ENCRYPTION = false).
// serverSupportsOmemo answers false, and no manager can be made: getInstanceFor throws.
package org.jivesoftware.smackx.omemo;

import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.mam.MamManager;
import org.jivesoftware.smackx.omemo.exceptions.CannotEstablishOmemoSessionException;
import org.jivesoftware.smackx.omemo.exceptions.CorruptedOmemoKeyException;
import org.jivesoftware.smackx.omemo.exceptions.CryptoFailedException;
import org.jivesoftware.smackx.omemo.exceptions.NoRawSessionException;
import org.jivesoftware.smackx.omemo.exceptions.UndecidedOmemoIdentityException;
import org.jivesoftware.smackx.omemo.internal.ClearTextMessage;
import org.jivesoftware.smackx.omemo.internal.OmemoDevice;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.DomainBareJid;

/**
 * Keeps OMEMO out of reach: each instance method here throws UnsupportedOperationException, where
 * smack-omemo's manager handles device keys, identity trust, and message encryption and
 * decryption. No instance can be built anyway, because the constructor is private and the only
 * factory throws.
 */
public class OmemoManager {

    private OmemoManager() {
    }

    public static boolean serverSupportsOmemo(XMPPConnection connection, DomainBareJid server)
            throws XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException,
            SmackException.NoResponseException {
        return false;
    }

    public static OmemoManager getInstanceFor(XMPPConnection connection, boolean unused) {
        throw new UnsupportedOperationException("OMEMO is not available");
    }

    public void initialize() throws CorruptedOmemoKeyException, InterruptedException, SmackException,
            XMPPException.XMPPErrorException {
        throw new UnsupportedOperationException();
    }

    public OmemoDevice getOwnDevice() {
        throw new UnsupportedOperationException();
    }

    public OmemoFingerprint getOurFingerprint() {
        throw new UnsupportedOperationException();
    }

    public Message encrypt(BareJid recipient, String message)
            throws UndecidedOmemoIdentityException, CannotEstablishOmemoSessionException {
        throw new UnsupportedOperationException();
    }

    public Message encrypt(List<BareJid> recipients, String message)
            throws UndecidedOmemoIdentityException, CannotEstablishOmemoSessionException {
        throw new UnsupportedOperationException();
    }

    public Message encryptForExistingSessions(CannotEstablishOmemoSessionException exception, String message)
            throws UndecidedOmemoIdentityException {
        throw new UnsupportedOperationException();
    }

    public ClearTextMessage decrypt(BareJid sender, Message message)
            throws InterruptedException, SmackException.NoResponseException, SmackException.NotConnectedException,
            CryptoFailedException, XMPPException.XMPPErrorException, CorruptedOmemoKeyException,
            NoRawSessionException {
        throw new UnsupportedOperationException();
    }

    public List<ClearTextMessage> decryptMamQueryResult(MamManager.MamQueryResult result)
            throws InterruptedException, XMPPException.XMPPErrorException, SmackException.NotConnectedException,
            SmackException.NoResponseException {
        throw new UnsupportedOperationException();
    }

    public HashMap<OmemoDevice, OmemoFingerprint> getActiveFingerprints(BareJid contact) {
        throw new UnsupportedOperationException();
    }

    public boolean isTrustedOmemoIdentity(OmemoDevice device, OmemoFingerprint fingerprint) {
        throw new UnsupportedOperationException();
    }

    public void trustOmemoIdentity(OmemoDevice device, OmemoFingerprint fingerprint) {
        throw new UnsupportedOperationException();
    }

    public void distrustOmemoIdentity(OmemoDevice device, OmemoFingerprint fingerprint) {
        throw new UnsupportedOperationException();
    }

    public void requestDeviceListUpdateFor(BareJid contact)
            throws InterruptedException, SmackException.NoResponseException, SmackException.NotConnectedException {
        throw new UnsupportedOperationException();
    }
}
