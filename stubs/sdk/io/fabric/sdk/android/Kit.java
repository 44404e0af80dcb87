/*
 * Plain stand-in for the Fabric SDK, which no package registry serves. It keeps the kits it
 * was given on this device; it sends nothing anywhere.
 */
package io.fabric.sdk.android;

/**
 * A kit that {@link Fabric#with} starts.
 */
public abstract class Kit {
}
