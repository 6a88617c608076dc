/*
 * Holds an order detail as plain objects: the top-level fields code, num, mes and version, plus a
 * Data object that groups one Order and one Bill. Every field is reached only through a setter and
 * getter pair that stores or returns the value as given, with no checks or conversions. Data,
 * Order and Bill are non-static inner classes, so each instance is tied to an enclosing instance:
 * a Data needs a RequestOrderDetailBean, and an Order or Bill needs a Data. Fields not yet set
 * keep Java defaults, which is 0 for code and null for everything else.
 */
package com.jalronix.chuxing.ui.driveOrder.bean;

public class RequestOrderDetailBean {

    /**
     * The only primitive field; it reads 0 rather than null when never set, so a missing value
     * looks the same as an explicit 0.
     */
    private int code;
    private String num;
    private String mes;
    /**
     * Null until setData is called; callers reading getData().getOrder() must allow for that.
     */
    private Data data;
    private String version;

    public void setCode(int code) {
        this.code = code;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getCode() {
        return code;
    }

    public String getNum() {
        return num;
    }

    public String getMes() {
        return mes;
    }

    /**
     * Returns the same Data reference that was stored, so changes made through it show up in this
     * bean.
     */
    public Data getData() {
        return data;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Being an inner class, it is built with outer.new Data() and holds a hidden reference to its
     * RequestOrderDetailBean.
     */
    public class Data {

        /**
         * Order and Bill are independent; nothing here keeps their ids or statuses consistent with
         * each other.
         */
        private Order order;
        private Bill bill;

        public void setOrder(Order order) {
            this.order = order;
        }

        public void setBill(Bill bill) {
            this.bill = bill;
        }

        public Order getOrder() {
            return order;
        }

        public Bill getBill() {
            return bill;
        }

        /**
         * Inner class of Data, so constructing it needs a Data instance as in data.new Order().
         */
        public class Order {

            private String carId;
            /**
             * Order has both id and orderId as separate strings; the class does not relate one to
             * the other.
             */
            private String id;
            private String memberId;
            private String orderId;
            private String openid;
            private String chepaiId;
            private String parkId;
            private String carModelId;
            private String startTime;
            private String useTime;
            private String endTime;
            private String returnTime;
            private String cancelTime;
            private String expectMileage;
            private String startMileage;
            private String endMileage;
            /**
             * The amount, mileage and voltage fields are held as strings, so any arithmetic
             * requires the caller to parse them and handle null or non-numeric text.
             */
            private String money;
            private String cimoney;
            /**
             * Both orderState and status exist as separate strings with no shared rule between
             * them here.
             */
            private String orderState;
            private String startVoltage;
            private String endVoltage;
            private String isDeductible;
            private String deductibleMoney;
            private String reduction;
            private String orderType;
            private String gid;
            private String orderDiaodu;
            private String qucheTime;
            private String system;
            private String status;
            private String carNum;
            private String userId;
            private String juli;
            /**
             * Times are kept as strings in whatever format they were set with; nothing here parses
             * or compares them.
             */
            private String createTime;
            private String updateTime;
            private String deleteTag;
            private String fjoin;

            public void setCarId(String carId) {
                this.carId = carId;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setMemberId(String memberId) {
                this.memberId = memberId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public void setOpenid(String openid) {
                this.openid = openid;
            }

            public void setChepaiId(String chepaiId) {
                this.chepaiId = chepaiId;
            }

            public void setParkId(String parkId) {
                this.parkId = parkId;
            }

            public void setCarModelId(String carModelId) {
                this.carModelId = carModelId;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setUseTime(String useTime) {
                this.useTime = useTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public void setReturnTime(String returnTime) {
                this.returnTime = returnTime;
            }

            public void setCancelTime(String cancelTime) {
                this.cancelTime = cancelTime;
            }

            public void setExpectMileage(String expectMileage) {
                this.expectMileage = expectMileage;
            }

            public void setStartMileage(String startMileage) {
                this.startMileage = startMileage;
            }

            public void setEndMileage(String endMileage) {
                this.endMileage = endMileage;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public void setCimoney(String cimoney) {
                this.cimoney = cimoney;
            }

            public void setOrderState(String orderState) {
                this.orderState = orderState;
            }

            public void setStartVoltage(String startVoltage) {
                this.startVoltage = startVoltage;
            }

            public void setEndVoltage(String endVoltage) {
                this.endVoltage = endVoltage;
            }

            public void setIsDeductible(String isDeductible) {
                this.isDeductible = isDeductible;
            }

            public void setDeductibleMoney(String deductibleMoney) {
                this.deductibleMoney = deductibleMoney;
            }

            public void setReduction(String reduction) {
                this.reduction = reduction;
            }

            public void setOrderType(String orderType) {
                this.orderType = orderType;
            }

            public void setGid(String gid) {
                this.gid = gid;
            }

            public void setOrderDiaodu(String orderDiaodu) {
                this.orderDiaodu = orderDiaodu;
            }

            public void setQucheTime(String qucheTime) {
                this.qucheTime = qucheTime;
            }

            public void setSystem(String system) {
                this.system = system;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setCarNum(String carNum) {
                this.carNum = carNum;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setJuli(String juli) {
                this.juli = juli;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public void setDeleteTag(String deleteTag) {
                this.deleteTag = deleteTag;
            }

            public void setFjoin(String fjoin) {
                this.fjoin = fjoin;
            }

            public String getCarId() {
                return carId;
            }

            public String getId() {
                return id;
            }

            public String getMemberId() {
                return memberId;
            }

            public String getOrderId() {
                return orderId;
            }

            public String getOpenid() {
                return openid;
            }

            public String getChepaiId() {
                return chepaiId;
            }

            public String getParkId() {
                return parkId;
            }

            public String getCarModelId() {
                return carModelId;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getUseTime() {
                return useTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getReturnTime() {
                return returnTime;
            }

            public String getCancelTime() {
                return cancelTime;
            }

            public String getExpectMileage() {
                return expectMileage;
            }

            public String getStartMileage() {
                return startMileage;
            }

            public String getEndMileage() {
                return endMileage;
            }

            public String getMoney() {
                return money;
            }

            public String getCimoney() {
                return cimoney;
            }

            public String getOrderState() {
                return orderState;
            }

            public String getStartVoltage() {
                return startVoltage;
            }

            public String getEndVoltage() {
                return endVoltage;
            }

            public String getIsDeductible() {
                return isDeductible;
            }

            public String getDeductibleMoney() {
                return deductibleMoney;
            }

            public String getReduction() {
                return reduction;
            }

            public String getOrderType() {
                return orderType;
            }

            public String getGid() {
                return gid;
            }

            public String getOrderDiaodu() {
                return orderDiaodu;
            }

            public String getQucheTime() {
                return qucheTime;
            }

            public String getSystem() {
                return system;
            }

            public String getStatus() {
                return status;
            }

            public String getCarNum() {
                return carNum;
            }

            public String getUserId() {
                return userId;
            }

            public String getJuli() {
                return juli;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public String getDeleteTag() {
                return deleteTag;
            }

            public String getFjoin() {
                return fjoin;
            }
        }

        /**
         * Inner class of Data, built with data.new Bill(); it repeats field names found in Order
         * (id, status, createTime, updateTime) but keeps its own copies.
         */
        public class Bill {

            private String id;
            /**
             * Stored as plain text; this class does not check it against Order's id or orderId.
             */
            private String rentCarOrderId;
            /**
             * actualAmount and amount are separate strings; no rule in this class ties one to the
             * other or to the fee fields.
             */
            private String actualAmount;
            private String amount;
            private String status;
            /**
             * The fee fields and the time fields beside them are all strings, so callers must
             * parse them before adding or comparing.
             */
            private String intimeFee;
            private String overtimeFee;
            private String deductibleFee;
            private String intime;
            private String overtime;
            private String deductibleTime;
            private String createTime;
            private String updateTime;
            /**
             * Kept apart from Order's startMileage and endMileage; nothing here derives one from
             * the others.
             */
            private String mileage;
            private String mileageFee;

            public void setId(String id) {
                this.id = id;
            }

            public void setRentCarOrderId(String rentCarOrderId) {
                this.rentCarOrderId = rentCarOrderId;
            }

            public void setActualAmount(String actualAmount) {
                this.actualAmount = actualAmount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setIntimeFee(String intimeFee) {
                this.intimeFee = intimeFee;
            }

            public void setOvertimeFee(String overtimeFee) {
                this.overtimeFee = overtimeFee;
            }

            public void setDeductibleFee(String deductibleFee) {
                this.deductibleFee = deductibleFee;
            }

            public void setIntime(String intime) {
                this.intime = intime;
            }

            public void setOvertime(String overtime) {
                this.overtime = overtime;
            }

            public void setDeductibleTime(String deductibleTime) {
                this.deductibleTime = deductibleTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public void setMileage(String mileage) {
                this.mileage = mileage;
            }

            public void setMileageFee(String mileageFee) {
                this.mileageFee = mileageFee;
            }

            public String getId() {
                return id;
            }

            public String getRentCarOrderId() {
                return rentCarOrderId;
            }

            public String getActualAmount() {
                return actualAmount;
            }

            public String getAmount() {
                return amount;
            }

            public String getStatus() {
                return status;
            }

            public String getIntimeFee() {
                return intimeFee;
            }

            public String getOvertimeFee() {
                return overtimeFee;
            }

            public String getDeductibleFee() {
                return deductibleFee;
            }

            public String getIntime() {
                return intime;
            }

            public String getOvertime() {
                return overtime;
            }

            public String getDeductibleTime() {
                return deductibleTime;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public String getMileage() {
                return mileage;
            }

            public String getMileageFee() {
                return mileageFee;
            }
        }
    }
}
