/*
 * Flat mutable holder pairing a pile number and a port number with a port status and three period
 * amounts, using only getters and setters with no logic.
 */
package com.jalronix.chuxing.ui.main.bean;

public class ZhanPortDataBean {
    private String charingpileno;
    private String pileportnum;
    /**
     * Reads 0 when unset, while the String fields read null.
     */
    private int pileportstatus;
    /**
     * The period amounts are strings here, while the same-named fields in ZhanDetailBean's
     * BillPeriodsBean are doubles. Copying a value across needs String.valueOf one way and
     * Double.parseDouble the other, and parseDouble throws NumberFormatException on non-numeric
     * text.
     */
    private String periodpower;
    private String periodservice;
    private String perioddelay;

    public String getCharingpileno() {
        return charingpileno;
    }

    public void setCharingpileno(String charingpileno) {
        this.charingpileno = charingpileno;
    }

    public String getPileportnum() {
        return pileportnum;
    }

    public void setPileportnum(String pileportnum) {
        this.pileportnum = pileportnum;
    }

    public int getPileportstatus() {
        return pileportstatus;
    }

    public void setPileportstatus(int pileportstatus) {
        this.pileportstatus = pileportstatus;
    }

    public String getPeriodpower() {
        return periodpower;
    }

    public void setPeriodpower(String periodpower) {
        this.periodpower = periodpower;
    }

    public String getPeriodservice() {
        return periodservice;
    }

    public void setPeriodservice(String periodservice) {
        this.periodservice = periodservice;
    }

    public String getPerioddelay() {
        return perioddelay;
    }

    public void setPerioddelay(String perioddelay) {
        this.perioddelay = perioddelay;
    }
}
