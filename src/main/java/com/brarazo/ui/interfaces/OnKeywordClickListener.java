package com.brarazo.ui.interfaces;

import com.brarazo.data.model.Keyword;

/**
 * Search keyword click and focus.
 */
public interface OnKeywordClickListener {
    void onItemClick(Keyword keyword, int position);

    void onItemHover(Keyword keyword, int position);
}
