/*
 * Defines a message extension that references an earlier message by carrying its id and its text
 * under `<quote xmlns="jabber:quote">`. toXML writes both values as child elements, and the nested
 * Provider reads them back by element name into a new instance. The static from method retrieves
 * the attached instance from a Message.
 */
package zalvovo.xmpp.extensions;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class QuoteExtension implements ExtensionElement {
    public static final String NAMESPACE = "jabber:quote";
    public static final String ELEMENT = "quote";

    private static final String MESSAGE_ID_ELEMENT = "quotedMessageId";
    private static final String MESSAGE_ELEMENT = "quotedMessage";

    /**
     * Holds the id of the quoted message; it is paired with quotedMessage, which is declared
     * further down among the accessors.
     */
    private String quotedMessageId;

    public String getQuotedMessageId() {
        return quotedMessageId;
    }

    public void setQuotedMessageId(String quotedMessageId) {
        this.quotedMessageId = quotedMessageId;
    }

    public String getQuotedMessage() {
        return quotedMessage;
    }

    public void setQuotedMessage(String quotedMessage) {
        this.quotedMessage = quotedMessage;
    }

    private String quotedMessage;

    public QuoteExtension() {
    }

    public QuoteExtension(String quotedMessageId,String quotedMessage) {
        this.quotedMessageId = quotedMessageId;
        this.quotedMessage = quotedMessage;
    }

    @Override
    public CharSequence toXML() {
        // Opening the builder with this writes the element name and namespace, and
        // rightAngleBracket closes the start tag before the two children are appended.
        final XmlStringBuilder builder = new XmlStringBuilder(this);

        builder.rightAngleBracket();
        // Both children are always written, id first and then text; the parser does not depend on
        // this order because it dispatches on each child's name.
        builder.element(MESSAGE_ID_ELEMENT, getQuotedMessageId());
        builder.element(MESSAGE_ELEMENT, getQuotedMessage());
        builder.closeElement(ELEMENT);
        return builder;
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
     * Returns null when no quote extension is attached to the message.
     */
    public static QuoteExtension from(Message message) {
        return (QuoteExtension) message.getExtension(ELEMENT, NAMESPACE);
    }

    public static class Provider extends ExtensionElementProvider{
        public Provider() {
        }

        @Override
        public Element parse(XmlPullParser parser, int initialDepth) throws Exception {

            final QuoteExtension quoteExtension = new QuoteExtension();
            boolean done = false;


            while (!done) {
                int eventType = parser.next();
                // The switch on elementName is reached only for START_TAG events, which always
                // carry a name, so the null name reported for text events is never switched on.
                String elementName = parser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        switch (elementName) {
                            case MESSAGE_ID_ELEMENT:
                                // nextText reads the child's text and stops on its end tag, so
                                // that end tag is never examined by the depth check below.
                                quoteExtension.setQuotedMessageId(parser.nextText());
                                break;
                            case MESSAGE_ELEMENT:
                                quoteExtension.setQuotedMessage(parser.nextText());
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The loop stops only on the end tag at the starting depth of `<quote>`;
                        // unrecognised child elements fall through both cases because their start
                        // tags match no name and their end tags are deeper.
                        if (parser.getDepth() == initialDepth) {
                            done = true;
                        }
                        break;
                }
            }

            return quoteExtension;
        }
    }
}
