/*
 * Holds the message list for one conversation, keyed by a to and a from JID, as LiveData fetched
 * from the repository once in the constructor; getMessages hands that same LiveData to every
 * caller.
 */
package zalvovo.xmpp.view_models;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import java.util.List;

import zalvovo.xmpp.database.entities.ScrambleMessage;
import zalvovo.xmpp.database.repositories.ChatsRepository;

public class ChatsViewModel extends ViewModel {

    private final ChatsRepository mRepository;

    private LiveData<List<ScrambleMessage>> mRoomScrambleMessages;

    private final String mToJid;

    private final String mFromJid;

    public ChatsViewModel(ChatsRepository repository, String toJid, String fromJid) {
        mRepository = repository;
        mToJid = toJid;
        mFromJid = fromJid;
        mRoomScrambleMessages = mRepository.getMessages(mToJid,mFromJid);
    }

    public LiveData<List<ScrambleMessage>> getMessages(){
        return mRoomScrambleMessages;
    }

}
