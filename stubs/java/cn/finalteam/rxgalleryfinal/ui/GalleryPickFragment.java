/*
 * Part of the RxGalleryFinal stand-in (not served): a window-less fragment that opens the system
 * image picker for its activity, turns the picked image into a file path (the media store's path,
 * or a copy in the cache when the provider gives none) and hands it to the waiting observer.
 */
package cn.finalteam.rxgalleryfinal.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.utils.ModelUtils;

public class GalleryPickFragment extends Fragment {

    public static final String TAG = "rxgalleryfinal_pick";
    private static final int REQUEST_PICK = 0x5e1;

    private RxBusResultDisposable<ImageRadioResultEvent> observer;

    public void setObserver(RxBusResultDisposable<ImageRadioResultEvent> observer) {
        this.observer = observer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // This stub hands picking to the system's ACTION_PICK image picker, unlike
            // RxGalleryFinal, which shows its own in-app grid of images to choose from.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            ModelUtils.logDebug("open system image picker");
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && observer != null
                && !observer.isDisposed()) {
            try {
                String path = toFilePath(data.getData());
                ModelUtils.logDebug("picked " + path);
                observer.onNext(new ImageRadioResultEvent(new MediaBean(path)));
            } catch (IOException e) {
                observer.onError(e);
            }
        }
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private String toFilePath(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = getActivity().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException ignored) {
            // the provider has no file path column; copy the content below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File dir = new File(getActivity().getCacheDir(), "rxgalleryfinal");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file.getAbsolutePath();
    }
}
