/*
 * Holds the settings for a tips window and for toast windows as strings, with one getter and
 * setter per field and no other logic. Some fields start at "0", while show_second, the three text
 * fields and the two toast_window fields without a delay suffix start as null. Their getters
 * return null until a setter runs.
 */
package com.elroro.java.code.adv.entity;

public class TipsWindow {
    /**
     * offon and offon_window default to "0" rather than null, so a caller reading them before any
     * setter still gets a string.
     */
    private String offon = "0";
    private String show_second;
    private String vip_txt;
    private String assist_txt;
    private String skin_txt;
    private String offon_window = "0";
    private String toast_window_permission;
    /**
     * Both delay fields also default to "0", while their paired toast_window_permission and
     * toast_window_task fields stay null until set.
     */
    private String toast_window_permission_delayed = "0";
    private String toast_window_task;
    private String toast_window_task_delayed = "0";

    public String getOffon() {
        return offon;
    }

    public void setOffon(String offon) {
        this.offon = offon;
    }

    public String getShow_second() {
        return show_second;
    }

    public void setShow_second(String show_second) {
        this.show_second = show_second;
    }

    public String getVip_txt() {
        return vip_txt;
    }

    public void setVip_txt(String vip_txt) {
        this.vip_txt = vip_txt;
    }

    public String getAssist_txt() {
        return assist_txt;
    }

    public void setAssist_txt(String assist_txt) {
        this.assist_txt = assist_txt;
    }

    public String getSkin_txt() {
        return skin_txt;
    }

    public void setSkin_txt(String skin_txt) {
        this.skin_txt = skin_txt;
    }

    public String getOffon_window() {
        return offon_window;
    }

    public void setOffon_window(String offon_window) {
        this.offon_window = offon_window;
    }

    public String getToast_window_permission() {
        return toast_window_permission;
    }

    public void setToast_window_permission(String toast_window_permission) {
        this.toast_window_permission = toast_window_permission;
    }

    public String getToast_window_permission_delayed() {
        return toast_window_permission_delayed;
    }

    public void setToast_window_permission_delayed(String toast_window_permission_delayed) {
        this.toast_window_permission_delayed = toast_window_permission_delayed;
    }

    public String getToast_window_task() {
        return toast_window_task;
    }

    public void setToast_window_task(String toast_window_task) {
        this.toast_window_task = toast_window_task;
    }

    public String getToast_window_task_delayed() {
        return toast_window_task_delayed;
    }

    public void setToast_window_task_delayed(String toast_window_task_delayed) {
        this.toast_window_task_delayed = toast_window_task_delayed;
    }

}
