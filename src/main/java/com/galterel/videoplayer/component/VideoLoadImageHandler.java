/*
 * Shows a video's medium thumbnail in an ImageView without downloading on the handler's own
 * thread. startLoadImage stores the video and view and posts START_LOAD_IMAGE. handleMessage then
 * starts a new thread that downloads and decodes the image and posts LOAD_IMAGE_COMPLETE back with
 * the video and bitmap. The bitmap is set only if that video is still the current one.
 */
package com.galterel.videoplayer.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.widget.ImageView;

import com.google.api.services.youtube.model.Video;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class VideoLoadImageHandler extends Handler {

    public static final int START_LOAD_IMAGE = 0;
    public static final int LOAD_IMAGE_COMPLETE = 1;
    private Video video; // Reference to video object
    private ImageView imageView; // Reference to imageview

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == START_LOAD_IMAGE)
            loadImage();

        // The message holds the video and bitmap of one download; a download for a video that a
        // later startLoadImage replaced is dropped.
        else if(msg.what == LOAD_IMAGE_COMPLETE && ((Pair<?, ?>) msg.obj).first == video)
            imageView.setImageBitmap((Bitmap) ((Pair<?, ?>) msg.obj).second);
    }

    private void loadImage() {
        // The current video is copied into a local, so the thread keeps the video it started with
        // even if a later startLoadImage replaces the field; the result is tagged with it.
        final Video video = this.video;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(video.getSnippet().getThumbnails().getMedium().getUrl());
                    InputStream in = url.openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    sendMessage(obtainMessage(LOAD_IMAGE_COMPLETE, Pair.create(video, bitmap)));
                } catch (MalformedURLException e) {
                    // On a bad URL or a failed download no completion message is posted, so the
                    // view keeps its current image.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }

    public void startLoadImage(Video video, ImageView imageView) {
        this.video = video;
        this.imageView = imageView;
        sendEmptyMessage(START_LOAD_IMAGE);
    }
}
