/*
 * Plain stand-in for the New Relic agent, which no package registry serves. It keeps the
 * interactions it is told about on this device; it sends nothing anywhere.
 */
package com.newrelic.agent.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the agent with an application token and records named interactions.
 */
public final class NewRelic {

    private static final List<String> INTERACTIONS = new ArrayList<>();

    private static volatile boolean started;

    private final String applicationToken;

    private boolean defaultInteractions = true;

    private NewRelic(final String applicationToken) {
        this.applicationToken = applicationToken;
    }

    /**
     * @param token the application token.
     * @return an agent to configure and start.
     */
    public static NewRelic withApplicationToken(final String token) {
        return new NewRelic(token);
    }

    /**
     * @param enabled whether activities start interactions by themselves.
     * @return this agent.
     */
    public NewRelic withDefaultInteractions(final boolean enabled) {
        defaultInteractions = enabled;
        return this;
    }

    /**
     * Start the agent. A token that is null or empty starts nothing.
     *
     * @param context the context to start with.
     */
    public void start(final Context context) {
        if (applicationToken != null && !applicationToken.isEmpty()) {
            started = true;
        }
    }

    /**
     * @return true once an agent was started.
     */
    public static boolean isStarted() {
        return started;
    }

    /**
     * Record an interaction, if the agent was started.
     *
     * @param name the interaction's name.
     */
    public static void startInteraction(final String name) {
        // Returns nothing here, where the real agent returns the started interaction's id.
        if (started) {
            synchronized (INTERACTIONS) {
                INTERACTIONS.add(name);
            }
        }
    }
}
