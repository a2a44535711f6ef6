/*
 * Pulls the authToken text out of an entitlement XML answer with a pull parser. Other elements are
 * skipped, and any read or parse error becomes an EntitlementParserException.
 */
package es.dorvevo.icex.entitlement;

import es.dorvevo.icex.utils.BaseXmlParser;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the entitlement server's answers, e.g. {@code <result><authToken>T</authToken></result>}.
 */
@Singleton
public class EntitlementXmlParser extends BaseXmlParser {

    @Inject
    public EntitlementXmlParser() {}

    /**
     * The ticket the answer carries, null when it has none. The stream is closed.
     */
    public String parseAuthToken(InputStream inputStream) throws EntitlementParserException {
        String token = null;
        try {
            XmlPullParser parser = createParser(inputStream);
            // The loop ends at the first END_TAG that next returns here, so the helpers must
            // consume the elements they handle; events other than START_TAG are passed over.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("Unexpected end of document");
                } else if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                } else if (parser.getName().equals("authToken")) {
                    // If several authToken elements appear, the last one wins.
                    token = readXmlTextNoFail(parser);
                } else {
                    skipTag(parser);
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new EntitlementParserException(e);
        } finally {
            try {
                // The stream is closed on success and on failure alike.
                inputStream.close();
            } catch (IOException e) {
                // Doesn't matter.
            }
        }
        return token;
    }
}
