package es.landezo.ittcontrol;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
