/*
 * Tracks the latest chat state per JID as a BehaviorSubject that starts inactive, so new
 * subscribers get the current state at once. setState publishes each event, tells the composing
 * listener whether that chat is now composing, and for composing events arms an 8-second
 * main-thread timer. If no further composing event arrives in time, the timer publishes an
 * inactive event of the same kind back through setState.
 */
package zalvovo.xmpp.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;

import org.jivesoftware.smackx.chatstates.ChatState;

import zalvovo.xmpp.events.ChatStateEvent;
import zalvovo.xmpp.events.ChatStateGroupEvent;
import zalvovo.xmpp.events.ChatStateP2PEvent;
import zalvovo.xmpp.utils.StringHelper;

public class ChatStates {
    private static final String TAG = ChatStates.class.getSimpleName();

    private HashMap<String, BehaviorSubject<ChatStateEvent>> chatStates = new HashMap<>();
    private HashMap<String, Runnable> runnables = new HashMap<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    private ComposingListener composingListener;

    public ComposingListener getComposingListener() {
        return composingListener;
    }

    public void setComposingListener(ComposingListener composingListener) {
        this.composingListener = composingListener;
    }

    public void setState(final String jid, final ChatStateEvent newState) {
        ensureObservableFor(jid).onNext(newState);
        if (newState.getChatState().equals(ChatState.composing) && getComposingListener() != null) {
            // Group events also pass the sender's JID, one-to-one events pass null; the chat JID
            // loses its domain first.
            getComposingListener().composing(StringHelper.removeDomain(jid), newState instanceof ChatStateGroupEvent ? ((ChatStateGroupEvent) newState).getFromUserJid() : null, true);
        } else if (getComposingListener() != null) {
            getComposingListener().composing(StringHelper.removeDomain(jid), null, false);
        }

        if (newState.getChatState() == ChatState.composing) {
            scheduleInactiveTimer(jid, newState.getClass());
        }
    }

    public Observable<ChatStateEvent> getObservable(final String jid) {
        return ensureObservableFor(jid);
    }

    /**
     * Created on first use from either setState or getObservable, so subscribing before any event
     * works.
     */
    private synchronized BehaviorSubject<ChatStateEvent> ensureObservableFor(final String jid) {
        BehaviorSubject<ChatStateEvent> behaviorSubject = chatStates.get(jid);
        if (behaviorSubject == null) {
            // The lambda is an event whose chat state is always inactive.
            behaviorSubject = BehaviorSubject.createDefault((ChatStateEvent) () -> ChatState.inactive);
            chatStates.put(jid, behaviorSubject);
        }

        return behaviorSubject;
    }

    private void scheduleInactiveTimer(final String jid, final Class eventClass) {
        // A repeat composing event cancels the pending runnable and reposts it, pushing the
        // deadline 8 s past the newest event; the runnable is built once per JID, so it keeps the
        // event class first seen.
        Runnable inactiveUserRunnable = runnables.get(jid);
        if (inactiveUserRunnable != null) {
            handler.removeCallbacks(inactiveUserRunnable);
        } else {
            inactiveUserRunnable = () -> setInactiveTypingStatus(jid, eventClass);
            runnables.put(jid, inactiveUserRunnable);
        }

        handler.postDelayed(inactiveUserRunnable, 8000L);
    }


    private void setInactiveTypingStatus(final String jid, final Class eventClass) {
        Log.v(TAG, "sendInactiveTypingStatus " + jid);

        BehaviorSubject<ChatStateEvent> behaviorSubject = chatStates.get(jid);
        // Skipped only when the latest state is already inactive; any other state is replaced.
        if (behaviorSubject != null && behaviorSubject.getValue().getChatState() != ChatState.inactive) {
            // Event classes other than these two leave the state unchanged.
            if (ChatStateP2PEvent.class.equals(eventClass)) {
                setState(jid, new ChatStateP2PEvent(jid, ChatState.inactive));
            } else if (ChatStateGroupEvent.class.equals(eventClass)) {
                setState(jid, new ChatStateGroupEvent(jid, null, null, ChatState.inactive));
            }
        }
    }

    public void clear() {
        Log.v(TAG, "clear");

        // Drops all subjects, so anyone still subscribed to an old one gets no later events; the
        // next use creates a fresh inactive subject.
        chatStates.clear();
        handler.removeCallbacksAndMessages(null);
        runnables.clear();
    }
}
