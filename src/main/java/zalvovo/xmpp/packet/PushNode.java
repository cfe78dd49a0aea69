/*
 * Builds a pubsub IQ of type set whose child asks to create the given node with a type attribute
 * of "push". Inside the pubsub element it renders as <create node='...' type='push'/>.
 */
package zalvovo.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;

public class PushNode extends IQ {

    private static final String NAME_SPACE = "http://jabber.org/protocol/pubsub";
    private static final String ELEMENT = "pubsub";
    private static final String CREATE = "create";
    private static final String PUBIN = "push";
    private static final String NODE = "node";
    private static final String TYPE = "type";
    private String node;

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public PushNode(String node) {
        super(ELEMENT, NAME_SPACE);
        setNode(node);
        setType(Type.set);

    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Ends the opening pubsub tag so create becomes its child; without it the create
        // attributes would be written onto pubsub itself.
        xml.rightAngleBracket();
        xml.halfOpenElement(CREATE);
        xml.attribute(NODE, getNode());
        xml.attribute(TYPE, PUBIN);
        xml.closeEmptyElement();
        return xml;
    }


}
