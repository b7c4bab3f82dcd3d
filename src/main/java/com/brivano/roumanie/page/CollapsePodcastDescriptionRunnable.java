/*
 * Restores the collapsed description: shows the "read more" link and limits the description view
 * of the given PagePodcast to six lines.
 */
package com.brivano.roumanie.page;

import android.view.View;

class CollapsePodcastDescriptionRunnable implements Runnable {
    final PagePodcast pagePodcast;
    CollapsePodcastDescriptionRunnable(PagePodcast pagePodcast){
        this.pagePodcast=pagePodcast;
    }

    @Override
    public void run() {
        pagePodcast.readMoreView.setVisibility(View.VISIBLE);
        pagePodcast.descriptionView.setMaxLines(6);
    }
}
