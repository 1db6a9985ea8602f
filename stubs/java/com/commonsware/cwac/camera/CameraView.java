// Stand-in for cwac-camera's CameraView (the camera, a device). Its "preview" is a plain dark view
// that runs between onResume and onPause. Focusing always succeeds, reported to the host on the main
// thread; a picture is a plain generated image handed to the host as JPEG bytes.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

public class CameraView extends View {

    private static final int PICTURE_WIDTH = 1280;
    private static final int PICTURE_HEIGHT = 960;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraHost host;
    private Parameters parameters;

    public CameraView(Context context) {
        super(context);
    }

    public void setHost(CameraHost host) {
        this.host = host;
    }

    public CameraHost getHost() {
        return host;
    }

    /** Opens the camera the host asks for and starts the preview. */
    public void onResume() {
        parameters = new Parameters(host.useFrontFacingCamera());
        invalidate();
    }

    public void onPause() {
        parameters = null;
        invalidate();
    }

    public boolean isAutoFocusAvailable() {
        return parameters != null;
    }

    public void autoFocus() {
        requirePreview();
        final CameraHost focusHost = host;
        mainHandler.post(() -> focusHost.onAutoFocus(true, null));
    }

    public void takePicture(PictureTransaction xact) {
        requirePreview();
        xact.getHost().saveImage(xact, picture(parameters.frontFacing));
    }

    public Parameters getParameters() {
        requirePreview();
        return parameters;
    }

    public void setFlashMode(String flashMode) {
        requirePreview();
        final List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(flashMode)) {
            throw new IllegalArgumentException("flash mode not supported: " + flashMode);
        }
        parameters.flashMode = flashMode;
    }

    private void requirePreview() {
        if (parameters == null) {
            throw new IllegalStateException("the camera preview is not running");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(parameters != null ? 0xFF202428 : Color.BLACK);
    }

    /** A plain picture: a colour gradient with a disc, blue for the back camera, green for the front. */
    private static byte[] picture(boolean frontFacing) {
        final Bitmap bitmap = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, PICTURE_WIDTH, PICTURE_HEIGHT,
                frontFacing ? 0xFF1B5E20 : 0xFF0D47A1, 0xFFB0BEC5, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, PICTURE_WIDTH, PICTURE_HEIGHT, paint);
        paint.setShader(null);
        paint.setColor(0xFFFFC107);
        canvas.drawCircle(PICTURE_WIDTH / 2f, PICTURE_HEIGHT / 2f, PICTURE_HEIGHT / 4f, paint);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /** The open camera's settings; a front camera here has no flash. */
    public static class Parameters {
        private final boolean frontFacing;
        private String flashMode;

        Parameters(boolean frontFacing) {
            this.frontFacing = frontFacing;
            this.flashMode = frontFacing ? null : Camera.Parameters.FLASH_MODE_OFF;
        }

        public List<String> getSupportedFlashModes() {
            return frontFacing ? null : Arrays.asList(Camera.Parameters.FLASH_MODE_OFF,
                    Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO,
                    Camera.Parameters.FLASH_MODE_TORCH);
        }

        public String getFlashMode() {
            return flashMode;
        }
    }
}
