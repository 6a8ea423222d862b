package br.com.ralrorex.fakecall;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
