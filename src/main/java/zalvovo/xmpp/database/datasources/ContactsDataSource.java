/*
 * Contract for loading contacts filtered by the isScrambleUser flag, delivered as observable
 * LiveData.
 */
package zalvovo.xmpp.database.datasources;

import android.arch.lifecycle.LiveData;

import java.util.List;

import zalvovo.xmpp.database.entities.ScrambleContact;

public interface ContactsDataSource {
    LiveData<List<ScrambleContact>> getScrambleContacts(boolean isScrambleUser);
}
