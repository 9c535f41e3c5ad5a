/*
 * Stores and applies compliance rules pushed as JSON in the info's brand field.
 * parseViolationRules turns the JSON array into PushViolationModel objects. For each rule, execute
 * deletes any stored rule with the same violation id, together with its strategies. If the new
 * rule has no strategies, it passes the old ones to StrategyUtil.analyzeDisabledFlags; otherwise
 * it inserts the rule and its strategies and hands them to StrategyUtil.processViolation. Both
 * DAOs are closed in the finally block.
 */
package com.nq.mdm.command;

import android.content.Context;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.database.DaoProvider;
import com.nq.mdm.database.dao.EventDao;
import com.nq.mdm.database.dao.ViolationDataSource;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.model.ProcessStrategy;
import com.nq.mdm.model.ProcessStrategyModel;
import com.nq.mdm.model.PushViolationModel;
import com.nq.mdm.model.ViolationModel;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.SharedPrefs;
import com.nq.mdm.util.StrategyUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ViolationPolicyHandler extends BaseHandler {
    public ViolationPolicyHandler(Context context) {super(context);}

    @Override
    public final int execute(DeviceInfo info) {
        AppLogger.debug(logTag, "下发合规策略cmd=30");
        List violations = parseViolationRules(info.getBrand());
        AppLogger.debug(logTag, "dealViolationJson=" + violations);
        // Unparseable or empty JSON counts as success and touches no tables.
        if (violations == null || violations.size() <= 0)
            return 1;

        ViolationDataSource violationSource = null;
        EventDao eventSource = null;
        try {
            violationSource = DaoProvider.getViolationDao(context);
            eventSource = DaoProvider.getProcessStrategyDao(context);
            // Returning here still runs the finally block, which closes whichever DAO was opened.
            if (violationSource == null || eventSource == null)
                return 0;


            for (Iterator iterator = violations.iterator(); iterator.hasNext();) {
                PushViolationModel origin = (PushViolationModel) iterator.next();
                boolean isExecRelieve = false;
                ViolationModel violation = new ViolationModel(origin);
                // A rule with violation id 0 or below aborts the whole batch with 0. Rules earlier
                // in the array stay applied.
                if (violation.getViolationId() <= 0)
                    return 0;

                List oldEntities;
                List strategies;
                oldEntities = violationSource.findByViolationId(violation.getViolationId());
                List oldStrategies = null;
                if (oldEntities != null && oldEntities.size() > 0) {
                    // Old strategies are read before the deletion below, so they can still be
                    // passed to analyzeDisabledFlags after their rows are gone.
                    oldStrategies = eventSource.findByType(violation.getViolationId());
                    for (Iterator iterator1 = oldEntities.iterator(); iterator1.hasNext();) {
                        ViolationModel oldViolation = (ViolationModel) iterator1.next();
                        if(oldViolation != null && oldViolation.getId() > 0 ){
                            // Both deletions key on the old row's violation id: its strategies
                            // first, then the rule rows. Rows with id 0 or below are skipped.
                            eventSource.deleteById(oldViolation.getViolationId());
                            violationSource.deleteByViolationId(oldViolation.getViolationId());
                        }
                    }
                    // Marks that an earlier version of this rule existed, so a replacement without
                    // strategies can act on the old ones.
                    isExecRelieve = true;
                }

                strategies = origin.processStrategyList;
                // A rule without strategies is not stored at all. analyzeDisabledFlags runs only
                // if an earlier version was just deleted.
                if (strategies == null || strategies.size() <= 0)
                {
                    if(isExecRelieve){
                        StrategyUtil.analyzeDisabledFlags(context, oldStrategies);
                    }
                } else {

                    int id = violationSource.insert(violation);
                    // An insert returning 0 or below skips the strategies and processing for this
                    // rule, but the loop moves on to the next rule.
                    if (id > 0) {
                        violation.setId(id);
                        ArrayList histories = new ArrayList();
                        int violationId = violation.getViolationId();
                        int strategyId = violation.getProcessStrategyId();
                        for (Iterator iterator2 = strategies.iterator(); iterator2.hasNext();) {
                            ProcessStrategy strategy = (ProcessStrategy) iterator2.next();
                            // Each strategy row carries the rule's violation id and strategy id.
                            // The returned row id is set on the model whatever its value.
                            ProcessStrategyModel history = new ProcessStrategyModel(violationId, strategyId, strategy);
                            id = eventSource.insert(history);
                            history.setId(id);
                            histories.add(history);
                        }

                        // store the current SD card id or IMSI as the reference value for the condition
                        if (violation.getConditionId() == 105) {
                            // prefs.init runs before each putString. Condition ids other than 104
                            // and 105 store no reference value.
                            SharedPrefs prefs = SharedPrefs.getInstance();
                            prefs.init(context);
                            prefs.putString("sd_id", DeviceUtil.getSdCardCid());
                        } else if (violation.getConditionId() == 104) {
                            SharedPrefs prefs = SharedPrefs.getInstance();
                            prefs.init(context);
                            prefs.putString("imsi", DeviceUtil.getImsi(context));
                        }

                        // Processing runs only after the rule, all its strategies and any
                        // reference value are saved.
                        StrategyUtil.processViolation(context, violation, histories);
                    }
                }
            }
            result = 1;
        } catch (Exception exception) {
            // Any exception, including one from the DAOs, leaves result at its inherited value.
            // Changes from rules handled earlier are kept.
            exception.printStackTrace();
        } finally {
            if (violationSource != null)
                violationSource.close();
            if (eventSource != null)
                eventSource.close();
        }
        return result;
    }

    /**
     * Returns one model per array element, with every field kept as a string. Absent or null keys
     * leave the matching field unset. Any JSON error discards the whole list and returns null.
     */
    private static List parseViolationRules(String json) {
        List violations;
        try {
            violations = new ArrayList();
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                PushViolationModel model = new PushViolationModel();
                if (!jsonObject.isNull("violationid"))
                    model.violationId = jsonObject.getString("violationid");
                if (!jsonObject.isNull("conditiontype"))
                    model.conditionType = jsonObject.getString("conditiontype");
                if (!jsonObject.isNull("conditionid"))
                    model.conditionId = jsonObject.getString("conditionid");
                if (!jsonObject.isNull("conditionvalue"))
                    model.conditionValue = jsonObject.getString("conditionvalue");
                if (!jsonObject.isNull("processstrategyid"))
                    model.processStrategyId = jsonObject.getString("processstrategyid");
                if (!jsonObject.isNull("processstrategy")) {
                    // A present key holding an empty array gives a non-null empty list, which
                    // execute treats as having no strategies.
                    model.processStrategyList = new ArrayList();
                    // The value is read as a string and parsed again. This accepts both a nested
                    // array and an array encoded as a JSON string.
                    JSONArray jsonArrayStrategy = new JSONArray(jsonObject.getString("processstrategy"));

                    for (int j = 0; j < jsonArrayStrategy.length(); j++) {
                        JSONObject jsonObjectStrategy = jsonArrayStrategy.getJSONObject(j);
                        ProcessStrategy strategy = new ProcessStrategy();
                        if (!jsonObjectStrategy.isNull("processactionid"))
                            strategy.processActionId = jsonObjectStrategy.getString("processactionid");
                        if (!jsonObjectStrategy.isNull("processdelaytime"))
                            strategy.processDelayTime = jsonObjectStrategy.getString("processdelaytime");
                        if (!jsonObjectStrategy.isNull("processvalue"))
                            strategy.processValue = jsonObjectStrategy.getString("processvalue");
                        model.processStrategyList.add(strategy);
                    }

                }
                violations.add(model);
            }

        } catch (JSONException exception) {
            violations = null;
            exception.printStackTrace();
        }

        return violations;
    }
}
