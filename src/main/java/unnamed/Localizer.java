package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Text lookup and small string helpers. A "|:key" text is looked up in the table that init() reads
 * from the resource /strings.properties ("key=text" lines, UTF-8). Any other text, and a key the
 * table does not hold, comes back unchanged, so translating twice is harmless.
 */
public final class Localizer {
    private static Hashtable texts = new Hashtable();

    /**
     * Reads the strings resource. A missing or unreadable resource leaves the table empty.
     */
    public static void init() {
        texts.clear();
        try {
            InputStream in = Class.forName("unnamed.Localizer").getResourceAsStream("/strings.properties");
            if (in == null) {
                return;
            }
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer buffer = new StringBuffer();
            int c;
            while ((c = reader.read()) != -1) {
                buffer.append((char) c);
            }
            reader.close();
            Vector lines = splitLine(buffer.toString(), "\n");
            for (int i = 0; i < lines.size(); i++) {
                String line = (String) lines.elementAt(i);
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                int eq = line.indexOf('=');
                if (eq > 0) {
                    texts.put(line.substring(0, eq).trim(), line.substring(eq + 1));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * "|:network_error" gives the text stored for network_error. null gives null.
     */
    public static String translate(String text) {
        if (text.startsWith("|:")) {
            String value = (String) texts.get(text.substring(2));
            if (value != null) {
                return value;
            }
        }
        return text;
    }

    /**
     * Same as DriverRecord.extractParam: ("#pagetype=1002#", "pagetype") gives "1002".
     */
    public static String getParam(String spec, String name) {
        return DriverRecord.extractParam(spec, name);
    }

    /**
     * Splits each spec on the separator and returns one Vector of fields per spec. A trailing
     * separator adds no empty field: "yesno&no&yes&" gives [yesno, no, yes].
     */
    public static Vector split(String[] specs, String separator) {
        Vector result = new Vector();
        for (int i = 0; i < specs.length; i++) {
            result.addElement(splitLine(specs[i], separator));
        }
        return result;
    }

    /**
     * Replaces every occurrence of target: ("a##b", "##", "#") gives "a#b".
     */
    public static String replace(String text, String target, String replacement) {
        StringBuffer buffer = new StringBuffer();
        int start = 0;
        int found;
        while ((found = text.indexOf(target, start)) >= 0) {
            buffer.append(text.substring(start, found)).append(replacement);
            start = found + target.length();
        }
        buffer.append(text.substring(start));
        return buffer.toString();
    }

    private static Vector splitLine(String text, String separator) {
        Vector fields = new Vector();
        int start = 0;
        int found;
        while ((found = text.indexOf(separator, start)) >= 0) {
            fields.addElement(text.substring(start, found));
            start = found + separator.length();
        }
        if (start < text.length()) {
            fields.addElement(text.substring(start));
        }
        return fields;
    }
}
