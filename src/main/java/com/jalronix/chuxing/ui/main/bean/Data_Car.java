/*
 * Holds one record of forty-five String properties: the plate, engine and frame codes, the master
 * and maintain fields, seven *Img fields, the terminal and bluetooth fields, and several separate
 * status fields. Each property has a plain setter and getter that store and return the value
 * unchanged, and no method derives, validates or combines fields. The class implements
 * Serializable, so a whole instance with every field can be written and restored through Java
 * serialization or passed wherever a Serializable is accepted.
 */
package com.jalronix.chuxing.ui.main.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field changes it, and previously serialized instances then fail to read back.
 */
public class Data_Car implements Serializable {

    /**
     * id is a String, so comparing two ids must use equals(), not ==. The class does not override
     * equals or hashCode, so two instances with the same id are still distinct keys in a HashMap
     * or HashSet.
     */
    private String id;
    /**
     * mileagePrice and totalMileage are Strings. Computing from them, e.g. "1.5" times "200",
     * means parsing both with Double.parseDouble to get 300.0; a non-numeric value throws
     * NumberFormatException, and null throws NullPointerException.
     */
    private String mileagePrice;
    private String plateNum;
    private String color;
    private String config;
    private String registerTime;
    private String modelId;
    private String engineCode;
    private String frameCode;
    private String masterName;
    private String masterPhone;
    private String number;
    private String maintainName;
    /**
     * status, securityStatus, chargeStatus, onlineStatus and allotStatus are independent fields.
     * Setting one never changes the others, and nothing here keeps them consistent with each
     * other.
     */
    private String status;
    private String branchesId;
    private String controlCode;
    private String location;
    private String totalMileage;
    private String securityStatus;
    /**
     * The seven *Img fields hold whatever String is set. This class neither loads nor checks them.
     */
    private String drivingImg;
    private String compulsoryInsuranceImg;
    private String commercialInsuranceImg;
    private String showImg;
    private String leftImg;
    private String rightImg;
    private String centerImg;
    private String backImg;
    private String carGearbox;
    private String carSeat;

    /**
     * The fields from here down are part of the serialized form like those above, so renaming or
     * retyping any of them has the same effect on stored instances.
     */
    private String terminalId;
    private String terminalPhone;
    private String terminalSystemVersion;
    private String terminalPhoneType;
    private String terminalPhoneOperator;
    private String carModelBrand;
    private String carModel;
    private String carPowerType;
    /**
     * bluetoothName and bluetoothPass are set independently, and setting one leaves the other as
     * it was.
     */
    private String bluetoothName;
    private String bluetoothPass;
    private String franchisee;
    private String chargeStatus;
    private String onlineStatus;
    private String allotStatus;
    /**
     * createTime and updateTime are Strings, not date types. Comparing the raw Strings matches
     * time order only when both use one fixed-width format; otherwise parse them before ordering
     * cars by time.
     */
    private String createTime;
    private String updateTime;

    /**
     * Accessors here put each setter before its getter, the reverse of the other beans. The
     * behaviour is the same plain store and return.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setMileagePrice(String mileagePrice) {
        this.mileagePrice = mileagePrice;
    }

    public String getMileagePrice() {
        return mileagePrice;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getConfig() {
        return config;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setEngineCode(String engineCode) {
        this.engineCode = engineCode;
    }

    public String getEngineCode() {
        return engineCode;
    }

    public void setFrameCode(String frameCode) {
        this.frameCode = frameCode;
    }

    public String getFrameCode() {
        return frameCode;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public String getMasterName() {
        return masterName;
    }

    public void setMasterPhone(String masterPhone) {
        this.masterPhone = masterPhone;
    }

    public String getMasterPhone() {
        return masterPhone;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setMaintainName(String maintainName) {
        this.maintainName = maintainName;
    }

    public String getMaintainName() {
        return maintainName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setBranchesId(String branchesId) {
        this.branchesId = branchesId;
    }

    public String getBranchesId() {
        return branchesId;
    }

    public void setControlCode(String controlCode) {
        this.controlCode = controlCode;
    }

    public String getControlCode() {
        return controlCode;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

    public String getTotalMileage() {
        return totalMileage;
    }

    public void setSecurityStatus(String securityStatus) {
        this.securityStatus = securityStatus;
    }

    public String getSecurityStatus() {
        return securityStatus;
    }

    public void setDrivingImg(String drivingImg) {
        this.drivingImg = drivingImg;
    }

    public String getDrivingImg() {
        return drivingImg;
    }

    public void setCompulsoryInsuranceImg(String compulsoryInsuranceImg) {
        this.compulsoryInsuranceImg = compulsoryInsuranceImg;
    }

    public String getCompulsoryInsuranceImg() {
        return compulsoryInsuranceImg;
    }

    public void setCommercialInsuranceImg(String commercialInsuranceImg) {
        this.commercialInsuranceImg = commercialInsuranceImg;
    }

    public String getCommercialInsuranceImg() {
        return commercialInsuranceImg;
    }

    public void setShowImg(String showImg) {
        this.showImg = showImg;
    }

    public String getShowImg() {
        return showImg;
    }

    public void setLeftImg(String leftImg) {
        this.leftImg = leftImg;
    }

    public String getLeftImg() {
        return leftImg;
    }

    public void setRightImg(String rightImg) {
        this.rightImg = rightImg;
    }

    public String getRightImg() {
        return rightImg;
    }

    public void setCenterImg(String centerImg) {
        this.centerImg = centerImg;
    }

    public String getCenterImg() {
        return centerImg;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    public String getBackImg() {
        return backImg;
    }

    public void setAllotStatus(String allotStatus) {
        this.allotStatus = allotStatus;
    }

    public String getAllotStatus() {
        return allotStatus;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalPhone(String terminalPhone) {
        this.terminalPhone = terminalPhone;
    }

    public String getTerminalPhone() {
        return terminalPhone;
    }

    public void setTerminalSystemVersion(String terminalSystemVersion) {
        this.terminalSystemVersion = terminalSystemVersion;
    }

    public String getTerminalSystemVersion() {
        return terminalSystemVersion;
    }

    public void setTerminalPhoneType(String terminalPhoneType) {
        this.terminalPhoneType = terminalPhoneType;
    }

    public String getTerminalPhoneType() {
        return terminalPhoneType;
    }

    public void setTerminalPhoneOperator(String terminalPhoneOperator) {
        this.terminalPhoneOperator = terminalPhoneOperator;
    }

    public String getTerminalPhoneOperator() {
        return terminalPhoneOperator;
    }

    public void setFranchisee(String franchisee) {
        this.franchisee = franchisee;
    }

    public String getFranchisee() {
        return franchisee;
    }

    public void setChargeStatus(String chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public String getChargeStatus() {
        return chargeStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public void setBluetoothPass(String bluetoothPass) {
        this.bluetoothPass = bluetoothPass;
    }

    public String getBluetoothPass() {
        return bluetoothPass;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCarModelBrand(String carModelBrand) {
        this.carModelBrand = carModelBrand;
    }

    public String getCarModelBrand() {
        return carModelBrand;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarPowerType(String carPowerType) {
        this.carPowerType = carPowerType;
    }

    public String getCarPowerType() {
        return carPowerType;
    }

    public void setCarGearbox(String carGearbox) {
        this.carGearbox = carGearbox;
    }

    public String getCarGearbox() {
        return carGearbox;
    }

    public void setCarSeat(String carSeat) {
        this.carSeat = carSeat;
    }

    public String getCarSeat() {
        return carSeat;
    }
}
