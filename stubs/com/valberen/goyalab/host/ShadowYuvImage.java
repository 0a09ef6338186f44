/*
 * Host piece, not a device: Android's YuvImage.compressToJpeg, which Robolectric leaves without
 * its native half (the call returns false and writes nothing). This does that half in Java for
 * NV21, the camera preview format: full-range (JFIF) YUV to RGB, then a JPEG at the asked
 * quality. Registered in src/test/resources/robolectric.properties (shadows=...).
 */
package com.valberen.goyalab.host;

import android.graphics.ImageFormat;
import android.graphics.YuvImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(YuvImage.class)
public class ShadowYuvImage {

    /** offsets and strides are those YuvImage computed for the asked rectangle: Y plane, then VU plane. */
    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height,
            int[] offsets, int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
        if (format != ImageFormat.NV21) {
            return false;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double luma = yuv[offsets[0] + y * strides[0] + x] & 0xFF;
                int vu = offsets[1] + (y / 2) * strides[1] + (x / 2) * 2;
                double v = (yuv[vu] & 0xFF) - 128;
                double u = (yuv[vu + 1] & 0xFF) - 128;
                image.setRGB(x, y, clamp(luma + 1.402 * v) << 16
                        | clamp(luma - 0.344136 * u - 0.714136 * v) << 8 | clamp(luma + 1.772 * u));
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality / 100f);
        try (ImageOutputStream out = ImageIO.createImageOutputStream(stream)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
        } catch (IOException e) {
            return false;
        } finally {
            writer.dispose();
        }
        return true;
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
