/*
 * Stand-in for the TakePhoto library, which no registry serves: one picked or captured image.
 * The image is not recompressed, so the compressed path is the original file path.
 */
package com.jph.takephoto.model;

public class TImage {
    private final String compressPath;

    public TImage(String path) {
        this.compressPath = path;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
