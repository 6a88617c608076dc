/*
 * Holds charging station data as a three-level tree: the envelope's data list holds DataBean
 * stations, each station's piles list holds PilesBean entries, and each pile's ports list holds
 * PortsBean entries. Every type is Serializable, so the whole tree can go through Java
 * serialization, provided the List implementations set into it are serializable too. Accessors
 * store and return references unchanged, so lists are shared rather than copied, and any of them
 * is null until set. Coordinates are doubles, several status, mode, type and count fields are
 * ints, and the remaining fields are Strings.
 */
package com.jalronix.chuxing.ui.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in the nested types, so Java derives one per class from
 * its structure. A field change in any level makes previously serialized trees unreadable.
 */
public class ListStationBean implements Serializable {

	private int code;
	private String num;
	private String mes;
	private String version;
	/**
	 * A null list and an empty list differ: iterating getData() needs a null check first, while an
	 * empty list simply yields no stations.
	 */
	private List<DataBean> data;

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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Returns the held list itself, so adding or removing through it changes this object's
	 * contents and those seen by any other holder of that reference.
	 */
	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}


	/**
	 * Static nested, so a station can be built and serialized without an enclosing
	 * ListStationBean, and a serialized station does not carry the envelope with it.
	 */
	public static class DataBean implements Serializable{

		private String charingstationid;
		private String charingstationno;
		private String charingstationname;
		private String charingstationaddres;
		/**
		 * Longitude and latitude are doubles that default to 0.0 when never set, so an unset
		 * station reads as the point 0.0, 0.0 rather than as missing.
		 */
		private double charingstationlongitude;
		private double charingstationlatitude;
		private String charingstationlinkman;
		private String charingstationlinkphone;
		private String charingstationphone;
		private int charingstationstatus;
		/**
		 * Four separate counts with no link enforced between them. A station set with fastchargers
		 * 4 and availablefastchargers 6 is stored exactly as given, so callers showing available
		 * out of total take both values as they come.
		 */
		private int fastchargers;
		private int slowchargers;
		private int availablefastchargers;
		private int availableslowchargers;
		private int charingstationtype;
		private String createtime;
		private String updatetime;
		/**
		 * Each station owns its piles list, but a pile's charingstationid is a separate field.
		 * When building the tree by hand, set it to match the station, since nothing here copies
		 * it down.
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

		public int getAvailablefastchargers() {
			return availablefastchargers;
		}

		public void setAvailablefastchargers(int availablefastchargers) {
			this.availablefastchargers = availablefastchargers;
		}

		public int getAvailableslowchargers() {
			return availableslowchargers;
		}

		public void setAvailableslowchargers(int availableslowchargers) {
			this.availableslowchargers = availableslowchargers;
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

		public int getFastchargers() {
			return fastchargers;
		}

		public void setFastchargers(int fastchargers) {
			this.fastchargers = fastchargers;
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

		public int getSlowchargers() {
			return slowchargers;
		}

		public void setSlowchargers(int slowchargers) {
			this.slowchargers = slowchargers;
		}

		public List<PilesBean> getPiles() {
			return piles;
		}

		public void setPiles(List<PilesBean> piles) {
			this.piles = piles;
		}

		/**
		 * Static and nested inside DataBean, so outside code names it
		 * ListStationBean.DataBean.PilesBean and needs no station instance to create one.
		 */
		public static class PilesBean implements Serializable{

			private String charingpileid;
			private String charingpileno;
			private String charingpiledeviceid;
			/**
			 * charingpilestatus and charingpilemode are ints with no named constants here, so the
			 * meaning of each number is decided by the code that reads it.
			 */
			private int charingpilestatus;
			private int charingpilemode;
			/**
			 * Price and power stay Strings. Multiplying "1.2" by "60" needs parsing first to give
			 * 72.0, and Double.parseDouble throws NumberFormatException on non-numeric text and
			 * NullPointerException on null.
			 */
			private String charingpileprice;
			private String charingpilepower;
			private String charingstationid;
			private String charingpileqrcode;
			private String charingpileino;
			private String charingpileunit;
			private String updatetime;
			private String createtime;
			/**
			 * This pile's ports are null until setPorts is called. Walking from station to pile to
			 * port therefore needs a null check at each of the three list levels.
			 */
			private List<PortsBean> ports;

			public String getCreatetime() {
				return createtime;
			}

			public void setCreatetime(String createtime) {
				this.createtime = createtime;
			}

			public String getCharingpileino() {
				return charingpileino;
			}

			public void setCharingpileino(String charingpileino) {
				this.charingpileino = charingpileino;
			}

			public String getCharingpilepower() {
				return charingpilepower;
			}

			public void setCharingpilepower(String charingpilepower) {
				this.charingpilepower = charingpilepower;
			}

			public String getCharingpileprice() {
				return charingpileprice;
			}

			public void setCharingpileprice(String charingpileprice) {
				this.charingpileprice = charingpileprice;
			}

			public String getCharingpileqrcode() {
				return charingpileqrcode;
			}

			public void setCharingpileqrcode(String charingpileqrcode) {
				this.charingpileqrcode = charingpileqrcode;
			}

			public String getCharingstationid() {
				return charingstationid;
			}

			public void setCharingstationid(String charingstationid) {
				this.charingstationid = charingstationid;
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

			public String getUpdatetime() {
				return updatetime;
			}

			public void setUpdatetime(String updatetime) {
				this.updatetime = updatetime;
			}

			public String getCharingpileno() {
				return charingpileno;
			}

			public void setCharingpileno(String charingpileno) {
				this.charingpileno = charingpileno;
			}

			public String getCharingpileunit() {
				return charingpileunit;
			}

			public void setCharingpileunit(String charingpileunit) {
				this.charingpileunit = charingpileunit;
			}

			public List<PortsBean> getPorts() {
				return ports;
			}

			public void setPorts(List<PortsBean> ports) {
				this.ports = ports;
			}

			/**
			 * Innermost level of the tree. It keeps its parent's id in charingpileid as a plain
			 * field, so moving a port into another pile's list does not update that id.
			 */
			public static class PortsBean implements Serializable{

				private String pileportid;
				private String pileportnum;
				private String charingpileid;
				/**
				 * hasparkinglock, pileportstatus and batterycharged are ints that default to 0
				 * when never set, so reading the field cannot tell an unset value from an explicit
				 * 0.
				 */
				private int hasparkinglock;
				private int pileportstatus;
				private int batterycharged;
				/**
				 * pileporttime is a String separate from createtime and updatetime. None of the
				 * three is parsed or compared in this class.
				 */
				private String pileporttime;
				private String updatetime;
				private String createtime;

				public String getPileportnum() {
					return pileportnum;
				}

				public void setPileportnum(String pileportnum) {
					this.pileportnum = pileportnum;
				}

				public String getCreatetime() {
					return createtime;
				}

				public void setCreatetime(String createtime) {
					this.createtime = createtime;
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

				public String getCharingpileid() {
					return charingpileid;
				}

				public void setCharingpileid(String charingpileid) {
					this.charingpileid = charingpileid;
				}

				public String getPileporttime() {
					return pileporttime;
				}

				public void setPileporttime(String pileporttime) {
					this.pileporttime = pileporttime;
				}

				public String getUpdatetime() {
					return updatetime;
				}

				public void setUpdatetime(String updatetime) {
					this.updatetime = updatetime;
				}

				public int getHasparkinglock() {
					return hasparkinglock;
				}

				public void setHasparkinglock(int hasparkinglock) {
					this.hasparkinglock = hasparkinglock;
				}
			}
		}
	}
}
