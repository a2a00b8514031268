/*
 * Mutable record of one company: its id, name and English name, int update times for members,
 * departments, users, department users, contacts, album, info, company, ranks, positions and
 * regions, and a public server-side department time. The private fields start at 0 or an empty
 * string, so the getters return no null until a setter passes one. Accessors use all-lowercase
 * names such as getcompanyid, which bean tools looking for getCompanyid will not match.
 */
package com.belrevio.ecloud.model;

public class CompanyInfo {

	// 公司id，主键索引
	private int companyid = 0;

	// 公司名称
	private String name = "";
	// 公司eeumem更新时间
	private int eupdatetime = 0;
	// 部门更新时间
	private int dupdatetime = 0;
	// 用户更新时间
	private int uupdatetme = 0;
	// 部门用户更新时间
	private int duupdatetime = 0;
	// companycontact更新时间
	private int contacttime = 0;
	// 公司相册更新时间
	private int albumtime = 0;
	// 公司信息更新时间
	private int infotime = 0;
	// 公司更新时间
	private int companytime = 0;
	// 群企业类型更新时间
	private int eranktime = 0;
	// 职位表更新时间
	private int positiontime = 0;
	// 城市地点类型更新时间
	private int regiontime = 0;
	// 企业英文名
	private String name_en = "";
	// 服务器端部门更新时间
	public int dupdatetime_server;

	public void setcompanyid(int companyid) {
		this.companyid = companyid;
	}

	public int getcompanyid() {
		return this.companyid;
	}

	public void setname(String name) {
		this.name = name;
	}

	public String getname() {
		return this.name;
	}

	public void seteupdatetime(int eupdatetime) {
		this.eupdatetime = eupdatetime;
	}

	public int geteupdatetime() {
		return this.eupdatetime;
	}

	/**
	 * Sets the local department update time; the public dupdatetime_server field is a separate
	 * value that these accessors never touch.
	 */
	public void setdupdatetime(int dupdatetime) {
		this.dupdatetime = dupdatetime;
	}

	public int getdupdatetime() {
		return this.dupdatetime;
	}

	/**
	 * The field and its accessors are spelled uupdatetme, without the i, so callers must use
	 * setuupdatetme and getuupdatetme.
	 */
	public void setuupdatetme(int uupdatetme) {
		this.uupdatetme = uupdatetme;
	}

	public int getuupdatetme() {
		return this.uupdatetme;
	}

	public void setduupdatetime(int duupdatetime) {
		this.duupdatetime = duupdatetime;
	}

	public int getduupdatetime() {
		return this.duupdatetime;
	}

	public void setcontacttime(int contacttime) {
		this.contacttime = contacttime;
	}

	public int getcontacttime() {
		return this.contacttime;
	}

	public void setalbumtime(int albumtime) {
		this.albumtime = albumtime;
	}

	public int getalbumtime() {
		return this.albumtime;
	}

	public void setinfotime(int infotime) {
		this.infotime = infotime;
	}

	public int getinfotime() {
		return this.infotime;
	}

	public void setcompanytime(int companytime) {
		this.companytime = companytime;
	}

	public int getcompanytime() {
		return this.companytime;
	}

	public void seteranktime(int eranktime) {
		this.eranktime = eranktime;
	}

	public int geteranktime() {
		return this.eranktime;
	}

	public void setpositiontime(int positiontime) {
		this.positiontime = positiontime;
	}

	public int getpositiontime() {
		return this.positiontime;
	}

	public void setregiontime(int regiontime) {
		this.regiontime = regiontime;
	}

	public int getregiontime() {
		return this.regiontime;
	}

	public void setname_en(String name_en) {
		this.name_en = name_en;
	}

	public String getname_en() {
		return this.name_en;
	}
}
