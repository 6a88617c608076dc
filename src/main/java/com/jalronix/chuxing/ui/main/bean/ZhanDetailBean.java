/*
 * Mutable holder for a station result: the envelope fields code, num, mes and version around a
 * DataBean with station name, contact and address strings, latitude and longitude as doubles, int
 * status and type, and a list of PilesBean. Each pile carries its own FeePolicyBean, which holds a
 * list of BillPeriodsBean, and a list of PortsBean, so the tree runs station, piles, then per pile
 * one fee policy and many ports. No class holds logic; every value passes through paired getters
 * and setters, references stay null until set, and lists come back as the same instances that were
 * stored. Walking the tree therefore needs a null check at each level.
 */
package com.jalronix.chuxing.ui.main.bean;

import java.util.List;

public class ZhanDetailBean {

    /**
     * Reads 0 when unset, the same as every other int field in this file.
     */
    private int code;
    private String num;
    private String mes;
    /**
     * Null until setData; the getter returns the stored instance itself.
     */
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

    public static class DataBean {

        private String charingstationno;
        private String charingstationphone;
        /**
         * Coordinates are primitive doubles, so a station whose position was never set reads 0.0,
         * 0.0, which is itself a valid point; a missing position cannot be detected from these
         * fields.
         */
        private double charingstationlatitude;
        private String charingstationname;
        private String charingstationlinkman;
        private String charingstationid;
        /**
         * Status and type are ints that read 0 when unset, so 0 also means "never filled in".
         */
        private int charingstationstatus;
        private String charingstationaddres;
        private double charingstationlongitude;
        private String charingstationlinkphone;
        private String createtime;
        private int charingstationtype;
        private String updatetime;
        /**
         * Null until setPiles; the getter returns the stored list itself, so callers that add or
         * remove piles change this bean.
         */
        private List<PilesBean> piles;

        public String getCharingstationlinkman() {
            return charingstationlinkman;
        }

        public void setCharingstationlinkman(String charingstationlinkman) {
            this.charingstationlinkman = charingstationlinkman;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getCharingstationno() {
            return charingstationno;
        }

        public void setCharingstationno(String charingstationno) {
            this.charingstationno = charingstationno;
        }

        public String getCharingstationphone() {
            return charingstationphone;
        }

        public void setCharingstationphone(String charingstationphone) {
            this.charingstationphone = charingstationphone;
        }

        public double getCharingstationlatitude() {
            return charingstationlatitude;
        }

        public void setCharingstationlatitude(double charingstationlatitude) {
            this.charingstationlatitude = charingstationlatitude;
        }

        public String getCharingstationname() {
            return charingstationname;
        }

        public void setCharingstationname(String charingstationname) {
            this.charingstationname = charingstationname;
        }

        public String getCharingstationid() {
            return charingstationid;
        }

        public void setCharingstationid(String charingstationid) {
            this.charingstationid = charingstationid;
        }

        public int getCharingstationstatus() {
            return charingstationstatus;
        }

        public void setCharingstationstatus(int charingstationstatus) {
            this.charingstationstatus = charingstationstatus;
        }

        public String getCharingstationaddres() {
            return charingstationaddres;
        }

        public void setCharingstationaddres(String charingstationaddres) {
            this.charingstationaddres = charingstationaddres;
        }

        public double getCharingstationlongitude() {
            return charingstationlongitude;
        }

        public void setCharingstationlongitude(double charingstationlongitude) {
            this.charingstationlongitude = charingstationlongitude;
        }

        public String getCharingstationlinkphone() {
            return charingstationlinkphone;
        }

        public void setCharingstationlinkphone(String charingstationlinkphone) {
            this.charingstationlinkphone = charingstationlinkphone;
        }

        public int getCharingstationtype() {
            return charingstationtype;
        }

        public void setCharingstationtype(int charingstationtype) {
            this.charingstationtype = charingstationtype;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public List<PilesBean> getPiles() {
            return piles;
        }

        public void setPiles(List<PilesBean> piles) {
            this.piles = piles;
        }

        /**
         * Static nested pile entry; unlike QrCodeDataBean.PileDataBean, charingpilestatus is an
         * int here, while charingpileid and charingpiledeviceid stay strings.
         */
        public static class PilesBean {

            private FeePolicyBean feePolicy;
            /**
             * A separate int beside the feePolicy reference; nothing ties the two together, so a
             * pile can carry a status while feePolicy is still null.
             */
            private int feePolicyStatus;
            private String charingpiledeviceid;
            private int charingpilestatus;
            private int charingpilemode;
            private String charingpileid;
            /**
             * Stored as given with no format check; nothing here builds or verifies it.
             */
            private String charingpileqrcode;
            private String charingpileno;
            /**
             * Distinct from charingpileno below; both are plain strings with their own accessors,
             * so swapping one for the other compiles without error.
             */
            private String charingpileino;
            /**
             * Null until setPorts, with the same shared-list rule as piles: the getter returns the
             * stored list itself.
             */
            private List<PortsBean> ports;

            public String getCharingpileino() {
                return charingpileino;
            }

            public void setCharingpileino(String charingpileino) {
                this.charingpileino = charingpileino;
            }

            public String getCharingpiledeviceid() {
                return charingpiledeviceid;
            }

            public void setCharingpiledeviceid(String charingpiledeviceid) {
                this.charingpiledeviceid = charingpiledeviceid;
            }

            public int getCharingpilestatus() {
                return charingpilestatus;
            }

            public void setCharingpilestatus(int charingpilestatus) {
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

            public FeePolicyBean getFeePolicy() {
                return feePolicy;
            }

            public void setFeePolicy(FeePolicyBean feePolicy) {
                this.feePolicy = feePolicy;
            }

            public int getFeePolicyStatus() {
                return feePolicyStatus;
            }

            public void setFeePolicyStatus(int feePolicyStatus) {
                this.feePolicyStatus = feePolicyStatus;
            }

            public String getCharingpileqrcode() {
                return charingpileqrcode;
            }

            public void setCharingpileqrcode(String charingpileqrcode) {
                this.charingpileqrcode = charingpileqrcode;
            }

            public String getCharingpileno() {
                return charingpileno;
            }

            public void setCharingpileno(String charingpileno) {
                this.charingpileno = charingpileno;
            }

            public List<PortsBean> getPorts() {
                return ports;
            }

            public void setPorts(List<PortsBean> ports) {
                this.ports = ports;
            }

            /**
             * Same shape as QrCodeDataBean's FeePolicyBean, but standardtype and standarddefault
             * are int here and it adds siteid. The two are unrelated types, so one cannot be
             * assigned to the other without copying field by field.
             */
            public static class FeePolicyBean {

                private int standardtype;
                private String updatetime;
                private String stationid;
                private String createtime;
                /**
                 * An int, so it reads 0 when unset; the QrCodeDataBean version of this field is a
                 * String.
                 */
                private int standarddefault;
                private String standardid;
                private String xchargeid;
                private String standardtitle;
                private String standardsubject;
                private List<BillPeriodsBean> billPeriods;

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

                /**
                 * These accessors come before siteid is declared; Java lets fields be declared
                 * anywhere in the class body, so the order has no effect.
                 */
                public String getSiteid() {
                    return siteid;
                }

                public void setSiteid(String siteid) {
                    this.siteid = siteid;
                }

                /**
                 * A string kept apart from stationid, with no check that the two agree.
                 */
                private String siteid;

                public String getStationid() {
                    return stationid;
                }

                public void setStationid(String stationid) {
                    this.stationid = stationid;
                }

                public String getStandardsubject() {
                    return standardsubject;
                }

                public void setStandardsubject(String standardsubject) {
                    this.standardsubject = standardsubject;
                }

                public String getStandardtitle() {
                    return standardtitle;
                }

                public void setStandardtitle(String standardtitle) {
                    this.standardtitle = standardtitle;
                }

                public int getStandarddefault() {
                    return standarddefault;
                }

                public void setStandarddefault(int standarddefault) {
                    this.standarddefault = standarddefault;
                }

                public int getStandardtype() {
                    return standardtype;
                }

                public void setStandardtype(int standardtype) {
                    this.standardtype = standardtype;
                }

                public String getCreatetime() {
                    return createtime;
                }

                public void setCreatetime(String createtime) {
                    this.createtime = createtime;
                }

                public String getUpdatetime() {
                    return updatetime;
                }

                public void setUpdatetime(String updatetime) {
                    this.updatetime = updatetime;
                }

                public List<BillPeriodsBean> getBillPeriods() {
                    return billPeriods;
                }

                public void setBillPeriods(List<BillPeriodsBean> billPeriods) {
                    this.billPeriods = billPeriods;
                }

                /**
                 * Adds a standardid the QrCodeDataBean period lacks; nothing checks that it
                 * matches the enclosing policy's standardid.
                 */
                public static class BillPeriodsBean {

                    /**
                     * Amounts are doubles that read 0.0 when unset and can carry binary rounding
                     * error when summed.
                     */
                    private double periodservice;
                    private String standardid;
                    private String periodid;
                    private double perioddelay;
                    private double periodpower;
                    /**
                     * Start and end are raw strings with no parsing or ordering check, so compare
                     * them only after parsing.
                     */
                    private String periodstart;
                    private String updatetime;
                    private String periodend;
                    private String createtime;

                    public String getPeriodid() {
                        return periodid;
                    }

                    public void setPeriodid(String periodid) {
                        this.periodid = periodid;
                    }

                    public String getStandardid() {
                        return standardid;
                    }

                    public void setStandardid(String standardid) {
                        this.standardid = standardid;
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

                    public double getPeriodpower() {
                        return periodpower;
                    }

                    public void setPeriodpower(double periodpower) {
                        this.periodpower = periodpower;
                    }

                    public double getPeriodservice() {
                        return periodservice;
                    }

                    public void setPeriodservice(double periodservice) {
                        this.periodservice = periodservice;
                    }

                    public double getPerioddelay() {
                        return perioddelay;
                    }

                    public void setPerioddelay(double perioddelay) {
                        this.perioddelay = perioddelay;
                    }

                    public String getCreatetime() {
                        return createtime;
                    }

                    public void setCreatetime(String createtime) {
                        this.createtime = createtime;
                    }

                    public String getUpdatetime() {
                        return updatetime;
                    }

                    public void setUpdatetime(String updatetime) {
                        this.updatetime = updatetime;
                    }
                }
            }

            /**
             * One port of a pile: ids and time as strings, and batterycharged, pileportstatus and
             * hasparkinglock as ints that read 0 when unset.
             */
            public static class PortsBean {

                private int batterycharged;
                private String pileportid;
                private int pileportstatus;
                private String pileporttime;
                private String pileportnum;
                /**
                 * An int rather than a boolean, so any int can be stored; code that treats it as a
                 * flag must decide how to read every value, not just two.
                 */
                private int hasparkinglock;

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

                public int getBatterycharged() {
                    return batterycharged;
                }

                public void setBatterycharged(int batterycharged) {
                    this.batterycharged = batterycharged;
                }

                public String getPileportid() {
                    return pileportid;
                }

                public void setPileportid(String pileportid) {
                    this.pileportid = pileportid;
                }

                /**
                 * Its setter sits at the end of the class, apart from this getter.
                 */
                public String getPileporttime() {
                    return pileporttime;
                }

                public int getHasparkinglock() {
                    return hasparkinglock;
                }

                public void setHasparkinglock(int hasparkinglock) {
                    this.hasparkinglock = hasparkinglock;
                }

                public void setPileporttime(String pileporttime) {
                    this.pileporttime = pileporttime;
                }
            }
        }
    }
}
