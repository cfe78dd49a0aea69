/*
 * Accepts every incoming file-transfer request and saves the file into the public DCIM directory
 * under its bare file name. It then records the file as an incoming media message.
 * fileTransferRequest runs on the calling thread: it picks a stream negotiator, accepts, starts
 * the receive, then loops until the transfer reports done. Only after a successful finish does it
 * build the message and queue the database insert on the disk IO executor. SmackException,
 * IOException and InterruptedException are caught and logged, and nothing is stored for them.
 */
package zalvovo.xmpp.stanzaListeners;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferNegotiator;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;
import org.jxmpp.jid.Jid;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.core.Globals;
import zalvovo.xmpp.database.entities.ScrambleMessage;
import zalvovo.xmpp.utils.AppExecutors;

public class ScrambleFileTransferListener implements FileTransferListener {

    private static final String TAG = ScrambleFileTransferListener.class.getSimpleName();
    private AppExecutors appExecutors;
    /**
     * Supplied by the caller and used to choose a stream method for each request before it is
     * accepted.
     */
    private FileTransferNegotiator fileTransferNegotiator;

    public ScrambleFileTransferListener(FileTransferNegotiator fileTransferNegotiator) {
        this.appExecutors = AppExecutors.getInstance();
        this.fileTransferNegotiator = fileTransferNegotiator;
    }

    @Override
    public void fileTransferRequest(FileTransferRequest fileTransferRequest) {
        // The user's own JID, built from uid plus domain; it becomes the recipient of the stored
        // message.
        String myJid = ScrambleApplication
                .getInstance()
                .getScrambleUser()
                .getUid() + Globals.getDomain();

        try {
            // Runs before accept, so if it throws, the request is never accepted.
            fileTransferNegotiator.selectStreamNegotiator(fileTransferRequest);
            Jid incomingFrom = fileTransferRequest.getRequestor();
            Log.d(TAG, "Incoming file sent from : " + incomingFrom.toString());
            Log.d(TAG, "Incoming file sent to : " + myJid);

            IncomingFileTransfer incomingFileTransfer = fileTransferRequest.accept();
            String fileName = incomingFileTransfer.getFileName();
            Log.d(TAG, "Incoming filename : " + fileName);
            // Writability is only logged; the receive goes ahead even when storage is not mounted.
            if(isExternalStorageWritable()) {
                Log.d(TAG, "External Storage is Writeable ");
            }
            // keep only the last name component so the sender cannot write outside the target directory
            File incomingFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), new File(fileName).getName());

            // Smack starts the receive in the background and returns at once, so the loop below
            // waits for it.
            incomingFileTransfer.recieveFile(incomingFile);

            // Polls without sleeping. It ends when the transfer is done, or throws as soon as the
            // status is refused, error or cancelled.
            while (!incomingFileTransfer.isDone()) {
                Log.d(TAG, "File Transfer status is : " + incomingFileTransfer.getStatus());
                if (incomingFileTransfer.getStatus().equals(FileTransfer.Status.refused)
                        || incomingFileTransfer.getStatus().equals(FileTransfer.Status.error)
                        || incomingFileTransfer.getStatus().equals(FileTransfer.Status.cancelled)) {
                    throw new SmackException("receive file error, " + incomingFileTransfer.getError());
                }
            }

            Log.d(TAG, "File Transfer status is : " + incomingFileTransfer.getStatus());
            // isDone is also true for failed transfers, so the three failure states are checked
            // again after the loop ends.
            if (incomingFileTransfer.getStatus().equals(FileTransfer.Status.refused)
                    || incomingFileTransfer.getStatus().equals(FileTransfer.Status.error)
                    || incomingFileTransfer.getStatus().equals(FileTransfer.Status.cancelled)) {
                throw new SmackException("receive file error, " + incomingFileTransfer.getError());
            } else {
                Log.d(TAG, "File Transfer COMPLETE ");
                // store the received file as an incoming media message

                String filePath = incomingFile.getPath();
                Log.d(TAG, "Incoming file path : " + filePath);
                ScrambleMessage scrambleMessage = new ScrambleMessage();
                scrambleMessage.setMessageFrom(incomingFrom.toString());
                scrambleMessage.setMessageTo(myJid);
                // Stored with delivered value 1, not mine, as media, with scramble message type 0
                // and the current time; the saved file's path becomes the media path.
                scrambleMessage.setIsDelivered(1);
                scrambleMessage.setMine(false);
                scrambleMessage.setMedia(true);
                scrambleMessage.setMediaPath(filePath);
                scrambleMessage.setMessageDate(Calendar.getInstance().getTime());
                scrambleMessage.setScrambleMessageType(0);

                // The insert is queued on the disk IO executor, so this method returns before the
                // row exists.
                Runnable runnable = () -> ScrambleApplication
                        .getInstance()
                        .getDatabase()
                        .scrambleMessageDao()
                        .insert(scrambleMessage);

                appExecutors.diskIO().execute(runnable);


            }
        } catch (SmackException e) {
            Log.e(TAG, "SmackException", e);
        } catch (IOException e) {
            Log.e(TAG, "IOException", e);
        } catch (InterruptedException e) {
            Log.e(TAG, "InterruptedException", e);
        }
    }

    /* Checks if external storage is available for read and write */
    private boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED returns true; read-only mounts and every other state return false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
}
