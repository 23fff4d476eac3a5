/*
 * Maps short identifiers to platform permission names without their android.permission. prefix,
 * grouped as special or runtime by the comments above each block. Context.checkSelfPermission and
 * the request calls expect the full name, so code handing these on must prepend that prefix; for
 * example, CAMERA becomes android.permission.CAMERA.
 */
package com.velvorix.support.base;

/**
 * No instances or state; only the string constants matter.
 */
public class Permission {


  /**
   * 特殊权限，从系统设置界面授予，不需要动态请求
   */
  public static final String SPECIAL_SYSTEM_ALERT_WINDOW = "SYSTEM_ALERT_WINDOW";

  /**
   * Like SYSTEM_ALERT_WINDOW, its grant state is read through dedicated platform calls rather than
   * a runtime-permission check: Settings.System.canWrite here, and Settings.canDrawOverlays for
   * the overlay one.
   */
  public static final String SPECIAL_WRITE_SETTINGS = "WRITE_SETTINGS";

  /**
   * 运行时权限，通过弹框请求，需要动态申请
   */
  // calendar
  public static final String RUNTIME_READ_CALENDAR = "READ_CALENDAR";

  public static final String RUNTIME_WRITE_CALENDAR = "WRITE_CALENDAR";


  // camera
  public static final String RUNTIME_CAMERA = "CAMERA";


  // contacts
  public static final String RUNTIME_READ_CONTACTS = "READ_CONTACTS";

  public static final String RUNTIME_WRITE_CONTACTS = "WRITE_CONTACTS";

  public static final String RUNTIME_GET_ACCOUNTS = "GET_ACCOUNTS";


  // location
  public static final String RUNTIME_ACCESS_FINE_LOCATION = "ACCESS_FINE_LOCATION";

  public static final String RUNTIME_ACCESS_COARSE_LOCATION = "ACCESS_COARSE_LOCATION";


  // phone
  public static final String RUNTIME_READ_PHONE_STATE = "READ_PHONE_STATE";

  public static final String RUNTIME_CALL_PHONE = "CALL_PHONE";

  public static final String RUNTIME_READ_CALL_LOG = "READ_CALL_LOG";

  public static final String RUNTIME_WRITE_CALL_LOG = "WRITE_CALL_LOG";

  public static final String RUNTIME_ADD_VOICEMAIL = "ADD_VOICEMAIL";

  public static final String RUNTIME_USE_SIP = "USE_SIP";

  public static final String RUNTIME_PROCESS_OUTGOING_CALLS = "PROCESS_OUTGOING_CALLS";


  // sensors
  public static final String RUNTIME_BODY_SENSORS = "BODY_SENSORS";


  // sms
  public static final String RUNTIME_SEND_SMS = "SEND_SMS";

  public static final String RUNTIME_RECEIVE_SMS = "RECEIVE_SMS";

  public static final String RUNTIME_READ_SMS = "READ_SMS";

  public static final String RUNTIME_RECEIVE_WAP_PUSH = "RECEIVE_WAP_PUSH";

  public static final String RUNTIME_RECEIVE_MMS = "RECEIVE_MMS";

  public static final String RUNTIME_READ_CELL_BROADCASTS = "READ_CELL_BROADCASTS";


  // record
  public static final String RUNTIME_RECORD_AUDIO = "RECORD_AUDIO";


  // sdcard
  public static final String RUNTIME_READ_EXTERNAL_STORAGE = "READ_EXTERNAL_STORAGE";

  public static final String RUNTIME_WRITE_EXTERNAL_STORAGE = "WRITE_EXTERNAL_STORAGE";

}
