package zalvovo.xmpp.core;

/**
 * Receives the progress of a media upload; onSuccess gets the uploaded file's URL.
 */
public interface IPImageCallBack {
    void onStart();

    void onSuccess(String key);

    void onFailed();
}
