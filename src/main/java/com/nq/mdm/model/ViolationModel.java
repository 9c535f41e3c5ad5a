/*
 * Stores one violation rule with numeric ids and a text condition value, and can be built directly
 * from a pushed PushViolationModel. The conversion constructor parses each non-empty string field
 * into its int counterpart and leaves empty or null ones at zero. conditionValue is copied as is.
 * compareTo orders models by violationId, so sorting a list puts them in ascending violation
 * order.
 */
package com.nq.mdm.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 违规信息 ViolationModel
 *
 */
public final class ViolationModel implements Serializable, Comparable {

  @Override
  public String toString() {
    return "ViolationModel [id=" + id + ", violation_id="
        + violationId + ", condition_type=" + conditionType
        + ", condition_id=" + conditionId + ", condition_value="
        + conditionValue + ", processstrategy_id="
        + processStrategyId + "]";
  }

  /**
   * id is separate from violationId and is only set through setId; the conversion constructor
   * never fills it.
   */
  private int id;
  private int violationId;
  private int conditionType;
  private int conditionId;
  /**
   * 条件值
   */
  private String conditionValue;
  private int processStrategyId;

  public ViolationModel() {
  }

  /**
   * Example: a violationId of "12" becomes 12, and an empty conditionType stays 0. A non-numeric
   * string makes Integer.parseInt throw NumberFormatException.
   */
  public ViolationModel(PushViolationModel pushViolationModel) {
    if (!TextUtils.isEmpty(pushViolationModel.violationId)) {
      this.violationId = Integer.parseInt(pushViolationModel.violationId);
    }
    if (!TextUtils.isEmpty(pushViolationModel.conditionType)) {
      this.conditionType = Integer
          .parseInt(pushViolationModel.conditionType);
    }
    if (!TextUtils.isEmpty(pushViolationModel.conditionId)) {
      this.conditionId = Integer.parseInt(pushViolationModel.conditionId);
    }
    if (!TextUtils.isEmpty(pushViolationModel.processStrategyId)) {
      this.processStrategyId = Integer
          .parseInt(pushViolationModel.processStrategyId);
    }
    this.conditionValue = pushViolationModel.conditionValue;
  }

  public final int getId() {
    return this.id;
  }

  public final void setId(int id) {
    this.id = id;
  }

  public final void setConditionValue(String conditionValue) {
    this.conditionValue = conditionValue;
  }

  public final int getViolationId() {
    return violationId;
  }

  public final void setViolationId(int violationId) {
    this.violationId = violationId;
  }

  public final int getConditionType() {
    return conditionType;
  }

  public final void setConditionType(int conditionType) {
    this.conditionType = conditionType;
  }

  @Override
    public final int compareTo(Object object) {
      // The cast has no type check, so comparing with any other type throws ClassCastException.
      // Example: violationId 3 against 7 returns -4, which places 3 first.
      ViolationModel signModel = (ViolationModel) object;
      return this.violationId - signModel.violationId;
    }

  public final int getConditionId() {
    return conditionId;
  }

  public final void setConditionId(int conditionId) {
    this.conditionId = conditionId;
  }

  public final String getConditionValue() {
    return conditionValue;
  }

  public final void setProcessStrategyId(int processStrategyId) {
    this.processStrategyId = processStrategyId;
  }

  public final int getProcessStrategyId() {
    return processStrategyId;
  }


}
