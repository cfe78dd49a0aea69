/*
 * Represents a reply marker: an empty `<reply xmlns="jdoe:reply"/>` element whose single rStanzaId
 * attribute names the stanza being replied to. The nested Provider, built on Smack's
 * EmbeddedExtensionProvider, rebuilds it from the parsed attribute map and ignores any child
 * content.
 */
package zalvovo.xmpp.extensions;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ReplyExtension implements ExtensionElement {

    public static final String NAMESPACE = "jdoe:reply";
    public static final String ELEMENT = "reply";

    /**
     * Holds the replied-to stanza id. It stays null until setRepliedStanzaId runs, or after
     * parsing an element that lacks the attribute.
     */
    String rText = null;
    static final String ATTRIBUTE_STANZA_ID = "rStanzaId";

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute(ATTRIBUTE_STANZA_ID, getStanzaId());
        // closeEmptyElement ends the tag with "/>", so this element never has children; the only
        // data it carries is the attribute.
        xml.closeEmptyElement();
        return xml;
    }

    public void setRepliedStanzaId(String text) {
        this.rText = text;
    }

    public String getStanzaId() {
        return rText;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    public static class Provider extends EmbeddedExtensionProvider<ReplyExtension> {
        @Override
        protected ReplyExtension createReturnExtension(String currentElement, String currentNamespace,
                                                       Map<String, String> attributeMap, List<? extends ExtensionElement> content) {
            ReplyExtension reply = new ReplyExtension();
            // Map lookup by attribute name returns null when rStanzaId is absent, which leaves the
            // new instance's id null.
            reply.setRepliedStanzaId(attributeMap.get(ATTRIBUTE_STANZA_ID));
            return reply;
        }
    }
}
