/*
 * Carries a shared contact card in a message as a contact element in the jabber:contact namespace
 * with name and phone children. toXML serializes an instance for sending, the Provider turns a
 * received element back into one, and from fetches it from a parsed Message. Name and phone stay
 * free-form strings with no validation.
 */
package zalvovo.xmpp.extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class ContactExtension implements ExtensionElement {
    public static final String NAMESPACE = "jabber:contact";
    public static final String ELEMENT = "contact";

    private static final String NAME_ELEMENT = "name";
    private static final String PHONE_ELEMENT = "phone";

    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public ContactExtension() {
    }

    public ContactExtension(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }


    @Override
    public CharSequence toXML() {
        // The start tag gets its element name and namespace from this object, and the children are
        // always written in the order name, then phone.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.element(NAME_ELEMENT, getName());
        xml.element(PHONE_ELEMENT, getPhone());
        xml.closeElement(ELEMENT);
        return xml;
    }

    /**
     * Yields null if the message has no contact element with this namespace.
     */
    public static ContactExtension from(Message message) {
        return (ContactExtension) message.getExtension(ELEMENT, NAMESPACE);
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
     * The Provider parses an Xml message into a ContactExtension instance.
     */
    public static class Provider extends ExtensionElementProvider<ContactExtension> {

        @Override
        public ContactExtension parse(XmlPullParser parser, int initialDepth) throws Exception {
            ContactExtension contactExtension = new ContactExtension();
            while (true) {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        switch (name) {
                            case NAME_ELEMENT:
                                contactExtension.setName(parser.nextText());
                                break;
                            case PHONE_ELEMENT:
                                contactExtension.setPhone(parser.nextText());
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getDepth() == initialDepth) {
                            return contactExtension;
                        }
                }
            }
        }
    }
}
