/*
 * Local stand-in for the Umeng update SDK, which is not served by any registry.
 */
package com.umeng.update;

/**
 * Holds only two of the fields the Umeng UpdateResponse carries.
 */
public class UpdateResponse {
    public final boolean hasUpdate;
    /** The newest version code, as text. */
    public final String version;

    public UpdateResponse(boolean hasUpdate, String version) {
        this.hasUpdate = hasUpdate;
        this.version = version;
    }
}
