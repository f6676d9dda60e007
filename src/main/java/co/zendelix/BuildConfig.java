package co.zendelix;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
