/*
 * Callback reporting whether restoring a backup succeeded or failed.
 */
package zalvovo.xmpp.interfaces;

public interface RestoreListener {

    void backupRestored();

    void backupRestoreFailed();

}
