/*
 * Captures one frame of the screen through a MediaProjection, saves it as a JPEG, sends it off for
 * image translation, and shows the returned translated patches as a full-screen overlay. A tap
 * goes through onBallTapped, which checks the stored ball count and the projection, then tells the
 * Flutter side that translation is ready. Command code 1 to handleCommand then starts capture via
 * resume. The reader listener posts the first non-blank frame as message 10001 to the main-looper
 * handler, whose callback calls saveBitmap, which in turn calls translateText. The projection,
 * reader and virtual display are static and shared, and a failing move from RUN to WAIT sends a
 * refund message.
 */
package app.cyrarex;

import app.teldafen.ConfigStore;

import translate.TranslateRequest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;
import com.velvidex.rx_bridge_plugin.bridge_plugin.JavaMessageFlutterBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;

import app.core.AppLauncher;
import core.R;

import app.floatwindow.AppState;

import signing.TranslateTask;

import callback.TranslateCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.torbenix.game.App;
import org.torbenix.game.MainActivity;

//单例模式，执行翻译任务
public class ScreenTranslator {

    /**
     * Used for system services, the cache directory and toasts; attachContext must set it before
     * startCapture, showResultOverlay, saveBitmap or showTipsDialog run, since each dereferences
     * it.
     */
    public Context context;

    /**
     * Set in bindProjection and cleared in stopCapture and projectionCallback.onStop; startCapture
     * needs it only when no virtual display exists yet.
     */
    public static MediaProjection mediaProjection;

    /**
     * Reset to false by each startCapture and set true on the first non-blank frame, so later
     * frames of the same capture are dropped.
     */
    public boolean captured = false;
    /**
     * Recreated on every startCapture, holding at most two RGBA_8888 frames at a time.
     */
    public static ImageReader imageReader;

    /**
     * Created once and then reused: later captures swap its surface and resize it instead of
     * creating a new display.
     */
    public static VirtualDisplay virtualDisplay;

    /**
     * Real screen size from the last startCapture; translateText sizes the overlay from these so
     * patch rectangles land on screen pixels.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Created lazily by getHandler; it both runs the reader listener and receives the
     * captured-frame message.
     */
    public Handler handler;

    public static ScreenTranslator instance;
    public Timer timer;
    public int attemptCount = 0;

    /**
     * Starts in WAIT; onBallTapped ignores taps while READY or RUN.
     */
    public TranslateState state = TranslateState.WAIT;

    /**
     * Creates the shared instance on the first call; the static synchronized method holds the
     * class lock, so concurrent first calls end up with one instance.
     */
    public static synchronized ScreenTranslator getInstance() {
        if (instance == null) {
            synchronized (ScreenTranslator.class) {
                if (instance == null) instance = new ScreenTranslator();
            }
        }
        return instance;
    }

    /**
     * READY follows a found projection and the ready message, RUN covers capture plus translation,
     * WAIT is idle after success or failure.
     */
    public enum TranslateState {
        READY, RUN, WAIT
    }

    public static Context getContext(ScreenTranslator screenTranslator) {
        return screenTranslator.context;
    }

    public static MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    public static ImageReader getImageReader() {
        return imageReader;
    }

    public static VirtualDisplay getVirtualDisplay() {
        return virtualDisplay;
    }

    /**
     * Static route to setState used from the anonymous listener and callbacks.
     */
    public static void updateState(ScreenTranslator screenTranslator, TranslateState state, boolean isFail) {
        screenTranslator.setState(state, isFail);
    }

    public void attachContext(Context context) {
        this.context = context;
    }

    /**
     * RUN is set before capturing so that any later failure, which sets WAIT with isFail, triggers
     * a refund.
     */
    public void resume() {
        setState(TranslateState.RUN, false);
        attemptCount = 0;
        startCapture();
    }

    /**
     * Writes WAIT directly instead of through setState, so no toast or refund follows; the display
     * and projection stay for the next startCapture.
     */
    public void pauseCapture() {
        this.state = TranslateState.WAIT;
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, null);
            imageReader.close();
        }
        if (virtualDisplay != null) {
            this.virtualDisplay.setSurface(null);
        }
    }

    /**
     * Code 0 shows the recharge tips and goes idle without failure, code 1 starts a capture, code
     * 2 goes idle as a failure, refunding only when the state was RUN; other codes are ignored.
     */
    public void handleCommand(int code) {
        switch (code) {
            case 0:
                showTipsDialog();
                setState(TranslateState.WAIT, false);
                break;
            case 1:
                resume();
                break;
            case 2:
                setState(TranslateState.WAIT, true);
                break;
        }
    }

    public void notifyTranslateReady() {
        HashMap<String, Object> arg = new HashMap<>();
        JavaMessageFlutterBridge.get().messageFlutter("translateReady", arg);
    }

    /**
     * Carries the refund key held by AppState with the message.
     */
    public void notifyRefund() {
        HashMap<String, Object> arg = new HashMap<>();
        arg.put("refundKey", AppState.getInstance().refundKey);
        JavaMessageFlutterBridge.get().messageFlutter("translateRefund", arg);
    }



    /**
     * Reads the real display size, builds a fresh reader of that size and points the virtual
     * display at its surface; the frame listener runs on the main-looper handler.
     */
    @SuppressLint("WrongConstant")
    public void startCapture() {
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getRealMetrics(metrics);//需要使用这个方法来获取宽高，包括虚拟按键区域
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        this.screenWidth = width;
        this.screenHeight = height;

        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);

        // The first capture creates the mirror display; afterwards the existing one gets the new
        // surface and is resized to the freshly read metrics, so a rotation since the last capture
        // is picked up.
        if (virtualDisplay == null)
            virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", width, height, metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, getHandler());
        else {
            virtualDisplay.setSurface(imageReader.getSurface());
            virtualDisplay.resize(width, height, metrics.densityDpi);
        }

        // Reset before the listener is installed so this capture accepts its first good frame.
        captured = false;

        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader imageReader) {
                try {
                    if (ScreenTranslator.this.getImageReader() == null)
                        return;

                    // acquireLatestImage drops older queued frames, keeping the reader's two slots
                    // from filling up.
                    Image image = imageReader.acquireLatestImage();
                    if (image == null)
                        return;

                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();

                    int w = image.getWidth();
                    int h = image.getHeight();

                    final int pixelStride = planes[0].getPixelStride();
                    final int rowStride = planes[0].getRowStride();
                    // Rows can be padded beyond pixelStride times width. For example, with w 1080,
                    // pixelStride 4 and rowStride 4352, the padding is 4352 - 4320 = 32 bytes,
                    // giving extraWidthPx 8. The bitmap is then 1088 wide, so copyPixelsFromBuffer
                    // consumes whole padded rows without shearing.
                    final int rowPaddingPx = rowStride - pixelStride * w;
                    final int extraWidthPx = rowPaddingPx / pixelStride;

                    Bitmap bitmap = Bitmap.createBitmap(
                            w + extraWidthPx, h, Bitmap.Config.ARGB_8888
                    );
                    bitmap.copyPixelsFromBuffer(buffer);

                    // Closing the image right after the copy frees its reader slot for the next
                    // frame.
                    image.close();

                    // A newly created bitmap of the same size and config has all pixels zero;
                    // sameAs compares pixel data, so an all-zero frame is skipped and the listener
                    // waits for the next one.
                    Bitmap blank = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

                    //当前捕获的bitmap为空白
                    if (bitmap.sameAs(blank))
                        return;

                    // Only the first non-blank frame is used; callbacks arriving before the
                    // listener is removed stop here.
                    if (captured)
                        return;

                    captured = true;

                    //一次截屏后结束
                    if (timer != null) {
                        timer.cancel();
                    }

                    // The frame goes to MessageCallback as message 10001; the listener then
                    // detaches itself and the display's surface so no more frames arrive.
                    Message msg = handler.obtainMessage(10001);
                    msg.obj = bitmap;
                    handler.sendMessage(msg);

                    ScreenTranslator.this.getImageReader().setOnImageAvailableListener(null, null);

                    if (ScreenTranslator.this.getVirtualDisplay() != null)
                        ScreenTranslator.this.getVirtualDisplay().setSurface(null);

                } catch (Exception e) {
                    // Any error while handling a frame ends the run as failed: a toast, and a
                    // refund when the state was RUN.
                    updateState(ScreenTranslator.this, TranslateState.WAIT, true);
                    CrashReport.postCatchedException(e);
                }
            }
        }, getHandler());

    }

    /**
     * With a projection, moves to READY and notifies Flutter; without one, asks AppState to reset
     * and request a new projection, leaving the state unchanged.
     */
    public void checkProjection() {
        if (getMediaProjection() != null) {
            setState(TranslateState.READY, false);
            notifyTranslateReady();
        } else {
            AppState.getInstance().resetProjection();
            AppState.getInstance().requestProjection();
        }
    }

    /**
     * When the ball count is zero or below, the recharge tips replace the projection check.
     */
    public void onBallTapped() {
        if (this.state == TranslateState.RUN || this.state == TranslateState.READY) return;

        if (getBallCount() <= 0) {
            showTipsDialog();
            return;
        }

        this.checkProjection();
    }

    /**
     * Full teardown: the projection is stopped and the display released and nulled, so the next
     * startCapture needs a projection bound again through bindProjection.
     */
    public void stopCapture() {
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }

        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (imageReader != null) {
            imageReader.close();
            imageReader.setOnImageAvailableListener(null, null);
        }
    }

    /**
     * Lighter than stopCapture: keeps the projection and display and only detaches the surface and
     * closes the reader.
     */
    public void releaseSurface() {
        if (this.virtualDisplay != null)
            this.virtualDisplay.setSurface(null);

        if (this.imageReader != null) {
            this.imageReader.close();
            this.imageReader.setOnImageAvailableListener(null, null);
        }
    }

    /**
     * Empty hook run on the main thread right after the overlay is shown.
     */
    public void onTranslated() {
    }

    /**
     * The new state is always stored. Only with isFail is a toast posted to the main looper, so it
     * shows even when called off the main thread, and a refund is sent when the move is RUN to
     * WAIT. Example: resume sets RUN, then onFailure sets WAIT with isFail, giving a toast and a
     * refund; handleCommand(2) while already WAIT gives only the toast.
     */
    public final void setState(TranslateState state, boolean isFail) {
        TranslateState oldState = this.state;
        this.state = state;
        if (isFail) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(ScreenTranslator.this), "翻译失败", Toast.LENGTH_SHORT).show();
                }
            });
            if (oldState == TranslateState.RUN && this.state == TranslateState.WAIT) {
                this.notifyRefund();
            }
        }
    }

    /**
     * Shows the overlay bitmap in a full-screen application-overlay window sized to the real
     * display; tapping the image removes the window.
     */
    public void showResultOverlay(Bitmap bitmap) {

        ImageView imageView = new ImageView(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);

        imageView.setImageBitmap(bitmap);

        WindowManager manager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manager.removeView(imageView);
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        wm.getDefaultDisplay().getRealMetrics(metrics);//需要使用这个方法来获取宽高，包括虚拟按键区域

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

        wmParams.format = PixelFormat.RGBA_8888;

        wmParams.width = width;
        wmParams.height = height;
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;

        // Cutout mode is ALWAYS on API 30 and up and SHORT_EDGES on 28 and 29; below 28 it is left
        // unset, as the field is only available from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            wmParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wmParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        wmParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

        wmParams.x = 0;
        wmParams.y = 0;
        manager.addView(imageView, wmParams);
    }

    /**
     * Writes a quality-90 JPEG into the cache subdirectory translate, recycles the bitmap and
     * hands the path to translateText. A null or zero-sized bitmap returns with no translation and
     * leaves the state as it was.
     */
    public void saveBitmap(Bitmap bitmap) {
        File screenshotDirectory = new File(context.getCacheDir(), "translate");
        if (!screenshotDirectory.exists() || screenshotDirectory.isFile()) {
            screenshotDirectory.mkdirs();
        }
        // The name is the prefix translate_ plus the format's own underscore, then 14 timestamp
        // digits to the second in a fixed time zone, then .jpg.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String time = df.format(new Date());
        String screenshotName = String.format("%s/%s_%s%s", screenshotDirectory.getPath(), "translate_", time, ".jpg");

        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }

        File bit = new File(screenshotName);
        FileOutputStream fos = null;

        // If the file cannot be created or opened, the run ends as failed and translation is
        // skipped.
        try {
            bit.createNewFile();
            fos = new FileOutputStream(bit);
        } catch (Throwable e) {
            e.printStackTrace();
            updateState(this, TranslateState.WAIT, true);
            return;
        }
        // Opening the file succeeded above, so fos is set here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);

        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The bitmap is recycled here, so callers must not draw it after saveBitmap returns.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        translateText(bit.getPath());
    }

    /**
     * Requests auto-detected source to Chinese with the file path as text and mode and format 2,
     * run by TranslateTask. A successful reply has error_code "0" and data.content entries, each
     * holding a base64 patch image, its source text and a rect.
     */
    public void translateText(String file) {
        TranslateRequest request = AppState.getInstance().createRequest("baidu");
        request.setLanguages("auto", "zh");
        request.setText(file);
        request.setMode(2);
        request.setFormat(2);

        TranslateTask task = new TranslateTask();
        task.setRequest(request);
        task.execute(new TranslateCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    // Three outcomes: "0" draws the patches and shows the overlay; any other code
                    // returns to WAIT without the failure flag, so no toast or refund; a missing
                    // error_code or any exception counts as a failure.
                    if (jsonResult.has("error_code")) {
                        String errorCode = jsonResult.getString("error_code");
                        if (errorCode.equals("0")) {
                            JSONObject data = jsonResult.getJSONObject("data");
                            JSONArray content = data.getJSONArray("content");

                            // Transparent canvas the size of the last capture; entries whose src
                            // equals "翻译" are not drawn.
                            Bitmap overlay = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(overlay);
                            for (int i = 0; i < content.length(); i++) {
                                JSONObject item = content.getJSONObject(i);
                                String pasteImgBase64 = item.getString("pasteImg");
                                String src = item.getString("src");
                                if (!src.equals("翻译")) {

                                    byte[] decode = Base64.getDecoder().decode(pasteImgBase64);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                    // The rect "10 20 300 40" yields Rect(10, 20, 310, 60); with a
                                    // null source rect the whole patch is scaled to fill it.
                                    String rect = item.getString("rect"); //4位:x y 宽 高
                                    String[] params = rect.split(" ");
                                    int x = Integer.parseInt(params[0]);
                                    int y = Integer.parseInt(params[1]);
                                    int width = Integer.parseInt(params[2]);
                                    int height = Integer.parseInt(params[3]);

                                    canvas.drawBitmap(bitmap, null, new Rect(x, y, x + width, y + height), null);
                                }
                            }

                            // UI work is posted to the main looper: state back to WAIT without
                            // failure, overlay shown, then the hook.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateState(ScreenTranslator.this, TranslateState.WAIT, false);
                                    showResultOverlay(overlay);
                                    onTranslated();
                                }
                            });

                        } else {
                            updateState(ScreenTranslator.this, TranslateState.WAIT, false);
                            Log.e("error_code", "error_code " + errorCode);
                            CrashReport.postCatchedException(new Throwable("screen translate errorCode:" + errorCode));
                        }
                    } else {
                        updateState(ScreenTranslator.this, TranslateState.WAIT, true);
                        CrashReport.postCatchedException(new Throwable("screen translate no errorCode"));
                    }

                } catch (Throwable e) {
                    updateState(ScreenTranslator.this, TranslateState.WAIT, true);
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                Log.e("onFailure", "e " + e);
                updateState(ScreenTranslator.this, TranslateState.WAIT, true);
                CrashReport.postCatchedException(e);
            }
        });
    }

    /**
     * Created lazily on the main looper with MessageCallback, so both queued messages and reader
     * callbacks run on the main thread.
     */
    public final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new MessageCallback());
        }
        return handler;
    }

    /**
     * Handles only message 10001 and returns true for every message, so Handler's own
     * handleMessage is never reached. The frame is saved, which starts translation, then the
     * reader is closed and the surface detached.
     */
    public class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 10001) {
                Bitmap bitmap = null;
                // A missing or non-Bitmap payload passes null on, which saveBitmap ignores.
                if (msg.obj != null && msg.obj instanceof Bitmap) {
                    bitmap = (Bitmap) msg.obj;
                }
                saveBitmap(bitmap);

                if (getImageReader() != null)
                    getImageReader().close();

                if (getVirtualDisplay() != null)
                    getVirtualDisplay().setSurface(null);

                getImageReader().setOnImageAvailableListener(null, null);
            }

            return true;
        }
    }

    /**
     * When the projection stops, clears AppState's copy, detaches the frame listener, releases the
     * display and unregisters itself, so the next capture needs a newly bound projection.
     */
    public MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            AppState.getInstance().resetProjection();
            AppState.getInstance().projection = null;
            if (imageReader != null)
                imageReader.setOnImageAvailableListener(null, null);
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (mediaProjection != null) {
                mediaProjection.unregisterCallback(this);
                mediaProjection = null;
            }
        }
    };

    /**
     * Adopts AppState's projection, if one is held, and registers the stop callback on the
     * main-looper handler; resetProjection is called before the check and again before adoption.
     */
    public void bindProjection() {
        AppState.getInstance().resetProjection();

        if (AppState.getInstance().projection != null) {
            AppState.getInstance().resetProjection();
            mediaProjection = AppState.getInstance().projection;
            mediaProjection.registerCallback(projectionCallback, getHandler());
        }
    }

    /**
     * Inflates the tips layout into a centered overlay window, scaling its background to 80% in
     * portrait. Close only removes the window. OK removes it and launches the app with a pending
     * intent asking Flutter to open the recharge center on the translate tab.
     */
    public void showTipsDialog() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        View tipsDialogView = LayoutInflater.from(App.appContext).inflate(R.layout.tips_dialog, null);

        params.format = PixelFormat.RGBA_8888;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;

        manager.addView(tipsDialogView, params);

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            View bgView = tipsDialogView.findViewById(R.id.tips_bg);
            bgView.setScaleX(0.8f);
            bgView.setScaleY(0.8f);
        }

        TextView closeBtn = tipsDialogView.findViewById(R.id.btn_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manager.removeView(tipsDialogView);
            }
        });

        TextView okBtn = tipsDialogView.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manager.removeView(tipsDialogView);

                Intent i = new Intent();
                i.putExtra("callFlutter", "showPage");
                i.putExtra("pageType", "showRechargeCenterPage"); //对应页面名
                i.putExtra("jumpTab", "translate"); //参数
                AppLauncher.setPendingIntent(i);
                AppLauncher.launchApp(getContext(ScreenTranslator.this));
            }
        });

    }

    /**
     * Reads translateBallCount as a boxed long and narrows it to int; a missing key gives 0, which
     * makes onBallTapped show the tips.
     */
    public int getBallCount() {
        Object obj = ConfigStore.get(this.context, "translateBallCount");
        if (obj != null) {
            return (int) ((long) obj);
        } else return 0;
    }

}
