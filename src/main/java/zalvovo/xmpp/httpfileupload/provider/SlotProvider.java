/*
 * Parses an HTTP File Upload slot IQ into a Slot holding the upload URL, the download URL and, for
 * v0_3, the upload headers. The IQ namespace is mapped to a version first, and that version
 * decides both how each child is read and which Slot class is built at the end. In v0_2 both URLs
 * are element text. In v0_3 they are url attributes, and the put element is handed to
 * parsePutElement_V0_4, which reads its header children and returns them with the URL.
 */
package zalvovo.xmpp.httpfileupload.provider;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.ParserUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import org.jivesoftware.smackx.httpfileupload.HttpFileUploadManager;
import org.jivesoftware.smackx.httpfileupload.UploadService;
import org.jivesoftware.smackx.httpfileupload.element.Slot;
import org.jivesoftware.smackx.httpfileupload.element.Slot_V0_2;

public class SlotProvider extends IQProvider<Slot> {

    @Override
    public Slot parse(XmlPullParser parser, int initialDepth) throws
            XmlPullParserException, IOException, SmackException {
        // Read before the loop moves the parser, so the namespace is the slot element's own.
        UploadService.Version namespaceVersion = HttpFileUploadManager.namespaceToVersion(
                parser.getNamespace());

        URL putUrl = null;
        URL getUrl = null;
        // Set only for v0_3; under v0_2 it stays null and is never read.
        PutElement_V0_4_Content putElement_V0_4_Content = null;
        outerloop: while (true) {
            int eventType = parser.next();

            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    switch (parser.getName()) {
                        case "put":
                            switch (namespaceVersion) {
                                case v0_2:
                                    String putUrlString = parser.nextText();
                                    putUrl = new URL(putUrlString);
                                    break;
                                case v0_3:
                                    // The helper consumes everything up to the put end tag, so
                                    // header children never reach this loop.
                                    putElement_V0_4_Content = parsePutElement_V0_4(parser);
                                    break;
                                default:
                                    throw new AssertionError();
                            }
                            break;
                        case "get":
                            String getUrlString;
                            switch (namespaceVersion) {
                                case v0_2:
                                    getUrlString = parser.nextText();
                                    break;
                                case v0_3:
                                    getUrlString = parser.getAttributeValue(null, "url");
                                    break;
                                default:
                                    throw new AssertionError();
                            }
                            getUrl = new URL(getUrlString);
                            break;
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    if (parser.getDepth() == initialDepth) {
                        break outerloop;
                    }
                    break;
                }
            }
        }

        // For v0_3 a put element must have been read, since its content is dereferenced to build
        // the Slot.
        switch (namespaceVersion) {
            case v0_2:
                return new Slot_V0_2(putUrl, getUrl);
            case v0_3:
                return new Slot(putElement_V0_4_Content.getPutUrl(), getUrl, putElement_V0_4_Content.getHeaders());
            default:
                throw new AssertionError();
        }
    }

    /**
     * Reads a v0_3 put element, starting with the parser on its start tag. The url attribute comes
     * from that tag, and its depth marks where reading stops. Returns the URL with a header map
     * that stays null when no header child appears. A repeated header name keeps its last value.
     */
    public static PutElement_V0_4_Content parsePutElement_V0_4(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        int initialDepth = parser.getDepth();

        String putUrlString = parser.getAttributeValue(null, "url");
        URL putUrl = new URL(putUrlString);
        Map<String, String> headers = null;

        outerloop: while (true) {
            int eventType = parser.next();

            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    switch (parser.getName()) {
                        case "header":
                            // Both the name attribute and the text are required, and ParserUtils
                            // rejects a header lacking either.
                            String headerName = ParserUtils.getRequiredAttribute(parser, "name");
                            String headerValue = ParserUtils.getRequiredNextText(parser);

                            // Created lazily, so a put with no headers yields null rather than an
                            // empty map.
                            if (headers == null) {
                                headers = new HashMap<>();
                            }

                            headers.put(headerName, headerValue);
                            break;
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    if (parser.getDepth() == initialDepth) {
                        break outerloop;
                    }
                    break;
                }
            }
        }

        return new PutElement_V0_4_Content(putUrl, headers);
    }

    /**
     * Pairs the put URL with its headers in final fields. The private constructor leaves
     * parsePutElement_V0_4 as the only way to make one.
     */
    public static final class PutElement_V0_4_Content {
        private final URL putUrl;
        private final Map<String, String> headers;

        private PutElement_V0_4_Content(URL putUrl, Map<String, String> headers) {
            this.putUrl = putUrl;
            this.headers = headers;
        }

        public URL getPutUrl() {
            return putUrl;
        }

        /**
         * May return null when the put element had no header children.
         */
        public Map<String, String> getHeaders() {
            return headers;
        }
    }
}
