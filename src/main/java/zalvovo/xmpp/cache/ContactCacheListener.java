package zalvovo.xmpp.cache;

/**
 * Told when an async contact lookup has filled the cache.
 */
public interface ContactCacheListener {
    void onContactIdentified();
}
