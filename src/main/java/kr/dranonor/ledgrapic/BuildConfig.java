package kr.dranonor.ledgrapic;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
