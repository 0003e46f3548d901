package telronia.illusions;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
