/*
 * Mutable holder for the text sent as SearchWord; the search click listener edits it in place.
 */
package com.nq.mam.activity;

final class SearchWord {

    public String word;
    final AppSearchResultActivity activity;

    private SearchWord(AppSearchResultActivity activity) {
        this.activity = activity;
    }

    SearchWord(AppSearchResultActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final String toString() {
        return "searchWord:" + this.word;
    }
}
