/*
 * Registers parsers with Smack's ProviderManager for the custom message elements and the upload
 * slot IQ, each keyed by element name and namespace, so that incoming stanzas carrying them are
 * parsed into these types.
 */
package zalvovo.xmpp.extensions;

import org.jivesoftware.smack.provider.ProviderManager;

import zalvovo.xmpp.httpfileupload.provider.SlotProvider;

public class ExtensionManager {
    /**
     * This needs to run before stanzas with these elements arrive, because Smack looks up the
     * provider at parse time. The slot entry is an IQ provider rather than an extension provider,
     * so it applies to IQ child elements.
     */
    public static void addExtensionProviders(){
        ProviderManager.addExtensionProvider(ImageExtension.ELEMENT, ImageExtension.NAMESPACE, new ImageExtension.Provider());
        ProviderManager.addExtensionProvider("video", "jabber:video", new VideoExtension.Provider());
        ProviderManager.addExtensionProvider(AudioExtension.ELEMENT, AudioExtension.NAMESPACE, new AudioExtension.Provider());
        ProviderManager.addExtensionProvider(DocumentExtension.ELEMENT, DocumentExtension.NAMESPACE, new DocumentExtension.Provider());
        ProviderManager.addExtensionProvider("location", "jabber:location", new LocationExtension.Provider());
        ProviderManager.addExtensionProvider(ContactExtension.ELEMENT, ContactExtension.NAMESPACE, new ContactExtension.Provider());
        ProviderManager.addIQProvider("slot", "urn:xmpp:http:upload:0", new SlotProvider());
        ProviderManager.addExtensionProvider("reply", "example:reply", new ReplyExtension.Provider());
        ProviderManager.addExtensionProvider("quote", "jabber:quote", new QuoteExtension.Provider());
        ProviderManager.addExtensionProvider(GboardExtension.ELEMENT, GboardExtension.NAMESPACE, new GboardExtension.Provider());
    }
}
