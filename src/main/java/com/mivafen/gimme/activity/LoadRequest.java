/*
 * A queued thumbnail decode: the grid index and file path that ThumbnailCache stacks while its
 * running slots are full and later starts in startNextPending.
 */
package com.mivafen.gimme.activity;

public class LoadRequest {
    final ThumbnailCache owner;

    Integer position;
    String path;

    public LoadRequest(ThumbnailCache owner, Integer position, String path) {
        this.owner = owner;
        this.position = position;
        this.path = path;
    }

}
