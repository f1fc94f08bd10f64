/*
 * Declares an abstract event-tracking API and a set of string constants naming data sources. Each
 * constant is a space-separated list of tokens. Most hold one token, while composites such as
 * S_ANR, S_JAVA, S_NATIVE, S_SWT and S_POWER_ALL join several, and every token used in a composite
 * also has its own single-token constant. The constructor and get both throw RuntimeException, so
 * neither path yields an instance. The abstract methods leave tracking, reporting, identifier
 * setting and feature state to implementations.
 */
package com.solmevia.datatrack;

import java.util.Map;

public abstract class DataTrack {
    public static final String S_ACCESSIBILITY = "accessibility";
    public static final String S_ADSP_MINIDUMP = "adsp_minidump";
    public static final String S_ALARM = "alarm";
    /**
     * Equals "window", then S_COMMON, then app_record, database, trace_anr, systrace, thermal_sw
     * and thermal_hw; S_SWT has the same shape with trace_swt in place of trace_anr.
     */
    public static final String S_ANR = "window binder process_status logcat proc_memory cpu file_descriptor property storage package system_memory_V2 app_record database trace_anr systrace thermal_sw thermal_hw";
    public static final String S_ANRFOLDER = "trace_anr_folder";
    public static final String S_ANRTRACE = "trace_anr";
    /**
     * Six tokens: five that S_ANR also has, plus uptime, which S_ANR lacks.
     */
    public static final String S_ANR_COM = "binder process_status logcat trace_anr uptime system_memory_V2";
    public static final String S_ANR_MISC = "anr_misc";
    /**
     * Follows S_ANR_COM's tokens but is led by window_v2; window_v2 appears only here and in
     * S_POWER_ALL, S_ANR, S_JAVA and S_SWT use plain window, and no composite uses window_v3.
     */
    public static final String S_ANR_NFW = "window_v2 binder process_status logcat trace_anr uptime system_memory_V2 system_memory_V2";
    public static final String S_APPMEM = "app_memory";
    public static final String S_APPOPS = "appops";
    public static final String S_APPRECORD = "app_record";
    public static final String S_AUDIO_HW = "audio_hw";
    public static final String S_AUDIO_SW = "audio_sw";
    public static final String S_BINDER = "binder";
    public static final String S_BROADCAST = "broadcast";
    public static final String S_BT_HCI = "bt_hci";
    public static final String S_BT_HW = "bt_hw";
    public static final String S_BT_MANAGER = "bt_manager";
    public static final String S_BT_SSR = "bt_ssr";
    /**
     * Exactly S_BT_HCI, S_BT_SSR and S_BT_UART joined by single spaces, in that order.
     */
    public static final String S_BT_SW = "bt_hci bt_ssr bt_uart";
    public static final String S_BT_UART = "bt_uart";
    public static final String S_BUGREPORT = "bugreport";
    public static final String S_CAMERA_HW = "camera_hw";
    public static final String S_CAMERA_SW = "camera_sw";
    public static final String S_CDSP_MINIDUMP = "cdsp_minidump";
    public static final String S_CHARGER_HW = "charger_hw";
    public static final String S_CHARGER_SW = "charger_sw";
    /**
     * Shared base list: S_ANR, S_JAVA and S_SWT place it right after window, and S_NATIVE starts
     * with it. Its memory token is system_memory_V2, and no composite contains the plain
     * system_memory of S_SYSMEM.
     */
    public static final String S_COMMON = "binder process_status logcat proc_memory cpu file_descriptor property storage package system_memory_V2";
    public static final String S_CONNECTIVITY = "connectivity";
    public static final String S_COREDUMP = "coredump";
    public static final String S_CPU = "cpu";
    public static final String S_CRITICAL = "critical";
    public static final String S_DATABASE = "database";
    public static final String S_DEVICEPOLICY = "devicepolicy";
    public static final String S_FD = "file_descriptor";
    public static final String S_FREEZE = "freeze";
    public static final String S_GPS_HW = "gps_hw";
    public static final String S_GPS_SW = "gps_sw";
    public static final String S_HPROF = "hprof";
    public static final String S_INVALID = "";
    public static final String S_IO = "io";
    public static final String S_IPTABLES = "iptables";
    /**
     * Equals "window", S_COMMON, then database and trace_java; unlike S_ANR it has no app_record,
     * systrace or thermal tokens.
     */
    public static final String S_JAVA = "window binder process_status logcat proc_memory cpu file_descriptor property storage package system_memory_V2 database trace_java";
    public static final String S_JAVASTACK = "java_stack";
    public static final String S_JAVATRACE = "trace_java";
    public static final String S_JOBSCHEDULER = "jobscheduler";
    public static final String S_KDSTACK = "kernel_d_stack";
    public static final String S_KFTRACE = "kernel_ftrace";
    public static final String S_KMINIDUMP = "kernel_minidump";
    public static final String S_KPMIC = "kernel_pmic";
    public static final String S_LCM = "lcm";
    public static final String S_LOGCAT = "logcat";
    public static final String S_MEDIA_HW = "media_hw";
    public static final String S_MEDIA_SW = "media_sw";
    public static final String S_MODEM_HW = "modem_hw";
    public static final String S_MODEM_MINIDUMP = "modem_minidump";
    public static final String S_MODEM_SW = "modem_sw";
    /**
     * S_COMMON followed by proc_basic and tombstone; it carries the tombstone token, not
     * trace_native from S_NATIVETRACE.
     */
    public static final String S_NATIVE = "binder process_status logcat proc_memory cpu file_descriptor property storage package system_memory_V2 proc_basic tombstone";
    public static final String S_NATIVETRACE = "trace_native";
    public static final String S_NETPOLICY = "netpolicy";
    public static final String S_NETSTATS = "netstats";
    public static final String S_NFC_SW = "nfc_sw";
    public static final String S_NOTIFICATION = "notification";
    public static final String S_PACKAGE = "package";
    public static final String S_PERFETTO = "perfetto";
    public static final String S_PERFETTO_BUFFER = "perfetto_buffer";
    public static final String S_PERFETTO_COLLECT = "perfetto_collect";
    public static final String S_PERFETTO_MANUAL = "perfetto_manual";
    public static final String S_PERFETTO_TRIGGER = "perfetto_trigger";
    public static final String S_POWER = "power";
    /**
     * Seventeen tokens, each matching a single-token constant such as S_SOCKETSTATE,
     * S_JOBSCHEDULER or S_TCPDUMP; it contains no binder, storage or memory token.
     */
    public static final String S_POWER_ALL = "window_v2 power_sw process_status logcat cpu socketstate property jobscheduler usagestats settings accessibility sensor_sw devicepolicy tcpdump wifi_sw iptables netpolicy";
    public static final String S_POWER_COMMON = "power_common";
    public static final String S_POWER_SW = "power_sw";
    public static final String S_PROCBASIC = "proc_basic";
    public static final String S_PROCMEM = "proc_memory";
    public static final String S_PROP = "property";
    public static final String S_PS = "process_status";
    public static final String S_QSEE = "qsee";
    public static final String S_SENSOR_HW = "sensor_hw";
    public static final String S_SENSOR_SW = "sensor_sw";
    public static final String S_SETTINGS = "settings";
    public static final String S_SKYLINK_NEARBY = "skylink_nearby";
    public static final String S_SOCKETSTATE = "socketstate";
    public static final String S_STORAGE = "storage";
    public static final String S_SWT = "window binder process_status logcat proc_memory cpu file_descriptor property storage package system_memory_V2 app_record database trace_swt systrace thermal_sw thermal_hw";
    public static final String S_SWTTRACE = "trace_swt";
    public static final String S_SYSBOOT = "sys_boot";
    public static final String S_SYSMEM = "system_memory";
    public static final String S_SYSMEM_V2 = "system_memory_V2";
    public static final String S_SYSRECOVERY = "sys_recovery";
    public static final String S_SYSSHUTDOWN = "sys_shutdown";
    public static final String S_SYSTEMUI = "systemui";
    public static final String S_SYSTRACE = "systrace";
    public static final String S_TCPDUMP = "tcpdump";
    public static final String S_TELE_HW = "telephony_hw";
    public static final String S_TELE_SW = "telephony_sw";
    /**
     * Eight tokens: power_sw, then the process, log, cpu, file-descriptor and property tokens,
     * then both thermal tokens; it starts with power_sw rather than a window token.
     */
    public static final String S_THERMAL_ENGINE = "power_sw process_status logcat cpu file_descriptor property thermal_sw thermal_hw";
    public static final String S_THERMAL_HW = "thermal_hw";
    public static final String S_THERMAL_SW = "thermal_sw";
    public static final String S_TOMBSTONE = "tombstone";
    public static final String S_TOMBSTONE_FOLDER = "tombstone_folder";
    public static final String S_TOUCHPANEL = "touch_panel";
    public static final String S_UPDATE = "update";
    public static final String S_UPTIME = "uptime";
    public static final String S_USAGESTATS = "usagestats";
    public static final String S_USER = "user";
    public static final String S_VIBRATOR_SW = "vibrator_sw";
    public static final String S_WIFI_FW = "wifi_fw";
    public static final String S_WIFI_HW = "wifi_hw";
    public static final String S_WIFI_MINIDUMP = "wifi_minidump";
    public static final String S_WIFI_SW = "wifi_sw";
    public static final String S_WINDOW = "window";
    public static final String S_WINDOW_V2 = "window_v2";
    public static final String S_WINDOW_V3 = "window_v3";

    /**
     * Throws on every call, and because every subclass constructor runs this one, no subclass
     * instance can be built.
     */
    public DataTrack() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Receives a feature id and its state as plain ints. Nothing here checks their range, and the
     * callback is installed through setFeatureChange.
     */
    public interface FeatureChangeCallback {
        void onFeatureStateChange(int feature, int state);
    }

    /**
     * Returns a feature's state as an int; the meaning of each value is left to implementations.
     */
    public abstract int getFeatureState(int feature);

    public abstract void init(String appId, String channel);

    /**
     * Overload of init with an extra int of flags. No flag constants are defined in this class, so
     * callers pass raw values.
     */
    public abstract void init(String appId, String channel, int flags);

    public abstract boolean isTrackEnabled(int type);

    public abstract void setAaid(String aaid);

    public abstract void setDynFeature(int feature, int state);

    public abstract void setFeatureChange(FeatureChangeCallback callback);

    public abstract void setOaid(String oaid);

    public abstract void setVaid(String vaid);

    /**
     * Of the two trackEvent overloads, this one takes string-to-string params, and the next takes
     * object-valued params plus a separate extras map.
     */
    public abstract void trackEvent(int type, String eventName, Map<String, String> params);

    public abstract void trackEvent(int type, String eventName, Map<String, Object> params, Map<String, Object> extras);

    /**
     * Takes a category, an int code, a summary and a detail between the event name and the params
     * map. The two stability variants below take the same seven parameters in the same order.
     */
    public abstract void trackEventAndReport(int type, String eventName, String category, int code, String summary, String detail, Map<String, String> params);

    public abstract void trackEventAndReportForStability(int type, String eventName, String category, int code, String summary, String detail, Map<String, String> params);

    /**
     * Has the same parameter list as trackEventAndReportForStability but is a separate abstract
     * method. An implementation must define both, and each caller reaches only the one it names.
     */
    public abstract void trackEventAndReportForStablity(int type, String eventName, String category, int code, String summary, String detail, Map<String, String> params);

    /**
     * Takes a single object-valued data map with no extras, unlike the four-argument trackEvent.
     */
    public abstract void trackEventData(int type, String eventName, Map<String, Object> data);

    /**
     * Always throws RuntimeException and never returns an instance.
     */
    public static DataTrack get() {
        throw new RuntimeException("Stub!");
    }
}
