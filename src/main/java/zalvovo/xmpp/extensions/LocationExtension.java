/*
 * Defines a message extension that carries a latitude, a longitude and an address as plain strings
 * under a `<location xmlns="jabber:location">` element. toXML writes the three values as child
 * elements. The nested Provider reads the same shape back into a fresh instance by walking parser
 * events until the closing tag at the starting depth. The static from method fetches an attached
 * instance from a Message and casts it, which holds when this Provider produced that extension.
 */
package zalvovo.xmpp.extensions;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class LocationExtension implements ExtensionElement {
    public static final String NAMESPACE = "jabber:location";
    public static final String ELEMENT = "location";

    private static final String LAT_ELEMENT = "lat";
    private static final String LNG_ELEMENT = "lng";
    private static final String ADDRESS_ELEMENT = "address";

    /**
     * Coordinates are kept as strings, not numbers, so whatever text was set or parsed is passed
     * through verbatim with no range or format check.
     */
    private String lat,lng;
    private String address;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LocationExtension() {
    }

    public LocationExtension(String lat,String lng,String address) {
        this.lat = lat;
        this.lng = lng;
        this.address = address;
    }

    @Override
    public CharSequence toXML() {
        // The builder constructed with this opens the tag using getElementName and getNamespace;
        // rightAngleBracket then finishes that start tag so that child elements can follow.
        final XmlStringBuilder builder = new XmlStringBuilder(this);

        builder.rightAngleBracket();
        // All three children are emitted every time in lat, lng, address order, unlike optElement
        // which would skip unset values; the parser matches children by name, so their order does
        // not matter when reading back.
        builder.element(LAT_ELEMENT, getLat());
        builder.element(LNG_ELEMENT, getLng());
        builder.element(ADDRESS_ELEMENT, getAddress());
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
     * getExtension yields null when the message has no element with this name and namespace, so
     * callers must handle a null result.
     */
    public static LocationExtension from(Message message) {
        return (LocationExtension) message.getExtension(ELEMENT, NAMESPACE);
    }

    public static class Provider extends ExtensionElementProvider{
        public Provider() {
        }

        @Override
        public Element parse(XmlPullParser parser, int initialDepth) throws Exception {

            final LocationExtension locationExtension = new LocationExtension();
            boolean done = false;


            while (!done) {
                int eventType = parser.next();
                // getName is null for text events, but the inner switch on it runs only for
                // START_TAG, where a name is always present, so switching on the string cannot hit
                // a null.
                String elementName = parser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        switch (elementName) {
                            case LAT_ELEMENT:
                                // nextText consumes the element's text and leaves the parser on
                                // that child's end tag, so the loop's next call to next moves past
                                // it.
                                locationExtension.setLat(parser.nextText());
                                break;
                            case LNG_ELEMENT:
                                locationExtension.setLng(parser.nextText());
                                break;
                            case ADDRESS_ELEMENT:
                                locationExtension.setAddress(parser.nextText());
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // initialDepth is the depth of the `<location>` start tag, and only its
                        // own end tag returns to that depth. For
                        // `<location><lat>1</lat><x/></location>` at depth 1, lat and the unknown
                        // x sit at depth 2 and are ignored, and the loop ends on `</location>`.
                        if (parser.getDepth() == initialDepth) {
                            done = true;
                        }
                        break;
                }
            }

            return locationExtension;
        }
    }
}
