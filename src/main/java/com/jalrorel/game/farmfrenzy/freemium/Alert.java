package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Minimal Alert screen: only the title and the type are kept,
 * all other settings are ignored.
 */
public class Alert extends Screen {
    /**
     * Timeout value reported for every Alert.
     */
    public static final int FOREVER = -2;
    /**
     * Kept for callers that compare commands; this Alert never adds commands of its own.
     */
    public static final Command DISMISS_COMMAND = new Command("", 4, 0);
    private AlertType type = null;

    /**
     * alertText and image are accepted but dropped; only title and type are kept.
     */
    public Alert(String title, String alertText, Image image,
            AlertType type) {
        super();

        setTitle(title);
        this.type = type;
    }

    /**
     * Creates an Alert with the given String as its title.
     *
     * @param title the Alert title
     */
    public Alert(String title) {
        this(title, null, null, null);
    }

    public AlertType getType() {
        return type;
    }

    public Image getImage() {
        return null;
    }

    public void setImage(Image img) {
    }

    public void setString(String str) {
    }

    public String getString() {
        return null;
    }

    public Gauge getIndicator() {
        return null;
    }

    public void setIndicator(Gauge ind) {
    }

    /**
     * Commands and listeners are ignored, so nothing reaches Screen through this Alert.
     */
    @Override
    public void addCommand(Command c) {
    }

    @Override
    public void removeCommand(Command c) {
    }

    @Override
    public void setCommandListener(CommandListener l) {
    }

    public void setTimeout(int time) {
    }

    public int getTimeout() {
        return FOREVER;
    }

    public int getDefaultTimeout() {
        return FOREVER;
    }

    /**
     * The type can only be set at construction; this call has no effect.
     */
    public void setType(AlertType alertType) {
    }
}
