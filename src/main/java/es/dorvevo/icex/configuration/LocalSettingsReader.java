package es.dorvevo.icex.configuration;

import android.content.Context;

import es.dorvevo.icex.configuration.exceptions.ConfigParserException;
import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.foliomodel.TargetDimension;
import es.dorvevo.icex.utils.BaseXmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the settings shipped in assets/settings.xml: one element per setting, nested elements
 * keyed by their path (Endpoints/FulfillmentEdge), and SupportedRenditions a list of WIDTHxHEIGHT.
 */
@Singleton
public class LocalSettingsReader extends BaseXmlParser {

    static final String SETTINGS_FILE = "settings.xml";

    private final Context _context;

    @Inject
    public LocalSettingsReader(Context context) {
        _context = context;
    }

    /**
     * A new, mutable map of the settings; empty when the file cannot be read.
     */
    public Map<String, Object> getSettings() {
        try {
            // A missing settings.xml throws IOException here and yields an empty map.
            return readSettings(_context.getAssets().open(SETTINGS_FILE));
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.CONFIG, new ConfigParserException(e));
            return new HashMap<String, Object>();
        }
    }

    /**
     * The settings in the stream, which it closes; empty when they cannot be parsed.
     */
    Map<String, Object> readSettings(InputStream inputStream) {
        Map<String, Object> settings = new HashMap<String, Object>();
        try {
            try {
                // A null key stands for the element the parser is on, whose own name goes into no
                // key.
                readSettings(createParser(inputStream), null, settings);
            } finally {
                inputStream.close();
            }
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            DpsLog.e(DpsLogCategory.CONFIG, new ConfigParserException(e));
            // All or nothing: after any failure the settings parsed so far are dropped.
            settings.clear();
        }
        return settings;
    }

    /**
     * Reads the element the parser stands on: one with no child elements is a setting, keyed by its
     * path below the root; a null key stands for the root.
     */
    private void readSettings(XmlPullParser parser, String key, Map<String, Object> settings)
            throws XmlPullParserException, IOException {
        StringBuilder text = new StringBuilder();
        boolean hasChildren = false;
        // Each child element is read to its end tag by the recursive call or readRenditions, so
        // the first END_TAG seen here closes this element.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                hasChildren = true;
                // Example: FulfillmentEdge inside Endpoints gets the key
                // "Endpoints/FulfillmentEdge".
                String childKey = key == null ? parser.getName() : key + "/" + parser.getName();
                // Only a top-level SupportedRenditions is read as a list; deeper down it would
                // have the path key "X/SupportedRenditions".
                if (childKey.equals("SupportedRenditions")) {
                    settings.put(childKey, readRenditions(parser));
                } else {
                    readSettings(parser, childKey, settings);
                }
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                // Text accumulates over several TEXT events, the whitespace between children
                // included; it is kept only when the element has no children.
                text.append(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                // A truncated file would otherwise loop forever, since next() keeps returning
                // END_DOCUMENT.
                throw new XmlPullParserException("Unexpected end of settings");
            }
        }
        // An element with children stores nothing for itself, an empty element stores "", and the
        // root is never stored. A repeated key keeps the last value.
        if (!hasChildren && key != null) {
            settings.put(key, text.toString().trim());
        }
    }

    private Collection<TargetDimension> readRenditions(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        Collection<TargetDimension> renditions = new ArrayList<TargetDimension>();
        // nextTag skips whitespace and returns END_TAG at the list's end, which ends the loop;
        // other text throws.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            // Example: "1024x768" gives TargetDimension(1024, 768).
            String[] size = readXmlTextNoFail(parser).trim().split("x");
            renditions.add(new TargetDimension(Integer.parseInt(size[0]), Integer.parseInt(size[1])));
        }
        return renditions;
    }
}
