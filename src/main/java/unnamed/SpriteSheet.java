/*
 * Serves a font whose glyphs are rectangles cut from one png image. The constructor first fills
 * the name-to-rectangle table from the index resource and then loads the image. getFrame looks up
 * a name and crops that rectangle out of the sheet.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Font backed by a png sprite-sheet. Frame rectangles are read from an index
 * file whose lines have the form name:x:y:w:h:
 */
public final class SpriteSheet implements Font {

	private Hashtable rects;
	private Image sheet;

	public SpriteSheet(String sheetName, String dataName) {
		rects = new Hashtable();
		loadIndex(dataName);
		try {
			sheet = Image.createImage(sheetName);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void loadIndex(String fileName) {

		StringBuffer buf = new StringBuffer();

		try {
			InputStream is = this.getClass().getResourceAsStream(fileName);
			byte b[] = new byte[50000];
			int read;
			while ((read = is.read(b)) != -1) {
				// Each chunk read is turned into text on its own and appended to the buffer.
				buf.append(new String(b, 0, read));
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Trimming and then adding one newline makes every line, the last included, end in a
		// newline that the loop below can find.
		String str = buf.toString().trim() + "\n";

		while (str.indexOf('\n') != -1) {
			int index = str.indexOf('\n');
			String line = str.substring(0, index);

			// Each field is cut at the next colon, so h needs a trailing colon too. For example,
			// A:0:0:8:10: stores A as {0, 0, 8, 10}.
			String name = line.substring(0, line.indexOf(':'));
			line = line.substring(line.indexOf(':') + 1);

			String x = line;
			x = x.substring(0, x.indexOf(':'));
			int px = Integer.parseInt(x);

			line = line.substring(line.indexOf(':') + 1);

			String y = line;
			y = y.substring(0, y.indexOf(':'));
			int py = Integer.parseInt(y);

			line = line.substring(line.indexOf(':') + 1);

			String w = line;
			w = w.substring(0, w.indexOf(':'));
			int pw = Integer.parseInt(w);

			line = line.substring(line.indexOf(':') + 1);

			String h = line;
			h = h.substring(0, h.indexOf(':'));
			int ph = Integer.parseInt(h);

			int pos[] = new int[4];
			pos[0] = px;
			pos[1] = py;
			pos[2] = pw;
			pos[3] = ph;

			// A repeated name replaces the earlier rectangle.
			rects.put(name, pos);

			str = str.substring(index + 1);

		}

	}

	public final Image getFrame(String name) {
		// An unknown name has no entry, so the lookup yields null and this line throws
		// NullPointerException.
		int baseH = ((int[]) rects.get(name))[3];
		int baseW = ((int[]) rects.get(name))[2];
		int baseY = ((int[]) rects.get(name))[1];
		int baseX = ((int[]) rects.get(name))[0];
		return Image.createImage(sheet, baseX, baseY, baseW, baseH, 0);
	}

}
