/*
 * Stand-in for the TakePhoto library, which no registry serves: one picked or captured image.
 * The image is not recompressed, so the compressed path is the original file path.
 */
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;
    private final String compressPath;

    public TImage(String path) {
        this.originalPath = path;
        this.compressPath = path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
