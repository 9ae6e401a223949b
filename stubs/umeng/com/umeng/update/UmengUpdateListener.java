/*
 * Local stand-in for the Umeng update SDK, which is not served by any registry.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    /** updateStatus: 0 an update exists, 1 none. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
