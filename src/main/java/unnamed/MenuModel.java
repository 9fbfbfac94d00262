/*
 * Holds the state of one named menu: layout settings, caption and texts, the full list of actions,
 * and a filtered visible list with a selection index over it. refreshVisible rebuilds the visible
 * list and, for some parameter strings, the caption, reading stored entries from GameContext's
 * score store. nextIndex and prevIndex then move the selection around that list with wrap-around.
 * The index is checked against the visible list only when these methods run, so it tracks whatever
 * the last refresh produced.
 */
package unnamed;

import java.util.Vector;

import com.jarbull.jbf.GameContext;

/**
 * MenuModel holds menu view informations.
 */
public final class MenuModel {

    private String name;
    private String caption = "";
    /**
     * addItem fills this list, but refreshVisible and the index methods read only actions.
     */
    private Vector items = new Vector();
    private int padX = 5;
    private int padY = 5;
    private int gapX = 5;
    private int gapY = 5;
    private int maxWidth = 50;
    private String align = "left"; //can be used: center,left,right
    /**
     * Holds every action added. visible is a subset of it that refreshVisible rebuilds.
     */
    private Vector actions = new Vector();
    private Vector visible = new Vector();
    /**
     * This is a position in visible, not in actions.
     */
    private int index = 0;
    private String titleText;
    private String subtitleText;
    private String footerText;

    public MenuModel(final String name) {
        this.name = name;
    }

    /**
     * @return String is name
     */
    public final String getName() {
        return name;
    }

    /**
     * @return String is caption
     */
    public final String getCaption() {
        return caption;
    }

    /**
     * @param newCaption String is caption
     */
    public final void setCaption(final String newCaption) {
        this.caption = newCaption;
    }

    /**
     * @return Vector is items
     */
    public final Vector getItems() {
        // Returns the live Vector, so changes the caller makes alter this model.
        return items;
    }

    /**
     * @param item MenuItem is item
     */
    public final void addItem(final MenuItem item) {
        this.items.addElement(item);
    }

    /**
     * @return int is padX
     */
    public final int getPadX() {
        return padX;
    }

    /**
     * @param newPadX int is padX
     */
    public final void setPadX(final int newPadX) {
        this.padX = newPadX;
    }

    /**
     * @return int is padY
     */
    public final int getPadY() {
        return padY;
    }

    /**
     * @param padY int is padY
     */
    public final void setPadY(final int padY) {
        this.padY = padY;
    }

    /**
     * @return int is gapX
     */
    public final int getGapX() {
        return gapX;
    }

    /**
     * @param newGapX int is gapX
     */
    public final void setGapX(final int newGapX) {
        this.gapX = newGapX;
    }

    /**
     * @return int is gapY
     */
    public final int getGapY() {
        return gapY;
    }

    /**
     * @param newGapY int is gapY
     */
    public final void setGapY(final int newGapY) {
        this.gapY = newGapY;
    }

    /**
     * @return int is maxWidth
     */
    public final int getMaxWidth() {
        return maxWidth;
    }

    /**
     * @param newMaxWidth int is maxWidth
     */
    public final void setMaxWidth(final int newMaxWidth) {
        this.maxWidth = newMaxWidth;
    }

    /**
     * @return String is align
     */
    public final String getAlign() {
        return align;
    }

    /**
     * This can be left, right or center
     *
     * @param newAlign String is align
     */
    public final void setAlign(final String newAlign) {
        this.align = newAlign;
    }

    /**
     * @param action MenuAction is action
     */
    public final void addAction(final MenuAction action) {
        this.actions.addElement(action);
    }

    /**
     * @return return Vector actions
     */
    public final Vector getActions() {
        return actions;
    }

    /**
     * @return Vector is visible
     */
    public final Vector getVisible() {
        return visible;
    }

    /**
     * @param params String is params
     */
    public final void refreshVisible(final String params) {
        // The list is emptied first, so each call replaces the previous selection instead of
        // adding to it.
        visible.removeAllElements();

        // A non-null params picks a fixed filter by tag and may overwrite the caption.
        // Unrecognised values show every action and leave the caption as it was.
        if (params != null) {
            if (params.equals("check:start")) {
                for (int i = 0; i < actions.size(); i++) {
                    MenuAction action = (MenuAction) actions.elementAt(i);

                    // Only actions tagged exactly VN:M0 are kept. An action with a null tag is
                    // skipped instead of causing a failure.
                    if (action.getTag() != null && action.getTag().equals("VN:M0")) {
                        visible.addElement(action);
                    }
                }

                caption = Labels.checkStart;

            } else if (params.equals("check:success:A")) {
                for (int i = 0; i < actions.size(); i++) {
                    MenuAction action = (MenuAction) actions.elementAt(i);
                    visible.addElement(action);
                }

                caption = Labels.checkSuccessA;

            } else if (params.equals("check:success:Y")) {
                for (int i = 0; i < actions.size(); i++) {
                    MenuAction action = (MenuAction) actions.elementAt(i);

                    // This state keeps two tags, VN:M0 and GO:download.
                    if (action.getTag() != null && (action.getTag().equals("VN:M0") || action.getTag().equals("GO:download"))) {
                        visible.addElement(action);
                    }
                }
                caption = Labels.checkSuccessY;
            } else if (params.equals("check:success:N")) {
                for (int i = 0; i < actions.size(); i++) {
                    MenuAction action = (MenuAction) actions.elementAt(i);

                    if (action.getTag() != null && action.getTag().equals("VN:M0")) {
                        visible.addElement(action);
                    }
                }
                caption = Labels.checkSuccessN;

            } else if (params.equals("check:error")) {
                for (int i = 0; i < actions.size(); i++) {
                    MenuAction action = (MenuAction) actions.elementAt(i);

                    if (action.getTag() != null && action.getTag().equals("VN:M0")) {
                        visible.addElement(action);
                    }
                }

                caption = Labels.checkError;

            } else if (params.equals("top:start")) {
                for (int i = 0; i < actions.size(); i++) {
                    MenuAction action = (MenuAction) actions.elementAt(i);
                    visible.addElement(action);
                }

                // The caption is a ';'-separated string: the title, then the last and best scores
                // when they are stored, an empty segment, then up to ten top entries. With a last
                // score of 120, no best score, and entries top1 and top2, it reads title;<last
                // label> : 120;;<top1>;<top2>.
                String scoreStr = ScoreLabels.topTitle;
                String scoreEntry = GameContext.getInstance().scores.get("score:mylast");

                String topScore = GameContext.getInstance().scores.get("score:mytop");
                if (scoreEntry != null) {
                    scoreStr += ";" + ScoreLabels.lastScoreLabel + " : " + scoreEntry;
                }
                if (topScore != null) {
                    scoreStr += ";" + ScoreLabels.topScoreLabel + " : " + topScore;
                }

                scoreStr += ";";
                // Keys score:top1 to score:top10 are read in order, and a missing rank is skipped
                // without stopping the loop.
                for (int i = 1; i <= 10; i++) {
                    scoreEntry = GameContext.getInstance().scores.get("score:top" + i);
                    if (scoreEntry != null) {
                        scoreStr += ";" + scoreEntry;
                    }
                }

                caption = scoreStr;
            } else if (params.equals("top:error")) {
                for (int i = 0; i < actions.size(); i++) {
                    MenuAction action = (MenuAction) actions.elementAt(i);

                    if (action.getTag() != null && action.getTag().equals("VN:M0")) {
                        visible.addElement(action);
                    }
                }

                caption = ScoreLabels.topError;
            } else if (params.equals("top:success")) {
                // Builds the same caption as top:start, but shows only VN:M0 actions.
                for (int i = 0; i < actions.size(); i++) {
                    MenuAction action = (MenuAction) actions.elementAt(i);

                    if (action.getTag() != null && action.getTag().equals("VN:M0")) {
                        visible.addElement(action);
                    }
                }

                String scoreStr = ScoreLabels.topTitle;
                String scoreEntry = GameContext.getInstance().scores.get("score:mylast");

                String topScore = GameContext.getInstance().scores.get("score:mytop");
                if (scoreEntry != null) {
                    scoreStr += ";" + ScoreLabels.lastScoreLabel + " : " + scoreEntry;
                }
                if (topScore != null) {
                    scoreStr += ";" + ScoreLabels.topScoreLabel + " : " + topScore;
                }

                scoreStr += ";";
                for (int i = 1; i <= 10; i++) {
                    scoreEntry = GameContext.getInstance().scores.get("score:top" + i);
                    if (scoreEntry != null) {
                        scoreStr += ";" + scoreEntry;
                    }
                }

                caption = scoreStr;

            } else {
                for (int i = 0; i < actions.size(); i++) {
                    MenuAction action = (MenuAction) actions.elementAt(i);
                    visible.addElement(action);
                }
            }

        } else {
            // Without params, an action is shown when it has no condition, or when the score store
            // has an entry under its condition key.
            for (int i = 0; i < actions.size(); i++) {
                MenuAction action = (MenuAction) actions.elementAt(i);

                if (action.getCondition() == null || GameContext.getInstance().scores.get(action.getCondition()) != null) {
                    visible.addElement(action);
                }
            }
        }

        // Keeps the index inside the new list. When the list is empty, size minus one is -1, so
        // the index becomes 0.
        if (index > visible.size() - 1) {
            index = 0;
        }

    }

    /**
     * @return int is index
     */
    public final int nextIndex() {

        // This guards on actions, not visible. With actions present but nothing visible, the
        // increment still wraps back to 0.
        if (actions.size() == 0) {
            return 0;
        }

        index++;

        // From the last visible entry, the next index wraps to 0.
        if (index > visible.size() - 1) {
            index = 0;
        }

        return index;
    }

    /**
     * @return int is index
     */
    public final int prevIndex() {

        // With nothing visible, the index is left unchanged and 0 is returned.
        if (visible.size() == 0) {
            return 0;
        }

        index--;

        // Stepping back from 0 selects the last visible entry.
        if (index < 0) {
            index = visible.size() - 1;
        }

        return index;
    }

    /**
     * @return int is index
     */
    public final int getIndex() {
        return index;
    }
    
	/**
	 * @return the titleText
	 */
	public final String getTitleText() {
		return titleText;
	}

	/**
	 * @param titleText the titleText to set
	 */
	public final void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	/**
	 * @return the subtitleText
	 */
	public final String getSubtitleText() {
		return subtitleText;
	}

	/**
	 * @param subtitleText the subtitleText to set
	 */
	public final void setSubtitleText(String subtitleText) {
		this.subtitleText = subtitleText;
	}

	/**
	 * @return the footerText
	 */
	public final String getFooterText() {
		return footerText;
	}

	/**
	 * @param footerText the footerText to set
	 */
	public final void setFooterText(String footerText) {
		this.footerText = footerText;
	}

}
