/*
 * Renders the closing stream tag as a Nonza. The element name already carries the slash, so
 * opening it and adding a right angle bracket yields "</stream:stream>".
 */
package zalvovo.xmpp.packet;

import org.jivesoftware.smack.packet.Nonza;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class EndStream implements Nonza {

    @Override
    public CharSequence toXML() {
        final XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        return xml;
    }

    @Override
    public String getElementName() {
        return "/stream:stream";
    }

    @Override
    public String getNamespace() {
        return null;
    }

}
