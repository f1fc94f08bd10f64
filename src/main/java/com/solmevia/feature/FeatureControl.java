/*
 * Holds one public static boolean flag per feature name, plus static methods that take a feature
 * as an int and either store a boolean for it or return one. Each of the 126 FEATURE_ fields has a
 * FeatureTag constant with the same suffix, for example FEATURE_GPS and FeatureTag.TAG_GPS = 20,
 * and the methods' int parameter has the same type as those constants. Nothing shown here links a
 * field to its tag, so the value in a field and the value passed to or returned by these methods
 * are not tied together by this code.
 */
package com.solmevia.feature;

public class FeatureControl {
    /**
     * No field has an initializer and none is final, so each starts as the JVM default false and
     * stays false until something assigns it. Writes go straight to the field with no check or
     * lock, and the fields are not volatile, so a write on one thread has no guaranteed visibility
     * on another without outside synchronization.
     */
    public static boolean FEATURE_NLOGGLOBAL;
    public static boolean FEATURE_QUICK;
    /**
     * Field order follows neither the tag numbers nor the FeatureTag list: this field is third
     * here, while TAG_ACTIVITYEMBEDDING is 113, and FEATURE_DECOUPLE, whose tag is 2, sits far
     * below; pair a flag with its tag by name, not by position.
     */
    public static boolean FEATURE_ACTIVITYEMBEDDING;
    public static boolean FEATURE_AISCHEDULE;
    public static boolean FEATURE_ACCELEROMETERCONTROL;
    public static boolean FEATURE_PREDOWNLOAD;
    public static boolean FEATURE_INTERFACECONTROL;
    public static boolean FEATURE_APPCHAINSTART;
    public static boolean FEATURE_POWERHISTORYRECORD;
    public static boolean FEATURE_INTERRUPT_ACTIVITY_CYCLESTART;
    public static boolean FEATURE_INTERCEPTWAKEUP;
    public static boolean FEATURE_BACKGROUND_POPUP;
    public static boolean FEATURE_WIFIBOOST;
    public static boolean FEATURE_SOLMEVIA_THEME_DIALOG;
    public static boolean FEATURE_SKYUIFREEFORMENABLE;
    public static boolean FEATURE_SCENE;
    public static boolean FEATURE_POWERKEYMONITOR;
    public static boolean FEATURE_CLOUDCONFIG;
    public static boolean FEATURE_GLOBALCONFIG;
    public static boolean FEATURE_DISPLAYRESOURCECONTROL;
    public static boolean FEATURE_SECURITYUNIFYDEVICEID;
    public static boolean FEATURE_THERMALPROXY;
    public static boolean FEATURE_VERIFICATIONCODE;
    public static boolean FEATURE_DEFAULTGRANTPER;
    public static boolean FEATURE_PERMISSIONCOMPATMBELOW;
    public static boolean FEATURE_SECURITYPRIVACYPASSWORD;
    public static boolean FEATURE_POWERDOUBLETAP;
    public static boolean FEATURE_POWERTRIPLETAP;
    public static boolean FEATURE_ALARM;
    public static boolean FEATURE_AZUREVSYNC;
    public static boolean FEATURE_BROADCAST;
    public static boolean FEATURE_ONEPIECE;
    public static boolean FEATURE_SENSOR;
    public static boolean FEATURE_WATCHDOGNATIVE;
    public static boolean FEATURE_WATCHDOGJAVA;
    public static boolean FEATURE_SECURITYKEYSTORE;
    public static boolean FEATURE_SECURITYSSL;
    public static boolean FEATURE_ACTIVITYLEAKMONITOR;
    public static boolean FEATURE_DEXFIRSTUSE;
    public static boolean FEATURE_GCDISCARD;
    public static boolean FEATURE_SKYUIBOOT;
    public static boolean FEATURE_TOUCH;
    public static boolean FEATURE_APPLOCK;
    public static boolean FEATURE_STANDBY;
    public static boolean FEATURE_AMUR;
    public static boolean FEATURE_BATTERYSAVER;
    public static boolean FEATURE_DOZE;
    public static boolean FEATURE_BRIGHTNESS;
    public static boolean FEATURE_ASYNCINFLATE;
    public static boolean FEATURE_APPMEMORYMONITOR;
    public static boolean FEATURE_LOOPERMONITOR;
    public static boolean FEATURE_PURE;
    public static boolean FEATURE_SKYWIFIENHANCE;
    public static boolean FEATURE_APPRECORD;
    public static boolean FEATURE_DEXOPTIMIZE;
    public static boolean FEATURE_FREEZE;
    public static boolean FEATURE_CPUABNORMAL;
    public static boolean FEATURE_POWERSTANDBY;
    public static boolean FEATURE_ANIMATIONMONITOR;
    public static boolean FEATURE_SCREENSTATEEFFECT;
    public static boolean FEATURE_LOGUPLOAD;
    public static boolean FEATURE_SLEEPSCENE;
    public static boolean FEATURE_SLEEPPOWER;
    public static boolean FEATURE_POWERDATA;
    public static boolean FEATURE_SYNCPOWER;
    public static boolean FEATURE_MEMMONITOR;
    public static boolean FEATURE_ACTIVITYSNAPSHOT;
    public static boolean FEATURE_ADAPTIVELINEHEIGHT;
    public static boolean FEATURE_CUSTOMIZED_DISPLAY_CUTOUT;
    public static boolean FEATURE_SURFACEHOLDER;
    public static boolean FEATURE_MONITORSSMEMORY;
    public static boolean FEATURE_SKYMINDCORE;
    public static boolean FEATURE_HUNGSF;
    public static boolean FEATURE_HUNGSYSTEMUI;
    public static boolean FEATURE_HUNGWMSFROZEN;
    public static boolean FEATURE_SKYUIPERFSTATS;
    public static boolean FEATURE_HUNGTASK;
    public static boolean FEATURE_HARDCODER;
    public static boolean FEATURE_TEMPERATUREBACKTRACE;
    public static boolean FEATURE_DYNAMICFRAMING;
    public static boolean FEATURE_DYNAMICSCROLLER;
    public static boolean FEATURE_GAMEBOOST;
    public static boolean FEATURE_STEPLESSVOLUME;
    public static boolean FEATURE_BENCHMARK;
    public static boolean FEATURE_COMPATIBILITY;
    public static boolean FEATURE_TGPA;
    public static boolean FEATURE_DISCOUNTVOLUME;
    public static boolean FEATURE_SILENTDATADETECT;
    public static boolean FEATURE_SILENTVOLUMEDETECT;
    public static boolean FEATURE_MULTITASKLOCKAPP;
    public static boolean FEATURE_GPS;
    public static boolean FEATURE_DEFRAG;
    public static boolean FEATURE_SMARTCHARGE;
    public static boolean FEATURE_ESWAP;
    public static boolean FEATURE_SYSTEMUNITRESOURCECONFIG;
    public static boolean FEATURE_SYSRESOURCE;
    /**
     * Its tag, TAG_SKYNETWORKMANAGER, holds 130, the largest value, even though this field is not
     * the last one.
     */
    public static boolean FEATURE_SKYNETWORKMANAGER;
    public static boolean FEATURE_ALLOW_BENCHMARK_TEST_PACKAGES;
    public static boolean FEATURE_APPVOTE;
    public static boolean FEATURE_BLACKDETECT;
    public static boolean FEATURE_DECOUPLE;
    public static boolean FEATURE_DEFRAG_FBO;
    public static boolean FEATURE_DEFRAG_HID;
    public static boolean FEATURE_DEFRAG_IOP;
    public static boolean FEATURE_FAST_FREEZE;
    public static boolean FEATURE_FINGERPRINT;
    public static boolean FEATURE_INTENTFIREWALL;
    public static boolean FEATURE_IO;
    public static boolean FEATURE_JANK_MONITOR;
    public static boolean FEATURE_JOBPOWER;
    public static boolean FEATURE_KEEPALIVE;
    public static boolean FEATURE_NETPOLICY;
    public static boolean FEATURE_NIOREDPACKAGE;
    public static boolean FEATURE_POWERBLUETOOTH;
    public static boolean FEATURE_POWERRADAR;
    public static boolean FEATURE_PRELOADAPP;
    public static boolean FEATURE_SECURITY;
    public static boolean FEATURE_SECURITYAPPRECORD;
    public static boolean FEATURE_SECURITYIME;
    public static boolean FEATURE_SHOWWHENLOCKED;
    public static boolean FEATURE_STABILITYREPORT;
    public static boolean FEATURE_THREATCOMMAND;
    public static boolean FEATURE_UEOTASKSCHED;
    public static boolean FEATURE_WAKELOCKSTAGE;
    public static boolean FEATURE_WINDOWALARM;
    /**
     * Last field, though its tag, TAG_ZHONGKUI, is 6; the two lists currently have 126 entries
     * each and match name for name, so a flag added here without a tag breaks that pairing.
     */
    public static boolean FEATURE_ZHONGKUI;

    /**
     * Constructing the class throws RuntimeException, and so does constructing any subclass, since
     * a subclass constructor runs this one, so the class is used only through its static members.
     */
    public FeatureControl() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Takes an int key and a flag, but the body throws RuntimeException for any input, whether a
     * listed tag, a gap such as 116 or a negative number, so it returns nothing and changes no
     * field.
     */
    public static boolean setFeature(int feature, boolean enabled) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Every call throws RuntimeException whatever the argument, so within this code a flag's value
     * is readable only from the matching public field, which is false unless assigned.
     */
    public static boolean getFeature(int feature) {
        throw new RuntimeException("Stub!");
    }
}
