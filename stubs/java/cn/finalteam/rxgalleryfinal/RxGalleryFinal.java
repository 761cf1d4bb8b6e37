/*
 * Stand-in for RxGalleryFinal (not served): with(context).image().radio()...subscribe(observer)
 * .openGallery() lets the user pick one image with the system picker and hands it to the observer
 * as an ImageRadioResultEvent whose result carries the image's file path. The context must be an
 * Activity.
 */
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.Context;

import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.GalleryPickFragment;
import cn.finalteam.rxgalleryfinal.utils.ModelUtils;

public class RxGalleryFinal {

    private final Context context;
    private ImageLoaderType imageLoaderType = ImageLoaderType.UNIVERSAL;
    private RxBusResultDisposable<ImageRadioResultEvent> observer;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    /** Pick images (the only media the stand-in offers). */
    public RxGalleryFinal image() {
        return this;
    }

    /** Pick a single image (the only mode the stand-in offers). */
    public RxGalleryFinal radio() {
        return this;
    }

    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        this.imageLoaderType = type;
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<ImageRadioResultEvent> observer) {
        this.observer = observer;
        return this;
    }

    public void openGallery() {
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("RxGalleryFinal needs an Activity to open the gallery");
        }
        Activity activity = (Activity) context;
        ModelUtils.logDebug("openGallery, image loader " + imageLoaderType);
        GalleryPickFragment fragment = new GalleryPickFragment();
        fragment.setObserver(observer);
        activity.getFragmentManager().beginTransaction().add(fragment, GalleryPickFragment.TAG).commitAllowingStateLoss();
    }
}
