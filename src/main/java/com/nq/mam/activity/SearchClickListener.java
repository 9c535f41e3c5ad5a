/*
 * On a search click, hides the soft keyboard, writes the typed text into the result page's
 * SearchWord payload and refreshes the page.
 */
package com.nq.mam.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchClickListener implements View.OnClickListener {

    final AppSearchResultActivity activity;

    SearchClickListener(AppSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
        // 搜索请求参数修改
        SearchWord searchWord = (SearchWord) activity.listPage.getPayload();
        searchWord.word = activity.searchInput.getText().toString();
        activity.listPage.setPayload(searchWord);
        // 重新刷新显示
        activity.listPage.refresh();
    }
}
