/*
 * Parses an HTTP File Upload file-too-large error element into a Smack FileTooLargeError. The
 * namespace is read first, while the parser still sits on the element. The loop then collects the
 * max-file-size text until the element closes. Finally the namespace picks which error class is
 * built.
 */
package zalvovo.xmpp.httpfileupload.provider;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

import org.jivesoftware.smackx.httpfileupload.element.FileTooLargeError;
import org.jivesoftware.smackx.httpfileupload.element.FileTooLargeError_V0_2;

public class FileTooLargeErrorProvider extends ExtensionElementProvider<FileTooLargeError> {

    @Override
    public FileTooLargeError parse(XmlPullParser parser, int initialDepth) throws Exception {
        String namespace = parser.getNamespace();
        // Stays null when no max-file-size child appears; Smack's FileTooLargeError(long) then
        // throws NullPointerException when unboxing it.
        Long maxFileSize = null;

        // Runs until the end tag at initialDepth, which closes the element this provider started
        // on. End tags of children are passed over.
        outerloop: while (true) {
            int eventType = parser.next();

            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    switch (parser.getName()) {
                        case "max-file-size":
                            // Long.valueOf throws NumberFormatException on non-numeric text. If
                            // max-file-size repeats, the last value wins.
                            maxFileSize = Long.valueOf(parser.nextText());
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

        switch (namespace) {
            case "urn:xmpp:http:upload:0":
                return new FileTooLargeError(maxFileSize);
            case "urn:xmpp:http:upload":
                return new FileTooLargeError_V0_2(maxFileSize);
            default:
                // Any namespace other than the two above ends here.
                throw new AssertionError();
        }
    }
}
