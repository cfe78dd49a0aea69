/*
 * Wraps a single URL in a message as a gboard element in the jabber:gboard namespace. toXML writes
 * it for sending, the Provider reads it back from incoming XML, and from returns the instance
 * Smack attached to a parsed Message.
 */
package zalvovo.xmpp.extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class GboardExtension implements ExtensionElement {

    public static final String NAMESPACE = "jabber:gboard";
    public static final String ELEMENT = "gboard";

    private static final String URL_ELEMENT = "url";

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public GboardExtension() {
    }

    public GboardExtension(String url) {
        this.url = url;
    }

    @Override
    public CharSequence toXML() {
        // Produces the element with its namespace and a single url child.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.element(URL_ELEMENT, getUrl());
        xml.closeElement(ELEMENT);
        return xml;
    }

    /**
     * Returns null when the message has no gboard element in this namespace.
     */
    public static GboardExtension from(Message message) {
        return (GboardExtension) message.getExtension(ELEMENT, NAMESPACE);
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
     * The Provider parses an XML message into an GboardExtension instance.
     */
    public static class Provider extends ExtensionElementProvider<GboardExtension> {

        @Override
        public GboardExtension parse(XmlPullParser parser, int initialDepth) throws Exception {
            GboardExtension gboardExtension = new GboardExtension();
            while (true) {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        switch (parser.getName()) {
                            case URL_ELEMENT:
                                gboardExtension.setUrl(parser.nextText());
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getDepth() == initialDepth) {
                            return gboardExtension;
                        }
                }
            }
        }
    }
}
