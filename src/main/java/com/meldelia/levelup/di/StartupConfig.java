package com.meldelia.levelup.di;

/** Initialization property names used when starting the application modules. */
public final class StartupConfig {

    /**
     * Only instance, since the constructor is private. The constants are the keys ModuleStarter
     * puts into the properties map.
     */
    public static final StartupConfig INSTANCE = new StartupConfig();

    /** Initialization property name for the application id. */
    public static final String APP_ID = "appId";

    /** Initialization property name for the application api key. */
    public static final String API_KEY = "apiKey";

    /** Initialization property name for the device id. */
    public static final String DEVICE_ID = "deviceId";

    /**
     * Private so no other instance can exist.
     */
    private StartupConfig() {}
}
