/*
 * Mutable holder for one department row: eight fields with plain getters and setters, no checks
 * and no side effects.
 */
package com.belrevio.ecloud.model;

/**
 * 部门(im_dept). updatetype 1 or 2 adds or changes the row when saved, any other value deletes it.
 */
public class DeptInfo {
	private int deptid;
	private String deptname;
	private String deptname_en;
	/**
	 * Refers to another department's deptid by value only; this class checks neither that the
	 * parent exists nor that the links avoid cycles.
	 */
	private int parentid;
	private String deptphone;
	private int sequence;
	private int companyid;
	/**
	 * Starts at 0, which falls in the delete case, so a row meant to be kept needs
	 * setUpdatetype(1) or setUpdatetype(2) before it is saved.
	 */
	private int updatetype;

	public int getDeptid() {
		return deptid;
	}

	public void setDeptid(int deptid) {
		this.deptid = deptid;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getDeptname_en() {
		return deptname_en;
	}

	public void setDeptname_en(String deptname_en) {
		this.deptname_en = deptname_en;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public String getDeptphone() {
		return deptphone;
	}

	public void setDeptphone(String deptphone) {
		this.deptphone = deptphone;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getCompanyid() {
		return companyid;
	}

	public void setCompanyid(int companyid) {
		this.companyid = companyid;
	}

	public int getUpdatetype() {
		return updatetype;
	}

	public void setUpdatetype(int updatetype) {
		this.updatetype = updatetype;
	}
}
