package com.youth.banner.listener;

/**
 * Stand-in for the youth banner 1.x tap callback, which no registry serves: the position is the
 * index of the tapped picture in the list given to setImages.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
