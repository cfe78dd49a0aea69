/*
 * Models an image attachment in a message as an image element in the jabber:image namespace with
 * url, thumbUrl and caption children. toXML writes it out and leaves out any child whose value is
 * null. The Provider rebuilds an instance from incoming XML, and from gets that instance from a
 * received Message, so an image with no caption round-trips with caption still null.
 */
package zalvovo.xmpp.extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class ImageExtension implements ExtensionElement {
    public static final String NAMESPACE = "jabber:image";
    public static final String ELEMENT = "image";
    private static final String URL_ELEMENT = "url";
    private static final String THUMB_URL_ELEMENT = "thumbUrl";
    private static final String CAPTION = "caption";
    private String url;
    private String thumbUrl;
    private String caption;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setUrl(String imageUrl) {
        this.url = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public ImageExtension() {
    }

    public ImageExtension(String imageUrl, String thumbUrl, String caption) {
        this.url = imageUrl;
        this.thumbUrl = thumbUrl;
        this.caption = caption;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        // optElement skips null values, so an instance built with only a url writes just the url
        // child, and the other two fields stay null after parsing.
        xml.optElement(URL_ELEMENT, getUrl());
        xml.optElement(THUMB_URL_ELEMENT, getThumbUrl());
        xml.optElement(CAPTION, getCaption());
        xml.closeElement(ELEMENT);
        return xml;
    }

    /**
     * Null when the message carries no image element in this namespace.
     */
    public static ImageExtension from(Message message) {
        return (ImageExtension) message.getExtension(ELEMENT, NAMESPACE);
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
    public static class Provider extends ExtensionElementProvider<ImageExtension> {

        @Override
        public ImageExtension parse(XmlPullParser parser, int initialDepth) throws Exception {
            ImageExtension image = new ImageExtension();
            while (true) {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        switch (name) {
                            case URL_ELEMENT:
                                image.setUrl(parser.nextText());
                                break;
                            case THUMB_URL_ELEMENT:
                                image.setThumbUrl(parser.nextText());
                                break;
                            case CAPTION:
                                image.setCaption(parser.nextText());
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getDepth() == initialDepth) {
                            return image;
                        }
                }
            }
        }
    }
}
