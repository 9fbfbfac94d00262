/**
 * Holds the one SFXPlayer, built when this class is first used.
 */
class SFXPlayerHolder {

    private static final SFXPlayer instance = new SFXPlayer();

    private SFXPlayerHolder() {
    }

    static SFXPlayer get() {
        return instance;
    }
}
