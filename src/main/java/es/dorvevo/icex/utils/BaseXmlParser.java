package es.dorvevo.icex.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull-parser helpers shared by the XML parsers.
 */
public class BaseXmlParser {

    /**
     * A parser standing on the root element's start tag.
     */
    public XmlPullParser createParser(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces off, names are read as written, prefixes included.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // A null encoding lets the parser detect it from the document.
        parser.setInput(inputStream, null);
        // Skips the prolog and whitespace. Throws if anything other than the root start tag comes
        // first.
        parser.nextTag();
        return parser;
    }

    /**
     * The current element's text, "" when it has none; leaves the parser on its end tag.
     */
    public String readXmlTextNoFail(XmlPullParser parser) throws XmlPullParserException, IOException {
        String text = "";
        // An empty element gives END_TAG at once, so the parser already stands on it.
        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.getText();
            // nextTag throws if anything but whitespace follows the text, for example a child
            // element.
            parser.nextTag();
        }
        return text;
    }

    /**
     * Moves past the current element and everything in it.
     */
    public void skipTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Must be called on a start tag. Depth 1 counts that tag, so the loop stops on its
        // matching end tag.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    throw new XmlPullParserException("Unexpected end of document");
                default:
                    break;
            }
        }
    }
}
