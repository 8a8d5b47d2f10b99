package com.example.gonymac.litefb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.gonymac.litefb.object.TouchImageView;
import com.example.gonymac.litefb.util.AppConstants;
import com.gdreamstudio.litefb.R;
import com.singh.daman.proprogressviews.DottedArcProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Zoomable image viewer. The "url" extra selects the image, and the optional "urlPost" extra
 * enables the comment button.
 */
public class ImageBrowserActivity extends BaseActivity {

    DottedArcProgress progressView;
    Bitmap bitmap;
    String notificationsUrl = "https://m.facebook.com/notifications.php";
    String messagesUrl = "https://m.facebook.com/messages";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_imagebrowser);

        // ActionBar
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppConstants.THEME_COLOR)));
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        progressView = (DottedArcProgress) findViewById(R.id.imagebrower_progress);
        progressView.setVisibility(View.VISIBLE);
        progressView.animate();

        TouchImageView imageView = (TouchImageView) findViewById(R.id.image_view);
        imageView.setMaxZoom(4f);
        try{
            // getExtras() is null when no extras were passed. The resulting exception is
            // swallowed, so no load starts and the progress view stays visible.
            Bundle extras = getIntent().getExtras();
            String url = extras.getString("url");

            if (url != null) {
                // Kept in a field so the download and share buttons reuse the same URL.
                imageUrl = url;
                ImageLoadTask imageLoadTask = new ImageLoadTask(imageView);
                imageLoadTask.execute(imageUrl);
            }

        }catch(Exception e){

        }
        Button postBtn = (Button) findViewById(R.id.imagebrower_btnComment);
        // Hidden by default; shown only when a "urlPost" extra is present.
        postBtn.setVisibility(View.GONE);
        try{
            Bundle extras2 = getIntent().getExtras();
            String url2 = extras2.getString("urlPost");

            if (url2 != null) {
                postUrl = url2;
                postBtn.setVisibility(View.VISIBLE);
            }

        }catch(Exception e){

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                pressBack();
                break;
            default:
                break;
        }
        // The home item is still passed to super after the synthetic back press.
        return super.onOptionsItemSelected(item);
    }
    public void pressBack() {
        // A full down/up pair is sent so back handling sees a complete key press.
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        ImageView imageView;
        public ImageLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        protected Bitmap loadImage(String... params) {
            Bitmap img = null;
            String urlStr = params[0];

            try {
                URL url = new URL(urlStr);
                try (InputStream in = url.openStream()) {
                    img = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                Log.e("Error Message", e.getMessage());
                e.printStackTrace();
            }
            return img;
        }

        protected void showImage(Bitmap bmp) {
            // A null bitmap is still passed on, which clears the view, and the field bitmap
            // becomes null.
            if (bmp == null) {
                Toast.makeText(getApplicationContext(), "Can't load image...Check your connection", Toast.LENGTH_SHORT).show();
            }
            imageView.setImageBitmap(bmp);
            bitmap = bmp;

            // This runs in onPostExecute on the main thread, so the Handler posts there. The
            // progress view hides 1000 ms after the result is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressView.setVisibility(View.INVISIBLE);
                }
            }, 1000);

        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadImage(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showImage(result);
        }
    }

    String imageUrl = "";
    String postUrl = "";
    String savedPath="";
    /**
     * With no "url" extra, imageUrl is "". new URL("") then throws MalformedURLException, an
     * IOException, and the task reports that the download failed.
     */
    public void btnDownloadClicked(View v) {
        ImageDownloadTask task = new ImageDownloadTask(this);
        task.execute(imageUrl);

    }
    public void btnShareClicked(View v) {
        ImageShareTask task = new ImageShareTask(this);
        task.execute(imageUrl);

    }
    public void btnCommentClicked(View v) {
        // postUrl is "" unless a "urlPost" extra was given.
        AppState.getInstance().pendingUrl = postUrl;
        finish();
    }
    public class ImageShareTask extends AsyncTask<String, Void, String> {
        URL url;
        File file;
        Bitmap downloadedBitmap = null;
        private Context context;
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            return downloadForShare(params);
        }

        @Override
        protected void onPostExecute(String result) {
            shareImage(result);
        }

        public ImageShareTask(Context context) {
            this.context = context;
        }

        /**
         * Any failure still returns "". The caller tells success from failure by whether file is
         * set.
         */
        protected String downloadForShare(String... params) {
            try {
                this.url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                this.downloadedBitmap = BitmapFactory.decodeStream(inputStream);
                connection.disconnect();
                try {
                    // Checked before the file is opened, so a failed decode empties no saved image.
                    if (this.downloadedBitmap == null) {
                        throw new IOException("Not an image: " + url);
                    }
                    // Uses the last path segment; getPath excludes the query. For example,
                    // "/a/b/pic.jpg?x=1" gives "pic.jpg". An existing file with the same name is
                    // overwritten.
                    String path = url.getPath();
                    String filename = path.substring(path.lastIndexOf('/') + 1);
                    File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.APP_NAME + "/");
                    folder.mkdirs();
                    file = new File(folder, filename);
                    // Always re-encoded as JPEG at quality 75, whatever the source format.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        this.downloadedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    file = null;
                }
            } catch (IOException e) {
            }
            return "";
        }

        protected void shareImage(String result) {
            // file is null when the URL, connection, decoding or write failed.
            // The dialog is dismissed on both paths.
            if (file == null) {
                progressDialog.dismiss();
                return;
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + file.getAbsolutePath()));
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context,ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public class ImageDownloadTask extends AsyncTask<String, Void, String> {
        URL url;
        File file;
        Bitmap downloadedBitmap = null;
        private Context context;

        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            return downloadImage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadFinished(result);
        }

        public ImageDownloadTask(Context context) {
            this.context = context;
        }

        protected String downloadImage(String... params) {
            try {
                this.url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                this.downloadedBitmap = BitmapFactory.decodeStream(inputStream);
                connection.disconnect();
                try {
                    // Checked before the file is opened, so a failed decode empties no saved image.
                    if (this.downloadedBitmap == null) {
                        throw new IOException("Not an image: " + url);
                    }
                    String path = url.getPath();
                    String filename = path.substring(path.lastIndexOf('/') + 1);
                    File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.APP_NAME + "/");
                    folder.mkdirs();
                    file = new File(folder, filename);
                    savedPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.APP_NAME + "/" + filename;
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        this.downloadedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                    }
                    return savedPath;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
            }
            return "";
        }

        // result is the saved path, or "" when any step failed.
        protected void onDownloadFinished(String result) {
            Toast.makeText(ImageBrowserActivity.this, result.equals("") ? "Can't download image...Check your connection" : "Image Saved to " + result, Toast.LENGTH_LONG).show();
            progressDialog.dismiss();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context,ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Downloading Image ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
