package fr.arnaudguyon.xmltojsonlib;

import android.util.Xml;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Stands in for XmlToJson (fr.arnaudguyon, served from JitPack/jcenter only, not Maven Central).
 * Elements become keys, attributes keys of their element, repeated elements arrays, and all values
 * stay strings; text beside attributes or children goes under "content".
 */
public class XmlToJson {
    private final String xml;

    private XmlToJson(String xml) {
        this.xml = xml;
    }

    /** The JSON form of the XML, or null when the XML can't be read. */
    public JSONObject toJson() {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            JSONObject root = new JSONObject();
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) readElement(parser, root);
            }
            return root;
        } catch (Exception e) {
            return null;
        }
    }

    private static void readElement(XmlPullParser parser, JSONObject parent) throws Exception {
        String name = parser.getName();
        JSONObject element = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++)
            element.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) readElement(parser, element);
            else if (event == XmlPullParser.TEXT) text.append(parser.getText());
        }
        String content = text.toString().trim();
        if (element.length() == 0) parent.accumulate(name, content);
        else {
            if (!content.isEmpty()) element.put("content", content);
            parent.accumulate(name, element);
        }
    }

    public static class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            return new XmlToJson(xml);
        }
    }
}
