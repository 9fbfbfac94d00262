package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * @description    Renders a line of text to an image using glyphs cut from
 *                 a sprite sheet. Accepts plain UTF-16 characters as well as
 *                 '&#NNN' and '&#xNN' escapes.
 */
public final class HexFont implements Font {

    /**
     * Keys are upper-case hex strings; values are {x, y, width, height} on the sheet.
     */
    private Hashtable glyphs = new Hashtable();
    private Image sheet;
    private int glyphHeight;
    private int codeCount;
    private String[] codes;
    private int totalArea = 0;
    private int totalWidth = 0;

    public HexFont(String sheetLocation, String dictLocation) {
        loadMetrics(dictLocation);
        try {
            sheet = Image.createImage(sheetLocation);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each line must read "CODE:x:y:w:h:". Height is cut at a colon, so the trailing ':' is
     * required. For example "41:0:0:8:10:" stores key "41" with {0, 0, 8, 10}.
     */
    private void loadMetrics(String metricsLocation) {

        StringBuffer metrics = new StringBuffer();
        try {
            InputStream in = getClass().getResourceAsStream(metricsLocation);
            byte[] buffer = new byte[50000];
            int read;
            while((read = in.read(buffer)) != -1) metrics.append(new String(buffer, 0, read));
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The added newline lets the loop take the last line, which trim() left without one.
        String line = metrics.toString().trim() + "\n";

        while(line.indexOf('\n') != -1) {

            // Read one set of metrics for a glyph.
            int delimiter = line.indexOf('\n');
            String glyph = line.substring(0, delimiter);
            line = line.substring(delimiter + 1);

            String unicode = glyph.substring(0, glyph.indexOf(':'));
            glyph = glyph.substring(glyph.indexOf(':') + 1);
            int xCoord = Integer.parseInt(glyph.substring(0, glyph.indexOf(':')));
            glyph = glyph.substring(glyph.indexOf(':') + 1);
            int yCoord = Integer.parseInt(glyph.substring(0, glyph.indexOf(':')));
            glyph = glyph.substring(glyph.indexOf(':') + 1);
            int width = Integer.parseInt(glyph.substring(0, glyph.indexOf(':')));
            glyph = glyph.substring(glyph.indexOf(':') + 1);
            int height = Integer.parseInt(glyph.substring(0, glyph.indexOf(':')));

            // Store the metrics to be accessed by Unicode code point.
            glyphs.put(unicode, new int[] { xCoord, yCoord, width, height });

        }

    }

    public final Image renderText(String input) {

        // Find the number of glyphs to render.
        int n = 0;
        for(int i = 0; i < input.length(); i ++) {
            // An escape is counted as one glyph; i += 4 plus the loop step skips all five
            // characters of '&#NNN' or '&#xNN'. An '&' with fewer than five characters left is
            // a plain character.
            if(input.charAt(i) == '&' && i + 4 < input.length() && input.charAt(i + 1) == '#') { n ++; i += 4; }
            else n ++;
        }

        // Get an array of hexadecimal code point keys.
        codeCount = n;
        n = 0;
        String[] codes = new String[codeCount];
        for(int i = 0; i < codeCount; i ++) {
            if(input.charAt(n) == '&' && n + 4 < input.length() && input.charAt(n + 1) == '#') {
                if(input.charAt(n + 2) != 'x') {
                    // Condition: char is an escape in the format '&#NNN'.
                    codes[i] = input.substring(n + 2, n + 5).toUpperCase();
                    n += 5;
                } else {
                    // Condition: char is a hex value in the format '&#xNN'.
                    codes[i] = input.substring(n + 3, n + 5).toUpperCase();
                    n += 5;
                }
            } else {
                // Condition: char is simple UTF-16 character.
                codes[i] = Integer.toHexString(input.charAt(n)).toUpperCase();
                n ++;
            }
        }
        this.codes = codes;

        // Writing total buffer area to totalArea: rows as wide as all glyphs, as many as the
        // tallest glyph has.
        totalWidth = totalArea = glyphHeight = 0;
        for(int i = 0; i < codes.length; i ++) {
            int[] coords = (int[])(glyphs.get(codes[i]));
            // Unknown code points fall back to "3F", so the metrics must contain "3F".
            if(glyphs.get(codes[i]) == null) coords = (int[])(glyphs.get("3F")); // If code point is not available in font, use '?'.
            totalWidth += coords[2];
            glyphHeight = Math.max(glyphHeight, coords[3]);
        }
        totalArea = totalWidth * glyphHeight;

        // Generate the ARGB array.
        int[] text = new int[totalArea];
        for(int i = 0; i < codes.length; i ++) {

            // Create a RGB buffer for the glyph.
            int[] coords = (int[])(glyphs.get(codes[i]));
            if(glyphs.get(codes[i]) == null) coords = (int[])(glyphs.get("3F")); // If code point is not available in font, use '?'.
            Image glyph = Image.createImage(sheet, coords[0], coords[1], coords[2], coords[3], 0);
            int[] glyphrgb = new int[glyph.getWidth() * glyph.getHeight()];
            glyph.getRGB(glyphrgb, 0, glyph.getWidth(), 0, 0, glyph.getWidth(), glyph.getHeight());

            // Write the ARGB data to the buffer.
            int o = 0;
            // The x offset is the sum of the earlier glyphs' widths; widths 6 and 8 put the third
            // glyph at column 14.
            for(int q = 0; q < i; q ++) {
                int[] previous = (int[])(glyphs.get(codes[q]));
                if(previous == null) previous = (int[])(glyphs.get("3F"));
                o += previous[2];
            }
            n = 0;
            for(int y = 0; y < coords[3]; y ++) {
                for(int x = 0; x < coords[2]; x ++) {text[o] = glyphrgb[n]; o ++; n ++;}
                // Skips the rest of the row to reach this glyph's column in the next row.
                o += totalWidth - coords[2];
            }

        }

        // Render the line as a string; an empty one gives a single transparent pixel.
        if(codes.length == 0) return Image.createRGBImage(new int[1], 1, 1, true);
        return Image.createRGBImage(text, totalWidth, glyphHeight, true);

    }

}
