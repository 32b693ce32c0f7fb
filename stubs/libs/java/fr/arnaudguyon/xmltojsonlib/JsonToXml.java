/*
 * Parses the JSON string and writes it through an indenting XmlSerializer: each key becomes an
 * element, nested objects recurse, each array item repeats its key, and JSON null gives an empty
 * element. Any failure is rethrown as IllegalArgumentException.
 */
package fr.arnaudguyon.xmltojsonlib;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

import java.io.StringWriter;
import java.util.Iterator;

/**
 * Stands in for JsonToXml (fr.arnaudguyon, served from JitPack/jcenter only, not Maven Central).
 * Each key becomes an element, objects nest, arrays repeat their key.
 */
public class JsonToXml {
    private final String json;

    private JsonToXml(String json) {
        this.json = json;
    }

    /** The XML with one element per line, indented. */
    public String toFormattedString() {
        try {
            StringWriter out = new StringWriter();
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.startDocument("utf-8", null);
            write(serializer, new JSONObject(json));
            serializer.endDocument();
            return out.toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void write(XmlSerializer serializer, JSONObject object) throws Exception {
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.get(key);
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) write(serializer, key, array.get(i));
            } else write(serializer, key, value);
        }
    }

    private static void write(XmlSerializer serializer, String name, Object value) throws Exception {
        serializer.startTag(null, name);
        if (value instanceof JSONObject) write(serializer, (JSONObject) value);
        else if (value != JSONObject.NULL) serializer.text(String.valueOf(value));
        serializer.endTag(null, name);
    }

    public static class Builder {
        private final String json;

        public Builder(String json) {
            this.json = json;
        }

        public JsonToXml build() {
            return new JsonToXml(json);
        }
    }
}
