package app.chooser;

/**
 * The options screen of another version; only its mode constant is used here.
 */
public final class OptionsFragment {
    public static final int DEFAULT_MODE = 0;
}
