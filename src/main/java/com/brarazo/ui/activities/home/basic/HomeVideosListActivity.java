package com.brarazo.ui.activities.home.basic;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brarazo.ui.activities.MainActivity;
import com.daldezo.sample.ui.basic.HomeVideosFragment;

/**
 * The home video feed: a MainActivity whose home section is HomeVideosFragment. The extra
 * "position" is the feed row the user came from.
 */
public class HomeVideosListActivity extends MainActivity {

    public int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, because that call already builds the first section through
        // createSection.
        position = getIntent().getIntExtra("position", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createSection(int index) {
        return index == HOME ? new HomeVideosFragment() : super.createSection(index);
    }
}
