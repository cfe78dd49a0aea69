// Stand-in for fm.icelink.VideoConfig (IceLink video-call SDK); SDK not served by any registry here.
package fm.icelink;

public class VideoConfig {

    private final int width;
    private final int height;
    private final double frameRate;

    public VideoConfig(int width, int height, double frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }
}
