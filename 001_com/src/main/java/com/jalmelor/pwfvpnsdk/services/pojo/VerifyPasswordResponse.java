/*
 * Password-check reply that adds a date string and a passwdtime long to BaseResponse. passwdtime
 * stays 0 when absent.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

public class VerifyPasswordResponse extends BaseResponse {

  private String date;
  private long passwdtime;

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public long getPasswdtime() {
    return passwdtime;
  }

  public void setPasswdtime(long passwdtime) {
    this.passwdtime = passwdtime;
  }
}
