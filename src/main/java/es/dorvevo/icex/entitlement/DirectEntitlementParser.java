/*
 * Builds the XML credentials body for a sign-in request and reads the sign-in reply into a
 * DirectEntitlementResponse, using the pull-parser helpers it inherits.
 */
package es.dorvevo.icex.entitlement;

import com.google.common.escape.Escaper;
import com.google.common.xml.XmlEscapers;

import es.dorvevo.icex.utils.BaseXmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Used to parse xml into objects.
 */
@Singleton
public class DirectEntitlementParser extends BaseXmlParser {

	@Inject
	DirectEntitlementParser() {}

	public String createCredentialsPayload(String username, String password)
		throws DirectEntitlementParserException {
		// Null credentials become empty strings, so the format call never writes "null" into the
		// body.
		username = username != null ? username : "";
		password = password != null ? password : "";

		// Content escaping turns markup characters into entities, so a password such as a<b is
		// sent as a&lt;b.
		final Escaper esc = XmlEscapers.xmlContentEscaper();
		// A null locale applies no localization to the format.
		String xml = String.format((Locale) null,
			"<credentials><emailAddress>%s</emailAddress><password>%s</password></credentials>",
			esc.escape(username), esc.escape(password));

		return xml;
	}

	public DirectEntitlementResponse parseSignInResponse(InputStream inputStream)
		throws DirectEntitlementParserException {

		DirectEntitlementResponse returnVal = new DirectEntitlementResponse();

		if (inputStream != null) {
			try {
				XmlPullParser parser = createParser(inputStream);
				// Reads events until the parser reports its first end tag; text and other events
				// that are not start tags are passed over.
				while (parser.next() != XmlPullParser.END_TAG) {
					if (parser.getEventType() != XmlPullParser.START_TAG) {
						continue;
					}

					String name = parser.getName();
					if (name.equals("result")) {
						String strCode = parser.getAttributeValue(null, "httpResponseCode");
						// A missing or non-numeric attribute makes parseInt throw
						// NumberFormatException, which is wrapped below like the IO and parser
						// errors.
						returnVal.httpResponseCode = Integer.parseInt(strCode);
						returnVal.errorCode = parser.getAttributeValue(null, "errorCode");
					} else if (name.equals("authToken")) {
						returnVal.token = readXmlTextNoFail(parser);
					} else {
						skipTag(parser);
					}
				}
			} catch (IOException exp) {
				throw new DirectEntitlementParserException(exp);
			} catch (XmlPullParserException exp) {
				throw new DirectEntitlementParserException(exp);
			} catch (NumberFormatException exp) {
				throw new DirectEntitlementParserException(exp);
			} finally {
				// The stream is closed on success and on failure, and an error while closing is
				// ignored.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception exp) {
						// Doesn't matter.
					}
				}
			}
		}

		return returnVal;
	}
}
