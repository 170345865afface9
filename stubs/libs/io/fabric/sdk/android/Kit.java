// Stand-in for Fabric's Kit (Crashlytics' reporting server can't be had here).
package io.fabric.sdk.android;

public abstract class Kit {
}
