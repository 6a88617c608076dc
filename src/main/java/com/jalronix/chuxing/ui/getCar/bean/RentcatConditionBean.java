/*
 * Carries the rental request conditions as public string fields, such as member, car model,
 * parking lot, usage time, order type and the deductible choice.
 */
package com.jalronix.chuxing.ui.getCar.bean;

public class RentcatConditionBean {
    public String memberId;//"会员ID",
    public String userId;//"登录用户ID",
    public String carModelId;//"车型ID",
    public String carNum;
   public String parkId;//"停车场ID",
   public String useTime;//"租车使用总时间",
   public String endTime;//"用车到期时间",
  public String orderType;
  public String isDeductible;//"是否购买全免政策"
}
