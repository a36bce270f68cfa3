/*
 * Family record with six fixed role slots, each holding a user id, an avatar and a name. The slots
 * are filled through setters, then initData flattens them into the public users list. The STATION_
 * constants are the role codes written into each UsersBean, and they match the keys of
 * AppSetting.STATION_MAP, so a stored code can be turned back into a role label there. users stays
 * null until initData runs.
 */
package com.app.weixiaobao.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭信息实体
 *
 */
public class Family extends BaseBean{

    /**
     * initData stores these codes as strings, so STATION_GRANDPA becomes "10" and STATION_GRANDMA2
     * becomes "21".
     */
    public static final int STATION_DAD=0;
    public static final int STATION_MUM=1;
    public static final int STATION_GRANDPA=10;
    public static final int STATION_GRANDMA=11;
    public static final int STATION_GRANDPA2=20;
    public static final int STATION_GRANDMA2=21;
    private String id;
    private String name;
    private String babyname;
    /**
     * Each role field (dad, mum, yeye, nainai, waigong, waipo) holds a user id, and a null or
     * empty value marks the slot as unfilled, so initData skips it. The matching img field is
     * copied as the avatar; the name field is not used by initData.
     */
    private String dad;
    private String dadimg;
    private String dadname;
    private String mum;
    private String mumimg;
    private String mumname;
    private String yeye;
    private String yeyeimg;
    private String yeyename;
    private String nainai;
    private String nainaiimg;
    private String nainainame;
    private String waigong;
    private String waigongimg;
    private String waigongname;
    private String waipo;
    private String waipoimg;
    private String waiponame;

    /**
     * Rebuilt from scratch by each initData call, so entries added to it directly are lost on the
     * next call.
     */
    public List<UsersBean> users;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBabyname() {
        return babyname;
    }

    public void setBabyname(String babyname) {
        this.babyname = babyname;
    }

    public String getDad() {
        return dad;
    }

    public void setDad(String dad) {
        this.dad = dad;
    }

    public String getDadimg() {
        return dadimg;
    }

    public void setDadimg(String dadimg) {
        this.dadimg = dadimg;
    }

    public String getDadname() {
        return dadname;
    }

    public void setDadname(String dadname) {
        this.dadname = dadname;
    }

    public String getMum() {
        return mum;
    }

    public void setMum(String mum) {
        this.mum = mum;
    }

    public String getMumimg() {
        return mumimg;
    }

    public void setMumimg(String mumimg) {
        this.mumimg = mumimg;
    }

    public String getMumname() {
        return mumname;
    }

    public void setMumname(String mumname) {
        this.mumname = mumname;
    }

    public String getYeye() {
        return yeye;
    }

    public void setYeye(String yeye) {
        this.yeye = yeye;
    }

    public String getYeyeimg() {
        return yeyeimg;
    }

    public void setYeyeimg(String yeyeimg) {
        this.yeyeimg = yeyeimg;
    }

    public String getYeyename() {
        return yeyename;
    }

    public void setYeyename(String yeyename) {
        this.yeyename = yeyename;
    }

    public String getNainai() {
        return nainai;
    }

    public void setNainai(String nainai) {
        this.nainai = nainai;
    }

    public String getNainaiimg() {
        return nainaiimg;
    }

    public void setNainaiimg(String nainaiimg) {
        this.nainaiimg = nainaiimg;
    }

    public String getNainainame() {
        return nainainame;
    }

    public void setNainainame(String nainainame) {
        this.nainainame = nainainame;
    }

    public String getWaigong() {
        return waigong;
    }

    public void setWaigong(String waigong) {
        this.waigong = waigong;
    }

    public String getWaigongimg() {
        return waigongimg;
    }

    public void setWaigongimg(String waigongimg) {
        this.waigongimg = waigongimg;
    }

    public String getWaigongname() {
        return waigongname;
    }

    public void setWaigongname(String waigongname) {
        this.waigongname = waigongname;
    }

    public String getWaipo() {
        return waipo;
    }

    public void setWaipo(String waipo) {
        this.waipo = waipo;
    }

    public String getWaipoimg() {
        return waipoimg;
    }

    public void setWaipoimg(String waipoimg) {
        this.waipoimg = waipoimg;
    }

    public String getWaiponame() {
        return waiponame;
    }

    public void setWaiponame(String waiponame) {
        this.waiponame = waiponame;
    }
    
	public void initData() {
		users = new ArrayList<UsersBean>();
		// Slots are checked in the fixed order dad, mum, yeye, nainai, waigong, waipo, so users
		// keeps that order whatever order the setters ran in. Example: dad "101", mum "" and waipo
		// "205" give two entries: station "0" with id "101", then station "21" with id "205".
		if (!TextUtils.isEmpty(dad)) {
			UsersBean user = new UsersBean();
			user.setStation(String.valueOf(STATION_DAD));
			user.setId(dad);
			// Only the station, id and avatar are copied; fields such as dadname do not reach the
			// UsersBean.
			user.setHeadpicture(dadimg);
			users.add(user);
		}
		if (!TextUtils.isEmpty(mum)) {
			UsersBean user = new UsersBean();
			user.setStation(String.valueOf(STATION_MUM));
			user.setId(mum);
			user.setHeadpicture(mumimg);
			users.add(user);
		}
		if (!TextUtils.isEmpty(yeye)) {
			UsersBean user = new UsersBean();
			user.setStation(String.valueOf(STATION_GRANDPA));
			user.setId(yeye);
			user.setHeadpicture(yeyeimg);
			users.add(user);
		}
		if (!TextUtils.isEmpty(nainai)) {
			UsersBean user = new UsersBean();
			user.setStation(String.valueOf(STATION_GRANDMA));
			user.setId(nainai);
			user.setHeadpicture(nainaiimg);
			users.add(user);
		}
		if (!TextUtils.isEmpty(waigong)) {
			UsersBean user = new UsersBean();
			user.setStation(String.valueOf(STATION_GRANDPA2));
			user.setId(waigong);
			user.setHeadpicture(waigongimg);
			users.add(user);
		}
		// The waipo slot is checked last and uses STATION_GRANDMA2.
		if (!TextUtils.isEmpty(waipo)) {
			UsersBean user = new UsersBean();
			user.setStation(String.valueOf(STATION_GRANDMA2));
			user.setId(waipo);
			user.setHeadpicture(waipoimg);
			users.add(user);
		}
	}
}
