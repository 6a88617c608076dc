/*
 * Mutable holder for a result envelope (code, num, mes, version) whose DataBean carries three
 * things: a PileDataBean of pile fields, a FeePolicyBean with a list of BillPeriodsBean entries,
 * and an int port. Data moves only through paired getters and setters with no checks, so every
 * nested reference is null until set and each getter returns the very object stored. Reading one
 * period walks getData(), getFeePolicy(), getBillPeriods() and then the list, and any of those
 * steps can yield null on a bean that was only partly filled.
 */
package com.jalronix.chuxing.ui.main.bean;

import java.util.List;

public class QrCodeDataBean {

    /**
     * Reads 0 when unset, so a zero code and a missing code look the same here.
     */
    private int code;
    private String num;
    private String mes;
    private DataBean data;
    private String version;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Static nested, so each level can be built on its own and hung on its parent with the
     * matching setter.
     */
    public static class DataBean {

        private PileDataBean pileData;
        private FeePolicyBean feePolicy;
        /**
         * A primitive int, so unlike pileData and feePolicy it is never null; an unset port reads
         * 0 and cannot be told apart from a real port 0.
         */
        private int port;

        public PileDataBean getPileData() {
            return pileData;
        }

        public void setPileData(PileDataBean pileData) {
            this.pileData = pileData;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getPort() {
            return port;
        }

        public FeePolicyBean getFeePolicy() {
            return feePolicy;
        }

        public void setFeePolicy(FeePolicyBean feePolicy) {
            this.feePolicy = feePolicy;
        }

        /**
         * All fields but charingpilemode are strings, ids and charingpilestatus included, whereas
         * LoadOrderIdBean.DataBean keeps charingpileid and charingstationid as int, so matching
         * ids across the two needs a conversion such as Integer.parseInt, which throws
         * NumberFormatException on non-numeric text.
         */
        public static class PileDataBean {

            private String charingpiledeviceid;
            private String charingpileid;
            /**
             * The only int in this class, so it reads 0 when unset while every other field reads
             * null.
             */
            private int charingpilemode;
            private String updatetime;
            private String charingpilestatus;
            private String charingstationid;
            private String postagestandardid;
            private String createtime;

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getCharingpiledeviceid() {
                return charingpiledeviceid;
            }

            public void setCharingpiledeviceid(String charingpiledeviceid) {
                this.charingpiledeviceid = charingpiledeviceid;
            }

            public String getCharingpilestatus() {
                return charingpilestatus;
            }

            public void setCharingpilestatus(String charingpilestatus) {
                this.charingpilestatus = charingpilestatus;
            }

            public int getCharingpilemode() {
                return charingpilemode;
            }

            public void setCharingpilemode(int charingpilemode) {
                this.charingpilemode = charingpilemode;
            }

            public String getCharingpileid() {
                return charingpileid;
            }

            public void setCharingpileid(String charingpileid) {
                this.charingpileid = charingpileid;
            }

            public String getUpdatetime() {
                return updatetime;
            }

            public void setUpdatetime(String updatetime) {
                this.updatetime = updatetime;
            }

            public String getPostagestandardid() {
                return postagestandardid;
            }

            public void setPostagestandardid(String postagestandardid) {
                this.postagestandardid = postagestandardid;
            }

            public String getCharingstationid() {
                return charingstationid;
            }

            public void setCharingstationid(String charingstationid) {
                this.charingstationid = charingstationid;
            }
        }

        /**
         * Every scalar field here is a String, standardtype and standarddefault included, while
         * ZhanDetailBean's FeePolicyBean holds those two as int; code moving a policy between the
         * two beans must convert them by hand.
         */
        public static class FeePolicyBean {

            private String standardid;
            private String xchargeid;
            private String standardtype;
            private String updatetime;
            private String stationid;
            private String createtime;
            private String standarddefault;
            private String standardtitle;
            private String standardsubject;
            /**
             * Null until set; the getter returns the same list the setter received, so adding to
             * or clearing it changes this policy directly. A null list and an empty list are
             * separate states that callers must each handle.
             */
            private List<BillPeriodsBean> billPeriods;

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getStandardsubject() {
                return standardsubject;
            }

            public void setStandardsubject(String standardsubject) {
                this.standardsubject = standardsubject;
            }

            public String getStandarddefault() {
                return standarddefault;
            }

            public void setStandarddefault(String standarddefault) {
                this.standarddefault = standarddefault;
            }

            public String getStandardtitle() {
                return standardtitle;
            }

            public void setStandardtitle(String standardtitle) {
                this.standardtitle = standardtitle;
            }

            public String getStandardid() {
                return standardid;
            }

            public void setStandardid(String standardid) {
                this.standardid = standardid;
            }

            public String getXchargeid() {
                return xchargeid;
            }

            public void setXchargeid(String xchargeid) {
                this.xchargeid = xchargeid;
            }

            public String getStandardtype() {
                return standardtype;
            }

            public void setStandardtype(String standardtype) {
                this.standardtype = standardtype;
            }

            public String getUpdatetime() {
                return updatetime;
            }

            public void setUpdatetime(String updatetime) {
                this.updatetime = updatetime;
            }

            public String getStationid() {
                return stationid;
            }

            public void setStationid(String stationid) {
                this.stationid = stationid;
            }

            public List<BillPeriodsBean> getBillPeriods() {
                return billPeriods;
            }

            public void setBillPeriods(List<BillPeriodsBean> billPeriods) {
                this.billPeriods = billPeriods;
            }

            /**
             * One entry of billPeriods: periodstart and periodend as strings plus three double
             * amounts. Nothing here checks that start comes before end, that entries are sorted,
             * or that periods in the list do not overlap.
             */
            public static class BillPeriodsBean {

                private String periodid;
                /**
                 * Doubles default to 0.0, so a missing amount reads as zero rather than failing.
                 */
                private double periodservice;
                private String createtime;
                private double perioddelay;
                private double periodpower;
                private String updatetime;
                /**
                 * Kept as raw strings; String.compareTo orders them by character, e.g. "9:00"
                 * sorts after "10:00", so parse them before ordering or comparing periods.
                 */
                private String periodstart;
                private String periodend;

                public String getPeriodid() {
                    return periodid;
                }

                public void setPeriodid(String periodid) {
                    this.periodid = periodid;
                }

                public double getPeriodservice() {
                    return periodservice;
                }

                public void setPeriodservice(double periodservice) {
                    this.periodservice = periodservice;
                }

                public String getCreatetime() {
                    return createtime;
                }

                public void setCreatetime(String createtime) {
                    this.createtime = createtime;
                }

                public double getPerioddelay() {
                    return perioddelay;
                }

                public void setPerioddelay(double perioddelay) {
                    this.perioddelay = perioddelay;
                }

                public double getPeriodpower() {
                    return periodpower;
                }

                public void setPeriodpower(double periodpower) {
                    this.periodpower = periodpower;
                }

                public String getUpdatetime() {
                    return updatetime;
                }

                public void setUpdatetime(String updatetime) {
                    this.updatetime = updatetime;
                }

                public String getPeriodstart() {
                    return periodstart;
                }

                public void setPeriodstart(String periodstart) {
                    this.periodstart = periodstart;
                }

                public String getPeriodend() {
                    return periodend;
                }

                public void setPeriodend(String periodend) {
                    this.periodend = periodend;
                }
            }
        }
    }
}
