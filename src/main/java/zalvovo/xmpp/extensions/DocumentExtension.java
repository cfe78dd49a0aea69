/*
 * Describes a file attachment in a message as a document element in the jabber:document namespace
 * with url, size and mimeType children. toXML produces the outgoing element, the nested Provider
 * parses an incoming one into a new instance, and from retrieves that instance from a received
 * Message. All three values are opaque strings: size is not parsed and mimeType is not matched
 * against any list of types.
 */
package zalvovo.xmpp.extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class DocumentExtension implements ExtensionElement {
    public static final String NAMESPACE = "jabber:document";
    public static final String ELEMENT = "document";
    private static final String URL_ELEMENT = "url";
    private static final String SIZE_ELEMENT = "size";
    private static final String MIME_TYPE_ELEMENT = "mimeType";
    private String url;
    private String size;
    private String mimeType;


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

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public DocumentExtension() {
    }

    public DocumentExtension(String url, String size, String mimeType) {
        this.url = url;
        this.size = size;
        this.mimeType = mimeType;
    }


    @Override
    public CharSequence toXML() {
        // Children are written in the order url, size, mimeType; the parser accepts them in any
        // order because it dispatches on each tag's name.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.element(URL_ELEMENT, getUrl());
        xml.element(SIZE_ELEMENT, getSize());
        xml.element(MIME_TYPE_ELEMENT, getMimeType());
        xml.closeElement(ELEMENT);
        return xml;
    }

    /**
     * Returns null when no document element in this namespace was attached to the message.
     */
    public static DocumentExtension from(Message message) {
        return (DocumentExtension) message.getExtension(ELEMENT, NAMESPACE);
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
    public static class Provider extends ExtensionElementProvider<DocumentExtension> {

        @Override
        public DocumentExtension parse(XmlPullParser parser, int initialDepth) throws Exception {
            DocumentExtension documentExtension = new DocumentExtension();
            while (true) {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        switch (name) {
                            case URL_ELEMENT:
                                documentExtension.setUrl(parser.nextText());
                                break;
                            case SIZE_ELEMENT:
                                documentExtension.setSize(parser.nextText());
                                break;
                            // Tag names are matched case-sensitively, so only mimeType spelled
                            // exactly this way fills the field.
                            case MIME_TYPE_ELEMENT:
                                documentExtension.setMimeType(parser.nextText());
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getDepth() == initialDepth) {
                            return documentExtension;
                        }
                }
            }
        }
    }
}
