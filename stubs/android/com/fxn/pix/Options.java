// Stand-in for Pix (com.fxn.pix.Options): the settings Pix.start reads. Only the mode, the
// request code and the video length limit change what is asked of the device.
package com.fxn.pix;

public class Options {

    public enum Mode {
        All, Picture, Video
    }

    int requestCode;
    Mode mode = Mode.All;
    int videoDurationLimitInSeconds;

    public static Options init() {
        return new Options();
    }

    public Options setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Ignored here; Pix itself caps how many items may be picked.
     */
    public Options setCount(int count) {
        return this;
    }

    public Options setFrontfacing(boolean frontFacing) {
        return this;
    }

    public Options setSpanCount(int spanCount) {
        return this;
    }

    public Options setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public Options setVideoDurationLimitinSeconds(int seconds) {
        videoDurationLimitInSeconds = seconds;
        return this;
    }

    public Options setScreenOrientation(int orientation) {
        return this;
    }
}
