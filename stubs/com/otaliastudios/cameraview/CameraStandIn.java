/*
 * Stand-in for the phone camera (a device), for tests and the start under Robolectric, where no
 * camera exists. It plays the camera's part towards a CameraView: it reports the camera opened,
 * answers a picture with a JPEG, and streams NV21 preview frames to the frame processors, each
 * image built from the Spectrum it is given: a dark scene holding a horizontal band whose lines
 * sit at the given columns in the given colours, each line spread by the optics (a Gaussian).
 * It lives in CameraView's package to reach its package-private mCameraCallbacks, the way the
 * camera engine reaches them.
 */
package com.otaliastudios.cameraview;

import android.graphics.ImageFormat;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.engine.offset.Angles;
import com.otaliastudios.cameraview.frame.ByteBufferFrameManager;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.size.Size;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

public final class CameraStandIn {

    /** Colours of a fluorescent lamp's lines at 436, 488, 546 and 612 nm, as the sensor sees them. */
    public static final int[] LAMP_COLORS = {0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFF0000};

    /** Spread of a line on the sensor (Gaussian sigma, in pixels). */
    private static final double LINE_SIGMA = 8.0;

    /** What the camera looks at: a band from row bandTop to bandBottom (exclusive) of a width x height scene. */
    public static final class Spectrum {
        final int width, height, bandTop, bandBottom;
        final int[] columns, colors;

        public Spectrum(int width, int height, int bandTop, int bandBottom, int[] columns, int[] colors) {
            this.width = width;
            this.height = height;
            this.bandTop = bandTop;
            this.bandBottom = bandBottom;
            this.columns = columns;
            this.colors = colors;
        }

        /** The scene's pixels (ARGB, row after row). */
        int[] pixels() {
            int[] row = new int[width];
            for (int x = 0; x < width; x++) {
                double r = 0, g = 0, b = 0;
                for (int i = 0; i < columns.length; i++) {
                    double d = x - columns[i];
                    double k = Math.exp(-d * d / (2 * LINE_SIGMA * LINE_SIGMA));
                    r += k * ((colors[i] >> 16) & 0xFF);
                    g += k * ((colors[i] >> 8) & 0xFF);
                    b += k * (colors[i] & 0xFF);
                }
                row[x] = 0xFF000000 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
            }
            int[] pixels = new int[width * height];
            Arrays.fill(pixels, 0xFF000000);
            for (int y = bandTop; y < bandBottom; y++) {
                System.arraycopy(row, 0, pixels, y * width, width);
            }
            return pixels;
        }
    }

    private final CameraView cameraView;
    private final ByteBufferFrameManager frameManager = new ByteBufferFrameManager(2, null);
    private Size frameSize;

    public CameraStandIn(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    /** Reports the camera opened, with no exposure correction, to the view's CameraListeners. */
    public void open() {
        cameraView.mCameraCallbacks.dispatchOnCameraOpened(new CameraOptions() { });
    }

    /** Answers a picture request: the scene as a JPEG, to the view's CameraListeners. */
    public void takePicture(Spectrum spectrum) {
        PictureResult.Stub stub = new PictureResult.Stub();
        stub.data = jpeg(spectrum);
        stub.size = new Size(spectrum.width, spectrum.height);
        stub.format = PictureFormat.JPEG;
        stub.facing = Facing.BACK;
        stub.rotation = 0;
        cameraView.mCameraCallbacks.dispatchOnPictureTaken(stub);
    }

    /**
     * Sends one NV21 preview frame of the scene to the view's FrameProcessors (on CameraView's own
     * executor). False when both pooled frames are still being processed, as a camera drops it.
     */
    public boolean sendFrame(Spectrum spectrum) {
        Size size = new Size(spectrum.width, spectrum.height);
        if (!size.equals(frameSize)) {
            if (frameSize != null) {
                frameManager.release();
            }
            frameManager.setUp(ImageFormat.NV21, size, new Angles());
            frameSize = size;
        }
        Frame frame = frameManager.getFrame(nv21(spectrum), System.currentTimeMillis());
        if (frame == null) {
            return false;
        }
        cameraView.mCameraCallbacks.dispatchFrame(frame);
        return true;
    }

    /** The scene as the camera's JPEG. */
    public static byte[] jpeg(Spectrum spectrum) {
        BufferedImage image = new BufferedImage(spectrum.width, spectrum.height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, spectrum.width, spectrum.height, spectrum.pixels(), 0, spectrum.width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** NV21: the full-range (JFIF) luma plane, then V and U interleaved for each 2x2 block. */
    static byte[] nv21(Spectrum spectrum) {
        int w = spectrum.width, h = spectrum.height;
        int[] pixels = spectrum.pixels();
        byte[] data = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
                data[y * w + x] = (byte) clamp(0.299 * r + 0.587 * g + 0.114 * b);
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = w * h + (y / 2) * w + x;
                    data[uv] = (byte) clamp(128 + 0.5 * r - 0.418688 * g - 0.081312 * b);
                    data[uv + 1] = (byte) clamp(128 - 0.168736 * r - 0.331264 * g + 0.5 * b);
                }
            }
        }
        return data;
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
