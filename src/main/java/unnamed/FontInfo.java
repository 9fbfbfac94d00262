package unnamed;

/**
 * This Class holds font informations which extracts from config file.
 *
 */
public class FontInfo {
    public String name,  type,  pngFile,  indexFile;

    private FontInfo(FontManager owner, byte marker) {
    }

    FontInfo(FontManager owner) {
        this(owner, (byte) 0);
    }

    public FontInfo() {
    }

    /**
     * @param tag String is tag
     *
     */
    public static String extractTag(final String xml, final String tag) {
        // A missing opening or closing tag gives "", so an absent tag cannot be told apart from an
        // empty one. Only the first occurrence is used. For example "<a>x</a>" with tag "a" gives
        // "x".
        if (xml.indexOf("<" + tag + ">") == -1 || xml.indexOf("</" + tag + ">") == -1) {
            return "";
        } else {
            return xml.substring(xml.indexOf("<" + tag + ">") + ("<" + tag + ">").length(), xml.indexOf("</" + tag + ">"));
        }
    }

    /**
     * @param tag String is tag
     *
     */
    public static int extractIntTag(final String xml, final String tag) {
        // An absent tag and non-numeric text both give 0.
        if (xml.indexOf("<" + tag + ">") == -1 || xml.indexOf("</" + tag + ">") == -1) {
            return 0;
        } else {
            String data = xml.substring(xml.indexOf("<" + tag + ">") + ("<" + tag + ">").length(), xml.indexOf("</" + tag + ">"));
            try {
                return Integer.parseInt(data);
            } catch (Exception e) {
                // not a number: fall through to 0
            }
        }

        return 0;
    }
}
