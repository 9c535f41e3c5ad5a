/*
 * Builds paged app list requests for the search result page. Class and CateId are fixed at 0 and
 * the search word comes from the SearchWord payload. The page window and stored user id are added
 * as for category requests.
 */
package com.nq.mam.activity;

import com.nq.mam.view.AppOperationResultHandler;
import com.nq.mdm.request.RequestData;

final class SearchResultRequest extends AppOperationResultHandler {

    final AppSearchResultActivity activity;

    SearchResultRequest(AppSearchResultActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final int getLayoutId() {
        return 1001;
    }

    @Override
    public final RequestData createItem(Object info, int startIdx, int rowNum) {
        SearchWord searchWord = (SearchWord) info;
        RequestData rd = new RequestData();
        rd.values.put("Class", 0);
        rd.values.put("CateId", 0);
        rd.values.put("StartIdx", startIdx);
        rd.values.put("RowNum", rowNum);
        rd.values.put("flow_num_key", "0");
        rd.values.put("SearchWord", searchWord.word);
        String userId = activity.prefs.getString("user_id");
        rd.values.put("user_id", userId);
        return rd;
    }
}
