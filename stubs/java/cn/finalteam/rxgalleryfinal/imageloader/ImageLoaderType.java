/*
 * Stand-in for RxGalleryFinal's ImageLoaderType (not served): which image loader the gallery is
 * told to use; the stand-in's picker is the system's, so the choice only travels along.
 */
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    UNIVERSAL
}
