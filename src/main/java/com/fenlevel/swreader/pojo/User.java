/*
 * Holds the signed-in user's data as plain fields beside Result's code and msg, each with a getter
 * and setter and no checks. The password sits in a plain String field. The ints accu, useraccu and
 * memlevel read 0 until set.
 */
package com.fenlevel.swreader.pojo;

/**
 * The signed-in user of the old version's own store.
 */
public class User extends Result {
	private String userid;
	private String password;
	private String petName;
	private String sex;
	/**
	 * accu and useraccu are separate ints, and nothing here links them.
	 */
	private int accu;
	private int useraccu;
	private int memlevel;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPetName() {
		return petName;
	}

	public void setPetName(String petName) {
		this.petName = petName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getAccu() {
		return accu;
	}

	public void setAccu(int accu) {
		this.accu = accu;
	}

	public int getUseraccu() {
		return useraccu;
	}

	public void setUseraccu(int useraccu) {
		this.useraccu = useraccu;
	}

	public int getMemlevel() {
		return memlevel;
	}

	public void setMemlevel(int memlevel) {
		this.memlevel = memlevel;
	}
}
