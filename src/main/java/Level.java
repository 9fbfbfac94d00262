/*
 * Reads a parking level's layout and settings from colon-separated text resources and turns them
 * into Hashtables, sprites, tiled layers and images for the game canvas. The constructor fills the
 * moving-car, pedestrian, info and level-text data from /res/level<levelNo>/, so the info getters
 * work right after construction. The genel table stays null until fillGenelInfoHash is called, and
 * getGameWidth and getGameHeigth depend on it. Each sprite or layer builder rereads its file on
 * every call, rebuilds its table, then walks keys "0" up to size minus one to load, rotate and
 * place one image per entry. Every parser reads its stream in chunks, trims the text and splits it
 * first on '\n' and then on ':'.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class Level {

	/**
	 * Picks the /res/level<levelNo>/ folder for every per-level file; set once by the constructor
	 * and also returned by getLevelNo.
	 */
	int levelNo;

	/**
	 * Names of per-level resources; each is opened under /res/level<levelNo>/ by the method that
	 * loads it.
	 */
	private String infoFile = "info.txt";
	private String carInfoFile = "duranArabaInfo.txt";
	private String barrierInfoFile = "barrierInfo.txt";
	private String movingCarInfoFile = "movingCarInfo.txt";
	private String pedestrianInfoFile = "pedestrianInfo.txt";
	private String levelTextFile = "levelMetin.txt";
	/**
	 * getEvlerMevlerSprites overwrites this with "evlerMevlerInfo.txt" before opening it, so that
	 * method reads that file under /res/levelGenel/.
	 */
	private String houseInfoFile = "evlerMevlerInfo_128x160.txt";
	/**
	 * These two shared files are read from /res/levelGenel/ whatever levelNo is.
	 */
	private String seritInfoFile = "genelSeritInfo.txt";
	private String genelInfoFile = "genelInfo.txt";
	/**
	 * Each table maps a line's first field, kept as a String, to that line's parsed numbers; the
	 * builders look up keys "0", "1", ... so entries are expected to be numbered from zero without
	 * gaps.
	 */
	private Hashtable houseTable;
	private Hashtable carTable;
	private Hashtable infoTable;
	private Hashtable barrierTable;
	/**
	 * Package-visible and filled in the constructor; values are int arrays in the field order the
	 * loaders store.
	 */
	Hashtable pedestrianTable;
	Hashtable movingCarTable;
	private Hashtable seritTable;
	private Hashtable genelTable;
	/**
	 * Words of the level text in file order, filled by loadLevelTexts.
	 */
	Vector levelTexts;

	short[] tileMap = { 14, 14, 14, 14, 14, 5, 4, 13, 13, 15, 0, 0, 16, 13, 13, 13, 13, 13, 13, 31, 29, 29, 35, 0, 0, 0, 16,
			13, 13, 13, 14, 14, 14, 14, 14, 10, 13, 13, 13, 15, 0, 0, 16, 13, 13, 13, 13, 13, 13, 33, 30, 30, 24, 0, 0,
			0, 16, 13, 13, 13, 14, 14, 14, 14, 5, 4, 31, 32, 13, 15, 0, 0, 16, 13, 13, 13, 13, 13, 13, 13, 13, 13, 15,
			0, 0, 0, 16, 13, 13, 13, 9, 9, 9, 9, 4, 13, 27, 28, 13, 15, 0, 0, 16, 13, 43, 44, 44, 45, 13, 13, 13, 13,
			15, 0, 0, 0, 16, 13, 13, 13, 18, 18, 18, 18, 18, 18, 35, 36, 18, 26, 0, 0, 25, 18, 18, 18, 18, 18, 18, 18,
			18, 18, 26, 0, 0, 0, 25, 18, 18, 18, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 17, 17, 17, 24, 0, 0, 0, 0, 0, 0, 0, 0, 23, 17, 17, 17, 24, 0, 23, 17, 17, 17, 24, 0, 0,
			0, 23, 17, 17, 17, 13, 13, 13, 15, 0, 23, 17, 17, 17, 17, 24, 0, 16, 13, 13, 13, 15, 0, 16, 13, 13, 13, 15,
			0, 0, 0, 16, 13, 13, 13, 13, 13, 13, 15, 0, 16, 13, 13, 13, 13, 15, 0, 16, 13, 13, 13, 15, 0, 16, 13, 13,
			13, 15, 0, 0, 0, 16, 13, 13, 13, 13, 13, 13, 15, 0, 16, 13, 13, 13, 13, 15, 0, 16, 13, 13, 13, 15, 0, 16,
			13, 13, 13, 15, 0, 0, 0, 16, 13, 13, 13, 31, 29, 29, 26, 0, 16, 13, 13, 13, 19, 26, 0, 16, 13, 13, 13, 15,
			0, 16, 13, 13, 13, 15, 0, 0, 0, 25, 18, 20, 13, 27, 0, 0, 0, 0, 16, 13, 13, 13, 15, 0, 0, 16, 13, 13, 13,
			15, 23, 22, 13, 13, 13, 21, 24, 0, 0, 23, 17, 22, 13, 27, 0, 0, 0, 0, 16, 13, 13, 13, 15, 0, 0, 16, 13, 13,
			13, 15, 16, 13, 13, 13, 13, 13, 15, 0, 0, 16, 13, 13, 13, 33, 30, 30, 24, 0, 16, 13, 13, 13, 15, 0, 0, 16,
			13, 13, 13, 15, 16, 13, 31, 29, 32, 13, 15, 0, 0, 16, 13, 13, 13, 18, 18, 18, 26, 0, 25, 18, 18, 18, 26, 0,
			0, 25, 18, 18, 18, 26, 25, 18, 35, 0, 36, 18, 26, 0, 0, 25, 18, 18, 18, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 23, 17, 17, 17, 17, 24, 0, 0, 23, 17, 17, 24, 0, 0, 0, 0,
			23, 17, 17, 24, 0, 0, 0, 0, 0, 0, 17, 17, 17, 24, 16, 13, 13, 13, 13, 15, 0, 0, 16, 13, 13, 15, 0, 39, 40,
			0, 16, 13, 13, 15, 0, 0, 0, 23, 17, 17, 13, 13, 13, 15, 16, 13, 13, 13, 13, 15, 0, 0, 16, 13, 13, 15, 0, 41,
			42, 0, 16, 13, 13, 15, 0, 0, 23, 22, 13, 13, 11, 2, 13, 15, 25, 18, 20, 13, 13, 15, 0, 0, 16, 13, 13, 21,
			17, 17, 17, 17, 22, 13, 13, 15, 0, 0, 16, 13, 13, 13, 14, 7, 2, 21, 17, 24, 16, 13, 13, 15, 0, 0, 16, 13,
			13, 13, 13, 13, 13, 13, 13, 13, 13, 15, 0, 0, 16, 13, 13, 13, 14, 14, 7, 11, 2, 15, 25, 18, 18, 26, 0, 0,
			25, 20, 13, 13, 13, 13, 13, 13, 13, 13, 19, 26, 0, 0, 16, 13, 13, 13, 14, 14, 14, 14, 10, 15, 0, 0, 0, 0, 0,
			0, 0, 25, 18, 18, 18, 18, 18, 18, 18, 18, 26, 0, 0, 0, 16, 13, 13, 13, 14, 14, 14, 14, 10, 21, 17, 17, 17,
			24, 0, 0, 23, 17, 17, 17, 24, 0, 0, 23, 17, 17, 17, 24, 0, 0, 16, 13, 13, 13, 14, 14, 14, 14, 10, 13, 13,
			13, 13, 15, 0, 0, 16, 13, 13, 13, 21, 24, 23, 22, 13, 13, 13, 15, 0, 0, 16, 13, 13, 13, 14, 14, 14, 14, 7,
			11, 2, 13, 13, 15, 0, 0, 16, 13, 13, 13, 13, 15, 16, 13, 13, 13, 13, 15, 0, 0, 16, 13, 13, 13, 14, 14, 14,
			14, 14, 14, 7, 11, 2, 15, 0, 0, 16, 13, 13, 13, 13, 15, 16, 13, 13, 13, 13, 15, 0, 0, 16, 13, 19, 18, 14,
			14, 14, 14, 46, 47, 47, 47, 48, 49, 0, 0, 25, 20, 13, 13, 13, 15, 16, 13, 13, 13, 13, 15, 0, 0, 25, 18, 26,
			0, 14, 14, 14, 14, 50, 51, 51, 51, 52, 53, 0, 0, 0, 16, 13, 13, 13, 15, 16, 13, 13, 13, 13, 15, 0, 0, 0, 0,
			0, 0 };

	/**
	 * Loads only the four data sets that need no images; the car, barrier, house, lane and genel
	 * tables stay null until their methods run. The four loads share no state, so their order does
	 * not matter.
	 */
	public Level(int level) {
		this.levelNo = level;
		loadCarInfo();
		loadPedestrianInfo();
		loadInfo();
		loadLevelTexts();

	}

	/**
	 * Splits the level text resource into words on single spaces. Example: "Park here now" becomes
	 * "Park here now " and yields "Park", "here", "now". Newlines are not separators, so a line
	 * break stays inside the word around it, and two spaces in a row produce an empty word.
	 */
	private void loadLevelTexts() {
		int space;

		levelTexts = new Vector();
		StringBuffer stringBuffer = new StringBuffer();
		try {
			// getResourceAsStream returns null for a missing resource; the read then throws
			// NullPointerException, which the catch prints, leaving the buffer empty and the
			// Vector holding one empty word.
			InputStream in = getClass().getResourceAsStream(
					"/res/level" + levelNo + "/" + levelTextFile);

			// Bytes are read 2500 at a time and each chunk is decoded on its own; the loop keeps
			// reading, so the file may be larger than one chunk.
			final byte[] buffer = new byte[2500];
			int read;
			while ((read = in.read(buffer)) != -1) {
				stringBuffer.append(new String(buffer, 0, read));
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The added space ends the last word, so the loop below collects it too.
		String text = stringBuffer.toString() + " ";

		// split the text into space separated words
		if (!text.equals("\n")) {
			while (text.indexOf(' ') != -1) {
				space = text.indexOf(' ');
				String word = text.substring(0, space);
				text = text.substring(space + 1, text.length());
				levelTexts.addElement(word);

			}
		}
	}

	/**
	 * Reads the per-level moving-car file, not carInfoFile, into movingCarTable, one six-int array
	 * per line.
	 */
	private void loadCarInfo() {
		movingCarTable = new Hashtable();
		StringBuffer stringBuffer = new StringBuffer();
		try {
			InputStream in = getClass().getResourceAsStream(
					"/res/level" + levelNo + "/" + movingCarInfoFile);

			// Chunked read as in loadLevelTexts; a missing or failing stream is only printed and
			// ends with an empty table.
			final byte[] buffer = new byte[1000];
			int read;
			while ((read = in.read(buffer)) != -1) {
				stringBuffer.append(new String(buffer, 0, read));
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String lines = "";
		String line = "";
		int xPos, yPos, direction, imgNo, speed, delay;
		int lineEnd;

		lines = stringBuffer.toString();
		// trim() removes leading and trailing characters up to a space, such as the file's last
		// newline. The appended newline then ends the last line, so the loop below parses it too.
		// An empty or blank file leaves just "\n" and yields an empty table.
		lines = lines.trim() + "\n";
		if (!lines.equals("\n")) {
			// Each pass cuts the first line off lines; the loop stops right after the line that
			// used the appended newline.
			while (lines.indexOf('\n') != -1) {
				lineEnd = lines.indexOf('\n');
				line = lines.substring(0, lineEnd);
				lines = lines
						.substring(lineEnd + 1, lines.length());
				// Each line reads "no:x:y:direction:imgNo:speed:delay:", and every field, the
				// last one included, must end with ':'. Otherwise indexOf returns -1 and substring
				// throws. Text after the final colon, such as a '\r', is ignored. Example:
				// "2:40:96:1:3:0:5:" stores key "2" -> {40, 96, 1, 3, 0, 5}. A repeated key
				// replaces the earlier entry.
				int index = line.indexOf(':');

				String no = line.substring(0, index);

				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				xPos = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				yPos = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				direction = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				imgNo = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				speed = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				delay = Integer.parseInt(line.substring(0, index));

				// Stored as {x, y, direction, imgNo, speed, delay}; readers of movingCarTable
				// index the array by these positions.
				movingCarTable.put(no, new int[] { xPos, yPos, direction,
						imgNo, speed, delay });

			}
		}
	}

	/**
	 * Parses the per-level pedestrian file into pedestrianTable, one ten-int array per line, with
	 * the same trim, line split and ':'-ended field rules as loadCarInfo.
	 */
	private void loadPedestrianInfo() {
		pedestrianTable = new Hashtable();
		StringBuffer stringBuffer = new StringBuffer();
		try {
			InputStream in = getClass().getResourceAsStream(
					"/res/level" + levelNo + "/" + pedestrianInfoFile);

			final byte[] buffer = new byte[1000];
			int read;
			while ((read = in.read(buffer)) != -1) {
				stringBuffer.append(new String(buffer, 0, read));
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String lines = "";
		String line = "";
		int xPos, yPos, extentX, extentY, direction, imgNo, speed, delay, frameWidth, frameHeight;
		int lineEnd;

		lines = stringBuffer.toString();
		// As in loadCarInfo, trim plus one newline lets the last line parse and turns a blank file
		// into an empty table.
		lines = lines.trim() + "\n";
		if (!lines.equals("\n")) {
			while (lines.indexOf('\n') != -1) {
				lineEnd = lines.indexOf('\n');
				line = lines.substring(0, lineEnd);
				lines = lines
						.substring(lineEnd + 1, lines.length());
				// Each line reads "no:x:y:extentX:extentY:direction:imgNo:speed:delay:frameWidth:
				// frameHeight:", every field ending with ':'. Example: "0:10:20:1:2:10:80:2:60:80:3:"
				// stores key "0" -> {10, 20, 1, 2, 10, 80, 2, 60, 80, 3}.
				int index = line.indexOf(':');

				String no = line.substring(0, index);

				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				xPos = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				yPos = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				extentX = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());

				index = line.indexOf(':');
				extentY = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				direction = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				imgNo = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				speed = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				delay = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				frameWidth = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				frameHeight = Integer.parseInt(line.substring(0, index));

				// Positions follow the file order without the key: 0 x, 1 y, 2 extentX, 3 extentY,
				// 4 direction, 5 imgNo, 6 speed, 7 delay, 8 frameWidth, 9 frameHeight.
				pedestrianTable.put(no, new int[] { xPos, yPos, extentX,
						extentY, direction, imgNo, speed, delay, frameWidth, frameHeight });
			}
		}
	}

	/**
	 * Parses "key:value:" lines into infoTable as Integer objects. Example: "maxCrash:3:" stores
	 * "maxCrash" -> 3. The value must end with ':' and be a plain integer, or substring or
	 * parseInt throws; nothing here catches that, so the constructor fails.
	 */
	private void loadInfo() {
		infoTable = new Hashtable();

		StringBuffer stringBuffer = new StringBuffer();
		try {
			InputStream in = getClass().getResourceAsStream(
					"/res/level" + levelNo + "/" + infoFile);

			final byte[] buffer = new byte[1000];
			int read;
			while ((read = in.read(buffer)) != -1) {
				stringBuffer.append(new String(buffer, 0, read));
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String lines = "";
		String line = "";
		int value;
		int lineEnd;
		lines = stringBuffer.toString();
		// Keeps the last line parseable and leaves the table empty for a blank file, in which case
		// every info getter throws NullPointerException.
		lines = lines.trim() + "\n";
		if (!lines.equals("\n")) {
			while (lines.indexOf('\n') != -1) {
				lineEnd = lines.indexOf('\n');
				line = lines.substring(0, lineEnd);

				lines = lines
						.substring(lineEnd + 1, lines.length());

				// Only the first two fields are used; anything after the second ':', such as a
				// trailing '\r', is ignored.
				int dotPos = line.indexOf(':');
				String key = line.substring(0, dotPos);
				line = line.substring(dotPos + 1, line.length());
				dotPos = line.indexOf(':');
				value = Integer.parseInt(line.substring(0, dotPos));

				infoTable.put(key, new Integer(value));

			}
		}
	}

	/**
	 * Same "key:value:" parsing as loadInfo, but from the shared /res/levelGenel/ file into
	 * genelTable. It must run before getGameWidth or getGameHeigth, which otherwise dereference a
	 * null table; each call replaces the table.
	 */
	public void fillGenelInfoHash() {
		genelTable = new Hashtable();

		StringBuffer stringBuffer = new StringBuffer();
		try {
			InputStream in = getClass().getResourceAsStream(
					"/res/levelGenel/" + genelInfoFile);

			final byte[] buffer = new byte[1000];
			int read;
			while ((read = in.read(buffer)) != -1) {
				stringBuffer.append(new String(buffer, 0, read));
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String lines = "";
		String line = "";
		int value;
		int lineEnd;
		lines = stringBuffer.toString();
		lines = lines.trim() + "\n";
		if (!lines.equals("\n")) {
			while (lines.indexOf('\n') != -1) {
				lineEnd = lines.indexOf('\n');
				line = lines.substring(0, lineEnd);

				lines = lines
						.substring(lineEnd + 1, lines.length());

				int dotPos = line.indexOf(':');
				String key = line.substring(0, dotPos);
				line = line.substring(dotPos + 1, line.length());
				dotPos = line.indexOf(':');
				value = Integer.parseInt(line.substring(0, dotPos));

				genelTable.put(key, new Integer(value));

			}
		}
	}

	/**
	 * Parses the shared lane file into seritTable; each line reads "key:x:y:direction:no:" and
	 * becomes {x, y, direction, no}. Example: "1:24:48:2:3:" stores "1" -> {24, 48, 2, 3}, later
	 * drawn from serit3.png. Each call replaces any earlier table.
	 */
	public void fillGenelSeritHash() {
		seritTable = new Hashtable();

		StringBuffer stringBuffer = new StringBuffer();
		try {
			InputStream in = getClass().getResourceAsStream(
					"/res/levelGenel/" + seritInfoFile);

			final byte[] buffer = new byte[1000];
			int read;
			while ((read = in.read(buffer)) != -1) {
				stringBuffer.append(new String(buffer, 0, read));
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String lines = "";
		String line = "";
		int xPos, yPos, direction, no;
		int lineEnd;
		lines = stringBuffer.toString();
		lines = lines.trim() + "\n";
		if (!lines.equals("\n")) {
			while (lines.indexOf('\n') != -1) {
				lineEnd = lines.indexOf('\n');
				line = lines.substring(0, lineEnd);

				lines = lines
						.substring(lineEnd + 1, lines.length());

				int dotPos = line.indexOf(':');
				String key = line.substring(0, dotPos);
				line = line.substring(dotPos + 1, line.length());
				dotPos = line.indexOf(':');
				xPos = Integer.parseInt(line.substring(0, dotPos));
				line = line.substring(dotPos + 1, line.length());
				dotPos = line.indexOf(':');
				yPos = Integer.parseInt(line.substring(0, dotPos));
				line = line.substring(dotPos + 1, line.length());
				dotPos = line.indexOf(':');
				direction = Integer.parseInt(line.substring(0, dotPos));
				line = line.substring(dotPos + 1, line.length());
				dotPos = line.indexOf(':');
				no = Integer.parseInt(line.substring(0, dotPos));
				// Position 2 is passed as the rotation argument and position 3 picks the image
				// file in getSeritTiledLayers.
				seritTable.put(key, new int[] { xPos, yPos, direction, no });

			}
		}
	}

	/**
	 * Each info getter unboxes one Integer from infoTable; a key absent from info.txt makes get
	 * return null and the unboxing throw NullPointerException.
	 */
	public int getMaxCrash() {
		return ((Integer) infoTable.get("maxCrash")).intValue();
	}

	public int getCarStartDirection() {
		return ((Integer) infoTable.get("carStartDir")).intValue();
	}

	public int getCarStartX() {
		return ((Integer) infoTable.get("carStartX")).intValue();
	}

	public int getCarStartY() {
		return ((Integer) infoTable.get("carStartY")).intValue();
	}

	public int getCompleteTime() {
		return ((Integer) infoTable.get("levelTime")).intValue();
	}

	public int getPerfParkX() {
		return ((Integer) infoTable.get("perfParkX")).intValue();
	}

	public int getPerfParkY() {
		return ((Integer) infoTable.get("perfParkY")).intValue();
	}

	public int getMyCarType() {
		return ((Integer) infoTable.get("myCarType")).intValue();
	}

	public int getMyDireksiyonType() {
		return ((Integer) infoTable.get("myDireksiyonType")).intValue();
	}

	/**
	 * Reads genelTable, which is null until fillGenelInfoHash runs; the key must be spelled
	 * "lvlHeigth" in the file, exactly as here.
	 */
	public int getGameHeigth() {
		return ((Integer) genelTable.get("lvlHeigth")).intValue();
	}

	public int getGameWidth() {
		return ((Integer) genelTable.get("lvlWidth")).intValue();
	}

	public int getLevelNo() {
		return levelNo;
	}

	/**
	 * Returns null when back.png cannot be loaded, since the IOException is only printed;
	 * otherwise the second createImage yields an immutable image from the loaded one.
	 */
	public Image getLevelBackResim() {
		Image arkaplan = null;
		try {
			arkaplan = Image.createImage("/res/back.png");
			arkaplan = Image.createImage(arkaplan);
		} catch (IOException ie) {
			ie.printStackTrace();
		}
		return arkaplan;
	}

	/**
	 * Builds one sprite per line of the shared house file "no:x:y:direction:type:", using
	 * /res/ev<type>.png rotated by direction and placed at (x, y).
	 */
	public Sprite[] getEvlerMevlerSprites() {
		houseTable = new Hashtable();

		StringBuffer stringBuffer = new StringBuffer();
		try {
			// Set here rather than taken from the field initializer, so this method always reads
			// evlerMevlerInfo.txt from the shared folder.
			houseInfoFile = "evlerMevlerInfo.txt";
			InputStream in = getClass().getResourceAsStream(
					"/res/levelGenel/" + houseInfoFile);

			final byte[] buffer = new byte[3000];
			int read;
			while ((read = in.read(buffer)) != -1) {
				stringBuffer.append(new String(buffer, 0, read));
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String lines = "";
		String line = "";

		int lineEnd;

		int xPos;
		int yPos;
		int direction;
		int type;
		lines = stringBuffer.toString();

		lines = lines.trim() + "\n";
		if (!lines.equals("\n")) {
			while (lines.indexOf('\n') != -1) {
				lineEnd = lines.indexOf('\n');
				line = lines.substring(0, lineEnd);

				lines = lines
						.substring(lineEnd + 1, lines.length());

				int index = line.indexOf(':');

				// Key kept as text; the loop below builds keys as "" + i, so a line keyed "01"
				// would never be found.
				String no = line.substring(0, index);

				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				xPos = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				yPos = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				direction = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');

				type = Integer.parseInt(line.substring(0, index));

				houseTable.put(no, new int[] { xPos, yPos, direction, type });

			}
		}

		// Length is the number of distinct keys; a repeated key counts once, and because keys "0"
		// to size-1 are fetched, a gap in numbering makes get return null and prop[3] throw.
		Sprite sprites[] = new Sprite[houseTable.size()];
		for (int i = 0; i < houseTable.size(); i++) {
			String key = "" + i;
			int[] prop = (int[]) houseTable.get(key);
			Image img = ImageHandler.getInstance().getImage(
					"/res/ev" + prop[3] + ".png");
			// The sprite is made from the unrotated image, then setImage swaps in the rotated one
			// with frame size equal to its full width and height, giving one frame. Example: if
			// rotation returns a 40x20 image, the sprite is a single 40x20 frame.
			sprites[i] = new Sprite(img);
			img = ParkingGameCanvas.rotateImage_img(img, prop[2]);
			sprites[i].setImage(img, img.getWidth(), img.getHeight());
			sprites[i].setPosition(prop[0], prop[1]);
		}
		return sprites;
	}

	/**
	 * Same pipeline as getEvlerMevlerSprites for parked cars from the per-level carInfoFile, with
	 * images loaded directly from /res/car<type>.png instead of through ImageHandler.
	 */
	public Sprite[] getCarSprites() {
		carTable = new Hashtable();

		StringBuffer stringBuffer = new StringBuffer();
		try {

			InputStream in = getClass().getResourceAsStream(
					"/res/level" + levelNo + "/" + carInfoFile);

			final byte[] buffer = new byte[1000];
			int read;
			while ((read = in.read(buffer)) != -1) {
				stringBuffer.append(new String(buffer, 0, read));
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String lines = "";
		String line = "";
		int xPos;
		int yPos;
		int direction;
		int type;
		int lineEnd;

		lines = stringBuffer.toString();

		lines = lines.trim() + "\n";
		if (!lines.equals("\n")) {
			while (lines.indexOf('\n') != -1) {
				lineEnd = lines.indexOf('\n');
				line = lines.substring(0, lineEnd);

				lines = lines
						.substring(lineEnd + 1, lines.length());

				int index = line.indexOf(':');

				String no = line.substring(0, index);

				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				xPos = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				yPos = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				direction = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');

				type = Integer.parseInt(line.substring(0, index));

				carTable.put(no, new int[] { xPos, yPos, direction, type });

			}
		}

		Sprite sprites[] = new Sprite[carTable.size()];
		for (int i = 0; i < carTable.size(); i++) {
			Image img = null;
			String key = "" + i;
			int[] prop = (int[]) carTable.get(key);
			try {
				// An IOException is only printed, leaving img null for the Sprite constructor
				// below.
				img = Image.createImage("/res/car" + prop[3] + ".png");

			} catch (IOException ie) {

				ie.printStackTrace();
			}

			sprites[i] = new Sprite(img);
			img = ParkingGameCanvas.rotateImage_img(img, prop[2]);
			sprites[i].setImage(img, img.getWidth(), img.getHeight());
			sprites[i].setPosition(prop[0], prop[1]);
		}
		return sprites;
	}

	/**
	 * Same pipeline for barriers: per-level barrierInfoFile, lines "no:x:y:direction:type:",
	 * images /res/barrier<type>.png.
	 */
	public Sprite[] getBarrierSprites() {
		barrierTable = new Hashtable();

		StringBuffer stringBuffer = new StringBuffer();
		try {

			InputStream in = getClass().getResourceAsStream(
					"/res/level" + levelNo + "/" + barrierInfoFile);

			final byte[] buffer = new byte[1000];
			int read;
			while ((read = in.read(buffer)) != -1) {
				stringBuffer.append(new String(buffer, 0, read));
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String lines = "";
		String line = "";
		int xPos;
		int yPos;
		int direction;
		int type;
		int lineEnd;

		lines = stringBuffer.toString();

		lines = lines.trim() + "\n";
		if (!lines.equals("\n")) {
			while (lines.indexOf('\n') != -1) {
				lineEnd = lines.indexOf('\n');
				line = lines.substring(0, lineEnd);

				lines = lines
						.substring(lineEnd + 1, lines.length());

				int index = line.indexOf(':');

				String no = line.substring(0, index);

				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				xPos = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				yPos = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');
				direction = Integer.parseInt(line.substring(0, index));
				line = line.substring(index + 1, line.length());
				index = line.indexOf(':');

				type = Integer.parseInt(line.substring(0, index));

				barrierTable.put(no, new int[] { xPos, yPos, direction, type });

			}
		}

		Sprite sprites[] = new Sprite[barrierTable.size()];
		for (int i = 0; i < barrierTable.size(); i++) {
			Image img = null;
			String key = "" + i;
			int[] prop = (int[]) barrierTable.get(key);
			try {
				img = Image.createImage("/res/barrier" + prop[3] + ".png");

			} catch (IOException ie) {

				ie.printStackTrace();
			}

			sprites[i] = new Sprite(img);
			img = ParkingGameCanvas.rotateImage_img(img, prop[2]);
			sprites[i].setImage(img, img.getWidth(), img.getHeight());
			sprites[i].setPosition(prop[0], prop[1]);
		}
		return sprites;
	}

	/**
	 * Rebuilds seritTable on every call, then makes one single-cell TiledLayer per entry, keyed
	 * "0" to size-1.
	 */
	public TiledLayer[] getSeritTiledLayers() {
		fillGenelSeritHash();
		TiledLayer layers[] = new TiledLayer[seritTable.size()];
		for (int i = 0; i < seritTable.size(); i++) {
			Image img = null;
			String key = "" + i;
			int[] prop = (int[]) seritTable.get(key);
			try {

				img = Image.createImage("/res/serit" + prop[3] + ".png");
				// Rotation happens before the layer is built, so the tile size below takes the
				// rotated dimensions.
				img = ParkingGameCanvas.rotateImage_img(img, prop[2]);
			} catch (IOException ie) {

				ie.printStackTrace();
			}

			// Tile width and height equal the whole image, so the image holds exactly one tile;
			// setCell uses index 1 because TiledLayer numbers tiles from 1 and 0 means an empty
			// cell.
			layers[i] = new TiledLayer(1, 1, img, img.getWidth(), img.getHeight());
			layers[i].setCell(0, 0, 1);
			layers[i].setPosition(prop[0], prop[1]);
		}
		return layers;
	}

	/**
	 * Cuts /res/park.png into three equal-width slices, returned left to right. Example: a
	 * 90-pixel-wide image gives slices at x 0, 30 and 60, each 30 wide; with 100 pixels the width
	 * is 33 and the rightmost column is left out.
	 */
	public Image[] getParkAreaImage() {
		Image[] imgs = new Image[3];

		Image img = null;
		int w = 0;
		int h = 0;
		int x = 0;
		for (int i = 0; i < 3; i++) {
			img = null;
			try {
				img = Image.createImage("/res/park.png");
				w = img.getWidth() / 3;
				h = img.getHeight();
			} catch (IOException ie) {

				ie.printStackTrace();
			}

			// Transform 0 is Sprite.TRANS_NONE, so slices are copied unrotated; x then advances by
			// w so the next slice starts where this one ends.
			imgs[i] = Image.createImage(img, x, 0, w, h, 0);
			x += w;

		}
		return imgs;
	}

	/**
	 * Returns null when crash.png cannot be loaded, since the IOException is only printed.
	 */
	public Image getCrashImage() {
		Image crash = null;
		try {
			crash = Image.createImage("/res/crash.png");
		} catch (IOException ie) {
			ie.printStackTrace();
		}
		return crash;
	}
}
