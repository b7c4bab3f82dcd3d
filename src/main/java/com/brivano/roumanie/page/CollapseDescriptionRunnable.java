/*
 * Collapses the page's emission description to six lines and shows its read-more link; it is
 * posted once the laid-out text runs past six lines.
 */
package com.brivano.roumanie.page;

import android.view.View;

class CollapseDescriptionRunnable implements Runnable {
    final PageEmission pageEmission;

    CollapseDescriptionRunnable(PageEmission pageEmission) {
        this.pageEmission = pageEmission;
    }

    @Override
    public void run() {
        pageEmission.readMoreView.setVisibility(View.VISIBLE);
        pageEmission.descriptionView.setMaxLines(6);
    }
}
