/*
 * Builds paged app list requests for a category page of the main activity. The payload passed to
 * createItem must be a CategoryInfo. Its class type and category id are sent together with the
 * page window, an empty search word and the stored user id.
 */
package com.nq.mam.activity;

import com.nq.mam.view.AppOperationResultHandler;
import com.nq.mdm.request.RequestData;

final class CategoryRequest extends AppOperationResultHandler {

    final MAMMainActivity activity;

    CategoryRequest(MAMMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final int getLayoutId() {
        return 1001;
    }

    @Override
    public final RequestData createItem(Object item, int startIdx, int rowNum) {
        // A payload of any other type throws ClassCastException here.
        CategoryInfo ci = (CategoryInfo) item;
        RequestData rd = new RequestData();
        rd.values.put("Class", ci.classType);
        rd.values.put("CateId", ci.categoryId);
        rd.values.put("StartIdx", startIdx);
        rd.values.put("RowNum", rowNum);
        rd.values.put("flow_num_key", "0");
        rd.values.put("SearchWord", "");
        String userId = activity.prefs.getString("user_id");
        rd.values.put("user_id", userId);
        return rd;
    }

}
