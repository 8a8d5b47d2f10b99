/*
 * Exercises the photo viewer end to end. It calls MainActivity's "Android" JavaScript bridge as
 * the page would, builds ImageBrowserActivity from the intent that call started, and waits until
 * the served image is in the view. It then checks saving to external storage, sharing the saved
 * file, returning to the post to comment, the error toast when a download fails, and that a photo
 * with no post hides Comment and is drawn fitted and centred.
 */
package com.example.gonymac.litefb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.gdreamstudio.litefb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {

    private static final String POST = "https://m.facebook.com/post/1";

    /** Opens the viewer the way the page does, through MainActivity's Android bridge. */
    private static ImageBrowserActivity open(MainActivity main, boolean withPost) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream(); // a photo larger than the screen
        ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "png", png);
        // Every request to the server gets the PNG bytes. The "/pic.png" path supplies the file
        // name that the save below uses.
        String url = Ui.serve("image/png", headers -> png.toByteArray()) + "/pic.png";
        WebView webView = main.findViewById(R.id.webView);
        MainActivity.JsBridge bridge = (MainActivity.JsBridge) shadowOf(webView).getJavascriptInterface("Android");
        if (withPost) {
            bridge.showPhotoWithPostUrl(url, POST);
        } else {
            bridge.showPhoto(url);
        }
        // Takes the intent the bridge call started, which carries the image url (and the post url)
        // to the viewer.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ImageBrowserActivity viewer = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
        ImageView image = viewer.findViewById(R.id.image_view);
        // The image arrives from the server, so the test waits for it before the later checks read
        // the view.
        Ui.waitFor(() -> image.getDrawable() != null);
        return viewer;
    }

    @Test
    public void downloadShareAndComment() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ImageBrowserActivity viewer = open(main.get(), true);
        View root = viewer.getWindow().getDecorView();

        Ui.click(root, "Download");
        File saved = new File(Environment.getExternalStorageDirectory(), "FBLite/pic.png");
        // The toast is the sign that the save has finished, and it names the saved file's full
        // path.
        Ui.waitFor(() -> ("Image Saved to " + saved.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        // 0xFFD8 is the JPEG start marker: the server sent a PNG, so the file saved under the .png
        // name has been re-encoded as JPEG.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);

        Ui.click(root, "Share");
        Ui.waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, which shares the saved file by its file URI as
        // image/jpeg.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

        Ui.click(root, "Comment");
        assertTrue(viewer.isFinishing());
        // Comment closes the viewer and leaves the post URL in AppState. MainActivity loads that
        // URL on resume and resets the field to an empty string.
        assertEquals(POST, AppState.getInstance().pendingUrl);
        main.pause().resume();
        assertEquals(POST, shadowOf((WebView) main.get().findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("", AppState.getInstance().pendingUrl);
    }

    @Test
    public void failedDownloadIsNotReportedAsSaved() throws Exception {
        String url = "http://127.0.0.1:1/pic.jpg"; // nothing listens there
        ImageBrowserActivity viewer = Robolectric.buildActivity(ImageBrowserActivity.class, new Intent().putExtra("url", url)).setup().get();
        Ui.click(viewer.getWindow().getDecorView(), "Download");
        // A failed fetch must end in a "Can't download" toast rather than the saved message.
        Ui.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Can't download"));
    }

    @Test
    public void showPhotoFitsTheViewAndHasNoComment() throws Exception {
        ImageBrowserActivity viewer = open(Robolectric.buildActivity(MainActivity.class).setup().get(), false);
        assertEquals(View.GONE, viewer.findViewById(R.id.imagebrower_btnComment).getVisibility());
        ImageView image = viewer.findViewById(R.id.image_view);
        RectF drawn = new RectF(image.getDrawable().getBounds());
        image.getImageMatrix().mapRect(drawn);
        // Shrinking the mapped rectangle by a hundredth of a pixel on each side stops rounding
        // from pushing an exactly fitting edge outside the view.
        drawn.inset(0.01f, 0.01f); // float rounding
        // Fitted means drawn with non-zero width inside the view's bounds, and the next check
        // allows 1 px of difference from the horizontal centre.
        assertTrue(drawn.toString(), drawn.width() > 0 && new RectF(0, 0, image.getWidth(), image.getHeight()).contains(drawn));
        assertEquals(image.getWidth() / 2f, drawn.centerX(), 1);
    }
}
