package unnamed;

import java.util.Hashtable;

/**
 * This Class extracts font informations from config file and returns Font
 * object with necessary parameters. It's an internal class and must be used
 * for create fonts.
 * 
 * When getFont method invoked then it creates the named font from the
 * informations loaded from the config file and caches it.
 * 
 */
public final class FontManager {
	private String appName;
	private String appTitle;
	private String gameId;
	private String jbfVersion;
	private String coreVersion;
	private String gameVersion;

	private Hashtable fontInfos;
	private Hashtable fonts;

	public FontManager(final String newAppName, final String newAppTitle) {
		fontInfos = new Hashtable();
		fonts = new Hashtable();
		this.appName = newAppName;
		this.appTitle = newAppTitle;
		loadConfig();
	}

	/**
	 * Loads config file. This config file holds application's fonts names,
	 * versions, paths etc.
	 */
	private void loadConfig() {

		// Tries "/res/config.enc" first, then "/config.enc". If both fail, config stays null and
		// the tag extraction below throws.
		String config = null;
		try {
			config = TextUtil.readEncryptedResource("/res/config.enc");
		} catch (Exception e) {
			try {
				config = TextUtil.readEncryptedResource("/config.enc");
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}

		this.gameId = FontInfo.extractTag(config, "game_id");
		FontInfo.extractTag(config, "resolution");
		this.jbfVersion = FontInfo.extractTag(config, "jbf_version");
		this.coreVersion = FontInfo.extractTag(config, "core_version");
		this.gameVersion = FontInfo.extractTag(config, "game_version");

		// Each pass takes the first font block and drops everything up to its end. A later font
		// with the same name replaces the earlier one.
		while (config.indexOf("</font>") != -1) {
			int pos1 = config.indexOf("<font>");
			int pos2 = config.indexOf("</font>") + "</font>".length();
			String fontBlock = config.substring(pos1, pos2);
			config = config.substring(pos2);

			FontInfo fInfo = new FontInfo(this);
			fInfo.name = FontInfo.extractTag(fontBlock, "name");
			fInfo.type = FontInfo.extractTag(fontBlock, "type");
			fInfo.pngFile = FontInfo.extractTag(fontBlock, "png_file");
			fInfo.indexFile = FontInfo.extractTag(fontBlock, "index_file");

			fontInfos.put(fInfo.name, fInfo);
		}

	}

	/**
	 * Creates Font Object Name parameter must be descriptor of fonts name
	 * (config file).
	 * 
	 * @param name
	 *            String is name
	 * 
	 */
	private void createFont(final String name) {
		FontInfo info = (FontInfo) fontInfos.get(name);
		if (info == null) {
			// getFont relies on this exception type to fall back to another font.
			throw new NullPointerException("Font doesn't exits.");
		} else {
			// Any type other than "HEX" (case-insensitive), including an empty one, loads a
			// SpriteSheet.
			if (info.type.equalsIgnoreCase("HEX")) {
				fonts.put(name, new HexFont(info.pngFile, info.indexFile));
			} else {
				fonts.put(name, new SpriteSheet(info.pngFile, info.indexFile));
			}
		}
	}

	/**
	 * Returns application's name.
	 * 
	 * @return String is appName
	 */
	public final String getAppName() {
		return appName;
	}

	/**
	 * Returns application's title.
	 * 
	 * @return String is appTitle
	 */
	public final String getAppTitle() {
		return appTitle;
	}

	/**
	 * Returns game ID.
	 * 
	 * @return String is gameID
	 */
	public final String getGameId() {
		return gameId;
	}

	/**
	 * Returns core version.
	 * 
	 * @return String is coreVersion
	 */
	public final String getCoreVersion() {
		return coreVersion;
	}

	/**
	 * Returns game version.
	 * 
	 * @return String is gameVersion
	 */
	public final String getGameVersion() {
		return gameVersion;
	}

	/**
	 * Returns jbf version.
	 * 
	 * @return String is jbfVersion
	 */
	public final String getJbfVersion() {
		return jbfVersion;
	}

	/**
	 * Returns font object which located font manager. Falls back to the first
	 * known font when the name is not configured.
	 * 
	 * @param name
	 *            String is name
	 * @return Font is font
	 * 
	 */
	public final Font getFont(String name) {
		// Fonts are created lazily on first request and cached until clearFonts.
		if (!fonts.containsKey(name)) {
			try {
				createFont(name);
			} catch (NullPointerException e) {
				// Takes whichever entry the Hashtable enumerates first, which need not be the
				// first in the config. With no fonts configured, nextElement throws
				// NoSuchElementException.
				FontInfo fi = (FontInfo) fontInfos.elements().nextElement();
				name = fi.name;
				createFont(name);
			}

		}
		return (Font) fonts.get(name);
	}

	/**
	 * This method clears all fonts.
	 * 
	 */
	public final void clearFonts() {
		fonts.clear();
	}
}
