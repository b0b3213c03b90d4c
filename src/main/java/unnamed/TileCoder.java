/*
 * Collects a tile's geometry, sample array and coding settings, works out logarithmic sizes
 * through BitMath, and creates a TileEncoder with a TileDecoder linked to it.
 */
package unnamed;

class TileCoder {
    private int offsetX;

    private int offsetY;
    private int scaleX;
    private int scaleY;
    private int width;
    private int height;
    private int depth;
    private int area;
    private int[] samples;
    private int levels;

    private int channels;
    private int stride;
    private int bitDepth;
    private int blockRows;
    private int qualityLevel = 40;
    private byte weightShiftA = 3;
    private byte weightShiftB = 4;
    private byte weightShiftC = 5;
    private int logWidth;
    private int paddedWidth;
    private int logDepth;
    private int logStride;
    private int logHeight;
    private int logArea;
    private int logTotal;
    private int logHeightPadded;
    private int blockLimit = 64;
    private TileEncoder encoder;
    private TileDecoder decoder;

    public TileCoder(int width, int height, int depth, int stride, int levels,
                     int offsetX, int offsetY, int scaleX, int scaleY,
                     int channels, int bitDepth, int[] samples) {
        this.width = width;
        this.stride = stride;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.height = height;
        this.depth = depth;
        // Example: a height of 16 and a depth of 32 give an area of 512.
        this.area = height * depth;
        this.samples = samples;
        this.levels = levels;
        this.channels = channels;
        this.bitDepth = bitDepth;
        // One block row per 128 of depth, rounded up: a depth of 300 gives 2.34, so 3, and a depth
        // of 128 gives 1.
        this.blockRows = (int) Math.ceil(depth / 128.0);
        this.logWidth = BitMath.ceilLog2(width);
        // Taken from stride, not from width.
        this.paddedWidth = stride;
        this.logDepth = BitMath.floorLog2(depth);
        this.logStride = BitMath.ceilLog2(stride);
        this.logHeight = BitMath.ceilLog2(height);
        this.logArea = BitMath.floorLog2(area);
        this.logTotal = BitMath.ceilLog2(area);
        // Computed the same way as logHeight.
        this.logHeightPadded = BitMath.ceilLog2(height);
        this.encoder = new TileEncoder(1);
        // The decoder is given the encoder, so the encoder must be built first; the value returned
        // by start(0) is what gets stored.
        this.decoder = new TileDecoder(encoder, width).start(0);
    }
}
