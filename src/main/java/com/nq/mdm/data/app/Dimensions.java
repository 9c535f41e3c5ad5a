package com.nq.mdm.data.app;

/**
 * width and height start at 0; no bounds are enforced.
 */
public final class Dimensions {
    public int width;
    public int height;
}
