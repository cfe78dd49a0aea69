/*
 * Represents an audio attachment in an XMPP message as an audio element in the jabber:audio
 * namespace with url and size children. toXML writes the element for outgoing stanzas, the nested
 * Provider rebuilds an instance from incoming XML, and from pulls the parsed instance back out of
 * a received Message. Both values are kept as plain strings, so size is never checked or converted
 * to a number.
 */
package zalvovo.xmpp.extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class AudioExtension implements ExtensionElement {
    public static final String NAMESPACE = "jabber:audio";
    public static final String ELEMENT = "audio";
    private static final String URL_ELEMENT = "url";
    private static final String SIZE_ELEMENT = "size";
    private String url;
    private String size;

    public void setUrl(String imageUrl) {
        this.url = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public AudioExtension() {
    }

    public AudioExtension(String imageUrl, String size) {
        this.url = imageUrl;
        this.size = size;
    }




    @Override
    public CharSequence toXML() {
        // The builder opens the element with the name and namespace taken from this object;
        // rightAngleBracket closes the start tag so the child elements can follow.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.element(URL_ELEMENT, getUrl());
        xml.element(SIZE_ELEMENT, getSize());
        xml.closeElement(ELEMENT);
        return xml;
    }

    /**
     * Returns null when the message carries no audio element in this namespace.
     */
    public static AudioExtension from(Message message) {
        return (AudioExtension) message.getExtension(ELEMENT, NAMESPACE);
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    /**
     * provider class
     */
    public static class Provider extends ExtensionElementProvider<AudioExtension> {

        @Override
        public AudioExtension parse(XmlPullParser parser, int initialDepth) throws Exception {
            AudioExtension audioExtension = new AudioExtension();
            while (true) {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        switch (name) {
                            case URL_ELEMENT:
                                audioExtension.setUrl(parser.nextText());
                                break;
                            case SIZE_ELEMENT:
                                audioExtension.setSize(parser.nextText());
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getDepth() == initialDepth) {
                            return audioExtension;
                        }
                }
            }
        }
    }
}
