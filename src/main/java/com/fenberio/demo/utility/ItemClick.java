package com.fenberio.demo.utility;

import android.view.View;

/**
 * Told which row view was tapped; the row carries its item in its tag.
 */
public interface ItemClick {
    void onItemClick(View view);
}
