/*
 * Defines a message extension that describes a video by its url, its thumbUrl and a caption, under
 * `<video xmlns="jabber:video">`. toXML writes each value as a child element only if it is
 * non-null. The nested Provider reads back whichever children are present into a new instance. The
 * static from method pulls the attached instance off a Message by element name and namespace.
 */
package zalvovo.xmpp.extensions;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class VideoExtension implements ExtensionElement {
    public static final String NAMESPACE = "jabber:video";
    public static final String ELEMENT = "video";

    private static final String URL_ELEMENT = "url";
    private static final String THUMB_URL_ELEMENT = "thumbUrl";
    /**
     * This constant is the child tag name for the caption text, used both when writing and when
     * matching children during parsing.
     */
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

    public void setUrl(String url) {
        this.url = url;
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

    public VideoExtension() {
    }

    public VideoExtension(String url,String thumbUrl,String caption) {
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.caption = caption;
    }

    @Override
    public CharSequence toXML() {
        final XmlStringBuilder builder = new XmlStringBuilder(this);

        // rightAngleBracket closes the start tag that the builder opened with this extension's
        // name and namespace, so the children below nest inside `<video>`.
        builder.rightAngleBracket();
        // optElement skips null values, so any field may be missing. With only url set, the output
        // is `<video xmlns="jabber:video"><url>…</url></video>`, and parsing that leaves thumbUrl
        // and caption null.
        builder.optElement(URL_ELEMENT, getUrl());
        builder.optElement(THUMB_URL_ELEMENT, getThumbUrl());
        builder.optElement(CAPTION, getCaption());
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
     * Yields null when the message carries no video extension.
     */
    public static VideoExtension from(Message message) {
        return (VideoExtension) message.getExtension(ELEMENT, NAMESPACE);
    }

    public static class Provider extends ExtensionElementProvider{
        public Provider() {
        }

        @Override
        public Element parse(XmlPullParser parser, int initialDepth) throws Exception {

            final VideoExtension videoExtension = new VideoExtension();
            boolean done = false;


            while (!done) {
                int eventType = parser.next();
                // The name is only switched on inside the START_TAG case, where it is non-null;
                // for text events it is null and unused.
                String elementName = parser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        switch (elementName) {
                            case URL_ELEMENT:
                                // nextText returns the child's text and positions the parser on
                                // that child's end tag, whose depth is greater than initialDepth,
                                // so it never ends the loop.
                                videoExtension.setUrl(parser.nextText());
                                break;
                            case THUMB_URL_ELEMENT:
                                videoExtension.setThumbUrl(parser.nextText());
                                break;
                            case CAPTION:
                                videoExtension.setCaption(parser.nextText());
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Stops at the end tag whose depth equals the `<video>` start depth;
                        // children with other names are passed over without effect.
                        if (parser.getDepth() == initialDepth) {
                            done = true;
                        }
                        break;
                }
            }

            return videoExtension;
        }
    }
}
